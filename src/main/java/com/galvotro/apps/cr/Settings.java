/*
 * Settings screen that opens a database adapter keyed by screenName, applies the stored color
 * theme, and wires each button to a small listener class that calls back into this activity, Utils
 * or the static dialogs here. Text settings go through showUpdateDialog, toggles through
 * AlertDialog builders whose Save listeners write app properties, and the two multi-choice dialogs
 * read SingletonCache. An intent extra can open one dialog on arrival, in onCreate or onNewIntent,
 * and the two exports take the highest client id with a visit and save on a background thread.
 */
package com.galvotro.apps.cr;

import app.device.identity.provider.AndroidIdProvider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener classes keep a reference to this activity and read screenName, patientDb and userId
 * directly, so those fields must be set in onCreate before any button can be pressed.
 */
public class Settings extends AppCompatActivity {
	/**
	 * Event name passed to Utils dialogs and helpers from this class; screenName, by contrast,
	 * keys the adapter, the theme and TemplateCRUD.
	 */
	private static final String EVENT_NAME = "Settings";
	/**
	 * Extra whose value picks one settings dialog to open when the screen starts or receives a new
	 * intent; handleIntent reads it.
	 */
	public static final String INTENT_EXTRA_LOAD_PROPERTY_DIALOG_ON_CREATE_KEY = "com.galvotro.apps.cr.intent.settings.key.load.properties.dialog.on.init.key";
	/**
	 * The values below are compared with exact string equality, so senders must use these
	 * constants rather than retyped strings.
	 */
	public static final String LOAD_PROPERTY_DIALOG_ON_CREATE_POST_CALL_POPUP_VALUE = "com.galvotro.apps.cr.intent.settings.key.load.prop.dialog.on.init.post_call_popup";
	public static final String LOAD_PROPERTY_DIALOG_ON_CREATE_IN_CALL_PUSH_NOTIFICATION_VALUE = "com.galvotro.apps.cr.intent.settings.key.in.call.pushnotification";
	public static final String LOAD_PROPERTY_DIALOG_ON_CREATE_AUTO_LEAD_GENERATION_VALUE = "com.galvotro.apps.cr.intent.settings.key.auto.lead.generate";
	public static final String LOAD_PROPERTY_DIALOG_ON_CREATE_AUTO_CLIENT_FINDER_VALUE = "com.galvotro.apps.cr.intent.settings.key.auto.client.finder";
	public static final String LOAD_PROPERTY_DIALOG_ON_CREATE_NO_TASKS_DUE_VALUE = "com.galvotro.apps.cr.intent.settings.key..no.tasks.due.push";

	
	/**
	 * Read in onCreate for the adapter and theme, and by listeners for TemplateCRUD and the
	 * reminder dialog.
	 */
	protected String screenName = "/settingsScreen";
	/**
	 * Opened in onCreate and released by Utils.destroyCommon in onDestroy; null before onCreate,
	 * so nothing here may touch it earlier.
	 */
	protected PatientDbAdapterInterface patientDb;
	/**
	 * Empty until onCreate fills it with the Android ID, which is also set as the Crashlytics user
	 * id.
	 */
	protected String userId = "";
	
	/**
	 * Returns the _pid from the first row of getMaxPatientIdWithVisit, or null when the cursor is
	 * null or has no rows; null makes both exports do nothing.
	 */
	private Long getMaxPid() {
		Cursor c = patientDb.getMaxPatientIdWithVisit();
		// startManagingCursor hands the cursor to the activity's lifecycle, so it is not closed
		// here.
		startManagingCursor(c);
		Long p_id = null;
		if (null != c && c.moveToFirst()) {
			// The query must return a column named _pid; getColumnIndex would give -1 otherwise
			// and the read would fail.
			p_id = Long.valueOf(c.getLong(c.getColumnIndex("_pid")));
		}
		return p_id;
	}

	/**
	 * Opens at most one dialog, chosen by the first constant the extra equals; equals is called on
	 * the constants, so a missing extra (null key) or an unknown value matches nothing.
	 */
	private void handleIntent(Intent intent) {
		String key = intent.getStringExtra(Settings.INTENT_EXTRA_LOAD_PROPERTY_DIALOG_ON_CREATE_KEY);
		if (Settings.LOAD_PROPERTY_DIALOG_ON_CREATE_AUTO_LEAD_GENERATION_VALUE.equals(key)) {
			Utils.showAutoGenerateLeadsSettingsDialog(this, EVENT_NAME);
		} else if (Settings.LOAD_PROPERTY_DIALOG_ON_CREATE_IN_CALL_PUSH_NOTIFICATION_VALUE.equals(key)) {
			Utils.showInCallPushNotificationSettingsDialog(this, EVENT_NAME);
		} else if (Settings.LOAD_PROPERTY_DIALOG_ON_CREATE_POST_CALL_POPUP_VALUE.equals(key)) {
			Utils.showPostCallPopupSettingsDialog(this, EVENT_NAME);
		} else if (Settings.LOAD_PROPERTY_DIALOG_ON_CREATE_AUTO_CLIENT_FINDER_VALUE.equals(key)) {
			// Unlike the others, the finder dialog is the static method in this class.
			showAutoClientFinderSettingsDialog(this, EVENT_NAME);
		} else if (Settings.LOAD_PROPERTY_DIALOG_ON_CREATE_NO_TASKS_DUE_VALUE.equals(key)) {
			Utils.showNoTaskNotificationSettingsDialog(this, EVENT_NAME);
		}
	}


	/**
	 * Automatic client finder settings dialog: enables the finder and sets its search distance.
	 */
	public static void showAutoClientFinderSettingsDialog(final Activity activity, final String eventName) {
		LayoutInflater inflater = activity.getLayoutInflater(); // Get the layout inflater
		// Inflated without a parent; it becomes the dialog body through setView on the built
		// dialog.
		View view = inflater.inflate(R.layout.dialog_custom_auto_client_finder, null);

		//Set default check or value
		CheckBox autoClientFinderCheckBox = (CheckBox) view.findViewById(R.id.enableAutoClientFinderCheckboxId);
		// Both views start from the current stored values, so Save without edits writes them back
		// and, when on, requests the vehicle updates again.
		autoClientFinderCheckBox.setChecked(Utils.isAutoClientFinderEnabled(eventName));

		final EditText autoClientFinderTextInput = (EditText) view.findViewById(R.id.searchDistanceId);
		autoClientFinderTextInput.setText(Utils.getAutoClientFinderDistance(eventName));

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(true);
		builder.setTitle(R.string.autoClientFinderSettingTitle);
		// Settings$60 keeps the two views and reads them only when Save is pressed; the negative
		// Settings$61 does nothing.
		builder.setPositiveButton(R.string.save_welcome_sms_settings,
				new Settings$60(activity, eventName, autoClientFinderCheckBox, autoClientFinderTextInput));

		builder.setNegativeButton(R.string.cancel, new Settings$61());

		// setView is applied to the created dialog before show, with zero spacing on all four
		// sides around the custom layout.
		android.app.AlertDialog alert = builder.create();
		alert.setView(view, 0, 0, 0, 0);
		alert.show();
	}

	/**
	 * Send welcome SMS settings for a new client
	 */
	public static void showSendSMSOnNewClientSettingsDialog(final Activity activity, final String eventName) {
		LayoutInflater inflater = activity.getLayoutInflater(); // Get the layout inflater
		View view = inflater.inflate(R.layout.dialog_custom_welcome_sms_new_client, null);

		//Set default check or value
		CheckBox sendWelcomeSMSCheckBox = (CheckBox) view.findViewById(R.id.send_welcom_sms_automatic_checkbox);
		// Same pattern as the finder dialog: checkbox and text start from the stored welcome
		// values, Save goes to Settings$49 and Cancel to Settings$50.
		sendWelcomeSMSCheckBox.setChecked(Utils.isAutoWelcomeSMSEnabled(eventName));

		final EditText welcomeTextInput = (EditText) view.findViewById(R.id.autoWelcomeTextId);
		welcomeTextInput.setText(Utils.getAutoWelcomeSMSText(eventName));

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(true);
		builder.setTitle(R.string.welcom_setting_sms_title);
		builder.setPositiveButton(R.string.save_welcome_sms_settings,
				new Settings$49(activity, eventName, sendWelcomeSMSCheckBox, welcomeTextInput));

		builder.setNegativeButton(R.string.cancel, new Settings$50());

		// Show keywords is an ordinary AlertDialog button, so besides opening the help message it
		// closes this dialog and unsaved edits are lost.
		builder.setNeutralButton(R.string.show_keywords_button_text, new Settings$51(activity));

		android.app.AlertDialog alert = builder.create();
		alert.setView(view, 0, 0, 0, 0);
		alert.show();
	}

	/**
	 * Set auto reply for missed call SMS
	 */
	public static void showSendSMSOnMissedCallSettingsDialog(final Activity activity, final String eventName) {
		LayoutInflater inflater = activity.getLayoutInflater(); // Get the layout inflater
		View view = inflater.inflate(R.layout.dialog_custom_auto_sms_missed_calls, null);

		//Set default check or value
		CheckBox sendMissedCallSMSCheckBox = (CheckBox) view.findViewById(R.id.missedCallAutoReplyCheckboxId);
		// Prefilled from the stored missed-call values; Settings$40 saves, Settings$41 cancels and
		// Settings$42 shows keyword help.
		sendMissedCallSMSCheckBox.setChecked(Utils.isAutoMissedCallReplySMSEnabled(eventName));

		final EditText missedCallTextInput = (EditText) view.findViewById(R.id.autoMissedCallReplyTextId);
		missedCallTextInput.setText(Utils.getAutoMissedCallReplySMSText(eventName));

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(true);
		builder.setTitle(R.string.missed_call_auto_reply_setting_sms_title);
		builder.setPositiveButton(R.string.save_MissedCallReply_sms_settings,
				new Settings$40(activity, eventName, sendMissedCallSMSCheckBox, missedCallTextInput));

		builder.setNegativeButton(R.string.cancel, new Settings$41());

		builder.setNeutralButton(R.string.show_keywords_button_text, new Settings$42(activity));

		android.app.AlertDialog alert = builder.create();
		alert.setView(view, 0, 0, 0, 0);
		alert.show();
	}

	/**
	 * Auto reply incoming call SMS
	 */
	public static void showSendSMSOnIncomingCallSettingsDialog(final Activity activity, final String eventName) {
		LayoutInflater inflater = activity.getLayoutInflater(); // Get the layout inflater
		View view = inflater.inflate(R.layout.dialog_custom_auto_sms_incoming_calls, null);

		//Set default check or value
		CheckBox sendIncomingCallSMSCheckBox = (CheckBox) view.findViewById(R.id.incomingCallAutoReplyCheckboxId);
		// Same pattern for incoming calls: Settings$43 saves the checkbox and text, Settings$44
		// cancels, Settings$45 shows keyword help.
		sendIncomingCallSMSCheckBox.setChecked(Utils.isAutoIncomingCallReplySMSEnabled(eventName));

		final EditText incomingCallTextInput = (EditText) view.findViewById(R.id.autoIncomingCallReplyTextId);
		incomingCallTextInput.setText(Utils.getAutoIncomingCallReplySMSText(eventName));

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(true);
		builder.setTitle(R.string.incoming_call_auto_reply_setting_sms_title);
		builder.setPositiveButton(R.string.save_IncomingCallReply_sms_settings,
				new Settings$43(activity, eventName, sendIncomingCallSMSCheckBox, incomingCallTextInput));

		builder.setNegativeButton(R.string.cancel, new Settings$44());

		builder.setNeutralButton(R.string.show_keywords_button_text, new Settings$45(activity));

		android.app.AlertDialog alert = builder.create();
		alert.setView(view, 0, 0, 0, 0);
		alert.show();
	}

	/**
	 * Auto reply outgoing call SMS
	 */
	public static void showSendSMSOnOutgoingCallSettingsDialog(final Activity activity, final String eventName) {
		LayoutInflater inflater = activity.getLayoutInflater(); // Get the layout inflater
		View view = inflater.inflate(R.layout.dialog_custom_auto_sms_outgoing_calls, null);

		//Set default check or value
		CheckBox sendOutgoingCallSMSCheckBox = (CheckBox) view.findViewById(R.id.outgoingCallAutoReplyCheckboxId);
		// Outgoing calls use Settings$46 to save, Settings$47 to cancel and Settings$48 for
		// keyword help, with the stored values prefilled.
		sendOutgoingCallSMSCheckBox.setChecked(Utils.isAutoOutgoingCallReplySMSEnabled(eventName));

		final EditText outgoingCallTextInput = (EditText) view.findViewById(R.id.autoOutgoingCallReplyTextId);
		outgoingCallTextInput.setText(Utils.getAutoOutgoingCallReplySMSText(eventName));

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(true);
		builder.setTitle(R.string.outgoing_call_auto_reply_setting_sms_title);
		builder.setPositiveButton(R.string.save_OutgoingCallReply_sms_settings,
				new Settings$46(activity, eventName, sendOutgoingCallSMSCheckBox, outgoingCallTextInput));

		builder.setNegativeButton(R.string.cancel, new Settings$47());

		builder.setNeutralButton(R.string.show_keywords_button_text, new Settings$48(activity));

		android.app.AlertDialog alert = builder.create();
		alert.setView(view, 0, 0, 0, 0);
		alert.show();
	}

	/**
	 * Shows the labels from template_array; Settings$59 maps the tapped index into
	 * template_array_internal, so both arrays must keep the same length and order.
	 */
	final void showTemplateDialog() {
		final String[] templateArray = getResources().getStringArray(R.array.template_array);
		final String[] templateArrayInternal = getResources().getStringArray(R.array.template_array_internal);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_dropdown_item,
				templateArray);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.template_prompt_settings);
		builder.setAdapter(adapter, new Settings$59(this, templateArrayInternal));

		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Exports only when a client with a visit exists, storage permission is granted and
	 * checkAndShowErrorIfStorageNotAvailable returns true; without permission a security message
	 * with email and settings options appears, and with no client the click does nothing.
	 */
	protected void exportHtml() {
		Long pid = getMaxPid();
		if (null != pid) {
			if (Utils.isStoragePermissionGranted()) {
				if (Utils.checkAndShowErrorIfStorageNotAvailable(this, EVENT_NAME)) {
					// Settings$57 does the file work on a new thread, so this method returns at
					// once on the UI thread.
					Thread saveNotesThread = new Thread(new Settings$57(this, pid));
					saveNotesThread.start();
				}
			} else {
				Utils.showMsgEmailAndSettingsOption(this, R.string.securityErrorTitle, R.string.securityErrorDetail, EVENT_NAME, getString(R.string.need_more_info_security));
			}
		}
	}

	/**
	 * Same gate as exportHtml, with Settings$56 saving a statement instead of HTML on the
	 * background thread.
	 */
	protected void exportStatement() {
		Long pid = getMaxPid();
		if (null != pid) {
			if (Utils.isStoragePermissionGranted()) {
				if (Utils.checkAndShowErrorIfStorageNotAvailable(this, EVENT_NAME)) {
					Thread saveNotesThread = new Thread(new Settings$56(this, pid));
					saveNotesThread.start();
				}
			} else {
				Utils.showMsgEmailAndSettingsOption(this, R.string.securityErrorTitle, R.string.securityErrorDetail, EVENT_NAME, getString(R.string.need_more_info_security));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userId is filled first because Crashlytics, the adapter factory and setColorTheme all
		// take it.
		userId = AndroidIdProvider.getAndroidId();
		FirebaseCrashlytics.getInstance().setUserId(userId);
		// The adapter is opened on the application context, keyed by screenName; setColorTheme
		// runs before the layout is set, and Settings$52 and Settings$58 relaunch the screen to
		// show a changed theme.
		patientDb = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), this.screenName, userId);

		Utils.setColorTheme(this, this.screenName, patientDb, userId);
		setContentView(R.layout.settings);

		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(myToolbar);

		// Not null here, because setSupportActionBar was just given the toolbar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.title_save_record);
		setTitle(R.string.title_settings);

		ViewGroup mainLayout = (ViewGroup) findViewById(R.id.mainLayoutp);
		// setFontAllView gets the root view group, so it must follow setContentView.
		Utils.setFontAllView(mainLayout);

		Utils.checkPermissions(this);

		// Set click listeners on buttons
		Button settings = (Button) findViewById(R.id.logger_settings_button);

		// Every listener gets this activity and calls back into its methods or fields, so renaming
		// those means updating the listener classes too.
		settings.setOnClickListener(new Settings$1(this));

		// The logger button is made visible only when both call-log and SMS-read permissions are
		// granted; otherwise it keeps its layout visibility.
		if (Utils.isCallLogPermissionGranted(this) && Utils.isREAD_SMSPermissionGranted(this)) {
			settings.setVisibility(View.VISIBLE);
		}

		Button exportButton = (Button) findViewById(R.id.preview_record_button);

		exportButton.setOnClickListener(new Settings$2(this));

		Button exportStmtButton = (Button) findViewById(R.id.preview_stmt_button);

		exportStmtButton.setOnClickListener(new Settings$3(this));

		Button reset_button = (Button) findViewById(R.id.reset_settings_button);
		// Reset asks for confirmation first; Settings$52 then resets and relaunches this screen.
		reset_button.setOnClickListener(new Settings$4(this));

		// Color picker button
		Button colorButton = (Button) findViewById(R.id.color_button);

		colorButton.setOnClickListener(new Settings$5(this));

		// notification settings button
		Button notyButton = (Button) findViewById(R.id.notifications_button);

		notyButton.setOnClickListener(new Settings$6(this));

		// template settings button
		Button templateButton = (Button) findViewById(R.id.template_button);

		templateButton.setOnClickListener(new Settings$7(this));

		// Google Calendar Sync Settings button
		Button googleCalendarSyncButton = (Button) findViewById(R.id.google_calendar_sync_settings_button);

		googleCalendarSyncButton.setOnClickListener(new Settings$8(this));

		// Automatic SMS Appointment Reminders Settings Button
		Button automaticSMSApptReminderSettingsButton = (Button) findViewById(R.id.send_sms_appt_reminders_settings_button);

		automaticSMSApptReminderSettingsButton.setOnClickListener(new Settings$9(this));

		// Clear Search History Button
		Button clearSearchHistoryButton = (Button) findViewById(R.id.clear_search_history_button);
		clearSearchHistoryButton.setOnClickListener(new Settings$10(this));

		// In call popup settings button
		Button inCallSettings = (Button) findViewById(R.id.in_call_popup_settings_button);
		inCallSettings.setOnClickListener(new Settings$11(this));

		// In Call push notification
		Button inCallPushNotificationButton = (Button) findViewById(R.id.inCallPushNotificationButtonId);
		inCallPushNotificationButton.setOnClickListener(new Settings$12(this));

		// Automatic Generate Leads Settings
		Button autoGenerateLeadsButton = (Button) findViewById(R.id.autoGenerateLeadsButtonId);
		autoGenerateLeadsButton.setOnClickListener(new Settings$13(this));

		// Automatic reply for new client
		Button autoReplyNewClientButton = (Button) findViewById(R.id.autoReplyNewClientButtonId);
		autoReplyNewClientButton.setOnClickListener(new Settings$14(this));

		//Automatic reply for Missed Calls
		Button autoReplyMissedCallsButton = (Button) findViewById(R.id.autoReplyMissedCallsButtonId);
		autoReplyMissedCallsButton.setOnClickListener(new Settings$15(this));

		// Automatic reply for incoming call
		Button incomingCallsReplyMissedCallsButton = (Button) findViewById(R.id.autoReplyIncomingCallsButtonId);
		incomingCallsReplyMissedCallsButton.setOnClickListener(new Settings$16(this));

		// Automatic reply for outgoing call
		Button outgoingCallsReplyMissedCallsButton = (Button) findViewById(R.id.autoReplyOutgoingCallsButtonId);
		outgoingCallsReplyMissedCallsButton.setOnClickListener(new Settings$17(this));

		//Automatic client finder
		Button autoClientFinderButton = (Button) findViewById(R.id.autoClientFinderButtonId);
		autoClientFinderButton.setOnClickListener(new Settings$18(this));

		Button emailTempaltesButton = (Button) findViewById(R.id.email_tempaltes_button_id);
		emailTempaltesButton.setOnClickListener(new Settings$19(this));

		Button fileHeadingButton = (Button) findViewById(R.id.file_heading_button_id);
		fileHeadingButton.setOnClickListener(new Settings$20(this));

		// The same button also has a long-press handler that shows userId; it returns true, so a
		// long press never also triggers the HEADING edit.
		fileHeadingButton.setOnLongClickListener(new Settings$21(this));

		Button recordHeadingButton = (Button) findViewById(R.id.record_heading_button_id);
		// The only text setting passing insertDefault true, with a string resource default for
		// HEADING_RECORD.
		recordHeadingButton.setOnClickListener(new Settings$22(this));

		Button mYNameButton = (Button) findViewById(R.id.yourname_button_id);
		mYNameButton.setOnClickListener(new Settings$23(this));

		Button mYClimicNameButton = (Button) findViewById(R.id.companyname_button_id);
		mYClimicNameButton.setOnClickListener(new Settings$24(this));

		Button mYClinicAddress1Button = (Button) findViewById(R.id.companyAddress1ButtonId);
		mYClinicAddress1Button.setOnClickListener(new Settings$25(this));

		Button mYClinicAddress2Button = (Button) findViewById(R.id.companyAddress2ButtonId);
		mYClinicAddress2Button.setOnClickListener(new Settings$26(this));

		Button mOfficePhoneButton = (Button) findViewById(R.id.officePhoneButtonId);
		mOfficePhoneButton.setOnClickListener(new Settings$27(this));

		Button mMobilePhonesButton = (Button) findViewById(R.id.mobilePhonesButtonId);
		mMobilePhonesButton.setOnClickListener(new Settings$28(this));

		Button mMissionButton = (Button) findViewById(R.id.missionButtonId);
		mMissionButton.setOnClickListener(new Settings$29(this));

		Button mSMSBalanceDueButton = (Button) findViewById(R.id.smsBalanceDueTemplateButtonId);
		mSMSBalanceDueButton.setOnClickListener(new Settings$30(this));

		Button emailBalanceDueButton = (Button) findViewById(R.id.emailBalanceDueTemplateButtonId);
		emailBalanceDueButton.setOnClickListener(new Settings$31(this));

		Button smsApptReminderButton = (Button) findViewById(R.id.smsApptReminderButtonId);
		smsApptReminderButton.setOnClickListener(new Settings$32(this));

		Button emailApptReminderButton = (Button) findViewById(R.id.emailAppointmentReminderButtonId);
		emailApptReminderButton.setOnClickListener(new Settings$33(this));

		Button eSignButton = (Button) findViewById(R.id.eSignButtonId);
		eSignButton.setOnClickListener(new Settings$34(this));

		Button hoursOfOperationButton = (Button) findViewById(R.id.hoursOfOperationButtonId);
		hoursOfOperationButton.setOnClickListener(new Settings$35(this));

		Button currencyButton = (Button) findViewById(R.id.currencyButtonId);
		currencyButton.setOnClickListener(new Settings$36(this));

		Button emailBulkSMStempaltesButton = (Button) findViewById(R.id.sms_generic_tempaltes_button_id);
		// Unlike the text buttons, this opens TemplateCRUD for the bulk SMS template instead of
		// showUpdateDialog.
		emailBulkSMStempaltesButton.setOnClickListener(new Settings$37(this));

		Button noTasksPushNotificationSettingsButton = (Button) findViewById(R.id.no_tasks_push_notification_settings_button_id);
		noTasksPushNotificationSettingsButton.setOnClickListener(new Settings$38(this));

		Button installPluginButton= (Button) findViewById(R.id.install_plugin);
		installPluginButton.setOnClickListener(new Settings$39(this));

		// Runs after every listener is attached, so a dialog requested by the launch intent opens
		// over a fully wired screen.
		handleIntent(getIntent());

		Utils.showPaidAppAlreadyInstalledMessage(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// patientDb is handed to Utils.destroyCommon once the superclass has torn down.
		super.onDestroy();
		Utils.destroyCommon(this, patientDb);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent delivered to this existing instance can request a dialog the same way the
		// launch intent does.
		handleIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Utils helper returns true when it consumed the item, passing help_settings_text for
		// help; anything else goes to the superclass.
		if (Utils.optionMenuFinishThisToShowPreviousPage(this, item, R.string.help_settings_text, false)) {
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	public void showNotificationDialog() {
		// Both notification keys are passed through the insert helper with resource defaults
		// before the cache reads them.
		Utils.insertAppPropsKeyWithDefaultValueForExistingInstalls(this, EVENT_NAME, patientDb, "APP_PROP_KEY_RECEIVE_DAILY_NOTI", getString(R.string.SETTING_DEFAULT_RECEIVE_DAILY_NOTI), "NOTIFICATION_SETTINGS");
		Utils.insertAppPropsKeyWithDefaultValueForExistingInstalls(this, EVENT_NAME, patientDb, "APP_PROP_KEY_RECEIVE_DAILY_APPT_NOTI", getString(R.string.SETTING_DEFAULT_RECEIVE_DAILY_APPT_NOTI), "NOTIFICATION_SETTINGS");

		List<String> items = new ArrayList<String>();
		items.add(getString(R.string.chose_daily_notification_option_text));
		items.add(getString(R.string.chose_daily_appt_notification_option_text));

		// Both lookups must return non-null strings, since trim is called on them next.
		String isDailyNotificationEnabled = SingletonCache.getNotificationSettings("APP_PROP_KEY_RECEIVE_DAILY_NOTI", this, patientDb);
		String isDailyApptNotificationEnabled = SingletonCache.getNotificationSettings("APP_PROP_KEY_RECEIVE_DAILY_APPT_NOTI", this, patientDb);

		List<Integer> defaultCheckedIndicies = new ArrayList<Integer>();
		// An item is pre-checked unless its value, trimmed and upper-cased, is N: " n " leaves it
		// unchecked, while "Y" or an empty string checks it.
		if (!isDailyNotificationEnabled.trim().toUpperCase().equals("N")) {
			defaultCheckedIndicies.add(Integer.valueOf(0));
		}

		if (!isDailyApptNotificationEnabled.trim().toUpperCase().equals("N")) {
			defaultCheckedIndicies.add(Integer.valueOf(1));
		}

		// Indices follow the order items were added: daily notifications on and appointment
		// notifications off gives [0]; both off gives an empty array.
		Integer[] integers = defaultCheckedIndicies.toArray(new Integer[defaultCheckedIndicies.size()]);

		// With autoDismiss false, button presses do not close the dialog themselves; closing is
		// left to the onPositive and onNegative handlers.
		new MaterialDialog.Builder(this)
				.title(R.string.notificationSettingDialog)
				.items(items)
				.itemsCallbackMultiChoice(integers, new SettingsNotificationSelectionListener(this, 2))
				.onPositive(DismissPromptListener.instance)
				.onNegative(DismissDialogListener.instance)
				.positiveText(R.string.md_choose_label)
				.negativeText(R.string.cancel)
				.autoDismiss(false)
				.show();
	}

	public void showSMSCallLoggerSettingsDialog() {
		// Seeds the SMS and call logger keys with their resource defaults before reading them, as
		// the notification dialog does.
		Utils.insertAppPropsKeyWithDefaultValueForExistingInstalls(this, EVENT_NAME, patientDb, "APP_PROP_KEY_SMS_LOGGER", getString(R.string.SETTING_DEFAULT_SMS_LOGGER), "LOGGER_SETTINGS");
		Utils.insertAppPropsKeyWithDefaultValueForExistingInstalls(this, EVENT_NAME, patientDb, "APP_PROP_KEY_CALL_LOGGER", getString(R.string.SETTING_DEFAULT_CALL_LOGGER), "LOGGER_SETTINGS");

		List<String> items = new ArrayList<String>();
		items.add(getString(R.string.chose_sms_logger_option_text));
		items.add(getString(R.string.chose_call_logger_option_text));

		// These lookups take no adapter, only the context, and like the notification ones must not
		// return null before trim.
		String isSMSLoggerEnabled = SingletonCache.getLoggerSettings("APP_PROP_KEY_SMS_LOGGER", this);
		String isCallLoggerEnabled = SingletonCache.getLoggerSettings("APP_PROP_KEY_CALL_LOGGER", this);

		List<Integer> defaultCheckedIndicies = new ArrayList<Integer>();
		// Same rule as notifications: index 0 for SMS and 1 for call logging are checked unless
		// the stored value is N after trim and upper-casing.
		if (!isSMSLoggerEnabled.trim().toUpperCase().equals("N")) {
			defaultCheckedIndicies.add(Integer.valueOf(0));
		}

		if (!isCallLoggerEnabled.trim().toUpperCase().equals("N")) {
			defaultCheckedIndicies.add(Integer.valueOf(1));
		}

		Integer[] integers = defaultCheckedIndicies.toArray(new Integer[defaultCheckedIndicies.size()]);

		// Same builder as the notification dialog but with explanatory content text, the logger
		// selection listener and its own dismiss handlers.
		new MaterialDialog.Builder(this)
				.title(R.string.loggerSettingDialog)
				.content(R.string.SMSCallLoggerSettingDialogContent)
				.items(items)
				.itemsCallbackMultiChoice(integers, new SettingsLoggerSelectionListener(this, 2))
				.onPositive(DismissAppListener.instance)
				.onNegative(DismissNoticeListener.instance)
				.positiveText(R.string.md_choose_label)
				.negativeText(R.string.cancel)
				.autoDismiss(false)
				.show();
	}

	/**
	 * Shared editor for the text-setting buttons: prefills the stored value of key from
	 * Utils.getSettings and hands key, insertDefault and defaultValue to SettingsInputCallback,
	 * which receives the typed text.
	 */
	public void showUpdateDialog(String key, boolean insertDefault, String defaultValue, int title, int content, int inputType) {
		String prop = Utils.getSettings(key, patientDb);
		// The input has an empty hint and the stored value as prefill; inputRange bounds the text
		// to 1 to 2000 characters.
		new MaterialDialog.Builder(this)
				.title(title)
				.content(content)
				.inputType(inputType)
				.inputRange(1, 2000)
				.positiveText(R.string.submit)
				.input("", prop, true, new SettingsInputCallback(this, insertDefault, key, defaultValue))
				.negativeText(R.string.cancel)
				.show();
	}
}
