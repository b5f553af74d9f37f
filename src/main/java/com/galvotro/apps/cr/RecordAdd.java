/*
 * Builds a form for one client record, fills it from the stored visit or with the latest balance,
 * and shows only the sections the record type needs. On save it parses the amounts as BigDecimal
 * and writes or updates the visit row. A new record's type is then appended to the client
 * metadata, and saveAppointment brings the appt row and the calendar event in line before control
 * returns to ClientHistory. mAppt is the state shared by the picker, the save and the calendar
 * steps. mVid moves from 0 to the new id after a create, so every later step targets the new row.
 */
package com.galvotro.apps.cr;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Adds or edits one record (visit) of a client. Utils.editRecord starts it with the client id, the
 * record id (0 adds a record) and the record type the history menu chose: 1 notes, 2 all-in-one,
 * 3 appointment, 4 sales details, 5 event details, 6 bill. A new record's type is kept in the
 * client's metadata (patient.fax JSON) that ClientHistory reads; an edited record keeps its type.
 * Every new record carries the balance: lbal is the last record's cbal and cbal = lbal + fees - payment.
 * An appointment has an appt row and, when chosen, an event in the device calendar.
 */
public class RecordAdd extends AppCompatActivity {

    /**
     * Label for error reports sent through Utils and the event name each TemplateCRUD uses to get
     * its database helper.
     */
    private static final String EVENT_NAME = "RecordAdd";
    /**
     * Passed to getDBHelper, setColorTheme and each TemplateCRUD.
     */
    private static final String SCREEN_NAME = "/recordAddScreen";
    /**
     * Also the fallback when the intent type is outside 1..6 or the metadata has no entry for the
     * record being edited.
     */
    static final int TYPE_ALL_IN_ONE = 2;
    /**
     * Only this type makes save refuse a record that has no appointment date.
     */
    static final int TYPE_APPOINTMENT = 3;
    /**
     * Length of the calendar event and the duration stored in the appt row; 60 minutes makes DTEND
     * = DTSTART + 3,600,000 ms.
     */
    private static final long APPOINTMENT_MINUTES = 60L;

    /**
     * Package-visible so CalendarPromptHandler and RecordAddCalendarShowClickListener can pass it
     * to Utils.showCalendar.
     */
    PatientDbAdapterInterface mDbHelper;
    String userId;
    /**
     * Client id; 0 or less stops onCreate after an error message.
     */
    private long mPid;
    /**
     * 0 or less while adding; save sets it to the created id so saveRecordType, saveAppointment
     * and the attach choice act on the new row.
     */
    private long mVid;
    /**
     * Held within 1..6 once onCreate has run; when editing, fillRecord replaces it with the stored
     * type.
     */
    private int mRecordType;
    /** The appointment date and time; null when the record has none. */
    private Calendar mAppt;
    private EditText detailsText, medsText, lbalText, feesText, paymentText, notesText;
    private TextView cbalText, apptDateText;
    /**
     * When checked and an appointment is set, saveAppointment creates or moves a calendar event;
     * when unchecked it deletes an existing one.
     */
    private CheckBox calendarCheckBox;

    /**
     * The calendar button: unless the user chose not to see it again, it asks first whether to open
     * the calendar, not to ask again, or to pick the calendar appointments go to.
     */
    public static class CalendarPromptHandler implements View.OnClickListener {
        final RecordAdd activity;

        CalendarPromptHandler(RecordAdd activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The flag is read from its own preferences file on every click; when it is true the
            // calendar opens directly, without the dialog.
            boolean dontShowAgain = activity.getSharedPreferences("preferenceDontshowagainCalendarDialogRA", MODE_PRIVATE)
                    .getBoolean("preferenceKeyDontshowagainCalendarDialogRA", false);
            if (!dontShowAgain) {
                // The positive button's listener gets this handler and opens the calendar through
                // handler.activity.
                new MaterialDialog.Builder(activity).title(R.string.view_calendar_button_text).content(R.string.view_calendar_dialog_text)
                        .cancelable(true).positiveText(R.string.ok).negativeText(R.string.dontshowAgainCalendarDialog)
                        .neutralText(R.string.selectGoogleCalendarButtonTextOnCalendarPopup)
                        .onPositive(new RecordAddCalendarShowClickListener(this)).onNegative(new CalendarDontShowClickListener(this))
                        .onNeutral(new GoogleCalendarSyncClickListener(this)).show();
            } else {
                Utils.showCalendar(activity, "Add Record", activity.mDbHelper, activity.userId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id also tags crash reports and is passed to every Utils error and helper call below.
        userId = Utils.getAndroidID();
        FirebaseCrashlytics.getInstance().setUserId(userId);
        mDbHelper = Utils.getDBHelper(SCREEN_NAME);
        Bundle extras = getIntent().getExtras();
        // Without extras all three stay 0, so the client-id check below ends setup.
        if (extras != null) {
            mPid = extras.getLong(Utils.INTENT_EXTRA_KEY_CLIENT_ID);
            mVid = extras.getLong(Utils.INTENT_EXTRA_KEY_RECORD_ID);
            mRecordType = extras.getInt(Utils.INTENT_EXTRA_KEY_RECORD_TYPE);
        }
        // Called before setContentView, so whatever it applies is in place when the layout is
        // inflated.
        Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, userId);
        setContentView(R.layout.record_add);
        Utils.setFontAllView((ViewGroup) findViewById(R.id.mainLayout));
        detailsText = (EditText) findViewById(R.id.detailsText);
        medsText = (EditText) findViewById(R.id.medsText);
        lbalText = (EditText) findViewById(R.id.lbalText);
        feesText = (EditText) findViewById(R.id.feesText);
        paymentText = (EditText) findViewById(R.id.paymentText);
        notesText = (EditText) findViewById(R.id.notesText);
        cbalText = (TextView) findViewById(R.id.cbalText);
        apptDateText = (TextView) findViewById(R.id.apptDateText);
        calendarCheckBox = (CheckBox) findViewById(R.id.calendarCheckBox);
        // Returning here leaves every field empty and every button without a listener, so the form
        // does nothing.
        if (mPid <= 0) {
            Utils.showMsgEmailOption(this, R.string.generic_throwable_title, R.string.generic_throwable_text, EVENT_NAME, "NULL CID", userId);
            return;
        }
        // Editing loads the stored values; adding only prefills lbal, e.g. a latest record with
        // cbal 120 gives this record lbal 120.
        if (mVid > 0) {
            fillRecord();
        } else {
            lbalText.setText(lastBalance());
        }
        // Runs after fillRecord, so a stored type outside 1..6 also falls back to all-in-one.
        if (mRecordType < 1 || mRecordType > 6) {
            mRecordType = TYPE_ALL_IN_ONE;
        }
        int type = mRecordType;
        // Type 2 shows all four sections and types 3 to 6 each show one (appointment, details,
        // meds, balance); type 1 shows none of the four.
        findViewById(R.id.apptLayout).setVisibility(type == 2 || type == 3 ? View.VISIBLE : View.GONE);
        findViewById(R.id.detailsLayout).setVisibility(type == 2 || type == 4 ? View.VISIBLE : View.GONE);
        findViewById(R.id.medsLayout).setVisibility(type == 2 || type == 5 ? View.VISIBLE : View.GONE);
        findViewById(R.id.balanceLayout).setVisibility(type == 2 || type == 6 ? View.VISIBLE : View.GONE);
        // Attachments need a record id, so the button appears only when editing.
        findViewById(R.id.attachRecordButton).setVisibility(mVid > 0 ? View.VISIBLE : View.GONE);
        int title = mVid > 0 ? R.string.title_edit_visit : R.string.title_add_visit;
        setTitle(title);
        ((TextView) findViewById(R.id.title_record_add)).setText(title);
        // Fills the two derived displays from whatever fillRecord or lastBalance put in place.
        showAppointment();
        showBalance();
        findViewById(R.id.apptDateButton).setOnClickListener(v -> pickAppointment());
        findViewById(R.id.viewCalendarButton).setOnClickListener(new CalendarPromptHandler(this));
        findViewById(R.id.saveRecordButton).setOnClickListener(v -> save());
        // Pick mode with a target field: a chosen template replaces the field's whole text.
        findViewById(R.id.detailsTemplateButton).setOnClickListener(new TemplateCRUD(true, "TEMPLATE_CLINICAL_NOTES", EVENT_NAME, SCREEN_NAME, this, detailsText, userId, null));
        findViewById(R.id.medsTemplateButton).setOnClickListener(new TemplateCRUD(true, "TEMPLATE_MEDICATION", EVENT_NAME, SCREEN_NAME, this, medsText, userId, null));
        findViewById(R.id.notesTemplateButton).setOnClickListener(new TemplateCRUD(true, "TEMPLATE_VISIT_NOTES", EVENT_NAME, SCREEN_NAME, this, notesText, userId, null));
        findViewById(R.id.attachRecordButton).setOnClickListener(v -> Utils.callFileAttachments(this, mPid, mVid));
        // cbal is refreshed when an amount field gains or loses focus, not on each keystroke.
        View.OnFocusChangeListener balanceUpdater = (v, hasFocus) -> showBalance();
        lbalText.setOnFocusChangeListener(balanceUpdater);
        feesText.setOnFocusChangeListener(balanceUpdater);
        paymentText.setOnFocusChangeListener(balanceUpdater);
    }

    /** Loads record mVid into the form; its type comes from the client's metadata (all-in-one when unknown). */
    private void fillRecord() {
        Cursor c = null;
        try {
            c = mDbHelper.getRecordDetailsFromVisitId(mVid);
            // A missing row leaves the form empty and keeps the type the intent gave.
            if (c == null || !c.moveToFirst()) {
                return;
            }
            detailsText.setText(c.getString(c.getColumnIndexOrThrow("details")));
            medsText.setText(c.getString(c.getColumnIndexOrThrow("meds")));
            lbalText.setText(c.getString(c.getColumnIndexOrThrow("lbal")));
            feesText.setText(c.getString(c.getColumnIndexOrThrow("fees")));
            paymentText.setText(c.getString(c.getColumnIndexOrThrow("payment")));
            notesText.setText(c.getString(c.getColumnIndexOrThrow("notes")));
            // A year of 0 means the record has no appointment, and mAppt stays null; save writes 0
            // to all five columns in that case.
            int year = c.getInt(c.getColumnIndexOrThrow("year_appt"));
            if (year > 0) {
                mAppt = Calendar.getInstance();
                // clear() zeroes seconds and milliseconds, so the loaded time matches what save
                // stored. Months are 0-based in both places, e.g. stored 2 is March.
                mAppt.clear();
                mAppt.set(year, c.getInt(c.getColumnIndexOrThrow("month_appt")), c.getInt(c.getColumnIndexOrThrow("day_appt")),
                        c.getInt(c.getColumnIndexOrThrow("hours_appt")), c.getInt(c.getColumnIndexOrThrow("min_appt")));
            }
            // Checked only when the record's appt row carries an event id.
            calendarCheckBox.setChecked(eventIdOfRecord() != null);
            ClientMetaData meta = readMetaData();
            // Reset before the scan so a record missing from the metadata is edited as all-in-one;
            // with duplicate entries for the id, the last one wins.
            mRecordType = TYPE_ALL_IN_ONE;
            if (meta.recordMetaDataArray != null) {
                for (RecordMetaData record : meta.recordMetaDataArray) {
                    if (record != null && record.recordID == mVid) {
                        mRecordType = record.recordType;
                    }
                }
            }
        } catch (Throwable t) {
            // The error is reported and shown, but the screen stays open with whatever was loaded
            // before the failure.
            FirebaseCrashlytics.getInstance().recordException(t);
            Utils.showMsgEmailOption(this, R.string.generic_throwable_title, R.string.generic_throwable_text, EVENT_NAME, "Load record error " + mVid, userId);
        } finally {
            if (c != null) c.close();
        }
    }

    /** The current balance of the client's latest record ("" when the client has none). */
    private String lastBalance() {
        Cursor c = null;
        try {
            c = mDbHelper.getLatestRecordForClient(mPid);
            // Only the first row's cbal is used. A null value, no row or an error all give "",
            // which amount() reads as zero.
            if (c != null && c.moveToFirst()) {
                String cbal = c.getString(c.getColumnIndexOrThrow("cbal"));
                return cbal == null ? "" : cbal;
            }
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            if (c != null) c.close();
        }
        return "";
    }

    /**
     * One column of the client master row, or null without a row. It catches nothing, so errors
     * reach readMetaData and writeCalendarEvent, which both catch them.
     */
    private String clientColumn(String column) {
        Cursor c = null;
        try {
            c = mDbHelper.getClientMasterOnly(mPid);
            return c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        } finally {
            if (c != null) c.close();
        }
    }

    /** The client's metadata from patient.fax; a fresh one when it is empty or unreadable. */
    private ClientMetaData readMetaData() {
        ClientMetaData meta = null;
        try {
            String json = clientColumn("fax");
            if (!TextUtils.isEmpty(json)) {
                meta = new Gson().fromJson(json, ClientMetaData.class);
            }
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
        if (meta == null) {
            meta = new ClientMetaData();
        }
        // Set on every read so the JSON written back always names the current client.
        meta.clientID = mPid;
        return meta;
    }

    /**
     * Appends one entry and writes the whole metadata back. save calls it only right after a
     * create, so the id is new; e.g. two stored entries become three, with the new one at index 2.
     */
    private void saveRecordType() {
        ClientMetaData meta = readMetaData();
        RecordMetaData[] old = meta.recordMetaDataArray == null ? new RecordMetaData[0] : meta.recordMetaDataArray;
        RecordMetaData record = new RecordMetaData();
        record.recordID = mVid;
        record.recordType = mRecordType;
        meta.recordMetaDataArray = Arrays.copyOf(old, old.length + 1);
        meta.recordMetaDataArray[old.length] = record;
        mDbHelper.updateClientMetaData(mPid, new Gson().toJson(meta));
    }

    /**
     * The date dialog's callback opens the time dialog, and mAppt is replaced only after both are
     * set; cancelling either keeps the old value. Both dialogs start at the current appointment,
     * or at now when there is none.
     */
    private void pickAppointment() {
        Calendar start = mAppt != null ? mAppt : Calendar.getInstance();
        new DatePickerDialog(this, (datePicker, year, month, day) -> new TimePickerDialog(this, (timePicker, hour, minute) -> {
            Calendar appt = Calendar.getInstance();
            // Without clear() the seconds and milliseconds of now would carry into the appointment
            // and the event start.
            appt.clear();
            appt.set(year, month, day, hour, minute);
            mAppt = appt;
            showAppointment();
        }, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), android.text.format.DateFormat.is24HourFormat(this)).show(),
                start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showAppointment() {
        // Medium date and short time in the device locale; empty when there is no appointment.
        apptDateText.setText(mAppt == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(mAppt.getTime()));
    }

    /**
     * Blank counts as zero; other text goes to BigDecimal, which throws NumberFormatException for
     * input like "12,50" or "abc", and callers catch it.
     */
    private static BigDecimal amount(EditText field) {
        String text = field.getText().toString().trim();
        return text.length() == 0 ? BigDecimal.ZERO : new BigDecimal(text);
    }

    private static String format(BigDecimal value) {
        // 120.50 becomes 120.5, and 100, which stripping turns into 1E+2, still prints as 100.
        return value.stripTrailingZeros().toPlainString();
    }

    private void showBalance() {
        try {
            // E.g. lbal 120 + fees 50 - payment 30.5 shows 139.5.
            cbalText.setText(format(amount(lbalText).add(amount(feesText)).subtract(amount(paymentText))));
        } catch (NumberFormatException e) {
            // Bad input only blanks the display here; save is where the error message appears.
            cbalText.setText("");
        }
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /** Saves the record; an empty record, an amount that is no number or an appointment without date is refused. */
    void save() {
        String details = text(detailsText);
        String meds = text(medsText);
        String notes = text(notesText);
        BigDecimal lbal, fees, payment;
        // All three amounts are parsed before anything is written, so a bad amount stops the save
        // with the database unchanged.
        try {
            lbal = amount(lbalText);
            fees = amount(feesText);
            payment = amount(paymentText);
        } catch (NumberFormatException e) {
            Utils.showMsg(this, R.string.error, R.string.record_amount_error);
            return;
        }
        if (mRecordType == TYPE_APPOINTMENT && mAppt == null) {
            Utils.showMsg(this, R.string.error, R.string.appointment_date_missing);
            return;
        }
        // lbal is not part of this test, so a record holding only a carried balance counts as
        // empty.
        if (details.isEmpty() && meds.isEmpty() && notes.isEmpty() && mAppt == null && fees.signum() == 0 && payment.signum() == 0) {
            Utils.showMsg(this, R.string.error, R.string.record_empty_error);
            return;
        }
        // Recomputed here because the display is refreshed only on focus changes and may be stale.
        BigDecimal cbal = lbal.add(fees).subtract(payment);
        cbalText.setText(format(cbal));
        Calendar appt = mAppt;
        // With no appointment all five values are 0, which fillRecord's year > 0 test reads back
        // as none.
        int year = appt == null ? 0 : appt.get(Calendar.YEAR);
        int month = appt == null ? 0 : appt.get(Calendar.MONTH);
        int day = appt == null ? 0 : appt.get(Calendar.DAY_OF_MONTH);
        int hours = appt == null ? 0 : appt.get(Calendar.HOUR_OF_DAY);
        int minutes = appt == null ? 0 : appt.get(Calendar.MINUTE);
        try {
            // Decided before mVid changes, because the create below overwrites it.
            boolean adding = mVid <= 0;
            if (adding) {
                long vid = mDbHelper.createVisit(mPid, details, meds, format(lbal), format(fees), format(payment), format(cbal),
                        null, month, day, year, hours, minutes, notes);
                // A non-positive id means no row was made; the method returns before any metadata
                // or appointment is written.
                if (vid <= 0) {
                    Utils.showMsgEmailOption(this, R.string.generic_throwable_title, R.string.generic_throwable_text, EVENT_NAME, "Create record failed", userId);
                    return;
                }
                // Set before saveRecordType and saveAppointment, which both key on mVid.
                mVid = vid;
                saveRecordType();
            } else {
                mDbHelper.updateVisit(mPid, mVid, details, meds, format(lbal), format(fees), format(payment), format(cbal),
                        null, month, day, year, hours, minutes, notes);
            }
            // Runs for adds and edits, after the visit row exists, so the appt row can refer to
            // mVid.
            saveAppointment(notes);
            if (adding) {
                // Not cancelable, so the user must choose: attach (history, then attachments for
                // the new record), new (a fresh add of the same type) or finish (history).
                new MaterialDialog.Builder(this).title(R.string.popUpForNewAttachFinish).content(R.string.popUpForNewAttachFinish_msg)
                        .cancelable(false).positiveText(R.string.popUpForNewAttachFinish_attach_button)
                        .negativeText(R.string.popUpForNewAttachFinish_new_button).neutralText(R.string.popUpForNewAttachFinish_finish_button)
                        .onPositive((dialog, which) -> {
                            showHistory();
                            Utils.callFileAttachments(this, mPid, mVid);
                        })
                        .onNegative((dialog, which) -> {
                            // A record id of 0 opens the form in add mode again.
                            Utils.editRecord(this, mPid, 0, mRecordType, "Add Record", mDbHelper, userId);
                            finish();
                        })
                        .onNeutral((dialog, which) -> showHistory()).show();
            } else {
                showHistory();
            }
        } catch (Throwable t) {
            // The visit row may already be saved when a later step fails here.
            FirebaseCrashlytics.getInstance().recordException(t);
            Utils.showMsgEmailOption(this, R.string.generic_throwable_title, R.string.generic_throwable_text, EVENT_NAME, "Save record error", userId);
        }
    }

    /** The calendar event id of record mVid's appt row; null without row or event. */
    private Long eventIdOfRecord() {
        Cursor c = mDbHelper.getAppointmentRowForRecordId(mVid);
        try {
            // A null eventid means the row exists but has no calendar event.
            if (c == null || !c.moveToFirst() || c.isNull(c.getColumnIndexOrThrow("eventid"))) {
                return null;
            }
            return c.getLong(c.getColumnIndexOrThrow("eventid"));
        } finally {
            if (c != null) c.close();
        }
    }

    /** Keeps the appt row and the calendar event in line with the record's appointment. */
    private void saveAppointment(String notes) {
        Cursor c = mDbHelper.getAppointmentRowForRecordId(mVid);
        // Row existence comes from the count; the event id is read separately by eventIdOfRecord.
        boolean hasRow = c != null && c.getCount() > 0;
        if (c != null) c.close();
        Long eventId = eventIdOfRecord();
        // Clearing the appointment or unchecking the box removes the event; otherwise
        // writeCalendarEvent creates it or moves it.
        if (mAppt == null || !calendarCheckBox.isChecked()) {
            if (eventId != null) {
                Utils.deleteEventFromGoogleCalendar(eventId);
                eventId = null;
            }
        } else {
            eventId = writeCalendarEvent(eventId, notes);
        }
        // The appt row follows mAppt alone. With the box unchecked it is kept with a null event
        // id, and eventId may also be null after a failed calendar write.
        if (mAppt == null) {
            if (hasRow) {
                mDbHelper.deleteAppointmentRowForRecordId(mVid);
            }
        } else if (hasRow) {
            mDbHelper.updateAppointment(mPid, mVid, eventId, APPOINTMENT_MINUTES, null, null, null, null);
        } else {
            mDbHelper.createAppointment(mPid, mVid, eventId, APPOINTMENT_MINUTES, null, null, null, null);
        }
    }

    /** Adds or moves the appointment's event in the calendar chosen in the settings; returns its id. */
    private Long writeCalendarEvent(Long eventId, String notes) {
        try {
            // The target calendar comes from the app settings, not from the device.
            String calendarId = mDbHelper.getAppPropStringByNameAndType("USER_SELECTED_CALENDAR_ID", "CALENDAR_SETTINGS");
            // Without permission or a chosen calendar it requests both calendar permissions,
            // warns, and returns the old id unchanged. The save goes on without waiting for the
            // answer, so the calendar is left untouched this time.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                    || TextUtils.isEmpty(calendarId)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 0);
                Toast.makeText(this, R.string.calendar_event_not_added, Toast.LENGTH_LONG).show();
                return eventId;
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, mAppt.getTimeInMillis());
            // End = start + 60 × 60,000 ms.
            values.put(CalendarContract.Events.DTEND, mAppt.getTimeInMillis() + APPOINTMENT_MINUTES * 60000L);
            values.put(CalendarContract.Events.TITLE, clientColumn("name"));
            values.put(CalendarContract.Events.DESCRIPTION, notes);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // An existing event is updated in place and keeps its calendar; only a new insert
            // needs CALENDAR_ID.
            if (eventId != null) {
                getContentResolver().update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), values, null, null);
                return eventId;
            }
            // A non-numeric stored id throws here and is handled by the catch below, like any
            // other failure.
            values.put(CalendarContract.Events.CALENDAR_ID, Long.parseLong(calendarId));
            Uri uri = getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            // A null URI yields no id, so the appt row is stored without an event.
            return uri == null ? null : ContentUris.parseId(uri);
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            Toast.makeText(this, R.string.calendar_event_not_added, Toast.LENGTH_LONG).show();
            return eventId;
        }
    }

    /** Back to the client's history, reloaded. */
    private void showHistory() {
        // CLEAR_TOP removes the activities above an existing ClientHistory in the task; with the
        // standard launch mode that instance is recreated, so its list is read again.
        startActivity(new Intent(this, ClientHistory.class).putExtra(Utils.INTENT_EXTRA_KEY_CLIENT_ID, mPid)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper taken in onCreate.
        Utils.destroyCommon(this, mDbHelper);
    }
}
