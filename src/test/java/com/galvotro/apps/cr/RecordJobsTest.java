/*
 * Robolectric tests that drive the client-history screen and the record form it opens through
 * their real widgets and dialogs. They then check the database, the appointment report, the
 * calendar provider's delete calls, the clipboard and outgoing intents. Each test works on the
 * patient made before it and opens ClientHistory for that id, and a menu item there starts
 * RecordAdd. Every later screen is built from the intent the previous activity started, so it
 * receives the extras the app put there. Helpers cover the repeated steps: picking an appointment
 * time, saving through the after-save dialog, and reading the first history row or the newest
 * record id.
 */
package com.galvotro.apps.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

    private PatientDbAdapterInterface db;
    /**
     * Id of the patient created before each test; history() passes it as the "_pid" extra, and the
     * record and report lookups below are keyed by it.
     */
    private long pid;

    @Before
    public void client() {
        db = Utils.getDBHelper("RecordJobsTest");
        // The email given here is the address the share test expects to find in EXTRA_EMAIL.
        pid = db.createPatient("Ann", "5551234567", "", "30", "F", "ann@example.com", "1 Main St", "", "", "");
    }

    private ClientHistory history() {
        // setup() runs the activity through create, start and resume, so the history list is
        // already filled when the activity is returned.
        return Robolectric.buildActivity(ClientHistory.class, new Intent().putExtra("_pid", pid)).setup().get();
    }

    /** The record form that a history menu item opens. */
    private static RecordAdd addRecord(ClientHistory history, int menuItemId) {
        // The click makes the history screen start RecordAdd; getNextStartedActivity hands back
        // that intent, so the form is built with whatever extras the app chose for this menu item.
        history.onMenuItemClick(new RoboMenuItem(menuItemId));
        return Robolectric.buildActivity(RecordAdd.class, shadowOf(history).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The cast of the second dialog only works after the date picker's positive button is pressed,
     * so accepting the date is what brings up the time picker; both accept whatever value the
     * picker is showing.
     */
    private static void pickAppointmentNow(RecordAdd add) {
        add.findViewById(R.id.apptDateButton).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).onClick(null, DialogInterface.BUTTON_POSITIVE);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).onClick(null, DialogInterface.BUTTON_POSITIVE);
    }

    /** Saves and takes a button of the after-save dialog (attach / new record / finish). */
    private static void save(RecordAdd add, DialogAction next) {
        // The save click shows the after-save dialog. In these tests NEUTRAL leads back to
        // ClientHistory and NEGATIVE starts a fresh RecordAdd, which is how each test builds the
        // next screen.
        add.findViewById(R.id.saveRecordButton).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(next).performClick();
    }

    private static View firstRow(ClientHistory history) {
        ListView list = (ListView) history.findViewById(R.id.history_list);
        // Asking the adapter for position 0 with no recycled view builds the row with its buttons
        // wired to the first record, so clicks on it act on that record.
        return list.getAdapter().getView(0, null, list);
    }

    private long latestRecordId() {
        Cursor c = db.getLatestRecordForClient(pid);
        // The column is read straight away, so this relies on the adapter returning the cursor
        // already on its row.
        return c.getLong(c.getColumnIndexOrThrow("_vid"));
    }

    @Test
    public void appointmentRecordIsInTheHistoryAndInTodaysReport() {
        RecordAdd add = addRecord(history(), R.id.add_appointment_record_button);
        pickAppointmentNow(add);
        type(add, R.id.notesText, "Haircut");
        save(add, DialogAction.NEUTRAL);
        // After saving, the form starts ClientHistory again; the rebuilt screen reads the new
        // record into histories.
        ClientHistory reloaded = Robolectric.buildActivity(ClientHistory.class, shadowOf(add).getNextStartedActivity()).setup().get();
        assertEquals(1, reloaded.histories.length);
        assertEquals("Haircut", reloaded.histories[0].visitNotes);
        assertFalse(reloaded.histories[0].appointmentDate.isEmpty());

        // Starts the appointment report for today, which the next line builds from the started
        // intent.
        Utils.todayAppt(reloaded);
        ApptReport report = Robolectric.buildActivity(ApptReport.class, shadowOf(reloaded).getNextStartedActivity()).setup().get();
        ListAdapter appointments = ((ListView) report.findViewById(R.id.list)).getAdapter();
        // Every row is scanned because the report may list other appointments besides the one just
        // saved; a row matches when its "_id" equals the new record's "_vid".
        boolean found = false;
        for (int i = 0; i < appointments.getCount(); i++) {
            Cursor row = (Cursor) appointments.getItem(i);
            found |= row.getLong(row.getColumnIndexOrThrow("_id")) == latestRecordId();
        }
        assertTrue(found);
    }

    @Test
    public void billCarriesTheBalanceForward() {
        RecordAdd bill = addRecord(history(), R.id.add_bill_record_button);
        // Worked case: fees 100 less payment 30 leaves 70, which the next form shows as its last
        // balance.
        type(bill, R.id.feesText, "100");
        type(bill, R.id.paymentText, "30");
        save(bill, DialogAction.NEGATIVE);
        // NEGATIVE on the first save started a new record form, carrying the balance forward.
        RecordAdd next = Robolectric.buildActivity(RecordAdd.class, shadowOf(bill).getNextStartedActivity()).setup().get();
        assertEquals("70", ((EditText) next.findViewById(R.id.lbalText)).getText().toString());
        type(next, R.id.feesText, "50");
        // The second bill adds fees 50 and no payment, so the stored current balance is 70 + 50 =
        // 120 while the last balance stays 70.
        save(next, DialogAction.NEUTRAL);
        Cursor c = db.getLatestRecordForClient(pid);
        assertEquals("70", c.getString(c.getColumnIndexOrThrow("lbal")));
        assertEquals("120", c.getString(c.getColumnIndexOrThrow("cbal")));
    }

    @Test
    public void deletingARecordWithACalendarEventDeletesTheEvent() {
        // Calendar permissions and a chosen calendar id are set first, so saving with the calendar
        // box ticked creates an event for the record.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        db.updateAppProps("USER_SELECTED_CALENDAR_ID", "1", "CALENDAR_SETTINGS");
        RecordAdd add = addRecord(history(), R.id.add_appointment_record_button);
        pickAppointmentNow(add);
        ((CheckBox) add.findViewById(R.id.calendarCheckBox)).setChecked(true);
        save(add, DialogAction.NEUTRAL);
        long vid = latestRecordId();
        // The visit-to-event link is read back from the database; a positive id shows the event
        // was made.
        long eventId = db.getEventIDFromVisitID(vid);
        assertTrue(eventId > 0);

        ClientHistory reloaded = Robolectric.buildActivity(ClientHistory.class, shadowOf(add).getNextStartedActivity()).setup().get();
        firstRow(reloaded).findViewById(R.id.delete).performClick();
        // The row's delete button asks for confirmation in an AlertDialog; the positive button
        // confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the delete posts to the main thread before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(db.getEventIDFromVisitID(vid));
        assertEquals(0, reloaded.histories.length);
        List<ShadowContentResolver.DeleteStatement> deletes =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getDeleteStatements();
        // The last delete sent to the content resolver must target this event's URI in the
        // calendar Events table.
        assertEquals(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), deletes.get(deletes.size() - 1).getUri());
    }

    @Test
    public void detailsTemplateButtonPicksASeededClinicalNotesTemplate() {
        ClientHistory history = history();
        // Opens an all-in-one record form through Utils.editRecord rather than a history menu
        // item.
        Utils.editRecord(history, pid, 0, RecordAdd.TYPE_ALL_IN_ONE, "Add Record", db, Utils.getAndroidID());
        RecordAdd add = Robolectric.buildActivity(RecordAdd.class, shadowOf(history).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.detailsTemplateButton).performClick();
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        String name = add.getString(R.string.template_name_demo_clinical_notes_template);
        // The template is chosen by calling the picker's selection callback directly, with the
        // index of its display name in the list.
        picker.onItemSelected(picker, new View(add), picker.getItems().indexOf(name), name, false);
        assertEquals(add.getString(R.string.demo_clinical_notes_template), ((EditText) add.findViewById(R.id.detailsText)).getText().toString());
    }

    @Test
    public void anEmptyRecordIsRefused() {
        RecordAdd add = addRecord(history(), R.id.add_notes_record_button);
        // The notes form is saved with every field left blank.
        add.findViewById(R.id.saveRecordButton).performClick();
        // Idling lets the refusal dialog appear before the checks run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, db.fetchAllVisitsWithAttachCount(pid).getCount());
        assertEquals(add.getString(R.string.record_empty_error),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void attachmentsOfARecordAreListedAndAdded() throws Exception {
        long vid = db.createVisit(pid, "Cut", "", "0", "0", "0", "0", null, 0, 0, 0, 0, 0, "");
        // Attaches one temporary file to the record, so the attachment grid starts with one entry.
        db.createVisitMany(vid, File.createTempFile("scan", ".txt").getAbsolutePath(), Utils.getSqliteDate());
        ClientHistory history = history();
        firstRow(history).findViewById(R.id.attachment).performClick();
        FileAttachments files = Robolectric.buildActivity(FileAttachments.class, shadowOf(history).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) files.findViewById(R.id.attachmentsGrid);
        assertEquals(1, grid.getAdapter().getCount());

        // The add button starts a picker; receiveResult answers it with RESULT_OK and a file Uri,
        // as a chosen file would.
        files.findViewById(R.id.addAttachmentButton).performClick();
        File picked = File.createTempFile("photo", ".txt");
        shadowOf(files).receiveResult(shadowOf(files).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        assertEquals(2, grid.getAdapter().getCount());
        // The second attachment appears both in the grid and in the database for the same visit.
        assertEquals(2, db.getFilesAttached(vid).getCount());
    }

    @Test
    public void copyOfOneRecordPutsItsTextOnTheClipboard() {
        db.createVisit(pid, "Color and cut", "", "0", "0", "0", "0", null, 0, 0, 0, 0, 0, "");
        ClientHistory history = history();
        firstRow(history).findViewById(R.id.copypaste).performClick();
        ClipboardManager clipboard = (ClipboardManager) history.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Color and cut"));
    }

    @Test
    public void shareOfOneRecordMailsItToTheClient() {
        db.createVisit(pid, "Color and cut", "", "0", "0", "0", "0", null, 0, 0, 0, 0, 0, "");
        ClientHistory history = history();
        firstRow(history).findViewById(R.id.share).performClick();
        // The share button starts a chooser whose EXTRA_INTENT holds the mail intent that is
        // checked here.
        Intent mail = shadowOf(history).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("ann@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Color and cut"));
    }
}
