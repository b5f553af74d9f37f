/*
 * Lists appointments for the range held in mAdd, read from the patient database adapter and shown
 * in a ListView through ApptListAdapter. Each row offers call, SMS, email, messaging, edit,
 * delete, notes and client-history actions, and the screen also offers a CSV export, a map view
 * and a bulk SMS send. mAdd comes from the "INC_APPT" intent extra or from saved state, falls back
 * to today, and is saved across recreation; every fetch uses it. The shared cursor field is
 * replaced by each fresh fetch, and row handlers move it to the clicked position before reading
 * columns. For the bulk send, populateAppointments fills the appointments array on the UI thread,
 * then sendMessage sends one SMS per entry on a worker thread and waits on a counter in
 * SingletonCache before reporting.
 */
package com.galvotro.apps.cr;

import app.common.device.util.AndroidIdProvider;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.afollestad.materialdialogs.MaterialDialog;
import com.csvreader.CsvWriter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.galvotro.apps.cr.ui.appt.ApptListViewModel;
import com.galvotro.apps.crshared.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class ApptReport extends AppCompatActivity {
	/**
	 * Passed to the helper dialogs, activity launchers and customer lookup as the event or tag for
	 * this screen.
	 */
	private static final String EVENT_NAME = "viewApptReport";
	/**
	 * Identifies this screen to the database adapter factory, the theme helper, the upgrade dialog
	 * and the messaging helper.
	 */
	private static final String SCREEN_NAME = "/viewApptReportScreen";
	private Button mAddNew;
	private ApptListViewModel mApptListViewModel;
	private Button mDownloadButton;
	private ListView mListView;
	private TextView mTextView;
	/**
	 * Built by populateAppointments on the UI thread and then read by sendMessage on a worker
	 * thread and by the map view model; replaced by a new array on every population.
	 */
	protected Appointment[] appointments;
	/**
	 * Shared by the list, the export, the bulk population and the row handlers; whichever fetch
	 * ran last is what the row handlers read.
	 */
	Cursor cursor;
	PatientDbAdapterInterface mDbHelper;
	ProgressBar mSendSMSAllProgressBar;
	Button mViewMore;
	/**
	 * Range code passed to fetchApptReport; boxed so that a missing value in saved state shows up
	 * as null and can be defaulted to today.
	 */
	private Integer mAdd = 0;

	String android_id = "";
	/**
	 * Row count of the last bulk population; it sizes the appointments array and bounds its fill
	 * loop.
	 */
	private int mRowCount = 0;

	//**********************************************************************************************
	//                          Lifecycle Callbacks
	//**********************************************************************************************

	@AddTrace(name = "onCreateApptReportTrace", enabled = true /* optional */)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Started by hand alongside the annotation and stopped as the last step of onCreate.
		Trace onCreateTrace = FirebasePerformance.startTrace("onCreateApptReportTrace");
		super.onCreate(savedInstanceState);

		android_id = AndroidIdProvider.getAndroidId();
		FirebaseCrashlytics.getInstance().setUserId(android_id);

		// The adapter has to exist before the theme helper and fillApptRecords run, since both
		// read from it.
		mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, android_id);
		Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, android_id);
		setContentView(R.layout.appt_report);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.title_view_appt_report);

		Utils.setFontAllView((ViewGroup) findViewById(R.id.mainLayout));

		mTextView = (TextView) findViewById(R.id.text);
		mListView = (ListView) findViewById(R.id.list);
		mSendSMSAllProgressBar = (ProgressBar) findViewById(R.id.sens_sms_all_progressbar);

		// Intent extras win over saved state; getInt yields 0 when the key is missing, so mAdd is
		// never null on this branch.
		final Bundle extras = getIntent().getExtras();

		if (extras != null) {
			mAdd = extras.getInt("INC_APPT");
			extras.getString("com.galvotro.apps.cr.appt_notification_title");
		}
		else {
			if (savedInstanceState != null) {
				// getSerializable returns null when the key is absent, which the check below turns
				// into the today range.
				mAdd = (Integer) savedInstanceState.getSerializable("INC_APPT");
			}
		}
		if (mAdd == null) {
			mAdd = Constants.VIEW_APPT_TODAY;
		}

		// Scoped to this activity, so it survives configuration changes together with the
		// activity.
		mApptListViewModel = ViewModelProviders.of(this).get(ApptListViewModel.class);

		Button homeMenu = (Button) this.findViewById(R.id.homeMenu);
		// Guarded because the layout may lack this button; the calendar, add, more and download
		// buttons below are used unguarded, so they must exist in the layout.
		if (homeMenu != null) {
			homeMenu.setOnClickListener(v -> {
					Utils.gotoHome(ApptReport.this);
				});
		}

		Button viewMapApptMenu = (Button) findViewById(R.id.view_map_appt_button_id);
		if (viewMapApptMenu != null) {
			viewMapApptMenu.setOnClickListener(v -> {
					showAppointmentsOnTheMap();
				});
		}

		Button mViewCalendarMenu = (Button) findViewById(R.id.view_calendar_button_id);
		mViewCalendarMenu.setOnClickListener(new ApptReport$3(this));

		mAddNew = (Button) findViewById(R.id.add_new_appt_button_id);
		// Sets the router action before opening search, so the search result is routed into adding
		// a new appointment; the other handlers reset it so a stale action is not replayed.
		mAddNew.setOnClickListener(v -> {
				SingletonCache.setRouterActionAfterSearch("addNewAppointment");
				onSearchRequested();
			});

		mViewMore = (Button) findViewById(R.id.view_more_appt_button);
		mViewMore.setOnClickListener(v -> {
				SingletonCache.resetRouterActionAfterSearch();
				PopupMenu popupMenu = new PopupMenu(v.getContext(), mViewMore);
				popupMenu.inflate(R.menu.appt_view_more_menu);

				// Each item hands the activity to a Utils range helper; an unknown item returns
				// false so the popup does not treat the click as handled.
				popupMenu.setOnMenuItemClickListener(item -> {
						int i = item.getItemId();
						if (R.id.todayAppt == i) {
							Utils.todayAppt(ApptReport.this);
							return true;
						}
						else if (R.id.tomorrowAppt == i) {
							Utils.tomorrowAppt(ApptReport.this);
							return true;
						}
						else if (R.id.weekAppt == i) {
							Utils.weekAppt(ApptReport.this);
							return true;
						}
						else if (R.id.monthAppt == i) {
							Utils.monthAppt(ApptReport.this);
							return true;
						}
						else if (R.id.sixAppt == i) {
							Utils.sixAppt(ApptReport.this);
							return true;
						}
						else if (R.id.yearAppt == i) {
							Utils.yearAppt(ApptReport.this);
							return true;
						}
						else if (R.id.historyAppt == i) {
							Utils.historyAppt(ApptReport.this);
							return true;
						}
						else if (R.id.settingsPopupMenu == i) {
							SingletonCache.resetRouterActionAfterSearch();
							Utils.settings(ApptReport.this, null);
							return true;
						}
						return false;
					});
				popupMenu.show();
			});

		mDownloadButton = (Button) findViewById(R.id.download);
		mDownloadButton.setOnClickListener(v -> {
				SingletonCache.resetRouterActionAfterSearch();
				// The export writes to external storage, so without the storage permission only
				// the explanation dialog is shown.
				if (Utils.isStoragePermissionGranted()) {
					downloadAppts();
				}
				else {
					Utils.showMsgEmailAndSettingsOption(ApptReport.this, R.string.securityErrorTitle, R.string.securityErrorDetail, EVENT_NAME, getString(R.string.need_more_info_security));
				}
			});

		Utils.checkPermissions(this);
		// The send-all status is cleared before the first fill, because the zero-appointments
		// dialog lists those status entries as its items.
		SingletonCache.getInstance().resetApptReportSmsSendAllStatus();
		fillApptRecords();

		Utils.showUpgDialog(this, SCREEN_NAME, mDbHelper, android_id, false);
		Utils.showPaidAppAlreadyInstalledMessage(this);
		onCreateTrace.stop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the superclass teardown and receives the database adapter obtained in
		// onCreate.
		Utils.destroyCommon(this, mDbHelper);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SingletonCache.resetRouterActionAfterSearch();
		// The helper handles the up and help items itself; any other item falls through to the
		// default handling.
		if (Utils.optionMenuFinishThisToShowPreviousPage(this, item, R.string.help_appt_report, false)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate has already filled the list, so the value restored here only
		// affects later fetches: export, bulk SMS and map.
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			mAdd = (Integer) savedInstanceState.getSerializable("INC_APPT");
			if (mAdd == null) {
				mAdd = Constants.VIEW_APPT_TODAY;
			}
		}
	}

	@Override
	protected void onResume() {
		SingletonCache.resetRouterActionAfterSearch();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as a Serializable to match the getSerializable reads in onCreate and
		// onRestoreInstanceState.
		outState.putSerializable("INC_APPT", mAdd);
	}

	//**********************************************************************************************
	//                          OnClick Handlers
	//**********************************************************************************************

	public void onSendSMSAllClicked(View v) {
		// Without SEND_SMS no send is attempted; the dialog offers settings and email options
		// instead.
		if (ContextCompat.checkSelfPermission(ApptReport.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
			Utils.showMsgEmailAndSettingsOption(ApptReport.this, R.string.send_sms_permissions_needed_title, R.string.send_sms_permissions_needed_text, EVENT_NAME, "ASK_SEND_SMS_PERMISSION");
		}
		else {
			// Either flag means a bulk send is already running, and a second one is refused here
			// as well as again inside sendMessage.
			if (SingletonCache.getInstance().getInProgressSMSAllAppointments() || SingletonCache.getInstance().isBulkSMSInProgress()) {
				Utils.showMsg(ApptReport.this, R.string.sms_all_in_progress, R.string.sms_all_in_progress_text);
			}
			else {
				// Runs on the UI thread before the worker starts, so the appointments array is
				// complete when sendMessage reads it.
				populateAppointments();
				new Thread(() -> {
						sendMessage();
					}).start();
			}
		}
	}

	public void onTestSMSButtonClicked(View v) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
		Drawable background = layout.getBackground();
		// Makes the main layout's background fully transparent before the test SMS dialog is
		// shown.
		background.setAlpha(0);

		Utils.checkPermAndShowTestSMSDialog20(Utils.getTestSMSTextForAppointment(mDbHelper), this, EVENT_NAME);
	}

	public void callClickHandler(View v) {
		SingletonCache.resetRouterActionAfterSearch();
		// Walks three parents up from the tapped view to the row root, then takes its third
		// TableLayout; the first TextView of that table's first row holds the phone number, the
		// same path getSMSNumber uses.
		TableLayout linearLayoutRoot = (TableLayout) ((LinearLayout) v.getParent().getParent().getParent()).getChildAt(2);
		TableRow row = (TableRow) linearLayoutRoot.getChildAt(0);
		TextView sms_no_view = (TextView) row.getChildAt(0);
		String sms_no_value = sms_no_view.getText().toString();
		Uri number = Uri.parse("tel:" + sms_no_value);
		Intent callIntent = new Intent(Intent.ACTION_CALL, number);
		// Without CALL_PHONE no call starts; permissions are requested instead and the user must
		// tap again.
		if (ContextCompat.checkSelfPermission(ApptReport.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			Utils.checkPermissions(ApptReport.this);
		}
		else {
			Utils.startActivity(callIntent, ApptReport.this, EVENT_NAME, android_id);
		}
	}

	public void deleteClickHandler(int position) {
		Utils.vibrate(this);
		SingletonCache.resetRouterActionAfterSearch();

		if (cursor != null) {
			// Moves the shared cursor to the adapter position so that the _id (appointment) and
			// _pid (customer) columns read below belong to the tapped row.
			cursor.moveToPosition(position);
		}
		final Long appointmentID = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		Long customerID = cursor.getLong(cursor.getColumnIndexOrThrow("_pid"));

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(R.string.confirm_delete_title_visit);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
				// Only a positive id is deleted. If a calendar event is linked to the visit, the
				// appointment row and that event are removed first, then the visit itself, and the
				// list is refetched so it no longer shows the row.
				if (appointmentID > 0L) {
					Long eventIDFromVisitID = mDbHelper.getEventIDFromVisitID(appointmentID);
					if (eventIDFromVisitID != null) {
						mDbHelper.deleteAppointmentRowForRecordId(appointmentID);
						Utils.deleteEventFromGoogleCalendar(eventIDFromVisitID);
					}
					mDbHelper.deleteVisit(appointmentID);
					fillApptRecords();
				}
			});
		// Cancel does nothing beyond dismissing the dialog.
		alertDialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> {
			});
		alertDialogBuilder.setMessage(R.string.warning_delete_visit);

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	public void editClickHandler(int position) {
		SingletonCache.resetRouterActionAfterSearch();
		if (cursor != null) {
			cursor.moveToPosition(position);
		}
		Long appointmentID = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		Long customerID = cursor.getLong(cursor.getColumnIndexOrThrow("_pid"));
		// Opens the edit screen with the customer and appointment ids read from the row.
		Utils.editRecord(this, customerID, appointmentID, 0, EVENT_NAME, mDbHelper, android_id);
	}

	public void emailClickHandler(View v) {
		SingletonCache.resetRouterActionAfterSearch();
		// Name, time and email are read from the row's views; the view's tag must be the Integer
		// adapter position, which getParsedText20 uses to reposition the cursor.
		String patientName = getPatientName(v);
		String smsDate = getApptTime(v);
		String emailAddress = getEmail(v);

		String smsText = Utils.getSettings("EMAIL_APPT_TEXT", mDbHelper);
		smsText = getParsedText20(smsText, (Integer) v.getTag(), smsDate);

		// The subject string goes through the same placeholder substitution as the body.
		String subject = getParsedText20(getString(R.string.APPT_REMINDER_EMAIL_TITLE), (Integer) v.getTag(), smsDate);

		final Intent emailIntent = AndroidIdProvider.createIntent(Intent.ACTION_SEND, "plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{
				emailAddress
		});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		// The type is set again after the intent is created, so the chooser filters on
		// "plain/text".
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, smsText);
		startActivity(Intent.createChooser(emailIntent, getString(R.string.only_email_intent_choser_txt)));
	}

	public void rowClickHandler(View v) {
	}

	public void smsClickHandler(View v) {
		SingletonCache.resetRouterActionAfterSearch();
		getPatientName(v);
		String smsDate = getApptTime(v);
		String smsNo = getSMSNumber(v);

		String smsText = Utils.getSettings("SMS_APPT_TEXT", mDbHelper);
		smsText = getParsedText20(smsText, (Integer) v.getTag(), smsDate);

		// An smsto: URI opens an SMS app with the number filled in and the parsed template as the
		// body.
		Uri smsUri = Uri.parse("smsto:" + smsNo);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
		intent.putExtra("sms_body", smsText);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			Utils.showMsg(ApptReport.this, R.string.noSMSTitle, R.string.noSMSMsg);
		}
	}

	public void viewApptNotes(int position) {
		SingletonCache.resetRouterActionAfterSearch();
		if (cursor != null) {
			cursor.moveToPosition(position);
		}
		// Shows the raw notes column of the tapped row in a message dialog.
		String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
		Utils.showMsg(ApptReport.this, R.string.viewApptNoteTitle, notes);
	}

	public void viewClient(int position) {
		SingletonCache.resetRouterActionAfterSearch();
		if (cursor != null) {
			cursor.moveToPosition(position);
		}
		// Uses the customer id (_pid) of the tapped row to open that client's history.
		long customerId = cursor.getLong(cursor.getColumnIndexOrThrow("_pid"));
		boolean v3Activity = false;
		Utils.showClientHistory(this, customerId, v3Activity);
	}

	public void whatsAppClickHandler(View v) {
		SingletonCache.resetRouterActionAfterSearch();
		final String patientName = getPatientName(v);
		final String smsDate = getApptTime(v);
		final String smsNo = getSMSNumber(v);

		String smsText = Utils.getSettings("SMS_APPT_TEXT", mDbHelper);

		// Uses the SMS template, not the email template, with the same placeholder substitution as
		// the SMS handler.
		smsText = getParsedText20(smsText, (Integer) v.getTag(), smsDate);

		Utils.sendWhatsAppMessage(smsNo, smsText, 0L, ApptReport.this, SCREEN_NAME);
	}

	//**********************************************************************************************
	//                          Helper methods
	//**********************************************************************************************

	final void displayZeroAppointmentErrorDialog(String title) {
		// The dialog's items are the current send-all status entries, so after a bulk send they
		// show the recorded failures. Its negative button hands off to
		// ApptReportSearchClickListener to start adding an appointment.
		new MaterialDialog.Builder(this).title(title).items(SingletonCache.getInstance().getApptReportSmsSendAllStatus()).content(R.string.no_appt_text).cancelable(true).positiveText(R.string.ok).negativeText(R.string.add_new_appt_button_text).onNegative(new ApptReportSearchClickListener(this)).show();
	}

	final void downloadAppts() {
		SingletonCache.resetRouterActionAfterSearch();
		// Fetches again for the current range and replaces the shared cursor that the row handlers
		// read.
		cursor = mDbHelper.fetchApptReport(mAdd);

		if (cursor != null) {
			startManagingCursor(cursor);
			try {

				// First create a file in an external media directory
				File file;
				File dir;
				// The name carries the time to the minute, and the writer below does not append,
				// so a second export within the same minute overwrites the first.
				final SimpleDateFormat dateformat = new SimpleDateFormat("_yyyy_MM_dd_HH_mm");

				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.APP_DIRECTORY) + File.separator + getString(R.string.APPT_REPORT_FILE_DIR);
				dir = new File(path);
				// Any failure to create the directory surfaces as an IOException from FileWriter
				// and is handled by the first catch.
				dir.mkdirs();
				// The name starts with a separator because it is also appended to the path shown
				// in the success message.
				final String fileName = File.separator + "AppointmentList" + dateformat.format(Calendar.getInstance().getTime()) + ".csv";
				file = new File(dir, fileName);
				// Add data to the file
				final char DELIMITER = ',';
				FileWriter fileWriter = new FileWriter(file, false);

				CsvWriter csvWrier = new CsvWriter(fileWriter, DELIMITER);
				// Five header cells, in the same order as the five cells written for each row.
				csvWrier.write(getString(R.string.APPT_REPORT_HEADER_ID));
				csvWrier.write(getString(R.string.APPT_REPORT_HEADER_NAME));
				csvWrier.write(getString(R.string.APPT_REPORT_HEADER_PHONE));
				csvWrier.write(getString(R.string.APPT_REPORT_HEADER_EMAIL));
				csvWrier.write(getString(R.string.APPT_REPORT_HEADER_TIME));

				csvWrier.endRecord();
				if (cursor != null && cursor.moveToFirst()) {
					int rowCount = cursor.getCount();
					int i = 0;

					do {
						// The id column holds the customer id (_pid), not the appointment id.
						String id = cursor.getString(cursor.getColumnIndexOrThrow("_pid"));

						String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
						String phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
						String email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
						String date = cursor.getString(cursor.getColumnIndexOrThrow("appt_date"));
						String time = cursor.getString(cursor.getColumnIndexOrThrow("appt_time"));

						// Dates stored as yyyy-MM-dd are rewritten as "MMM dd yyyy"; a date that
						// fails to parse is kept as stored.
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						Date newDate = null;
						try {
							newDate = dateFormat.parse(date);
						} catch (ParseException e) {
						}

						dateFormat = new SimpleDateFormat("MMM dd yyyy");
						if (newDate != null){
							date = dateFormat.format(newDate);
						}

						// When the stored time cannot be converted to local time, the raw value is
						// used, so the cell always reads "date , time".
						String localTime = Utils.convertSQLitetimeToLocal(time);
						if (localTime != null) {
							date = date + " , " + localTime;
						} else {
							date = date + " , " + time;
						}

						csvWrier.write(id);
						csvWrier.write(name);
						csvWrier.write(phone);
						csvWrier.write(email);
						csvWrier.write(date);
						csvWrier.endRecord();

						i++;
						// Stops after getCount rows even if moveToNext would continue.
						if (i >= rowCount) {
							break;
						}
					}
					while (cursor.moveToNext());
				}
				csvWrier.close();

				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(R.string.export_csv_title_pop);
				dialog.setCancelable(true);

				// View opens the file, Share sends it, and Locate opens its parent directory with
				// a wildcard type.
				dialog.setPositiveButton(R.string.view_button_text, (dialogInterface, which) -> {
						Utils.openFile(file, null, ApptReport.this, EVENT_NAME, mDbHelper, android_id);
					});
				dialog.setNegativeButton(R.string.share_button_text, (dialogInterface, which) -> {
						Utils.shareFile(file, null, ApptReport.this, EVENT_NAME, mDbHelper, android_id);
					});
				dialog.setNeutralButton(R.string.locate_button_text, (dialogInterface, which) -> {
						Utils.locateFile(file.getParentFile(), "*/*", ApptReport.this, EVENT_NAME, mDbHelper, android_id);
					});

				// The message shows the path relative to the external storage root.
				dialog.setMessage(getString(R.string.export_csv_success_msg, File.separator + getString(R.string.APP_DIRECTORY) + File.separator + getString(R.string.APPT_REPORT_FILE_DIR) + fileName));

				dialog.create().show();

			} catch (IOException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
				Utils.showMsg(ApptReport.this, R.string.export_csv_title_pop, R.string.error_saving_file);
			} catch (Throwable t) {
				FirebaseCrashlytics.getInstance().recordException(t);
				Utils.showMsgEmailOption(ApptReport.this, R.string.generic_throwable_title, R.string.generic_throwable_text, EVENT_NAME, "Export -ApptReport Error", android_id);
			}

		}
	}

	final void fillApptRecords() {
		String apptRecordType = "TODAY";
		// A null range falls back to today; the unboxing on the next line depends on this.
		mAdd = mAdd == null ? Constants.VIEW_APPT_TODAY : mAdd;
		int i = mAdd;

		if (i == Constants.VIEW_APPT_TODAY) {
			apptRecordType = getString(R.string.view_appt_today_message);
		}
		else if (i == Constants.VIEW_APPT_TOMORROW) {
			apptRecordType = getString(R.string.view_appt_tomorrow_message);
		}
		else if (i == Constants.VIEW_APPT_WEEK) {
			apptRecordType = getString(R.string.view_appt_week_message);
		}
		else if (i == Constants.VIEW_APPT_MONTH) {
			apptRecordType = getString(R.string.view_appt_month_message);
		}
		else if (i == Constants.VIEW_APPT_SIX) {
			apptRecordType = getString(R.string.view_appt_six_message);
		}
		else if (i == Constants.VIEW_APPT_YEAR) {
			apptRecordType = getString(R.string.view_appt_year_message);
		}
		else if (i == -1) {
			apptRecordType = getString(R.string.view_appt_history_message);
		}

		cursor = mDbHelper.fetchApptReport(mAdd);
		// A null cursor shows "No" results for the label and opens the zero-appointments dialog,
		// and no adapter is set.
		if (cursor == null) {
			String msg = getString(R.string.appt_results, "No", apptRecordType);
			mTextView.setText(msg);

			displayZeroAppointmentErrorDialog(msg);
		}
		else {
			startManagingCursor(cursor);

			int totalCount = cursor.getCount();
			// An empty cursor still opens the dialog, but the code then goes on: the summary shows
			// a count of 0 and an empty adapter is installed.
			if (totalCount <= 0) {
				String msg = getString(R.string.appt_results, "No", apptRecordType);
				displayZeroAppointmentErrorDialog(msg);
			}
			String msg = getString(R.string.appt_results, Integer.toString(totalCount), apptRecordType);

			mTextView.setText(msg);

			// Cursor columns map to row views in order, so name goes to R.id.name, and so on
			// through appt_time.
			String[] from = new String[]{
					"name", "phone", "email", "appt_date", "appt_time"
			};
			int[] to = new int[]{
					R.id.name, R.id.phone, R.id.email, R.id.appt_date, R.id.appt_time
			};
			ListAdapter adapter = new ApptListAdapter(this, R.layout.appt_report_row, cursor, from, to);
			mListView.setAdapter(adapter);
		}
	}

	private String getApptTime(View v) {
		// The row root is three parents above the tapped view; its second TableLayout holds the
		// date and time in cells 1 and 2 of the first row, joined with one space.
		final LinearLayout rootLinearLayout = (LinearLayout) v.getParent().getParent().getParent();

		final TableLayout linearLayoutRoot = (TableLayout) rootLinearLayout.getChildAt(1);
		final TableRow row = (TableRow) linearLayoutRoot.getChildAt(0);
		final TextView date_view = (TextView) row.getChildAt(1);
		final TextView time_view = (TextView) row.getChildAt(2);
		return date_view.getText().toString() + " " + time_view.getText().toString();
	}

	private String getEmail(View v) {
		final LinearLayout rootLinearLayout = (LinearLayout) v.getParent().getParent().getParent();

		// Email is the first cell of the second row of the third TableLayout; getChildAt returns
		// null for a missing child, which gives an empty address.
		final TableLayout linearLayoutRoot = (TableLayout) rootLinearLayout.getChildAt(2);
		final TableRow row = (TableRow) linearLayoutRoot.getChildAt(1);
		final TextView email_view = (TextView) row.getChildAt(0);
		if (email_view != null) {
			return email_view.getText().toString();
		}

		return "";
	}

	private String getParsedText20(String smsText, int position, String smsDate) {
		final HashMap<String, String> tmpMap = new HashMap<>();
		// @time always comes from the row's displayed date and time; the other placeholders need
		// the cursor.
		tmpMap.put("@time", smsDate);

		//Set name
		if (cursor != null) {
			// Position comes from the tapped view's tag. The customer is looked up by that row's
			// _pid, @name is always set, and @firstname and @lastname are set only when the
			// customer carries extra data.
			cursor.moveToPosition(position);
			final CustomerSrchModel xCustomerObj = CustomerSrchModel.getCustomer(cursor.getLong(cursor.getColumnIndexOrThrow("_pid")), EVENT_NAME, true);

			CustomerSrchModel.CustomerExtraData xdata = xCustomerObj.customerExtraData;

			tmpMap.put("@name", xCustomerObj.getName());

			if (xdata != null) {
				tmpMap.put("@firstname", xdata.getFirstName());
				tmpMap.put("@lastname", xdata.getLastName());
			}
		}

		return Utils.parseTemplate20(smsText, tmpMap);
	}

	private String getPatientName(View v) {
		final LinearLayout rootLinearLayout = (LinearLayout) v.getParent().getParent().getParent();

		// The name sits in the first cell of the first row of the row root's first TableLayout.
		final TableLayout linearLayoutRoot = (TableLayout) rootLinearLayout.getChildAt(0);
		final TableRow row = (TableRow) linearLayoutRoot.getChildAt(0);
		final TextView name_view = (TextView) row.getChildAt(0);
		return name_view.getText().toString();
	}

	private String getSMSNumber(View v) {
		final LinearLayout rootLinearLayout = (LinearLayout) v.getParent().getParent().getParent();

		// Uses the same cell as callClickHandler: first row, first cell of the third TableLayout.
		final TableLayout linearLayoutRoot = (TableLayout) rootLinearLayout.getChildAt(2);
		final TableRow row = (TableRow) linearLayoutRoot.getChildAt(0);
		final TextView sms_no_view = (TextView) row.getChildAt(0);
		return sms_no_view.getText().toString();
	}

	/**
	 * Rebuilds appointments from a fresh fetch for the current range. On a null or empty cursor
	 * the array is left empty.
	 */
	private void populateAppointments() {
		try {
			appointments = new Appointment[0];
			cursor = mDbHelper.fetchApptReport(mAdd);
			if (cursor == null) {
				return;
			}

			startManagingCursor(cursor);
			// Reset before the count is known, so an empty cursor leaves it at 0.
			mRowCount = 0;

			if (cursor != null && cursor.moveToFirst()) {
				mRowCount = cursor.getCount();
				appointments = new Appointment[mRowCount];

				int i = 0;
				do {
					// Holds the _pid column, which is the value stored in the appointment's _pid.
					final Long visitId = cursor.getLong(cursor.getColumnIndexOrThrow("_pid"));
					final String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
					final String phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
					final String date = cursor.getString(cursor.getColumnIndexOrThrow("appt_date"));
					final String time = cursor.getString(cursor.getColumnIndexOrThrow("appt_time"));

					// Same date and time formatting as the export, giving "MMM dd yyyy , time" in
					// dayTime while dbDay and dbTime keep the stored values.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					Date newDate = null;
					try {
						newDate = dateFormat.parse(date);
					} catch (ParseException e) {
					}

					dateFormat = new SimpleDateFormat("MMM dd yyyy");
					String sqliteDate = date;
					if (newDate != null){
						sqliteDate = dateFormat.format(newDate);
					}

					String localTime = Utils.convertSQLitetimeToLocal(time);
					String dateTime = sqliteDate;
					if (localTime != null) {
						dateTime = sqliteDate + " , " + localTime;
					} else {
						dateTime = sqliteDate + " , " + time;
					}

					final Appointment appt = new Appointment();
					appt._pid = visitId;
					appt.name = name;
					appt.phone = phone;
					appt.dayTime = dateTime;
					appt.dbDay = date;
					appt.dbTime = time;

					appointments[i] = appt;

					i++;
					if (i >= mRowCount) {
						break;
					}
				}
				while (cursor.moveToNext());
			}
		} catch (Throwable t) {
			// Any failure is recorded and reported; this method does not rethrow it.
			FirebaseCrashlytics.getInstance().recordException(t);
			Utils.showMsgEmailOption(ApptReport.this, R.string.generic_throwable_title, R.string.generic_throwable_text, EVENT_NAME, "SMSAll -ApptReport Error", android_id);
		}
	}

	final void sendMessage() {
		// Checked again on the worker thread, since the state may have changed after the click
		// handler's check.
		if (SingletonCache.getInstance().getInProgressSMSAllAppointments() || SingletonCache.getInstance().isBulkSMSInProgress()) {
			runOnUiThread(() -> {
					Utils.showMsg(ApptReport.this, R.string.sms_all_in_progress, R.string.sms_all_in_progress_text);
				});
			return;
		}
		try {
			// The status list is cleared first so failure counts cover only this run, and the
			// in-progress flag is set before any message is sent.
			SingletonCache.getInstance().resetApptReportSmsSendAllStatus();
			SingletonCache.getInstance().beginSendingSMSAllAppointments();

			int count = (appointments != null ? appointments.length : 0);
			if (count <= 0) {
				// With no appointments, the dialog is posted to the UI thread and the finally
				// block still clears the status.
				runOnUiThread(() -> {
						displayZeroAppointmentErrorDialog(getString(R.string.no_appts_title));
					});
				return;
			}

			for (Appointment appt : appointments) {
				// Shows progress and makes the window ignore touches while sending; this code does
				// not clear the flag.
				runOnUiThread(() -> {
						mSendSMSAllProgressBar.setVisibility(View.VISIBLE);
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					});

				final String name = appt.name;
				final String smsDate = appt.dayTime;
				final String smsNo = appt.phone;
				Intent intent = new Intent("com.galvotro.apps.APPT_REMINDER_SMS_ALL_SENT");

				// A blank number counts as a failure: it is added to the status list and the
				// counter is incremented, so the wait loop below still reaches the total.
				if ((smsNo == null) || "".equals(smsNo.trim())) {
					appt.errorMessage = "No Phone Number entered";
					SingletonCache.getInstance().addApptReportSmsSendAllStatus(appt);
					SingletonCache.getInstance().incrementApptCounter();
					continue;
				}

				Bundle bundle = new Bundle();
				// The appointment travels in the broadcast so the receiver can record the outcome
				// for that entry.
				bundle.putSerializable("APPT", appt);

				intent.putExtra("DATA", bundle);

				String smsText = Utils.getSettings("SMS_APPT_TEXT", mDbHelper);
				final HashMap<String, String> tmpMap = new HashMap<>();
				tmpMap.put("@time", smsDate);
				tmpMap.put("@name", name);
				// Only @time (the formatted date and time) and @name are filled in here, through
				// parseTemplate rather than parseTemplate20.
				smsText = Utils.parseTemplate(smsText, tmpMap, mDbHelper);

				intent.setClass(ApptReport.this, ApptReportSmsSendAllBroadcastReceiver.class);

				// A random request code keeps each PendingIntent distinct; with
				// FLAG_UPDATE_CURRENT, a shared code would make later sends overwrite the extras
				// of earlier ones.
				PendingIntent pi = PendingIntent.getBroadcast(ApptReport.this, new Random().nextInt(),
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				SmsManager sms = SmsManager.getDefault();

				// A null or blank template is replaced by a fixed notice, so some text is always
				// sent.
				if (smsText != null) {
					if (smsText.trim().length() <= 0) {
						smsText = "SMS Template is blank or invalid in App -> Settings";
					}
				}
				else {
					smsText = "SMS Template is blank or invalid in App -> Settings";
				}

				// The sent-intent fires the receiver with this appointment; no delivery intent is
				// requested.
				sms.sendTextMessage(smsNo, null, smsText, pi, null);

				// Pauses two seconds between messages.
				Thread.currentThread().sleep(2000);
			}
			// Waits up to 120 + 3 per appointment seconds; for example, 10 appointments allow up
			// to 150 one-second sleeps. Once the counter reaches the count, the remaining
			// iterations run without sleeping.
			int counter = 120 + 3 * count;

			for (int i = 0; i < counter; i++) {
				if (count > SingletonCache.getInstance().getApptCounter()) {
					Thread.currentThread().sleep(1000);
				}
			}

			// Failures are the status entries recorded, and successes are the rest; for example,
			// 10 appointments with 3 failures report 7 sent.
			int failureCount = SingletonCache.getInstance().getApptReportSmsSendAllStatus().size();
			int apptcounter = SingletonCache.getInstance().getApptCounter();

			int successCount = count - failureCount;

			String msg = getString(R.string.send_sms_all_results_msg, Integer.toString(successCount));
			// With failures and some successes, the error text is appended; with no successes,
			// only the error text is shown.
			if (failureCount > 0) {
				if (successCount > 0) {
					msg = msg + " " + getString(R.string.send_sms_all_error_msg);
				}
				else {
					msg = getString(R.string.send_sms_all_error_msg);
				}
			}

			final String finalMsg = msg;
			// The summary is posted to the UI thread, since this method runs on the worker thread.
			runOnUiThread(new ApptReport$16(this, finalMsg));


		} catch (Throwable t) {
			FirebaseCrashlytics.getInstance().recordException(t);
			runOnUiThread(() -> {
					Utils.showMsgEmailOption(ApptReport.this, R.string.generic_throwable_title, R.string.generic_throwable_text, EVENT_NAME, "SMSAll -ApptReport Error", android_id);
				});
		} finally {
			// Posted after the result runnable from the same thread, so the summary runs before
			// the status list is cleared.
			runOnUiThread(() -> {
					SingletonCache.getInstance().resetApptReportSmsSendAllStatus();
				});
		}
	}

	final void showAppointmentsOnTheMap() {
		// Fetches afresh for the current range, then converts the appointments into customer
		// entries in the view model.
		populateAppointments();
		mApptListViewModel.populateCustomerListLiveData(appointments);
		// Read with getValue right after population, so this depends on the view model setting the
		// value synchronously; the list is then handed to the map screen through SingletonCache.
		ArrayList<CustomerSrchModel> mapCustomerList = (ArrayList<CustomerSrchModel>) mApptListViewModel.getmObservableCustomersList().getValue();
		SingletonCache.getInstance().selectedClientsForMap = mapCustomerList;
		Utils.showClientMapActivity(ApptReport.this, EVENT_NAME, "com.galvotro.apps.show.customers.on.the.map");
	}
}
