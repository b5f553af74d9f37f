/*
 * Shows one client's profile and visit list. onCreate resolves the client id from saved state or
 * intent extras, binds every view, then calls fillClientVisits. That method reads the client
 * master row into the profile views, the tag and group strips, the custom fields and the lead
 * button, and builds the histories array that a HistoryAdapter shows. Call, map, SMS and email
 * actions read their target from the views fillClientVisits filled, so they act on whatever was
 * last written there. After the first fill, onCreate may start a background database backup and
 * may send or offer a welcome SMS. Deleting a visit refills the whole screen through
 * fillClientVisits.
 */
package com.galvotro.apps.cr;

import app.common.util.helpers.AndroidIdProvider;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.galvotro.apps.cr.model.Lead;
import com.galvotro.apps.cr.model.TagLabel;
import com.galvotro.apps.cr.ui.signaurepad.ESignPadActivity;
import com.galvotro.apps.crshared.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is also the click listener for the popup menu built in onCreate, so the record-type
 * choices arrive in onMenuItemClick below.
 */
public class ClientHistory extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

	/**
	 * Tag passed with most Utils, Lead, TagLabel and Group calls and used as the event name in
	 * error messages, so every report from this screen carries the same label.
	 */
	private static final String EVENT_NAME = "ViewClientHistory";
	private static final CharSequence MENU_TITLE = "Update or Delete Visit";
	/**
	 * Preference store name given to Utils.showWhatsNewDialog together with VERSION_PREF_KEY. It
	 * is public, so other classes can address the same store.
	 */
	public static final String HISTORY_PREF_STORE = "HistoryPref";

	private static final String SCREEN_NAME = "/viewClientHistoryScreen";
	/**
	 * Preference store for autoBackup. It holds the time of the last periodic backup in seconds
	 * and the record total counted at that backup, under the two keys below.
	 */
	private static final String PERIODIC_AUTO_BACKUP = "PeriodicBackUpPreferenceStore";
	private static final String PERIODIC_AUTO_BACKUP_LAST_BACK_UP_TIME = "PeriodicBackupLastTime";
	private static final String PERIODIC_AUTO_BACKUP_TOTAL_PREVIOUS = "PeriodicBackupTotalPrevious";
	public static final String LABEL_COPY_PASTE_PROFILE = "ProfileCopyPasteLabel";
	/**
	 * Read from the intent extra Utils.INTENT_EXTRA_KEY_SEND_WELCOME_SMS in onCreate with a
	 * default of false. Only the welcome SMS block at the end of onCreate checks it.
	 */
	private boolean sendWelcomeSMS;
	/**
	 * Created in onCreate through PatientDbAdapterFactory before any query runs, and handed to
	 * Utils.destroyCommon in onDestroy. Every cursor this class reads comes from it.
	 */
	PatientDbAdapterInterface mDbHelper;
	/**
	 * Client id this screen shows. It comes from saved state first, then from the "_pid" extra. A
	 * null or non-positive value sends the user home and finishes the activity, in both onCreate
	 * and onRestoreInstanceState.
	 */
	public Long mPid;
	private TextView mPidText;
	/**
	 * Visit id chosen for deletion. confirmDeleteVisit stores it before showing its dialog, and
	 * deleteSelectedVisit reads it after OK; a value of zero or less makes the delete a no-op.
	 */
	private long mDelVid;
	Button mShare;
	/**
	 * Built during field initialisation on the main thread, so the no-argument Handler binds to
	 * the main looper. The backup worker thread posts its view change through it, because views
	 * may only be touched from that thread.
	 */
	private Handler progressHandlerBackup = new Handler();
	ProgressBar progressBarBackup;
	private static final String VERSION_PREF_KEY = "AppVersionKey";
	/**
	 * Loaded by setLeadsStatusButtonText from the store by client id. The lead status dialog
	 * changes its status in place and writes it back with Lead.markLeadByCid.
	 */
	Lead lead;
	/**
	 * Four dialog rows in the order active, lost, not a lead and mark as client. Indexes 0 to 3
	 * must stay aligned with the preselection mapping and the switch in changeLeadStatus.
	 */
	private String[] lead_status_choices;
	/**
	 * Button labels from a string array. setLeadsStatusButtonText uses index 0 for status L and
	 * index 1 for status LL, so the array needs at least two entries.
	 */
	private String[] displayLeadStatusArray;
	/**
	 * Row selected in the lead status dialog, preselected or last tapped; the save button reads it.
	 */
	int selectedItemIndex;
	private Button changeLead;

	/**
	 * Decides whether to back up the database and, if so, runs the backup on a new thread. It sums
	 * the patient and visit counts and compares the sum with the total and time stored at the last
	 * backup. Either 30 days since that backup or a count change that is a nonzero multiple of ten
	 * starts a backup.
	 */
	private void autoBackup(){
		long totalPatients = 0;
		long totalVisits = 0;
		try {
			Cursor countCursor = mDbHelper.countPatients();
			startManagingCursor(countCursor);
			String total_name = "total";
			// Both counts are read from a column named "total". If any step throws, the count not
			// yet read stays 0, the error goes to Crashlytics and a message dialog is shown. The
			// method then carries on with the partial total.
			totalPatients = countCursor.getLong(countCursor
					.getColumnIndexOrThrow(total_name));
			Cursor countCursorVisits = mDbHelper.countVisits();
			startManagingCursor(countCursorVisits);
			totalVisits = countCursorVisits.getLong(countCursorVisits
					.getColumnIndexOrThrow(total_name));
		}catch (Throwable e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			Utils.showMsgEmailOption(this, R.string.generic_throwable_title,
					R.string.generic_throwable_text, EVENT_NAME,
					"0990 - Error in Long Conv", userId);
		}
		// Final because the worker thread captures it and stores it as the new baseline after the
		// backup.
		final long total = totalPatients + totalVisits;

		SharedPreferences prefs = this.getSharedPreferences(
				ClientHistory.PERIODIC_AUTO_BACKUP, 0);
		prefs.edit().commit();
		Calendar c = Calendar.getInstance();
		// Seconds, to match the unit the worker thread writes under
		// PERIODIC_AUTO_BACKUP_LAST_BACK_UP_TIME.
		long currentTimeInSeconds = c.getTimeInMillis() / 1000;
		//date and time for last back up saved in seconds
		long previousTotal = prefs.getLong(
				ClientHistory.PERIODIC_AUTO_BACKUP_TOTAL_PREVIOUS, 0);
		// 30 days of 86,400 seconds gives 2,592,000. On a first run the stored time defaults to 0,
		// so the difference is the whole current epoch time and a backup starts at once.
		long mill30DaysInSeconds = 30 * 24 * 60 * 60;
		Boolean isMonthPassed = (currentTimeInSeconds - prefs.getLong(ClientHistory.PERIODIC_AUTO_BACKUP_LAST_BACK_UP_TIME, 0)) >= mill30DaysInSeconds;
		Boolean isCountRecordsThresholdPassed = false;
		// Count trigger, traced: previous 40 and total 50 give a difference of 10, 10 % 10 is 0,
		// so it fires; a total of 47 gives 7 and does not. The absolute value lets shrinking also
		// fire (60 to 50). A total of 3 or less never fires by count, and an unchanged total never
		// does because the difference must exceed 0.
		long totalDiff = Math.abs(total - previousTotal);
		if (total > 3 && totalDiff > 0 && (totalDiff % 10) == 0){
			isCountRecordsThresholdPassed = true;
		}
		// Neither condition met: return before any thread or preference write, so the stored
		// baseline stays as it was.
		if (!isMonthPassed && !isCountRecordsThresholdPassed){
			return;
		}
		// The backup runs off the UI thread; the worker touches views only through
		// progressHandlerBackup.
		Thread backupThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The string argument tags this call as the periodic backup from this screen. The
				// returned destination is handed unchanged to the status helper below.
				String destination = Utils
						.backupDatabase("/viewClientHistoryPeriodicBackUp");
				// Hiding the progress bar is posted to the main-thread handler rather than done
				// here, since a worker thread may not change views.
				progressHandlerBackup.post(new Runnable() {

					@Override
					public void run() {
						progressBarBackup.setVisibility(View.GONE);
					}
				});
				Utils.checkNullWriteBackUpStatus(ClientHistory.this,
						destination, userId, EVENT_NAME, progressHandlerBackup,
						progressBarBackup);
				// The time and total are written after the backup call returns, whatever status it
				// reported. The next open of this screen then measures both the 30 days and the
				// count change from this point.
				SharedPreferences.Editor editor = getSharedPreferences(
						ClientHistory.PERIODIC_AUTO_BACKUP, MODE_PRIVATE)
						.edit();
				Calendar c = Calendar.getInstance();
				long currentTime = c.getTimeInMillis() / 1000;
				editor.putLong(ClientHistory.PERIODIC_AUTO_BACKUP_LAST_BACK_UP_TIME,
						currentTime);
				// Resets the count baseline. With 50 stored, the next count trigger needs a total
				// of 40, 60 or another value differing by a multiple of ten.
				editor.putLong(PERIODIC_AUTO_BACKUP_TOTAL_PREVIOUS, total);
				editor.commit();
			}
		});
		backupThread.start();
	}

	/**
	 * Fills the screen for mPid. It runs from onCreate and again after a visit is deleted. Profile
	 * views, custom fields, the metadata, the image, the panel state and the lead button come
	 * first; then setHistory rebuilds the visit array and a new adapter replaces the list's old
	 * one. A null mPid skips all of this and shows an error message instead.
	 */
	private void fillClientVisits() {

		if (mPid != null) {
			if (mPid != null) {
				// A null cursor is treated as "client not found". Any non-null cursor, even an
				// empty one, goes on to the image, panel and lead steps below.
				Cursor cursor = mDbHelper.getClientMasterOnly(mPid);
				startManagingCursor(cursor);
				// The dialog's show() does not block, so Utils.gotoHome runs right after it. The
				// history list is still built below for this mPid.
				if (cursor == null) {// client not found
					int error_title = R.string.error;
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle(error_title);
					dialog.setCancelable(true);
					dialog.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					dialog.setMessage("Client Not Found");
					dialog.create().show();
					Utils.gotoHome(this);
				} else {
					// With zero rows no profile field, custom field or metadata is read. The
					// image, panel and lead steps and the history list still run.
					if (cursor.getCount() > 0) {
						String client_fname_name = "name";

						String client_fname = cursor.getString(cursor
								.getColumnIndexOrThrow(client_fname_name));
						// The name is set first; then the tag and group strips are rebuilt from
						// their own stores for mPid.
						nameView.setText(client_fname); // set name
						populateTagHorizontalView();
						populateGroupHorizontalView();

						String patient_phone_name = "phone";

						// Each optional text column is trimmed, and an empty result hides that
						// row's layout. Nothing here sets a row back to visible, so a row hidden
						// by one fill stays hidden on a refill after a visit is deleted.
						String patient_phone = cursor.getString(cursor
								.getColumnIndexOrThrow(patient_phone_name))
								.trim();
						if (patient_phone.length() <= 0) {
							LinearLayout lLayout = (LinearLayout) findViewById(R.id.phoneLayout);
							lLayout.setVisibility(View.GONE);
						} else {
							phoneView.setText(patient_phone);
						}
						String imageUri_name = "imageuri";
						// Kept in a field because renderImageUsingUri and openPatientImage read it
						// later; the placeholder check after this block normalises it.
						imageUri = cursor.getString(cursor
								.getColumnIndexOrThrow(imageUri_name));

						String dobage_name = "dobage";
						String dobage = cursor.getString(cursor
								.getColumnIndexOrThrow(dobage_name)).trim();
						if (TextUtils.isEmpty(dobage)) {
							LinearLayout lLayout = (LinearLayout) findViewById(R.id.dobageLayout);
							lLayout.setVisibility(View.GONE);
						} else {
							try {

								SimpleDateFormat sdf = new SimpleDateFormat(
										"EEE, MMM d, yyyy");
								// The value is either an age or epoch milliseconds. "42" lies
								// inside the range and is shown as is. A value past 100,000,000
								// such as 631152000000 is formatted as a date with the "EEE, MMM
								// d, yyyy" pattern. A non-numeric string throws, is shown raw by
								// the catch and is reported.
								long dobAgeLongVal = Long.parseLong(dobage);
								// show the dobage number as is in case it is
								// an age instead of millis
								if (dobAgeLongVal <= 100000000L
										&& dobAgeLongVal >= -1000L) {
									// it is possibly age, not milliseconds
									dobAgeView.setText(dobage);
								} else {
									Calendar cal = Calendar.getInstance();
									cal.setTimeInMillis(dobAgeLongVal);
									dobAgeView.setText(sdf.format(cal.getTime()));
								}
							} catch (Throwable t) {
								dobAgeView.setText(dobage);
								FirebaseCrashlytics.getInstance().recordException(t);
							}
						}

						/** GENDER */
						String sex_name = "sex";
						// Gender is not trimmed. An empty string hides the row. A null value or a
						// single character leaves sexView unchanged. Two or more characters are
						// shown with the first letter upper-cased, so "male" becomes "Male".
						String gender_str = cursor.getString(cursor
								.getColumnIndexOrThrow(sex_name));

						if (gender_str != null && gender_str.length() <= 0) {
							LinearLayout lLayout = (LinearLayout) findViewById(R.id.genderLayout);
							lLayout.setVisibility(View.GONE);
						} else {

							if (gender_str != null && gender_str.length() >= 2) {
								sexView.setText(gender_str
										.substring(0, 1)
										.toUpperCase()
										+ gender_str.substring(1));
							}
						}

						/** email */
						String email_name = "email";
						String mainPhotoEmail = cursor.getString(cursor
								.getColumnIndexOrThrow(email_name)).trim();
						if (mainPhotoEmail.length() <= 0) {
							LinearLayout lLayout = (LinearLayout) findViewById(R.id.emailLayout);
							lLayout.setVisibility(View.GONE);
						} else {
							emailView.setText(mainPhotoEmail);
						}
						String address_name = "address";
						String str_address = cursor.getString(cursor
								.getColumnIndexOrThrow(address_name)).trim();

						if (str_address.length() <= 0) {
							LinearLayout lLayout = (LinearLayout) findViewById(R.id.addressLayout);
							lLayout.setVisibility(View.GONE);
						} else {
							addressView.setText(str_address);
						}
						String hphone_name = "hphone";
						String hphone = cursor.getString(cursor
								.getColumnIndexOrThrow(hphone_name)).trim();
						if (hphone.length() <= 0) {
							LinearLayout lLayout = (LinearLayout) findViewById(R.id.hPhoneLayout);
							lLayout.setVisibility(View.GONE);
						} else {
							homePhoneView.setText(hphone);
						}

						String wphone_name = "wphone";
						String wphone = cursor.getString(cursor
								.getColumnIndexOrThrow(wphone_name)).trim();
						if (wphone.length() <= 0) {
							LinearLayout lLayout = (LinearLayout) findViewById(R.id.wPhoneLayout);
							lLayout.setVisibility(View.GONE);
						} else {
							workPhoneView.setText(wphone);
						}

						String general_notes_name = "notes";
						// Notes are linkified for web URLs only, so addresses in the text become
						// tappable links; other patterns stay plain text.
						String general_notes = cursor
								.getString(
										cursor.getColumnIndexOrThrow(general_notes_name))
								.trim();
						if (general_notes.length() <= 0) {
							LinearLayout lLayout = (LinearLayout) findViewById(R.id.pNotesLayout);
							lLayout.setVisibility(View.GONE);
						} else {
							notesView.setText(general_notes);
							Linkify.addLinks(notesView, Linkify.WEB_URLS);
						}

						/**CUSTOM FORM FIELDS - START*/
						populateCustomFormFieldsAndNames();
						/**CUSTOM FORM FIELDS - END*/

						String jsonString = cursor.getString(cursor
								.getColumnIndexOrThrow("fax"));
						// The "fax" column holds JSON for ClientMetaData. It must be parsed before
						// setHistory, which reads visit record types from it. An empty or null
						// column leaves the previous value, null on first fill.
						if (jsonString != null && jsonString.length() > 0) {
							mClientMetaData = new Gson().fromJson(jsonString, ClientMetaData.class);
						}
					}

					// Null, "null", empty, "0" and "0l" all count as no image; imageUri is set to
					// empty so openPatientImage does nothing. Any other value is rendered.
					if (imageUri == null || "null".equalsIgnoreCase(imageUri)
							|| "".equalsIgnoreCase(imageUri)
							|| "0".equalsIgnoreCase(imageUri)
							|| "0l".equalsIgnoreCase(imageUri)) {
						imageUri = "";
					} else {
						renderImageUsingUri();
					}
					// Set from the EXPAND_PANEL_KEY extra in onCreate; when true, each fill opens
					// the sliding panel fully.
					if (mShowPanelExpand) {
						SlidingUpPanelLayout mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
						mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
					}
					// Reloads lead from the store, so a lead change made elsewhere shows up on
					// every refill.
					setLeadsStatusButtonText();
				}
			}

			// setHistory replaces the histories array; the adapter built next reads that new
			// array, so the old adapter is never mutated.
			setHistory();

			ListView history_list_view = (ListView) findViewById(R.id.history_list);
			HistoryAdapter historyAdapter = new HistoryAdapter(this, this,
					histories, EVENT_NAME, userId);
			history_list_view.setAdapter(historyAdapter);
			// The view with id "empty" is shown by the list when the adapter has no rows, for
			// example a client with no visits.
			history_list_view.setEmptyView(findViewById(R.id.empty));
		} else {
			// Reached only when mPid is null. The message helper gets "NULL CID" as its detail
			// text.
			Utils.showMsgEmailOption(this, R.string.generic_throwable_title,
					R.string.generic_throwable_text, EVENT_NAME, "NULL CID",
					userId);
		}
	}

	/**
	 * Replaces customFieldValues from the store for mPid, then runs the same setter for custom
	 * fields 1 to 100. Each call passes the label view id, a property key, the value view and the
	 * row layout id. The one key is used to look up both the value and the label, so a new field
	 * needs a view field, its lookup in onCreate and a call here.
	 */
	private void populateCustomFormFieldsAndNames() {
		customFieldValues = Utils.getCustomFieldValuesMap(this, mDbHelper, mPid);

		setCustomFormField1ValueAndName(R.id.custom_field_1_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_1_NAME_KEY_NAME",
				customField1EditText, R.id.customField1Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_2_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_2_NAME_KEY_NAME",
				customField2EditText, R.id.customField2Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_3_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_3_NAME_KEY_NAME",
				customField3EditText, R.id.customField3Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_4_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_4_NAME_KEY_NAME",
				customField4EditText, R.id.customField4Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_5_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_5_NAME_KEY_NAME",
				customField5EditText, R.id.customField5Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_6_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_6_NAME_KEY_NAME",
				customField6EditText, R.id.customField6Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_7_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_7_NAME_KEY_NAME",
				customField7EditText, R.id.customField7Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_8_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_8_NAME_KEY_NAME",
				customField8EditText, R.id.customField8Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_9_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_9_NAME_KEY_NAME",
				customField9EditText, R.id.customField9Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_10_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_10_NAME_KEY_NAME",
				customField10EditText, R.id.customField10Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_11_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_11_NAME_KEY_NAME",
				customField11EditText, R.id.customField11Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_12_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_12_NAME_KEY_NAME",
				customField12EditText, R.id.customField12Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_13_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_13_NAME_KEY_NAME",
				customField13EditText, R.id.customField13Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_14_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_14_NAME_KEY_NAME",
				customField14EditText, R.id.customField14Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_15_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_15_NAME_KEY_NAME",
				customField15EditText, R.id.customField15Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_16_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_16_NAME_KEY_NAME",
				customField16EditText, R.id.customField16Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_17_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_17_NAME_KEY_NAME",
				customField17EditText, R.id.customField17Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_18_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_18_NAME_KEY_NAME",
				customField18EditText, R.id.customField18Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_19_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_19_NAME_KEY_NAME",
				customField19EditText, R.id.customField19Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_20_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_20_NAME_KEY_NAME",
				customField20EditText, R.id.customField20Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_21_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_21_NAME_KEY_NAME",
				customField21EditText, R.id.customField21Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_22_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_22_NAME_KEY_NAME",
				customField22EditText, R.id.customField22Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_23_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_23_NAME_KEY_NAME",
				customField23EditText, R.id.customField23Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_24_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_24_NAME_KEY_NAME",
				customField24EditText, R.id.customField24Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_25_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_25_NAME_KEY_NAME",
				customField25EditText, R.id.customField25Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_26_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_26_NAME_KEY_NAME",
				customField26EditText, R.id.customField26Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_27_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_27_NAME_KEY_NAME",
				customField27EditText, R.id.customField27Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_28_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_28_NAME_KEY_NAME",
				customField28EditText, R.id.customField28Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_29_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_29_NAME_KEY_NAME",
				customField29EditText, R.id.customField29Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_30_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_30_NAME_KEY_NAME",
				customField30EditText, R.id.customField30Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_31_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_31_NAME_KEY_NAME",
				customField31EditText, R.id.customField31Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_32_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_32_NAME_KEY_NAME",
				customField32EditText, R.id.customField32Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_33_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_33_NAME_KEY_NAME",
				customField33EditText, R.id.customField33Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_34_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_34_NAME_KEY_NAME",
				customField34EditText, R.id.customField34Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_35_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_35_NAME_KEY_NAME",
				customField35EditText, R.id.customField35Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_36_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_36_NAME_KEY_NAME",
				customField36EditText, R.id.customField36Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_37_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_37_NAME_KEY_NAME",
				customField37EditText, R.id.customField37Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_38_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_38_NAME_KEY_NAME",
				customField38EditText, R.id.customField38Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_39_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_39_NAME_KEY_NAME",
				customField39EditText, R.id.customField39Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_40_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_40_NAME_KEY_NAME",
				customField40EditText, R.id.customField40Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_41_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_41_NAME_KEY_NAME",
				customField41EditText, R.id.customField41Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_42_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_42_NAME_KEY_NAME",
				customField42EditText, R.id.customField42Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_43_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_43_NAME_KEY_NAME",
				customField43EditText, R.id.customField43Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_44_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_44_NAME_KEY_NAME",
				customField44EditText, R.id.customField44Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_45_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_45_NAME_KEY_NAME",
				customField45EditText, R.id.customField45Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_46_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_46_NAME_KEY_NAME",
				customField46EditText, R.id.customField46Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_47_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_47_NAME_KEY_NAME",
				customField47EditText, R.id.customField47Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_48_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_48_NAME_KEY_NAME",
				customField48EditText, R.id.customField48Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_49_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_49_NAME_KEY_NAME",
				customField49EditText, R.id.customField49Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_50_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_50_NAME_KEY_NAME",
				customField50EditText, R.id.customField50Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_51_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_51_NAME_KEY_NAME",
				customField51EditText, R.id.customField51Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_52_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_52_NAME_KEY_NAME",
				customField52EditText, R.id.customField52Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_53_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_53_NAME_KEY_NAME",
				customField53EditText, R.id.customField53Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_54_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_54_NAME_KEY_NAME",
				customField54EditText, R.id.customField54Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_55_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_55_NAME_KEY_NAME",
				customField55EditText, R.id.customField55Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_56_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_56_NAME_KEY_NAME",
				customField56EditText, R.id.customField56Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_57_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_57_NAME_KEY_NAME",
				customField57EditText, R.id.customField57Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_58_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_58_NAME_KEY_NAME",
				customField58EditText, R.id.customField58Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_59_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_59_NAME_KEY_NAME",
				customField59EditText, R.id.customField59Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_60_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_60_NAME_KEY_NAME",
				customField60EditText, R.id.customField60Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_61_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_61_NAME_KEY_NAME",
				customField61EditText, R.id.customField61Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_62_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_62_NAME_KEY_NAME",
				customField62EditText, R.id.customField62Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_63_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_63_NAME_KEY_NAME",
				customField63EditText, R.id.customField63Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_64_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_64_NAME_KEY_NAME",
				customField64EditText, R.id.customField64Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_65_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_65_NAME_KEY_NAME",
				customField65EditText, R.id.customField65Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_66_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_66_NAME_KEY_NAME",
				customField66EditText, R.id.customField66Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_67_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_67_NAME_KEY_NAME",
				customField67EditText, R.id.customField67Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_68_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_68_NAME_KEY_NAME",
				customField68EditText, R.id.customField68Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_69_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_69_NAME_KEY_NAME",
				customField69EditText, R.id.customField69Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_70_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_70_NAME_KEY_NAME",
				customField70EditText, R.id.customField70Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_71_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_71_NAME_KEY_NAME",
				customField71EditText, R.id.customField71Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_72_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_72_NAME_KEY_NAME",
				customField72EditText, R.id.customField72Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_73_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_73_NAME_KEY_NAME",
				customField73EditText, R.id.customField73Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_74_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_74_NAME_KEY_NAME",
				customField74EditText, R.id.customField74Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_75_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_75_NAME_KEY_NAME",
				customField75EditText, R.id.customField75Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_76_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_76_NAME_KEY_NAME",
				customField76EditText, R.id.customField76Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_77_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_77_NAME_KEY_NAME",
				customField77EditText, R.id.customField77Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_78_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_78_NAME_KEY_NAME",
				customField78EditText, R.id.customField78Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_79_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_79_NAME_KEY_NAME",
				customField79EditText, R.id.customField79Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_80_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_80_NAME_KEY_NAME",
				customField80EditText, R.id.customField80Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_81_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_81_NAME_KEY_NAME",
				customField81EditText, R.id.customField81Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_82_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_82_NAME_KEY_NAME",
				customField82EditText, R.id.customField82Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_83_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_83_NAME_KEY_NAME",
				customField83EditText, R.id.customField83Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_84_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_84_NAME_KEY_NAME",
				customField84EditText, R.id.customField84Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_85_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_85_NAME_KEY_NAME",
				customField85EditText, R.id.customField85Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_86_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_86_NAME_KEY_NAME",
				customField86EditText, R.id.customField86Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_87_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_87_NAME_KEY_NAME",
				customField87EditText, R.id.customField87Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_88_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_88_NAME_KEY_NAME",
				customField88EditText, R.id.customField88Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_89_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_89_NAME_KEY_NAME",
				customField89EditText, R.id.customField89Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_90_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_90_NAME_KEY_NAME",
				customField90EditText, R.id.customField90Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_91_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_91_NAME_KEY_NAME",
				customField91EditText, R.id.customField91Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_92_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_92_NAME_KEY_NAME",
				customField92EditText, R.id.customField92Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_93_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_93_NAME_KEY_NAME",
				customField93EditText, R.id.customField93Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_94_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_94_NAME_KEY_NAME",
				customField94EditText, R.id.customField94Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_95_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_95_NAME_KEY_NAME",
				customField95EditText, R.id.customField95Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_96_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_96_NAME_KEY_NAME",
				customField96EditText, R.id.customField96Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_97_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_97_NAME_KEY_NAME",
				customField97EditText, R.id.customField97Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_98_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_98_NAME_KEY_NAME",
				customField98EditText, R.id.customField98Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_99_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_99_NAME_KEY_NAME",
				customField99EditText, R.id.customField99Layout);

		setCustomFormField1ValueAndName(R.id.custom_field_100_text_field_name, "APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_100_NAME_KEY_NAME",
				customField100EditText, R.id.customField100Layout);

	}

	/**
	 * Lists up to ten groups the client belongs to. A group counts when the membership map has the
	 * value "Y" for its id. Groups come out in the order getAllGroups returns them, each after the
	 * first prefixed with " | ". For example, groups A, B and C with A and C marked "Y" give the
	 * labels "A" and " | C".
	 */
	private void populateGroupHorizontalView() {
		List<Group> groups = Group.getAllGroups(EVENT_NAME);
		HashMap<Long, String> groupClientByClient = Group.getGroupClientByClient(mPid, EVENT_NAME);
		boolean groupFound = false;
		// clear labels from an earlier fill so they are not added twice
		if (groupListHoriznotalContainerLayout != null) {
			groupListHoriznotalContainerLayout.removeAllViews();
		}
		int counter = 0;
		for (Group group: groups) {
			Long gID = group.getGroupId();
			if (gID != null && "Y".equals(groupClientByClient.get(gID))){
				// The limit is checked before adding a label, so the eleventh match stops the loop
				// and at most ten labels appear.
				if (counter >= 10){
					break;
				}
				TextView nextGrouTV = new TextView(this);
				String groupName = group.getName();
				if (counter > 0){
					groupName = "" +
							" | " +
							groupName;
				}
				nextGrouTV.setText(groupName);
				nextGrouTV.setPadding(0, 0, 8, 0);
				groupListHoriznotalContainerLayout.addView(nextGrouTV);
				groupFound = true;
				counter++;
			}
		}
		// Exactly one of the group strip and the group button beside the name is visible
		// afterwards. The button is shown only when the client has no group.
		if (groupFound){
			groupListParentLayout.setVisibility(View.VISIBLE);
			groupsButtonNextToName.setVisibility(View.GONE);
		}else{
			groupListParentLayout.setVisibility(View.GONE);
			groupsButtonNextToName.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same logic as populateGroupHorizontalView but for tags. It shows at most ten tags marked "Y"
	 * for mPid, joined with " | ", and swaps the strip against the tag button beside the name.
	 */
	private void populateTagHorizontalView() {
		List<TagLabel> tags = TagLabel.getAllTags(EVENT_NAME);
		HashMap<Long, String> tagClientByClient =
				TagLabel.getTagClientByClient(mPid, EVENT_NAME);
		int counter = 0;
		boolean tagFound = false;
		// clear labels from an earlier fill so they are not added twice
		if (tagLabelListHoriznotalContainerLayout != null) {
			tagLabelListHoriznotalContainerLayout.removeAllViews();
		}
		for (TagLabel tagLabel : tags) {
			Long tID = tagLabel.getTagId();
			if (tID != null && "Y".equals(tagClientByClient.get(tID))){
				if (counter >= 10){
					break;
				}
				TextView nextTagTV = new TextView(this);
				String tagLabelStr = tagLabel.getName();
				if (counter > 0){
					tagLabelStr = "" +
							" | " +
							tagLabelStr;
				}
				nextTagTV.setText(tagLabelStr);
				nextTagTV.setPadding(0, 0, 8, 0);
				tagLabelListHoriznotalContainerLayout.addView(nextTagTV);
				tagFound = true;
				counter++;
			}
		}
		if (tagFound){
			tagLabelListParentLayout.setVisibility(View.VISIBLE);
			tagLabelsButtonNextToName.setVisibility(View.GONE);
		}else{
			tagLabelListParentLayout.setVisibility(View.GONE);
			tagLabelsButtonNextToName.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Custom field labels keyed by property key. onCreate replaces this map with
	 * Utils.getKeyValueMapOfClientFormFields, refreshing it once if that returns null. Values are
	 * cast to String when read.
	 */
	HashMap customFieldNames = new HashMap();
	/**
	 * Custom field values for mPid keyed by property key. Replaced on each
	 * populateCustomFormFieldsAndNames call and read only by setCustomFormField1ValueAndName.
	 */
	HashMap customFieldValues = new HashMap();
	/**
	 * Value views for custom fields 1 to 100, bound in onCreate to the custom_field_N_edit_text
	 * ids before the first fill reads them.
	 */
	TextView customField1EditText;
	TextView customField2EditText;
	TextView customField3EditText;
	TextView customField4EditText;
	TextView customField5EditText;
	TextView customField6EditText;
	TextView customField7EditText;
	TextView customField8EditText;
	TextView customField9EditText;
	TextView customField10EditText;
	TextView customField11EditText;
	TextView customField12EditText;
	TextView customField13EditText;
	TextView customField14EditText;
	TextView customField15EditText;
	TextView customField16EditText;
	TextView customField17EditText;
	TextView customField18EditText;
	TextView customField19EditText;
	TextView customField20EditText;
	TextView customField21EditText;
	TextView customField22EditText;
	TextView customField23EditText;
	TextView customField24EditText;
	TextView customField25EditText;
	TextView customField26EditText;
	TextView customField27EditText;
	TextView customField28EditText;
	TextView customField29EditText;
	TextView customField30EditText;
	TextView customField31EditText;
	TextView customField32EditText;
	TextView customField33EditText;
	TextView customField34EditText;
	TextView customField35EditText;
	TextView customField36EditText;
	TextView customField37EditText;
	TextView customField38EditText;
	TextView customField39EditText;
	TextView customField40EditText;
	TextView customField41EditText;
	TextView customField42EditText;
	TextView customField43EditText;
	TextView customField44EditText;
	TextView customField45EditText;
	TextView customField46EditText;
	TextView customField47EditText;
	TextView customField48EditText;
	TextView customField49EditText;
	TextView customField50EditText;
	TextView customField51EditText;
	TextView customField52EditText;
	TextView customField53EditText;
	TextView customField54EditText;
	TextView customField55EditText;
	TextView customField56EditText;
	TextView customField57EditText;
	TextView customField58EditText;
	TextView customField59EditText;
	TextView customField60EditText;
	TextView customField61EditText;
	TextView customField62EditText;
	TextView customField63EditText;
	TextView customField64EditText;
	TextView customField65EditText;
	TextView customField66EditText;
	TextView customField67EditText;
	TextView customField68EditText;
	TextView customField69EditText;
	TextView customField70EditText;
	TextView customField71EditText;
	TextView customField72EditText;
	TextView customField73EditText;
	TextView customField74EditText;
	TextView customField75EditText;
	TextView customField76EditText;
	TextView customField77EditText;
	TextView customField78EditText;
	TextView customField79EditText;
	TextView customField80EditText;
	TextView customField81EditText;
	TextView customField82EditText;
	TextView customField83EditText;
	TextView customField84EditText;
	TextView customField85EditText;
	TextView customField86EditText;
	TextView customField87EditText;
	TextView customField88EditText;
	TextView customField89EditText;
	TextView customField90EditText;
	TextView customField91EditText;
	TextView customField92EditText;
	TextView customField93EditText;
	TextView customField94EditText;
	TextView customField95EditText;
	TextView customField96EditText;
	TextView customField97EditText;
	TextView customField98EditText;
	TextView customField99EditText;
	TextView customField100EditText;
	/**
	 * Beside the name; shown by populateGroupHorizontalView only when the client has no group.
	 */
	private AppCompatImageButton groupsButtonNextToName;
	private LinearLayout groupListParentLayout;
	/**
	 * Container emptied and refilled with one TextView per group on each fill.
	 */
	private LinearLayout groupListHoriznotalContainerLayout;
	private LinearLayout tagLabelListParentLayout;
	/**
	 * Container emptied and refilled with one TextView per tag on each fill.
	 */
	private LinearLayout tagLabelListHoriznotalContainerLayout;
	private AppCompatImageButton tagLabelsButtonNextToName;
	AppCompatImageButton gotoGroupsButton;
	AppCompatImageButton gotoTagsButton;

	private void renderImageUsingFilePath() {
		if ((mainPhotoFilePath == null) || ("".equalsIgnoreCase(mainPhotoFilePath))) {
			SharedPreferences settings = this.getSharedPreferences(
					"MainPhotoSharedPref", 0);
			mainPhotoFilePath = settings.getString(
					"MainCameraFilePathSmall",
					mainPhotoFilePath);
		}
		// No path either way: return and leave the photo view as the layout set it.
		if ((mainPhotoFilePath == null) || ("".equalsIgnoreCase(mainPhotoFilePath))) {
			return;
		}
		File imgFile = new File(mainPhotoFilePath);
		Uri uriFilePath = Uri.fromFile(imgFile);
		// imageUri is updated here so a later tap on the photo in openPatientImage resolves this
		// same file.
		imageUri = uriFilePath.toString();
		photoView.setImageURI(uriFilePath);
	}

	/**
	 * Shows the photo for imageUri. Its only call is in fillClientVisits, after the placeholder
	 * check found imageUri non-empty, so that call takes the parse branch. Any failure is reported
	 * to Crashlytics and a message dialog is shown.
	 */
	private void renderImageUsingUri() {
		try {
			if ((imageUri == null) || ("".equalsIgnoreCase(imageUri))) {
				renderImageUsingFilePath();
			} else {
				Uri myPatientImageUri = Uri.parse(imageUri);
				if (myPatientImageUri != null) {
					photoView.setImageURI(myPatientImageUri);
				}
			}

		} catch (Throwable t) {
			FirebaseCrashlytics.getInstance().recordException(t);
			Utils.showMsgEmailOption(this, R.string.generic_throwable_title,
					R.string.generic_throwable_text, EVENT_NAME,
					"Client History -  Error", userId);
		}
	}

	/**
	 * Shows one custom field only when its value is non-blank. It sets the value, linkifies web
	 * URLs, sets the label when a non-blank name exists and makes the row visible. A blank or
	 * missing value leaves the row as the layout set it. A row made visible is not hidden again on
	 * refill.
	 */
	private void setCustomFormField1ValueAndName(int textViewNameId, String fieldNamePropertyKey, TextView customField1EditText, int relativeLayoutId) {

		String customField1Value = (String) customFieldValues.get(fieldNamePropertyKey);
		if (customField1Value != null && customField1Value.trim().length() > 0) {
			customField1EditText.setText(customField1Value);
			Linkify.addLinks(customField1EditText, Linkify.WEB_URLS);
			String fieldName = (String) customFieldNames.get(fieldNamePropertyKey);
			if (fieldName != null && !fieldName.trim().equals("")) {
				TextView customFieldTV = (TextView) findViewById(textViewNameId);
				customFieldTV.setText(fieldName);
			}
			LinearLayout lLayout = (LinearLayout) findViewById(relativeLayoutId);
			lLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the label text for one custom field from customFieldNames when the stored name is
	 * non-blank; a blank or missing name leaves the layout's label.
	 */
	private void setCustomTextFieldNames( String custom_field_1_name, int id_custom_name) {
		String fieldNameStr = (String) customFieldNames.get(custom_field_1_name);
		if (fieldNameStr != null && !fieldNameStr.trim().equals("")) {
			TextView customFieldTV = (TextView) findViewById(id_custom_name);
			customFieldTV.setText(fieldNameStr);
		}

	}

	private TextView mTitle;
	/**
	 * Parsed from the "fax" column in fillClientVisits; setHistory reads its recordMetaDataArray
	 * to type each visit.
	 */
	private ClientMetaData mClientMetaData = null;
	/**
	 * Read from the EXPAND_PANEL_KEY extra in onCreate, false when there are no extras.
	 */
	private boolean mShowPanelExpand = false;
	private int mRecordType = 0;

	// add history list
	protected History[] histories;
	/**
	 * Visit id to record type, rebuilt from mClientMetaData on each setHistory call.
	 */
	private HashMap mMapVidToRecordType;

	/**
	 * Builds the histories array from all visits of mPid. Each visit's record type comes from
	 * mClientMetaData by visit id, and visits without an entry get a null balanceStatus. The map is
	 * rebuilt on every call, so stale types from an earlier fill do not carry over.
	 */
	@AddTrace(name = "setHistoryTrace", enabled = true /* optional */)
	private void setHistory() {
		// Started by hand under the same name the annotation uses, and stopped at the end of the
		// method.
		Trace myTrace = FirebasePerformance.startTrace("setHistoryTrace");
		mMapVidToRecordType = new HashMap();
		if (mClientMetaData != null) {
			RecordMetaData[] recordMetaDataArray = mClientMetaData.recordMetaDataArray;
			if (recordMetaDataArray != null && recordMetaDataArray.length > 0) {
				for (RecordMetaData recordMetaData : recordMetaDataArray) {
					if (recordMetaData != null) {
						Long vid = recordMetaData.recordID;
						Integer value = recordMetaData.recordType;
						// Keys are Long visit ids. A lookup with the long rowId boxes it to a
						// Long, which compares by value, so it finds the entry. With duplicate
						// record ids the last one in the array wins.
						mMapVidToRecordType.put(vid, value);
					}
				}
			}
		}
		Cursor historiesCursor = mDbHelper.fetchAllVisitsWithAttachCount(mPid);
		startManagingCursor(historiesCursor);
		List<History> histories1 = new ArrayList<History>();
		String column_index_id = "_id";
		String column_index_pid = "_pid";
		String column_index_details = "details";
		String column_index_meds = "meds";
		String column_index_lbal = "lbal";
		String column_index_fees = "fees";
		String column_index_payment = "payment";
		String column_index_cbal = "cbal";
		String column_index_cdate = "cdate";
		String column_index_notes = "notes";
		String column_index_appt_date = "appt_date";
		String column_index_att_count = "att_count";

		// A null cursor or one with no rows skips the loop, leaving histories an empty array,
		// never null.
		if (historiesCursor != null && historiesCursor.moveToFirst()) {
			// Column indexes are looked up once before the loop; getColumnIndex gives -1 for a
			// column the query lacks.
			int idColumn_index_id = historiesCursor
					.getColumnIndex(column_index_id);
			int pinColumn_index_pid = historiesCursor.getColumnIndex(column_index_pid);
			int detailsColumn = historiesCursor.getColumnIndex(column_index_details);
			int medsColumn = historiesCursor.getColumnIndex(column_index_meds);
			int lbalColumn = historiesCursor.getColumnIndex(column_index_lbal);
			int feesColumn = historiesCursor.getColumnIndex(column_index_fees);
			int paymentColumn = historiesCursor.getColumnIndex(column_index_payment);
			int cbalColumn = historiesCursor.getColumnIndex(column_index_cbal);
			int cdateColumn = historiesCursor.getColumnIndex(column_index_cdate);
			int column_index_notesColumn_index_notes = historiesCursor.getColumnIndex(column_index_notes);
			int column_index_appt_dateColumn = historiesCursor.getColumnIndex(column_index_appt_date);
			int column_index_att_countColumn = historiesCursor.getColumnIndex(column_index_att_count);
			// Client id read from the first row only and set on every history; the query is for
			// mPid, so all rows share it.
			Long pid = historiesCursor.getLong(pinColumn_index_pid);
			do {
				History history = new History();
				history.rowId = historiesCursor.getLong(idColumn_index_id);
				history.clientId = pid;
				history.salesDetails = historiesCursor.getString(detailsColumn);
				history.eventDetails = historiesCursor.getString(medsColumn);
				history.lastBalance = historiesCursor.getString(lbalColumn);
				history.fees = historiesCursor.getString(feesColumn);
				history.payment = historiesCursor.getString(paymentColumn);
				history.currentBalance = historiesCursor.getString(cbalColumn);
				history.createdDate = historiesCursor.getString(cdateColumn);
				history.visitNotes = historiesCursor.getString(column_index_notesColumn_index_notes);
				history.appointmentDate = historiesCursor.getString(column_index_appt_dateColumn);
				history.attachmentCount = historiesCursor.getString(column_index_att_countColumn);
				// A visit with no metadata entry gets a null balanceStatus.
				history.balanceStatus = (Integer) mMapVidToRecordType.get(history.rowId);
				histories1.add(history);
			} while (historiesCursor.moveToNext());
		}

		histories = histories1.toArray(new History[histories1.size()]);
		myTrace.stop();
	}

	/**
	 * Dials the number shown in phoneView, that is the trimmed value fillClientVisits wrote; the
	 * view's text is passed on as is.
	 */
	public void callCell() {
		TextView cellTV = phoneView;
		String phoneNumber = cellTV.getText().toString();

		Utils.callPhone(phoneNumber, mPid, ClientHistory.this,
				SCREEN_NAME);
	}

	/**
	 * Passes the displayed address text to Utils.showMap along with the client id, screen name and
	 * database helper.
	 */
	public void showMap(View v) {
		TextView cellTV = addressView;
		String uriString = cellTV.getText().toString();
		Utils.showMap(uriString, mPid, ClientHistory.this, SCREEN_NAME, mDbHelper, userId);
	}

	/**
	 * Calls the home number shown in homePhoneView through the same Utils.callPhone helper as
	 * callCell.
	 */
	public void callHome(View v) {
		TextView cellTV = homePhoneView;
		String uriString = cellTV.getText().toString();
		Utils.callPhone(uriString, mPid, ClientHistory.this, SCREEN_NAME);
	}

	/**
	 * Calls the work number shown in workPhoneView through the same Utils.callPhone helper as
	 * callCell.
	 */
	public void callWork(View v) {
		TextView cellTV = workPhoneView;
		String uriString = cellTV.getText().toString();
		Utils.callPhone(uriString, mPid, ClientHistory.this, SCREEN_NAME);
	}

	/**
	 * Builds a TemplateSMSSender for the displayed phone with a default greeting. It hands the
	 * sender to TemplateCRUD with the "TEMPLATE_BULK_SMS" key and the device id, then calls
	 * process().
	 */
	public void sendSMS() {
		String phoneNumber = phoneView.getText().toString();
		String msgtext = "Hi, How are you?";
		TemplateSMSSender templateSMSSender = new TemplateSMSSender(phoneNumber, msgtext, mPid,
				ClientHistory.this, SCREEN_NAME);
		new TemplateCRUD(true, "TEMPLATE_BULK_SMS", SCREEN_NAME,
				SCREEN_NAME, ClientHistory.this, null,
				Utils.getAndroidID(), templateSMSSender).process();
	}

	/**
	 * Sends a fixed greeting to the displayed phone number through Utils.sendWhatsAppMessage.
	 */
	public void sendWhatsApp() {
		TextView cellTV = phoneView;
		String cellNumberStr = cellTV.getText().toString();
		String msgtext = "Hi,How are you?";
		Utils.sendWhatsAppMessage(cellNumberStr, msgtext, mPid,
				ClientHistory.this, SCREEN_NAME);
	}

	/**
	 * Starts an email to the displayed address through Utils.sendEmail20; the remaining arguments
	 * are null or false.
	 */
	public void sendEmail(View v) {
		TextView emailTV = emailView;
		String toEmail = emailTV.getText().toString();
		Utils.sendEmail20(toEmail, mPid, null,
				ClientHistory.this, SCREEN_NAME, null, null, null, null, false);
	}

	/**
	 * Runs after onCreate on a restore. It re-reads mPid from the same key onSaveInstanceState
	 * writes. A missing, null or non-positive id is reported, and the user is sent home with this
	 * activity finished.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			mPid = (Long) savedInstanceState.getSerializable("com.galvotro.apps.saveInstanceKey.clientId");
		}
		if (mPid == null || mPid <= 0l) {
			FirebaseCrashlytics.getInstance().recordException(new Exception("null or zero PID in ClientHistory=" + mPid));
			Utils.gotoHome(this);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved as a Serializable Long, so a null mPid is saved as null and rejected on restore.
		outState.putSerializable("com.galvotro.apps.saveInstanceKey.clientId", mPid);

	}

	/**
	 * Finishes this instance and reopens the history screen for the pid in the new intent through
	 * Utils.showClientHistory with false. An intent without extras sends the user home and reports
	 * the case.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		finish();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Long pid = bundle.getLong("_pid");
			if (pid != null) {
				Utils.showClientHistory(this, pid.longValue(), false);
			} else {
				Utils.gotoHome(this);
				FirebaseCrashlytics.getInstance().recordException(new Exception("null or zero PID in ClientHistory onNewIntent"));
			}
		} else {
			Utils.gotoHome(this);
			FirebaseCrashlytics.getInstance().recordException(new Exception("null or zero PID in ClientHistory onNewIntent"));
		}
	}

	/**
	 * super.onDestroy runs first; the database helper is then handed to Utils.destroyCommon.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.destroyCommon(this, mDbHelper);
	}

	/**
	 * Opens the full-size photo. It resolves imageUri to a path and swaps the SMALL marker string
	 * for the LARGE one. A path that then holds the LARGE marker is opened as "image/jpg". A path
	 * with neither marker shows a note instead. An empty imageUri or an unresolvable path does
	 * nothing.
	 */
	protected void openPatientImage() {
		boolean isEmpty = imageUri == null || imageUri.equalsIgnoreCase("");
		if (!isEmpty) {// show large image
			String path = Utils.getPath(this, Uri.parse(imageUri));
			if (path != null && !"".equalsIgnoreCase(path)) {
				String small_replace_str = getString(R.string.SMALL);
				path = path.replace(small_replace_str,
						getString(R.string.LARGE));
				if (path.contains(getString(R.string.LARGE))) {
					File galleryFile = new File(path);
					String mimeTypeImage = "image/jpg";
					Utils.openFile(galleryFile, mimeTypeImage, this,
							EVENT_NAME, mDbHelper, userId);
				}
				else {
					Utils.showMsg(this, R.string.note,
							R.string.view_patient_image_old_note);
				}
			}
		}
	}

	/**
	 * Sets up the screen in a fixed order. It resolves mPid first, since the title and every later
	 * lookup need it. Next it applies the theme, inflates the layout, binds views and wires
	 * buttons, loads the custom field labels and fills the screen. Last it may back up and send a
	 * welcome SMS.
	 */
	@AddTrace(name = "onCreateClientHistoryTrace", enabled = true /* optional */)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Trace myTrace = FirebasePerformance.startTrace("onCreateClientHistoryTrace");
		super.onCreate(savedInstanceState);
		// Used as the Crashlytics user id and passed to most Utils calls for error reporting.
		userId = AndroidIdProvider.getAndroidId();
		FirebaseCrashlytics.getInstance().setUserId(userId);

		mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, userId);
		Bundle extras = getIntent().getExtras();
		// Saved state wins over the intent; a missing or non-positive saved id falls back to the
		// "_pid" extra.
		if (savedInstanceState == null) {
			mPid = null;
		} else {
			mPid = (Long) savedInstanceState.getSerializable("com.galvotro.apps.saveInstanceKey.clientId");
		}

		if (mPid == null || mPid <= 0l) {
			// getLong yields 0 when "_pid" is absent, which the next check rejects.
			mPid = extras != null ? Long.valueOf(extras.getLong("_pid")) : null;
		}
		// The trace is stopped before the early return so it is not left running.
		if (mPid == null || mPid.equals(0l)) {
			FirebaseCrashlytics.getInstance().recordException(new Exception("null or zero PID in ClientHistory="));
			Utils.gotoHome(this);
			finish();
			myTrace.stop();
			return;
		}


		if (extras != null) {
			sendWelcomeSMS = extras.getBoolean(Utils.INTENT_EXTRA_KEY_SEND_WELCOME_SMS,false);
			extras.getString("com.galvotro.apps.cr.appt_notification_title");
			extras.getString("com.galvotro.apps.cr.ui.birthday.reminder_notification_title");
			extras.getString("com.galvotro.apps.cr.ui.in.call_notification_title");
		}

		// Called before setContentView, so any theme it sets applies when the layout is inflated.
		Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, userId);
		setContentView(R.layout.client_history);
		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(myToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		int viewClientHistoryTileId = R.string.title_view_client_history;
		// The title string resource is formatted with the client id; the same text goes to the
		// toolbar title and to mTitle.
		setTitle(getString(viewClientHistoryTileId, mPid.toString()));
		Utils.setFontAllView((ViewGroup) findViewById(R.id.mainLayout));
		// Defaults to false when there are no extras; fillClientVisits reads it to expand the
		// sliding panel.
		mShowPanelExpand = (extras != null) ? extras
				.getBoolean("EXPAND_PANEL_KEY") : false;
		mTitle = (TextView)findViewById(R.id.title_view_patient_history);
		mTitle.setText(getString(viewClientHistoryTileId, mPid.toString()));


		nameView = (TextView) findViewById(R.id.name);
		phoneView = (TextView) findViewById(R.id.phone);
		dobAgeView = (TextView) findViewById(R.id.dobage);

		sexView = (TextView) findViewById(R.id.sex);
		emailView = (TextView) findViewById(R.id.email);

		addressView = (TextView) findViewById(R.id.address);
		homePhoneView = (TextView) findViewById(R.id.hphone);
		workPhoneView = (TextView) findViewById(R.id.wphone);
		notesView = (TextView) findViewById(R.id.pnotes);
		/**CUSTOM FORM FIELDS - START*/

		TextView customField1NameView = (TextView) findViewById(R.id.custom_field_1_text_field_name);
		TextView customField2NameView = (TextView) findViewById(R.id.custom_field_2_text_field_name);
		TextView customField3NameView = (TextView) findViewById(R.id.custom_field_3_text_field_name);
		TextView customField4NameView = (TextView) findViewById(R.id.custom_field_4_text_field_name);
		TextView customField5NameView = (TextView) findViewById(R.id.custom_field_5_text_field_name);
		TextView customField6NameView = (TextView) findViewById(R.id.custom_field_6_text_field_name);
		TextView customField7NameView = (TextView) findViewById(R.id.custom_field_7_text_field_name);
		TextView customField8NameView = (TextView) findViewById(R.id.custom_field_8_text_field_name);
		TextView customField9NameView = (TextView) findViewById(R.id.custom_field_9_text_field_name);
		TextView customField10NameView = (TextView) findViewById(R.id.custom_field_10_text_field_name);
		TextView customField11NameView = (TextView) findViewById(R.id.custom_field_11_text_field_name);
		TextView customField12NameView = (TextView) findViewById(R.id.custom_field_12_text_field_name);
		TextView customField13NameView = (TextView) findViewById(R.id.custom_field_13_text_field_name);
		TextView customField14NameView = (TextView) findViewById(R.id.custom_field_14_text_field_name);
		TextView customField15NameView = (TextView) findViewById(R.id.custom_field_15_text_field_name);
		TextView customField16NameView = (TextView) findViewById(R.id.custom_field_16_text_field_name);
		TextView customField17NameView = (TextView) findViewById(R.id.custom_field_17_text_field_name);
		TextView customField18NameView = (TextView) findViewById(R.id.custom_field_18_text_field_name);
		TextView customField19NameView = (TextView) findViewById(R.id.custom_field_19_text_field_name);
		TextView customField20NameView = (TextView) findViewById(R.id.custom_field_20_text_field_name);
		TextView customField21NameView = (TextView) findViewById(R.id.custom_field_21_text_field_name);
		TextView customField22NameView = (TextView) findViewById(R.id.custom_field_22_text_field_name);
		TextView customField23NameView = (TextView) findViewById(R.id.custom_field_23_text_field_name);
		TextView customField24NameView = (TextView) findViewById(R.id.custom_field_24_text_field_name);
		TextView customField25NameView = (TextView) findViewById(R.id.custom_field_25_text_field_name);
		TextView customField26NameView = (TextView) findViewById(R.id.custom_field_26_text_field_name);
		TextView customField27NameView = (TextView) findViewById(R.id.custom_field_27_text_field_name);
		TextView customField28NameView = (TextView) findViewById(R.id.custom_field_28_text_field_name);
		TextView customField29NameView = (TextView) findViewById(R.id.custom_field_29_text_field_name);
		TextView customField30NameView = (TextView) findViewById(R.id.custom_field_30_text_field_name);
		TextView customField31NameView = (TextView) findViewById(R.id.custom_field_31_text_field_name);
		TextView customField32NameView = (TextView) findViewById(R.id.custom_field_32_text_field_name);
		TextView customField33NameView = (TextView) findViewById(R.id.custom_field_33_text_field_name);
		TextView customField34NameView = (TextView) findViewById(R.id.custom_field_34_text_field_name);
		TextView customField35NameView = (TextView) findViewById(R.id.custom_field_35_text_field_name);
		TextView customField36NameView = (TextView) findViewById(R.id.custom_field_36_text_field_name);
		TextView customField37NameView = (TextView) findViewById(R.id.custom_field_37_text_field_name);
		TextView customField38NameView = (TextView) findViewById(R.id.custom_field_38_text_field_name);
		TextView customField39NameView = (TextView) findViewById(R.id.custom_field_39_text_field_name);
		TextView customField40NameView = (TextView) findViewById(R.id.custom_field_40_text_field_name);
		TextView customField41NameView = (TextView) findViewById(R.id.custom_field_41_text_field_name);
		TextView customField42NameView = (TextView) findViewById(R.id.custom_field_42_text_field_name);
		TextView customField43NameView = (TextView) findViewById(R.id.custom_field_43_text_field_name);
		TextView customField44NameView = (TextView) findViewById(R.id.custom_field_44_text_field_name);
		TextView customField45NameView = (TextView) findViewById(R.id.custom_field_45_text_field_name);
		TextView customField46NameView = (TextView) findViewById(R.id.custom_field_46_text_field_name);
		TextView customField47NameView = (TextView) findViewById(R.id.custom_field_47_text_field_name);
		TextView customField48NameView = (TextView) findViewById(R.id.custom_field_48_text_field_name);
		TextView customField49NameView = (TextView) findViewById(R.id.custom_field_49_text_field_name);
		TextView customField50NameView = (TextView) findViewById(R.id.custom_field_50_text_field_name);
		TextView customField51NameView = (TextView) findViewById(R.id.custom_field_51_text_field_name);
		TextView customField52NameView = (TextView) findViewById(R.id.custom_field_52_text_field_name);
		TextView customField53NameView = (TextView) findViewById(R.id.custom_field_53_text_field_name);
		TextView customField54NameView = (TextView) findViewById(R.id.custom_field_54_text_field_name);
		TextView customField55NameView = (TextView) findViewById(R.id.custom_field_55_text_field_name);
		TextView customField56NameView = (TextView) findViewById(R.id.custom_field_56_text_field_name);
		TextView customField57NameView = (TextView) findViewById(R.id.custom_field_57_text_field_name);
		TextView customField58NameView = (TextView) findViewById(R.id.custom_field_58_text_field_name);
		TextView customField59NameView = (TextView) findViewById(R.id.custom_field_59_text_field_name);
		TextView customField60NameView = (TextView) findViewById(R.id.custom_field_60_text_field_name);
		TextView customField61NameView = (TextView) findViewById(R.id.custom_field_61_text_field_name);
		TextView customField62NameView = (TextView) findViewById(R.id.custom_field_62_text_field_name);
		TextView customField63NameView = (TextView) findViewById(R.id.custom_field_63_text_field_name);
		TextView customField64NameView = (TextView) findViewById(R.id.custom_field_64_text_field_name);
		TextView customField65NameView = (TextView) findViewById(R.id.custom_field_65_text_field_name);
		TextView customField66NameView = (TextView) findViewById(R.id.custom_field_66_text_field_name);
		TextView customField67NameView = (TextView) findViewById(R.id.custom_field_67_text_field_name);
		TextView customField68NameView = (TextView) findViewById(R.id.custom_field_68_text_field_name);
		TextView customField69NameView = (TextView) findViewById(R.id.custom_field_69_text_field_name);
		TextView customField70NameView = (TextView) findViewById(R.id.custom_field_70_text_field_name);
		TextView customField71NameView = (TextView) findViewById(R.id.custom_field_71_text_field_name);
		TextView customField72NameView = (TextView) findViewById(R.id.custom_field_72_text_field_name);
		TextView customField73NameView = (TextView) findViewById(R.id.custom_field_73_text_field_name);
		TextView customField74NameView = (TextView) findViewById(R.id.custom_field_74_text_field_name);
		TextView customField75NameView = (TextView) findViewById(R.id.custom_field_75_text_field_name);
		TextView customField76NameView = (TextView) findViewById(R.id.custom_field_76_text_field_name);
		TextView customField77NameView = (TextView) findViewById(R.id.custom_field_77_text_field_name);
		TextView customField78NameView = (TextView) findViewById(R.id.custom_field_78_text_field_name);
		TextView customField79NameView = (TextView) findViewById(R.id.custom_field_79_text_field_name);
		TextView customField80NameView = (TextView) findViewById(R.id.custom_field_80_text_field_name);
		TextView customField81NameView = (TextView) findViewById(R.id.custom_field_81_text_field_name);
		TextView customField82NameView = (TextView) findViewById(R.id.custom_field_82_text_field_name);
		TextView customField83NameView = (TextView) findViewById(R.id.custom_field_83_text_field_name);
		TextView customField84NameView = (TextView) findViewById(R.id.custom_field_84_text_field_name);
		TextView customField85NameView = (TextView) findViewById(R.id.custom_field_85_text_field_name);
		TextView customField86NameView = (TextView) findViewById(R.id.custom_field_86_text_field_name);
		TextView customField87NameView = (TextView) findViewById(R.id.custom_field_87_text_field_name);
		TextView customField88NameView = (TextView) findViewById(R.id.custom_field_88_text_field_name);
		TextView customField89NameView = (TextView) findViewById(R.id.custom_field_89_text_field_name);
		TextView customField90NameView = (TextView) findViewById(R.id.custom_field_90_text_field_name);
		TextView customField91NameView = (TextView) findViewById(R.id.custom_field_91_text_field_name);
		TextView customField92NameView = (TextView) findViewById(R.id.custom_field_92_text_field_name);
		TextView customField93NameView = (TextView) findViewById(R.id.custom_field_93_text_field_name);
		TextView customField94NameView = (TextView) findViewById(R.id.custom_field_94_text_field_name);
		TextView customField95NameView = (TextView) findViewById(R.id.custom_field_95_text_field_name);
		TextView customField96NameView = (TextView) findViewById(R.id.custom_field_96_text_field_name);
		TextView customField97NameView = (TextView) findViewById(R.id.custom_field_97_text_field_name);
		TextView customField98NameView = (TextView) findViewById(R.id.custom_field_98_text_field_name);
		TextView customField99NameView = (TextView) findViewById(R.id.custom_field_99_text_field_name);
		TextView customField100NameView = (TextView) findViewById(R.id.custom_field_100_text_field_name);

		// Value views must be bound before fillClientVisits, since the custom field setters write
		// into them.
		customField1EditText = (TextView) findViewById(R.id.custom_field_1_edit_text);
		customField2EditText = (TextView) findViewById(R.id.custom_field_2_edit_text);
		customField3EditText = (TextView) findViewById(R.id.custom_field_3_edit_text);
		customField4EditText = (TextView) findViewById(R.id.custom_field_4_edit_text);
		customField5EditText = (TextView) findViewById(R.id.custom_field_5_edit_text);
		customField6EditText = (TextView) findViewById(R.id.custom_field_6_edit_text);
		customField7EditText = (TextView) findViewById(R.id.custom_field_7_edit_text);
		customField8EditText = (TextView) findViewById(R.id.custom_field_8_edit_text);
		customField9EditText = (TextView) findViewById(R.id.custom_field_9_edit_text);
		customField10EditText = (TextView) findViewById(R.id.custom_field_10_edit_text);
		customField11EditText = (TextView) findViewById(R.id.custom_field_11_edit_text);
		customField12EditText = (TextView) findViewById(R.id.custom_field_12_edit_text);
		customField13EditText = (TextView) findViewById(R.id.custom_field_13_edit_text);
		customField14EditText = (TextView) findViewById(R.id.custom_field_14_edit_text);
		customField15EditText = (TextView) findViewById(R.id.custom_field_15_edit_text);
		customField16EditText = (TextView) findViewById(R.id.custom_field_16_edit_text);
		customField17EditText = (TextView) findViewById(R.id.custom_field_17_edit_text);
		customField18EditText = (TextView) findViewById(R.id.custom_field_18_edit_text);
		customField19EditText = (TextView) findViewById(R.id.custom_field_19_edit_text);
		customField20EditText = (TextView) findViewById(R.id.custom_field_20_edit_text);
		customField21EditText = (TextView) findViewById(R.id.custom_field_21_edit_text);
		customField22EditText = (TextView) findViewById(R.id.custom_field_22_edit_text);
		customField23EditText = (TextView) findViewById(R.id.custom_field_23_edit_text);
		customField24EditText = (TextView) findViewById(R.id.custom_field_24_edit_text);
		customField25EditText = (TextView) findViewById(R.id.custom_field_25_edit_text);
		customField26EditText = (TextView) findViewById(R.id.custom_field_26_edit_text);
		customField27EditText = (TextView) findViewById(R.id.custom_field_27_edit_text);
		customField28EditText = (TextView) findViewById(R.id.custom_field_28_edit_text);
		customField29EditText = (TextView) findViewById(R.id.custom_field_29_edit_text);
		customField30EditText = (TextView) findViewById(R.id.custom_field_30_edit_text);
		customField31EditText = (TextView) findViewById(R.id.custom_field_31_edit_text);
		customField32EditText = (TextView) findViewById(R.id.custom_field_32_edit_text);
		customField33EditText = (TextView) findViewById(R.id.custom_field_33_edit_text);
		customField34EditText = (TextView) findViewById(R.id.custom_field_34_edit_text);
		customField35EditText = (TextView) findViewById(R.id.custom_field_35_edit_text);
		customField36EditText = (TextView) findViewById(R.id.custom_field_36_edit_text);
		customField37EditText = (TextView) findViewById(R.id.custom_field_37_edit_text);
		customField38EditText = (TextView) findViewById(R.id.custom_field_38_edit_text);
		customField39EditText = (TextView) findViewById(R.id.custom_field_39_edit_text);
		customField40EditText = (TextView) findViewById(R.id.custom_field_40_edit_text);
		customField41EditText = (TextView) findViewById(R.id.custom_field_41_edit_text);
		customField42EditText = (TextView) findViewById(R.id.custom_field_42_edit_text);
		customField43EditText = (TextView) findViewById(R.id.custom_field_43_edit_text);
		customField44EditText = (TextView) findViewById(R.id.custom_field_44_edit_text);
		customField45EditText = (TextView) findViewById(R.id.custom_field_45_edit_text);
		customField46EditText = (TextView) findViewById(R.id.custom_field_46_edit_text);
		customField47EditText = (TextView) findViewById(R.id.custom_field_47_edit_text);
		customField48EditText = (TextView) findViewById(R.id.custom_field_48_edit_text);
		customField49EditText = (TextView) findViewById(R.id.custom_field_49_edit_text);
		customField50EditText = (TextView) findViewById(R.id.custom_field_50_edit_text);
		customField51EditText = (TextView) findViewById(R.id.custom_field_51_edit_text);
		customField52EditText = (TextView) findViewById(R.id.custom_field_52_edit_text);
		customField53EditText = (TextView) findViewById(R.id.custom_field_53_edit_text);
		customField54EditText = (TextView) findViewById(R.id.custom_field_54_edit_text);
		customField55EditText = (TextView) findViewById(R.id.custom_field_55_edit_text);
		customField56EditText = (TextView) findViewById(R.id.custom_field_56_edit_text);
		customField57EditText = (TextView) findViewById(R.id.custom_field_57_edit_text);
		customField58EditText = (TextView) findViewById(R.id.custom_field_58_edit_text);
		customField59EditText = (TextView) findViewById(R.id.custom_field_59_edit_text);
		customField60EditText = (TextView) findViewById(R.id.custom_field_60_edit_text);
		customField61EditText = (TextView) findViewById(R.id.custom_field_61_edit_text);
		customField62EditText = (TextView) findViewById(R.id.custom_field_62_edit_text);
		customField63EditText = (TextView) findViewById(R.id.custom_field_63_edit_text);
		customField64EditText = (TextView) findViewById(R.id.custom_field_64_edit_text);
		customField65EditText = (TextView) findViewById(R.id.custom_field_65_edit_text);
		customField66EditText = (TextView) findViewById(R.id.custom_field_66_edit_text);
		customField67EditText = (TextView) findViewById(R.id.custom_field_67_edit_text);
		customField68EditText = (TextView) findViewById(R.id.custom_field_68_edit_text);
		customField69EditText = (TextView) findViewById(R.id.custom_field_69_edit_text);
		customField70EditText = (TextView) findViewById(R.id.custom_field_70_edit_text);
		customField71EditText = (TextView) findViewById(R.id.custom_field_71_edit_text);
		customField72EditText = (TextView) findViewById(R.id.custom_field_72_edit_text);
		customField73EditText = (TextView) findViewById(R.id.custom_field_73_edit_text);
		customField74EditText = (TextView) findViewById(R.id.custom_field_74_edit_text);
		customField75EditText = (TextView) findViewById(R.id.custom_field_75_edit_text);
		customField76EditText = (TextView) findViewById(R.id.custom_field_76_edit_text);
		customField77EditText = (TextView) findViewById(R.id.custom_field_77_edit_text);
		customField78EditText = (TextView) findViewById(R.id.custom_field_78_edit_text);
		customField79EditText = (TextView) findViewById(R.id.custom_field_79_edit_text);
		customField80EditText = (TextView) findViewById(R.id.custom_field_80_edit_text);
		customField81EditText = (TextView) findViewById(R.id.custom_field_81_edit_text);
		customField82EditText = (TextView) findViewById(R.id.custom_field_82_edit_text);
		customField83EditText = (TextView) findViewById(R.id.custom_field_83_edit_text);
		customField84EditText = (TextView) findViewById(R.id.custom_field_84_edit_text);
		customField85EditText = (TextView) findViewById(R.id.custom_field_85_edit_text);
		customField86EditText = (TextView) findViewById(R.id.custom_field_86_edit_text);
		customField87EditText = (TextView) findViewById(R.id.custom_field_87_edit_text);
		customField88EditText = (TextView) findViewById(R.id.custom_field_88_edit_text);
		customField89EditText = (TextView) findViewById(R.id.custom_field_89_edit_text);
		customField90EditText = (TextView) findViewById(R.id.custom_field_90_edit_text);
		customField91EditText = (TextView) findViewById(R.id.custom_field_91_edit_text);
		customField92EditText = (TextView) findViewById(R.id.custom_field_92_edit_text);
		customField93EditText = (TextView) findViewById(R.id.custom_field_93_edit_text);
		customField94EditText = (TextView) findViewById(R.id.custom_field_94_edit_text);
		customField95EditText = (TextView) findViewById(R.id.custom_field_95_edit_text);
		customField96EditText = (TextView) findViewById(R.id.custom_field_96_edit_text);
		customField97EditText = (TextView) findViewById(R.id.custom_field_97_edit_text);
		customField98EditText = (TextView) findViewById(R.id.custom_field_98_edit_text);
		customField99EditText = (TextView) findViewById(R.id.custom_field_99_edit_text);
		customField100EditText = (TextView) findViewById(R.id.custom_field_100_edit_text);

		/**HORIZONTAL GROUP LIST*/
		groupListParentLayout = (LinearLayout)  findViewById(R.id.groupListParentLayout);
		// The strip containers are bound before fillClientVisits, which clears and refills them.
		// The matching buttons beside the name are bound further down, still before that call.
		groupListHoriznotalContainerLayout = (LinearLayout) findViewById(R.id.groupListHoriznotalContainerLayout);


		/**HORIZONTAL TAG LABELS LIST*/
		tagLabelListParentLayout  = (LinearLayout) findViewById(R.id.tagLabelListParentLayout);
		tagLabelListHoriznotalContainerLayout = (LinearLayout) findViewById(R.id.tagLabelListHoriznotalContainerLayout);

		/**CUSTOM FORM FIELDS - END*/

		// edit client button
		Button b = (Button) findViewById(R.id.editClient);
		// Opens the client editor for mPid through Utils.editClient.
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.editClient(ClientHistory.this, mPid, SCREEN_NAME);
			}
		});
		// Opens the signature pad with the client id and the client file prefix as extras.
		findViewById(R.id.eSignPadButton).setOnClickListener(v -> startActivity(
				new Intent(this, ESignPadActivity.class)
						.putExtra(ESignPadActivity.CLIENT_ID_KEY, mPid.longValue())
						.putExtra(ESignPadActivity.FILE_PREFIX_KEY, ESignPadActivity.FILE_PREFIX_CLIENT_VALUE)));
		Button shareBtn = (Button) findViewById(R.id.share);
		mShare = shareBtn;
		// Shows a help tooltip about sharing; the visibility check makes a tap on a hidden button
		// do nothing.
		shareBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Button button = (Button) v;
				if (button.getVisibility() != View.VISIBLE) {
					return;
				}
				Utils.showHelpDialog(ClientHistory.this, mShare,
						R.string.help_share,
						R.string.open_email_client_share_visit,
						Utils.TOOLTIP);

			}
		});
		Button help_button = (Button) findViewById(R.id.help_button);
		// Opens the history help dialog anchored at the bottom, titled with the button's own text.
		help_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.showHistoryHelpDialogFragment(ClientHistory.this, 0, ((Button)v).getText().toString(),
						Gravity.BOTTOM, false);
			}
		});

		Button homeMenuButton = (Button) findViewById(R.id.homeMenu);
		// findViewById returns null when the layout lacks an id, so optional buttons are wired
		// only when present.
		if (homeMenuButton != null) {
			homeMenuButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Utils.gotoHome(ClientHistory.this);
				}
			});
		}
		Button deleteClient1Button = (Button) findViewById(R.id.deleteClient);
		if (deleteClient1Button != null) {
			deleteClient1Button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Delete confirmation and removal of the client are left to
					// Utils.confirmDeleteClient with the database helper.
					Utils.confirmDeleteClient(ClientHistory.this, mPid, EVENT_NAME, userId, mDbHelper);
				}
			});
		}

		Button popupMenuButton = (Button) findViewById(R.id.popupMenu );
		if (popupMenuButton != null) {
			// Inflates patient_history_menu into a popup with this activity as listener; a failure
			// is printed and no popup appears.
			popupMenuButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						PopupMenu popup = new PopupMenu(ClientHistory.this, v);
						MenuInflater inflater = popup.getMenuInflater();
						inflater.inflate(R.menu.patient_history_menu, popup.getMenu());
						popup.setOnMenuItemClickListener(ClientHistory.this);
						popup.show();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
		}

		View cellBtn = (View) findViewById(R.id.cellPhoneButton);
		// Casting a null view gives null, so the null check after the cast still guards the
		// listener.
		cellPhoneButton = (AppCompatImageButton) cellBtn;
		if (cellBtn != null) {
			cellPhoneButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							callCell();
						}
					});
		}
		View cellButton = (View) findViewById(R.id.cellSMSButton);
		cellSmsButton = (AppCompatImageButton) cellButton;
		if (cellButton != null) {
			cellSmsButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Sends through the template path in sendSMS, not straight to a
							// messaging app.
							sendSMS();
						}
					});
		}
		View whatsAppBtn = (View) findViewById(R.id.whatsAppButton);
		whatsAppButton	 = (AppCompatImageButton) whatsAppBtn;
		if(whatsAppBtn != null){
			whatsAppButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sendWhatsApp();
				}
			});
		}

		View groupsButtonNextToNameView = (View) findViewById(R.id.gotoGroupsButtonNextToName);
		groupsButtonNextToName = (AppCompatImageButton) groupsButtonNextToNameView;
		if (groupsButtonNextToName != null) {
			// The button beside the name and gotoGroupsButton both open the same group selector
			// for mPid.
			groupsButtonNextToName.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Utils.showSelectGroups(ClientHistory.this, mPid, false);
						}
					});
		}

		View gotoGroupsButtonView = (View) findViewById(R.id.gotoGroupsButton);
		gotoGroupsButton = (AppCompatImageButton) gotoGroupsButtonView;
		if (gotoGroupsButton != null) {
			gotoGroupsButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Utils.showSelectGroups(ClientHistory.this, mPid, false);
						}
					});
		}

		View tagLabelsButtonNextToNameView = (View) findViewById(R.id.gotoTagLabelsButtonNextToName);
		tagLabelsButtonNextToName = (AppCompatImageButton) tagLabelsButtonNextToNameView;
		if (tagLabelsButtonNextToName != null) {
			// The button beside the name and gotoTagsButton both open the same tag selector for
			// mPid.
			tagLabelsButtonNextToName.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Utils.showSelectTags(ClientHistory.this, mPid, false);
						}
					});
		}

		View gotoTagsButtonView = (View) findViewById(R.id.gotoTagsButton);
		gotoTagsButton = (AppCompatImageButton) gotoTagsButtonView;
		if (gotoTagsButton != null) {
			gotoTagsButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Utils.showSelectTags(ClientHistory.this, mPid, false);
						}
					});
		}
		// Keys typed on this screen that match no view are routed to menu shortcuts.
		setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);

        photoView = (ImageView) findViewById(R.id.imageView1);
		// A tap on the photo tries to open the large image for imageUri.
		photoView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openPatientImage();
			}
		});
		changeLead = (Button) findViewById(R.id.changeLeadStatusButtonId);
		changeLead.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeLeadStatus(v);
			}
		});
		lead_status_choices = new String[] {
				getString(R.string.lead_menu_active_lead),
				getString(R.string.lead_menu_lost_lead),
				getString(R.string.lead_menu_not_a_lead),
				getString(R.string.lead_menu_mark_client) };
		displayLeadStatusArray = getResources().getStringArray(R.array.lead_display_status_array);
		// Labels must be loaded before fillClientVisits, because the custom field setters read
		// them. A null map triggers one refresh from the database and a second read.
		customFieldNames = Utils.getKeyValueMapOfClientFormFields();
		if (customFieldNames == null){
			Utils.refreshKeyValueMapOfClientFormFields(this, mDbHelper);
			customFieldNames = Utils.getKeyValueMapOfClientFormFields();
		}
		// Runs only after every view is bound, since it writes into them and into the strip
		// containers.
		fillClientVisits();
		Utils.showWhatsNewDialog(this, HISTORY_PREF_STORE, VERSION_PREF_KEY);
		Utils.showPaidAppAlreadyInstalledMessage(this);
		// The progress bar is bound before autoBackup, because the backup thread posts a change to
		// it.
		progressBarBackup = (ProgressBar) findViewById(R.id.progressBarBackup);
		autoBackup();
		// The welcome SMS uses the phone text fillClientVisits wrote. With automatic sending
		// enabled it goes out directly. Otherwise a long Snackbar offers a yes action that reads
		// the phone again and sends. Any failure is reported to Crashlytics and skipped.
		if(sendWelcomeSMS){
			Long rowId = mPid;
			final CustomerSrchModel customerSrchModel = CustomerSrchModel.getCustomer(rowId, EVENT_NAME, true);
			boolean isAutmaticWelcomeSMSEnabled = false;
			try {
				isAutmaticWelcomeSMSEnabled = Utils.isAutoWelcomeSMSEnabled(EVENT_NAME);
				if (isAutmaticWelcomeSMSEnabled) {
					String phoneStr = phoneView.getText().toString();
					TemplateSMSSender templateSMSSender = null;
					Utils.sendWelcomeSMSDirectly20(EVENT_NAME, phoneStr, templateSMSSender, customerSrchModel);
				} else {
					Snackbar.make(this.findViewById(android.R.id.content),
							getString(R.string.question_to_send_welcome_sms), Snackbar.LENGTH_LONG)
							.setAction(getText(R.string.yes_welcome_sms_text),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											String phoneStr = phoneView.getText().toString();
											Utils.sendWelcomeSMSDirectly20(EVENT_NAME, phoneStr, null, customerSrchModel);
										}
									}).show();
				}
			} catch (Throwable t) {
				FirebaseCrashlytics.getInstance().recordException(t);
			}
		}
		myTrace.stop();
	}

	/**
	 * Every context menu built here uses list_context_menu with the fixed "Update or Delete Visit"
	 * header.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.list_context_menu, menu);
		menu.setHeaderTitle(MENU_TITLE);
	}

	/**
	 * Utils handles the item first; true means it was consumed, otherwise the platform handles it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isContinue = Utils.optionMenuFinishThisToShowPreviousPage(this, item,
				R.string.help_history_text, false);
		if (isContinue) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Vibrates, keeps vid in mDelVid and asks for confirmation. OK runs deleteSelectedVisit and
	 * cancel only closes the dialog. The dialog reads the field, not the argument, so a second
	 * prompt before answering changes which visit OK deletes.
	 */
	void confirmDeleteVisit(final long vid) {
		Utils.vibrate(this);
		mDelVid = vid;
		AlertDialog.Builder dialog = new AlertDialog.Builder(ClientHistory.this);
		dialog.setTitle(R.string.confirm_delete_title_visit);
		dialog.setCancelable(true);
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteSelectedVisit();
				dialog.cancel();
			}
		});
		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.setMessage(R.string.warning_delete_visit);
		dialog.create().show();
	}

	/**
	 * deletes the visit including the entries of the DB
	 */
	protected void deleteSelectedVisit() {
		if (mPid != null) {
			if (mDelVid > 0) {
				// A visit linked to an event has its appointment row and calendar event removed
				// before the visit itself. The screen is then refilled, so the list drops the
				// deleted row.
				Long eventID = mDbHelper.getEventIDFromVisitID(mDelVid);
				if (eventID != null) {
					mDbHelper.deleteAppointmentRowForRecordId(mDelVid);
					Utils.deleteEventFromGoogleCalendar(eventID);
				}
				mDbHelper.deleteVisit(mDelVid);
				fillClientVisits();
			}
		} else {
			Utils.showMsgEmailOption(this, R.string.generic_throwable_title,
					R.string.generic_throwable_text, EVENT_NAME, "NULL CID",
					userId);
		}
	}

	/**
	 * Opens the record editor for an existing visit; record type 0 is passed when editing.
	 */
	protected void editVisit(long vid) {
		Utils.editRecord(this, mPid, vid, 0, "Edit Record", mDbHelper, userId);
	}

	/**
	 * Builds a short text for the visit and puts it on the system clipboard under the label
	 * "HistoryTextToPaste", then confirms with a long toast.
	 */
	void copyVisitToClipboard(History aHistory) {
		String text = Utils.getVisitMiniText(aHistory, this, EVENT_NAME, mDbHelper, userId);
		ClipboardManager clipMan = (ClipboardManager) this
				.getSystemService(CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("HistoryTextToPaste", text);
		clipMan.setPrimaryClip(clip);
		Toast toast1 = Toast.makeText(this,
				R.string.copyPasteMessageForClipboard, Toast.LENGTH_LONG);
		toast1.show();
	}

	void sendVisitByWhatsApp(History aHistory) {
		String text = Utils.getVisitMiniText(aHistory, this, EVENT_NAME, mDbHelper, userId);
		// The number comes from the database for mPid, not from phoneView, so it does not depend
		// on the profile fill.
		String cellPhone = Utils.getCellPhone(mPid, ClientHistory.this,
				EVENT_NAME, mDbHelper, userId);
		Utils.sendWhatsAppMessage(cellPhone, text, mPid, ClientHistory.this,
				SCREEN_NAME);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	void shareVisit(History aHistory) {
		if (aHistory != null) {
			String html = Utils.getVisitHTML(aHistory, this, EVENT_NAME, mDbHelper, userId);
			Intent emailIntent = AndroidIdProvider.newIntent(
					android.content.Intent.ACTION_SEND_MULTIPLE, "text/html");
			String emailS = Utils.getEmail(mPid, ClientHistory.this,
					SCREEN_NAME, mDbHelper, userId);
			String[] emailArray = new String[1];
			emailArray[0] = emailS;

			emailIntent.putExtra(Intent.EXTRA_EMAIL, emailArray);
			emailIntent.putExtra(
					Intent.EXTRA_SUBJECT,
					getString(R.string.visit_all_send_email_subject));

			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Utils.fromHtml(html));

			long visitID = aHistory.rowId;
			Cursor c = mDbHelper.getFilesAttached(visitID);
			startManagingCursor(c);
			String column_index_docuri = "docuri";
			List<String> filePaths = new ArrayList<String>();
			// A visit with no attachment rows leaves the list empty, and the intent then carries
			// an empty stream list.
			if (c != null && c.moveToFirst()) {
				do {
					String path = c.getString(c
							.getColumnIndex(column_index_docuri));
					filePaths.add(path);
				} while (c.moveToNext());
			}

			String[] filePathArray = filePaths.toArray(new String[filePaths
					.size()]);
			ArrayList<Uri> files = new ArrayList<Uri>();
			for (String path : filePathArray) {

				if (path != null && !"".equalsIgnoreCase(path)) {
					files.add(Uri.parse("file://" + path));
				}
			}

			emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
					files);
			// The attachments go out as file:// URIs, which the default VM policy refuses.
			android.os.StrictMode.setVmPolicy(new android.os.StrictMode.VmPolicy.Builder().build());
			startActivity(Intent.createChooser(emailIntent, "Share using:"));
		}
	}

	/**
	 * Maps each popup item id to a record type: notes 1, all-in-one 2, appointment 3, sales
	 * details 4, event details 5, bill 6. An unknown id returns false so other handlers may take
	 * it. A free app past its trial shows the buy dialog instead. Otherwise the editor opens for a
	 * new record with visit id 0.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int integerPart = -1;
		if (item.getItemId() == R.id.add_notes_record_button) {
			integerPart = 1;
		} else if (item.getItemId() == R.id.add_allinone_record_button) {
			integerPart = 2;

		} else if (item.getItemId() == R.id.add_appointment_record_button) {
			integerPart = 3;
		} else if (item
				.getItemId() == R.id.add_sales_details_record_button) {
			integerPart = 4;
		} else if (item.getItemId() == R.id.add_event_details_record_button) {
			integerPart = 5;
		} else if (item.getItemId() == R.id.add_bill_record_button) {
			integerPart = 6;
		}

		if (integerPart == -1) {
			return false;
		}
		boolean freeAppAboveTrialPeriod = Utils.isFreeAppAboveTrialPeriod(this);
		if (freeAppAboveTrialPeriod) {
			Utils.displayGotoHomeDialogForAppBuy(this);
			return true;
		}
		// A true result means the installed-paid-app message was shown, and the record editor is
		// not opened.
		if (Utils.showPaidAppAlreadyInstalledMessage(this)) {
			return true;
		}
		Utils.editRecord(this, mPid, 0l, integerPart, "Add Record", mDbHelper, userId);
		return true;
	}
	/**
	 * Profile views bound in onCreate and written by fillClientVisits; the action methods read
	 * phone, address and email back from them.
	 */
	protected TextView nameView;
	protected TextView phoneView;
	protected TextView dobAgeView;
	protected TextView sexView;
	protected TextView emailView;
	protected TextView addressView;
	protected TextView homePhoneView;
	protected TextView workPhoneView;
	protected TextView notesView;
	protected ImageView photoView;
	/**
	 * Empty until onCreate sets it to the device id.
	 */
	protected String userId = "";
	protected String imageUri = "";
	/**
	 * Empty at start; renderImageUsingFilePath fills it from preferences when needed.
	 */
	protected String mainPhotoFilePath = "";
	AppCompatImageButton cellPhoneButton;
	AppCompatImageButton cellSmsButton;
	AppCompatImageButton whatsAppButton;

	/**
	 * Opens the lead status dialog. It does nothing when no lead is loaded or its status is empty.
	 * Status L preselects row 0, LL row 1, NL row 2 and any other status row 3. Saving writes the
	 * chosen status, with row 3 clearing it to null, then reloads the button.
	 */
	public void changeLeadStatus(View v) {
		if (lead == null || TextUtils.isEmpty(lead.getStatus())) {
			return;
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.change_lead_title);
		int lead_status_choice = -1;
		if (Lead.LEAD_STATUS_TYPES.L.toString().equalsIgnoreCase(
				lead.getStatus())) {
			lead_status_choice = 0;
		} else if (Lead.LEAD_STATUS_TYPES.LL.toString().equalsIgnoreCase(
				lead.getStatus())) {
			lead_status_choice = 1;
		} else if (Lead.LEAD_STATUS_TYPES.NL.toString()
				.equalsIgnoreCase(lead.getStatus())) {
			lead_status_choice = 2;
		} else {
			lead_status_choice = 3;
		}
		selectedItemIndex = lead_status_choice;
		dialog.setSingleChoiceItems(lead_status_choices, lead_status_choice,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int item) {
						selectedItemIndex = item;
					}
				});

		dialog.setPositiveButton(R.string.save_lead_status,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (selectedItemIndex >= 0) {
							switch (selectedItemIndex) {

							case 0:
								lead.setStatus(Lead.LEAD_STATUS_TYPES.L
										.toString());
								break;
							case 1:
								lead.setStatus(Lead.LEAD_STATUS_TYPES.LL
										.toString());
								break;
							case 2:
								lead.setStatus(Lead.LEAD_STATUS_TYPES.NL
										.toString());
								break;
							case 3:
								// Row 3 clears the status, so null is what markLeadByCid stores
								// for the client.
								lead.setStatus(null);
								break;
							}
							// Persists by client id and reloads lead from the store through
							// setLeadsStatusButtonText.
							Lead.markLeadByCid(lead.getCid(), lead.getStatus(), EVENT_NAME);
							setLeadsStatusButtonText();
						}
						// Closes the dialog after the save, or without saving when the index is
						// negative.
						dialog.cancel();
					}
				});
		dialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = dialog.create();
		alert.show();
	}

	/**
	 * Reloads lead by mPid. Status L shows label 0 and LL shows label 1 on a visible button; any
	 * other status hides it. With no lead found, the button keeps its current state.
	 */
	final void setLeadsStatusButtonText() {
		lead = Lead.getLeadByCid(mPid, EVENT_NAME);
		if (lead != null) {
			if (Lead.LEAD_STATUS_TYPES.L.toString().equalsIgnoreCase(
					lead.getStatus())) {
				changeLead.setText(displayLeadStatusArray[0]);
				changeLead.setVisibility(View.VISIBLE);
			} else if (Lead.LEAD_STATUS_TYPES.LL.toString()
					.equalsIgnoreCase(lead.getStatus())) {
				changeLead.setText(displayLeadStatusArray[1]);
				changeLead.setVisibility(View.VISIBLE);
			} else {
				changeLead.setVisibility(View.GONE);
			}
		}
	}

}
