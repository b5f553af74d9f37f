/*
 * Process-wide cache that gives every screen one shared instance, plus static state that exists
 * whether or not that instance has been built. Three static maps and one instance map hold app
 * properties read through getAppProps under the groups LOGGER_SETTINGS, NOTIFICATION_SETTINGS and
 * APPT_REMINDER_SETTINGS. Each map is loaded on its first lookup and reused until its refresh
 * method runs again, and a missing key reads as an empty string. Three send jobs (appointments,
 * balance due, client bulk SMS) each keep a status list, a counter and an in-progress flag that
 * callers drive through begin, add, increment and reset calls. The class also carries values
 * handed between screens: client selections, client form field maps, a dataset array, a router
 * action string and the device id.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.ui.sendbulksmsmessage.BulkSMSSendMessageViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instance fields are reached only through getInstance(), while the static maps, device id and
 * router action are shared across the whole process no matter which instance a caller holds.
 */
public class SingletonCache implements Serializable {
	/**
	 * Cached device id, where an empty string means it has not been loaded yet; getAndroidID fills
	 * it and refreshLoggerSettingsMap reads it as it stands.
	 */
	private static String android_id = "";
    /**
     * getLoggerSettings passes this constant as the dbPathName argument when it loads the logger
     * map on first use.
     */
    private static String EVENT_NAME_CACHE = "CACHE";

	public static int staticPorceddIDTestCounter = 0;
	/**
	 * Array of search results stored by reference through setmDataset and returned as the same
	 * array by getmDataset, both under the instance lock.
	 */
	private CustomerSrchModel[] mDataset;
	/**
	 * Held here so a bulk SMS job can reach the same view model from another screen; the reference
	 * stays until it is replaced through the setter.
	 */
	private BulkSMSSendMessageViewModel mViewModelForBulkSMSJob;
	private boolean backupOrRestoreDBInProgress;
	private boolean batchInProgress;
	private static volatile SingletonCache sSoleInstance;
	/**
	 * Unlike the three static settings maps, this one belongs to the instance; it is null until
	 * the first getApptReminderSettings call loads it.
	 */
	private HashMap sendApptReminderSettings;

	/**
	 * Appointment job state: the list collects one Appointment per processed row, the counter
	 * counts steps, and the flag marks a running job; resetApptReportSmsSendAllStatus clears all
	 * three together.
	 */
	private ArrayList apptStatusList = new ArrayList();
	private int apptCounter = 0;
	private boolean apptSMSAllInProgress = false;

    /**
     * Balance-due job state, kept the same way as the appointment trio and cleared together by
     * resetBalanceReportSmsSendAllStatus.
     */
    private ArrayList balanceDueStatusList = new ArrayList();
    private int balanceDueCounter = 0;
    private boolean balanceDueSMSAllInProgress = false;

    /**
     * Client bulk SMS job state: the status list, the flag and bulkSMSClientCounter are cleared
     * together by resetBulkSMSClientStatus.
     */
    private ArrayList clientBulkSMSStatusList = new ArrayList();
	private boolean bulkSMSInProgress = false;
    int bulkSMSClientCounter = 0;

	/**
	 * Public lists that callers assign and read directly with no accessor; each stays null until
	 * something sets it.
	 */
	public List selectedClientsForBulkMessage = null;
	public List selectedMultipleClientsResultsListBacktoCaller = null;
	public ArrayList selectedClientsForMap = null;

    //todo: set to null and call destroy() if memory leak is detected for loggerSettings and other similar Maps below
	private static HashMap loggerSettings;
	/**
	 * Both notification maps stay null until their first getter call loads them from the database;
	 * after that they are reused until a refresh method builds a new map.
	 */
	private static HashMap notificationSettings;
	private static HashMap notificationSettingsForBatch;

    /*
    We can use this instance to cache values shared between activities.
     */
    HashMap keyValueMapOfClientFormFields = null;
    /**
     * Set together through setKeyValueMapOfClientFormFieldsCheckBox and null until that call.
     */
    HashMap keyValueMapOfClientFormFieldsCheckBox = null;
    /**
     * Filled by getAppPropsMapsForCustomFieldId, which maps custom field view ids to property key
     * names.
     */
    HashMap customFieldIdToPropKeyMap = new HashMap();

    long totalP = 0;
    long totalV = 0;

	/**
	 * Static routing hint; an empty string means no action is set, and
	 * resetRouterActionAfterSearch puts it back to that value.
	 */
	private static String routerActionAfterSearch = "";


	private SingletonCache() {
		/**
		 * Guarding from reflection apis, because a singleton can be destroyed by
		 * using AccessibleObject.setAccessible method.
		 * */
		if (sSoleInstance != null) {
			throw new RuntimeException(
					"Use getInstance() method to get the single instance of this class.");
		}
	}

	/**
	 * Gets the single instance of this class.
     * <p>
	 * This implementation is thread-safe and also uses lazy initialization
	 * concept.
     * @return the unique single instance of this class.
	 */

    public static SingletonCache getInstance() {
		if (sSoleInstance == null) { // if there is no instance available... create new one
			// The lock is taken only while no instance exists; the second null check inside stops
			// two threads that both passed the first check from each building an instance.
			synchronized (SingletonCache.class) {
				if (sSoleInstance == null) {
                   // sSoleInstance is volatile so the fully built instance is visible to all threads
					sSoleInstance = new SingletonCache();
				}
			}
		}

		return sSoleInstance;
	}

	/**
	 * The first call loads the whole LOGGER_SETTINGS group into the static map, and later calls
	 * only look up the key. For example, if stored row prop_name=X has prop_value=Y, then
	 * getLoggerSettings("X", ctx) returns "Y" and any other key returns "".
	 */
	public static String getLoggerSettings(String prop_key, Context context) {
		if (null == loggerSettings) {
			// The context is used only for this first load; once the map exists, later calls
			// ignore the context.
			refreshLoggerSettingsMap(context, EVENT_NAME_CACHE);
		}
		// An absent key gives null from the map, which the next lines turn into "", so callers
		// never receive null.
		String prop_value = (String) loggerSettings.get(prop_key);
		if (prop_value == null) {
			prop_value = "";
		}

		return prop_value;
	}

	/**
	 * The activity and helper are used only when the map is still null; once it is loaded, any
	 * arguments are ignored and the key is read from the cached map.
	 */
	public static String getNotificationSettings(String prop_key, Activity activity, PatientDbAdapterInterface mDbHelper) {
		if (null == notificationSettings) {
			refreshNotificationSettingsMap(activity, mDbHelper);
		}
		String prop_value = (String) notificationSettings.get(prop_key);
		if (prop_value == null) {
			prop_value = "";
		}

		return prop_value;
	}

	/**
	 * Loads through its own database helper built from dbPathName and androidId, so it does not
	 * need an Activity; these arguments matter only on the first call.
	 */
	public static String getNotificationSettingsForBatch(String prop_key, Context context, String dbPathName, String androidId) {
		if (null == notificationSettingsForBatch) {
			refreshNotificationSettingsMapForBatch(context, dbPathName, androidId);
		}
		String prop_value = (String) notificationSettingsForBatch.get(prop_key);
		if (prop_value == null) {
			prop_value = "";
		}

		return prop_value;
	}

    public static String getRouterActionAfterSearch() {
		return routerActionAfterSearch;
	}

	/**
	 * A new empty map is assigned before the query, so if the query fails the map stays empty but
	 * non-null, and getLoggerSettings will not try to load it again until this method is called
	 * again.
	 */
	public static void refreshLoggerSettingsMap(Context context, String dbPathName) {
		loggerSettings = new HashMap();

		Cursor loggerSettingssCursor = null;
        PatientDbAdapterInterface dbHelp = null;

		try {
			// Uses the static android_id as it currently stands, which is an empty string until
			// getAndroidID has stored a value.
			dbHelp = PatientDbAdapterFactory.getDPInstance(context, dbPathName, android_id);

			loggerSettingssCursor = dbHelp.getAppProps("LOGGER_SETTINGS");

			if (loggerSettingssCursor != null) {
				// If the cursor has no rows, moveToFirst returns false and the map stays empty;
				// when two rows share a prop_name, the later row overwrites the earlier one.
				if (loggerSettingssCursor.moveToFirst()) {
					do {
						String prop_key = loggerSettingssCursor.getString(loggerSettingssCursor.getColumnIndex("prop_name"));
						String prop_value = loggerSettingssCursor.getString(loggerSettingssCursor.getColumnIndex("prop_value"));
						loggerSettings.put(prop_key, prop_value);
					} while (loggerSettingssCursor.moveToNext());
				}
			}

		} catch (Throwable t) { // throwable is subclass of object
			// The failure is recorded and swallowed, so rows put into the map before the failure
			// stay in place and the caller gets no error.
			FirebaseCrashlytics.getInstance().recordException(t); //todo: call FirebaseCrashlytics.getInstance().recordException(e); for every case
		} finally {
			// Runs on success and on failure, so the cursor is always closed once it has been
			// obtained.
			if (loggerSettingssCursor != null)
				loggerSettingssCursor.close();

			// The helper is closed only when Utils.isCloseDBEnabledAfterActivityDestroy returns
			// true; otherwise the helper from the factory is left open.
			if ((Utils.isCloseDBEnabledAfterActivityDestroy(context)) && (null != dbHelp)) {
                dbHelp.close();
			}
		}
	}

	/**
	 * Uses the caller's helper and never closes it; there is no catch here, so any exception from
	 * the query goes to the caller.
	 */
	public static void refreshNotificationSettingsMap(Activity activity, PatientDbAdapterInterface mDbHelper) {
		Cursor notificationSettingssCursor = mDbHelper.getAppProps("NOTIFICATION_SETTINGS");
		// Hands the cursor to the activity's managed-cursor lifecycle, so this method does not
		// close it itself.
		activity.startManagingCursor(notificationSettingssCursor);
		// The map is replaced only after getAppProps returns, so if the query throws, the previous
		// map (or null) stays in place.
		notificationSettings = new HashMap();

		if (notificationSettingssCursor != null) {
			if (notificationSettingssCursor.moveToFirst()) {
				do {
					String prop_key = notificationSettingssCursor.getString(notificationSettingssCursor.getColumnIndex("prop_name"));
					String prop_value = notificationSettingssCursor.getString(notificationSettingssCursor.getColumnIndex("prop_value"));
					notificationSettings.put(prop_key, prop_value);
				} while (notificationSettingssCursor.moveToNext());
			}
		}
    }

	public static void refreshNotificationSettingsMapForBatch(Context context, String dbPathName, String androidId) {
		// As in the logger refresh, the map is replaced before the query, so a failed load leaves
		// an empty map that later lookups treat as loaded.
		notificationSettingsForBatch = new HashMap();
		Cursor notificationSettingssCursor = null;
        PatientDbAdapterInterface dbHelp = null;

		try {
			// Takes the device id from the argument rather than from the static cache, so batch
			// callers choose the id used to open the database.
			dbHelp = PatientDbAdapterFactory.getDPInstance(context, dbPathName, androidId);
			notificationSettingssCursor = dbHelp.getAppProps("NOTIFICATION_SETTINGS");

			if (notificationSettingssCursor != null) {
				if (notificationSettingssCursor.moveToFirst()) {
					do {
						String prop_key = notificationSettingssCursor.getString(notificationSettingssCursor.getColumnIndex("prop_name"));
						String prop_value = notificationSettingssCursor.getString(notificationSettingssCursor.getColumnIndex("prop_value"));
						notificationSettingsForBatch.put(prop_key, prop_value);
					} while (notificationSettingssCursor.moveToNext());
				}
			}
		} catch (Throwable t) { // throwable is subclass of object
			// Recorded and swallowed; the batch map keeps any rows added before the failure.
			FirebaseCrashlytics.getInstance().recordException(t);
		} finally {
			if (notificationSettingssCursor != null)
				notificationSettingssCursor.close();

			// The same close rule as the logger refresh: the helper is closed only when the
			// utility setting allows it.
			if ((Utils.isCloseDBEnabledAfterActivityDestroy(context)) && (null != dbHelp)) {
                dbHelp.close();
			}
		}
	}

    /**
     * Clears the routing hint to the empty string, which getRouterActionAfterSearch then returns
     * until a new value is set.
     */
    public static void resetRouterActionAfterSearch() {
		    routerActionAfterSearch = "";
	}

    /**
     * Assigns the argument as given, so passing null stores null rather than an empty string.
     */
    public static void setRouterActionAfterSearch(String routerActionAfterSearch) {
        SingletonCache.routerActionAfterSearch = routerActionAfterSearch;
    }

    /**
     * Appends to whichever list is current; a reset swaps in a new list, so entries added after
     * the reset do not reach a list a caller fetched before it.
     */
    public synchronized void addApptReportSmsSendAllStatus(Appointment rowAppt) {
		    apptStatusList.add(rowAppt);
	}

    public void addBalanceReportSmsSendAllStatus(BalanceDue rowBalDue) {
        balanceDueStatusList.add(rowBalDue);
    }

    public synchronized void addBulkSMSClientStatus(CustomerSrchModel field) {
        clientBulkSMSStatusList.add(field);
    }

    /**
     * Only sets the flag; the status list and counter are left alone until
     * resetBulkSMSClientStatus runs.
     */
    public synchronized void beginSendingBulkSMS() {
		bulkSMSInProgress = true;
	}

	public synchronized void beginSendingSMSAllAppointments() {
		apptSMSAllInProgress = true;
	}

    public void beginSendingSMSAllBalanceDue() {
        balanceDueSMSAllInProgress = true;
    }

    /**
     * Clears only the flag; resetBulkSMSClientStatus calls this after it has replaced the list and
     * zeroed the counter.
     */
    public synchronized void endSendingBulkSMS() {
		bulkSMSInProgress = false;
	}

	public synchronized void endSendingSMSAllAppointments() {
		apptSMSAllInProgress = false;
	}

    public void endSendingSMSAllBalanceDue() {
        balanceDueSMSAllInProgress = false;
    }

    /**
     * Reads the platform ANDROID_ID once, passes it through Utils.addMkt and caches the result in
     * the static field, so later calls skip the lookup.
     */
    public String getAndroidID() {
		try {
			// An empty cached value triggers the lookup, so an id that really is empty would be
			// looked up again on every call.
			if ("".equals(android_id)) {
				android_id = android.provider.Settings.Secure.getString(MyApp.getContext().getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
				// The value from Utils.addMkt replaces the raw id in the cache, and that result is
				// what this method returns from now on.
				android_id = com.galvotro.apps.cr.Utils.addMkt(MyApp.getContext(), android_id);
			}

			return android_id;
		} catch (Throwable t) { // throwable is subclass of object
			FirebaseCrashlytics.getInstance().recordException(t); //todo: call FirebaseCrashlytics.getInstance().recordException(e); for every case
			// The fallback string is returned but not stored, so a later call tries the lookup
			// again while the cache is still empty.
			return "__BLANK__";
		}
	}

    /**
     * Puts 100 entries into the shared map, pairing custom field view ids 1 to 100 with matching
     * property key names. Repeat calls overwrite the same keys, so the map does not grow.
     */
    public HashMap getAppPropsMapsForCustomFieldId() {
        // The int resource id is autoboxed to an Integer key; custom_field_7_text_field_name, for
        // example, maps to the FIELD_7 key string.
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_1_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_1_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_2_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_2_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_3_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_3_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_4_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_4_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_5_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_5_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_6_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_6_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_7_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_7_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_8_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_8_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_9_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_9_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_10_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_10_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_11_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_11_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_12_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_12_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_13_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_13_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_14_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_14_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_15_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_15_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_16_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_16_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_17_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_17_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_18_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_18_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_19_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_19_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_20_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_20_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_21_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_21_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_22_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_22_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_23_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_23_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_24_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_24_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_25_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_25_NAME_KEY_NAME");

        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_26_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_26_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_27_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_27_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_28_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_28_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_29_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_29_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_30_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_30_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_31_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_31_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_32_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_32_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_33_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_33_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_34_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_34_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_35_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_35_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_36_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_36_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_37_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_37_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_38_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_38_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_39_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_39_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_40_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_40_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_41_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_41_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_42_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_42_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_43_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_43_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_44_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_44_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_45_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_45_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_46_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_46_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_47_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_47_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_48_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_48_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_49_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_49_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_50_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_50_NAME_KEY_NAME");

        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_51_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_51_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_52_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_52_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_53_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_53_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_54_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_54_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_55_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_55_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_56_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_56_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_57_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_57_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_58_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_58_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_59_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_59_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_60_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_60_NAME_KEY_NAME");

        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_61_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_61_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_62_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_62_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_63_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_63_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_64_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_64_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_65_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_65_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_66_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_66_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_67_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_67_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_68_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_68_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_69_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_69_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_70_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_70_NAME_KEY_NAME");

        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_71_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_71_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_72_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_72_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_73_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_73_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_74_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_74_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_75_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_75_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_76_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_76_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_77_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_77_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_78_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_78_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_79_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_79_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_80_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_80_NAME_KEY_NAME");

        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_81_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_81_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_82_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_82_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_83_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_83_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_84_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_84_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_85_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_85_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_86_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_86_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_87_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_87_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_88_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_88_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_89_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_89_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_90_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_90_NAME_KEY_NAME");

        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_91_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_91_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_92_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_92_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_93_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_93_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_94_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_94_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_95_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_95_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_96_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_96_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_97_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_97_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_98_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_98_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_99_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_99_NAME_KEY_NAME");
        customFieldIdToPropKeyMap.put(com.galvotro.apps.crshared.R.id.custom_field_100_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_100_NAME_KEY_NAME");

        // Returns the field itself, so changes a caller makes to the map show up in later calls.
        return customFieldIdToPropKeyMap;
    }

    public synchronized int getApptCounter() {
		    return apptCounter;
	}

	/**
	 * The first call loads the APPT_REMINDER_SETTINGS group into this instance's map, and later
	 * calls only look up the key; a missing key gives "".
	 */
	public String getApptReminderSettings(String prop_key, Context context, String dbPathName) {
		if (null == sendApptReminderSettings) {
			refreshApptReminderSettingsMap(context, dbPathName);
		}
		String prop_value = (String) sendApptReminderSettings.get(prop_key);

		if (prop_value == null) {
			prop_value = "";
		}
		return prop_value;
	}

	/**
	 * Returns the live list, not a copy; after resetApptReportSmsSendAllStatus, a reference
	 * fetched earlier still points to the old list.
	 */
	public synchronized ArrayList getApptReportSmsSendAllStatus() {
		    return apptStatusList;
	}

	/**
	 * Returns the count kept by incrementBalanceDueCounter; resetBalanceDueCounter sets it back to
	 * zero.
	 */
	public int getBalanceDueCounter() {
        return balanceDueCounter;
    }

    public ArrayList getBalanceReportSmsSendAllStatus() {
        return balanceDueStatusList;
    }

    public synchronized int getBulkSMSClientCounter() {
		return bulkSMSClientCounter;
	}
	
    public synchronized ArrayList getBulkSMSClientStatus() {
		return clientBulkSMSStatusList;
	}

    public synchronized boolean getInProgressSMSAllAppointments() {
		return apptSMSAllInProgress;
	}

    public boolean getInProgressSMSAllBalanceDue() {
        return balanceDueSMSAllInProgress;
    }

    public synchronized HashMap getKeyValueMapOfClientFormFields() {
        return keyValueMapOfClientFormFields;
    }

    public synchronized HashMap getKeyValueMapOfClientFormFieldsCheckBox() {
        return keyValueMapOfClientFormFieldsCheckBox;
    }

    public synchronized long getTotalP() {
        return totalP;
    }

    public synchronized long getTotalV() {
        return totalV;
    }

    /**
     * Returns the last stored view model, or null if none has been set.
     */
    public BulkSMSSendMessageViewModel getViewModelForBulkSMSJob() {
		    return mViewModelForBulkSMSJob;
	}

    /**
     * Returns the same array passed to setmDataset, or null before any call.
     */
    public synchronized CustomerSrchModel[] getmDataset() {
		return mDataset;
	}

    /**
     * Called once per processed appointment; resetApptCounter puts it back to zero. For example,
     * three calls after a reset make getApptCounter return 3.
     */
    public synchronized void incrementApptCounter() {
        apptCounter++;
    }

    public void incrementBalanceDueCounter() {
        balanceDueCounter++;
    }

    public synchronized void incrementClientBulkSMSCounter() {
        bulkSMSClientCounter++;
    }

    public boolean isBackupOrRestoreDBInProgress() {
        return backupOrRestoreDBInProgress;
    }

    public boolean isBatchInProgress() {
        return batchInProgress;
    }

    public synchronized boolean isBulkSMSInProgress() {
        return bulkSMSInProgress;
    }

    /**
     * Replaces this instance's map before the query, so a failed load leaves an empty map that
     * getApptReminderSettings will not reload on its own.
     */
    public void refreshApptReminderSettingsMap(Context context, String dbPathName) {
		sendApptReminderSettings = new HashMap();
	
		Cursor apptReminderSettingssCursor = null;
        PatientDbAdapterInterface dbHelp = null;

		try {
			// Takes the device id from Utils.getAndroidID rather than from this class's cached
			// field.
			dbHelp = PatientDbAdapterFactory.getDPInstance(context, dbPathName, Utils.getAndroidID());
	
			apptReminderSettingssCursor = dbHelp.getAppProps("APPT_REMINDER_SETTINGS");
	
			if (apptReminderSettingssCursor != null) {
				if (apptReminderSettingssCursor.moveToFirst()) {
					do {
						String prop_key = apptReminderSettingssCursor.getString(apptReminderSettingssCursor.getColumnIndex("prop_name"));
						String prop_value = apptReminderSettingssCursor.getString(apptReminderSettingssCursor.getColumnIndex("prop_value"));
						sendApptReminderSettings.put(prop_key, prop_value);
					} while (apptReminderSettingssCursor.moveToNext());
				}
			}
	
		} catch (Throwable t) { // throwable is subclass of object
			// Recorded and swallowed; rows read before the failure remain in the map.
			FirebaseCrashlytics.getInstance().recordException(t); //todo: call FirebaseCrashlytics.getInstance().recordException(e); for every case
		} finally {
			if (apptReminderSettingssCursor != null)
				apptReminderSettingssCursor.close();
	
			// Closes the helper only when the utility setting returns true, the same rule the
			// static refresh methods follow.
			if ((Utils.isCloseDBEnabledAfterActivityDestroy(context)) && (null != dbHelp)) {
				dbHelp.close();
			}
		}
    }

    public synchronized void resetApptCounter() {
		    apptCounter = 0;
	}

	/**
	 * Replaces the list, zeroes the counter and clears the flag in one locked call; the nested
	 * calls take the same lock again, which Java allows.
	 */
	public synchronized void resetApptReportSmsSendAllStatus() {
		    // A new list is assigned rather than clearing the old one, so callers still holding
		    // the previous list keep its entries.
		    apptStatusList = new ArrayList();
		    resetApptCounter();
		    endSendingSMSAllAppointments();
	}

    public void resetBalanceDueCounter() {
        balanceDueCounter = 0;
    }

    /**
     * Resets the balance-due trio in the same order as the appointment reset: new list, counter to
     * zero, then the flag cleared.
     */
    public void resetBalanceReportSmsSendAllStatus() {
        balanceDueStatusList = new ArrayList();
        resetBalanceDueCounter();
        endSendingSMSAllBalanceDue();
    }

    /**
     * Resets the bulk SMS trio under the instance lock: a new status list, a zero counter and a
     * cleared in-progress flag.
     */
    public synchronized void resetBulkSMSClientStatus() {
		clientBulkSMSStatusList = new ArrayList();
		resetClientBulkSMSCounter();
		endSendingBulkSMS();
	}

    public synchronized void resetClientBulkSMSCounter() {
		bulkSMSClientCounter = 0;
	}

    /**
     * Plain flag store; this class only keeps the value and never checks it itself.
     */
    public void setBackupOrRestoreDBInProgress(boolean backupOrRestoreDBInProgress) {
        this.backupOrRestoreDBInProgress = backupOrRestoreDBInProgress;
    }

    public void setBatchInProgress(boolean batchInProgress) {
        this.batchInProgress = batchInProgress;
    }

    /**
     * Stores both map references in one locked call, so the pair is always set together; passing
     * null clears either map.
     */
    public synchronized void setKeyValueMapOfClientFormFieldsCheckBox(HashMap keyValueMapOfClientFormFields, HashMap keyValueMapOfClientFormFieldsCheckBox) {
        this.keyValueMapOfClientFormFields = keyValueMapOfClientFormFields;
        this.keyValueMapOfClientFormFieldsCheckBox = keyValueMapOfClientFormFieldsCheckBox;
    }

    /**
     * Stored and read under the instance lock through setTotalP and getTotalP.
     */
    public synchronized void setTotalP(long totalP) {
        this.totalP = totalP;
    }

    public synchronized void setTotalV(long totalV) {
        this.totalV = totalV;
    }

    public void setViewModelForBulkSMSJob(BulkSMSSendMessageViewModel mViewModelForBulkSMSJob) {
            this.mViewModelForBulkSMSJob = mViewModelForBulkSMSJob;
    }

    /**
     * Stores the caller's array by reference, so later changes to its elements can be seen through
     * getmDataset.
     */
    public synchronized void setmDataset(CustomerSrchModel[] mDatasetValue) {
		mDataset = mDatasetValue;
	}
}
