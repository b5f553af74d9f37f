/*
 * Robolectric tests for the appointment, balance and collection reports reached from the home
 * screen, checking row counts, SMS sending, CSV export, the clients handed to the map and
 * collection totals. Before each test the licence preference is set, SMS and storage permissions
 * are granted, and the shared SmsManager shadow is cleared. client() seeds a patient with one
 * record dated a given number of days from today, with chosen fee, payment and balance. Screens
 * are chained with next(), which checks the class of each started intent before building it.
 */
package com.galvotro.apps.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private PatientDbAdapterInterface db;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The licence preference is written before any activity is built, so every screen opened
        // later reads it as accepted.
        app.getSharedPreferences(Eula.PREFERENCES_EULA, Context.MODE_PRIVATE).edit().putBoolean(Eula.PREFERENCE_EULA_ACCEPTED_4, true).commit();
        // SEND_SMS is needed by the text tests, and WRITE_EXTERNAL_STORAGE by the CSV download.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        db = Utils.getDBHelper("ReportsTest");
        // SmsManager.getDefault() is one instance for the whole run, so an earlier class's last SMS stays on it.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /** A client with one record whose appointment is days from today at 10:30, and its balance. */
    private long client(String name, String phone, int days, String fees, String payment, String cbal) {
        long pid = db.createPatient(name, phone, "", "", "", name.toLowerCase() + "@example.com", "", "", "", "");
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls month and year, so days 1 on a month's last day lands on the next
        // month's first; the month is passed zero-based, as Calendar.MONTH gives it.
        c.add(Calendar.DATE, days);
        db.createVisit(pid, "visit", "", "0", fees, payment, cbal, "", c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.YEAR), 10, 30, "");
        return pid;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is checked first, so a button that opens the wrong screen fails here with both
        // names shown.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private ApptReport todayFromHome() {
        PatientManagement home = Robolectric.buildActivity(PatientManagement.class).setup().get();
        // The home appointment button opens the report for today.
        home.findViewById(R.id.homeApptButton).performClick();
        return next(home, ApptReport.class);
    }

    @Test
    public void aBadTestSmsNumberKeepsTheDialogOpenWithItsMessage() {
        ApptReport report = todayFromHome();
        ArrayList<View> testSms = new ArrayList<>();
        // The test-SMS button is found by its visible text, taken from the same string resource.
        report.getWindow().getDecorView().findViewsWithText(testSms, report.getString(R.string.test_sms_button_text), View.FIND_VIEWS_WITH_TEXT);
        testSms.get(0).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // "abc" is not a phone number, so the dialog must refuse it.
        dialog.getInputEditText().setText("abc");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(report.getString(R.string.test_sms_dialog_error), dialog.getContentView().getText().toString());
        // No text was handed to SmsManager.
        assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() == null);
    }

    @Test
    public void presetRangesListTheirAppointments() {
        client("Ann", "5550001", 0, "0", "0", "0");
        client("Bob", "5550002", 0, "0", "0", "0");
        // Ann and Bob are due today and Cid tomorrow, so today's list has 2 rows and tomorrow's
        // has 1.
        client("Cid", "5550003", 1, "0", "0", "0");
        ApptReport today = todayFromHome();
        assertEquals(2, ((ListView) today.findViewById(R.id.list)).getAdapter().getCount());
        Utils.tomorrowAppt(today);
        ApptReport tomorrow = next(today, ApptReport.class);
        assertEquals(1, ((ListView) tomorrow.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void sendAllTextsEveryListedClient() throws Exception {
        long ann = client("Ann", "5550001", 0, "0", "0", "0");
        long bob = client("Bob", "5550002", 0, "0", "0", "0");
        ApptReport report = todayFromHome();
        report.onSendSMSAllClicked(null);
        // Each message's sent-status reaches the receiver, which lets the run finish.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        List<String> sent = new ArrayList<>();
        ShadowSmsManager.TextSmsParams last = null;
        // One 20-second deadline bounds both waiting loops below.
        long end = System.currentTimeMillis() + 20000;
        // The app's counter reaches 2 once both messages' sent statuses have come back.
        while (SingletonCache.getInstance().getApptCounter() < 2 && System.currentTimeMillis() < end) {
            ShadowSmsManager.TextSmsParams p = sms.getLastSentTextMessageParams();
            // The identity check stops the same message from being counted twice while the next
            // one is still being sent.
            if (p != null && p != last) {
                last = p;
                sent.add(p.getDestinationAddress() + ":" + p.getText());
                // Sending the message's PendingIntent delivers the sent status the app waits for
                // before texting the next client.
                p.getSentIntent().send();
            }
            // Idling runs the status receiver and whatever it posts on the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("5550001:") && sent.get(0).contains("Ann"));
        assertTrue(sent.get(1), sent.get(1).startsWith("5550002:") && sent.get(1).contains("Bob"));

        // Once the range is empty, a second send-all texts nobody.
        db.deletePatient(ann);
        db.deletePatient(bob);
        // Waits for the first run to clear its in-progress flag, so the second send-all is not
        // turned away as a duplicate.
        while (SingletonCache.getInstance().getInProgressSMSAllAppointments() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        sms.clearLastSentTextMessageParams();
        report.onSendSMSAllClicked(null);
        // The pause gives any worker started by the second send-all time to reach SmsManager
        // before the null check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sms.getLastSentTextMessageParams());
    }

    @Test
    public void csvHoldsTheListedRows() throws Exception {
        client("Ann", "5550001", 0, "0", "0", "0");
        ApptReport report = todayFromHome();
        // The download button writes the report as a file under the app folder on external
        // storage.
        report.findViewById(R.id.download).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), report.getString(R.string.APP_DIRECTORY) + "/" + report.getString(R.string.APPT_REPORT_FILE_DIR));
        List<String> lines = Files.readAllLines(dir.listFiles()[0].toPath());
        // A header line plus one line for Ann's appointment.
        assertEquals(2, lines.size());
        assertTrue(lines.get(1), lines.get(1).contains("Ann") && lines.get(1).contains("5550001"));
    }

    @Test
    public void balanceReportListsOnlyNonZeroBalancesWithTheirTotal() {
        // Balances of 60, 0 and 30: Bob owes nothing, so 2 rows are listed and the total is 60 +
        // 30 = 90.
        long ann = client("Ann", "5550001", 0, "100", "40", "60");
        client("Bob", "5550002", 0, "50", "50", "0");
        long cid = client("Cid", "5550003", 0, "30", "0", "30");
        PatientManagement home = Robolectric.buildActivity(PatientManagement.class).setup().get();
        home.findViewById(R.id.homeBalanceButton).performClick();
        BalanceReport report = next(home, BalanceReport.class);
        assertEquals(2, ((ListView) report.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(report.getString(R.string.balance_results, 2, "90"), ((TextView) report.findViewById(R.id.text)).getText().toString());

        // The map is handed the two who owe, and once nobody owes, no clients.
        report.showBalanceDuesOnTheMap();
        assertEquals(2, SingletonCache.getInstance().selectedClientsForMap.size());
        // Newer records with a balance of 0 for Ann and Cid leave nobody owing, so the map then
        // gets no clients.
        db.createVisit(ann, "paid", "", "60", "0", "60", "0", "", 0, 0, 0, 0, 0, "");
        db.createVisit(cid, "paid", "", "30", "0", "30", "0", "", 0, 0, 0, 0, 0, "");
        report.showBalanceDuesOnTheMap();
        assertEquals(0, SingletonCache.getInstance().selectedClientsForMap.size());
    }

    @Test
    public void collectionReportSumsFeesAndPaymentsOfTheRange() {
        // The demo records seeded with the database are in the range too.
        android.database.Cursor seeded = db.getCollectionByDateRange("2000-01-01", Utils.getSqliteDate());
        int visits = seeded.getInt(0), fees = seeded.getInt(2), paid = seeded.getInt(3);
        client("Ann", "5550001", 0, "100", "40", "60");
        client("Bob", "5550002", 0, "50", "50", "0");
        BalanceReport balance = Robolectric.buildActivity(BalanceReport.class).setup().get();
        Utils.moreCollection(balance, "test", db, "");
        MoreCollectionReportForm form = next(balance, MoreCollectionReportForm.class);
        // The form is confirmed with its default range, which must include today for Ann and Bob
        // to count.
        form.findViewById(R.id.confirm).performClick();
        MoreCollectionReportResults results = next(form, MoreCollectionReportResults.class);
        // Expected: baseline plus 2 visits, fees 100 + 50 = 150 and payments 40 + 50 = 90.
        assertEquals(String.valueOf(visits + 2), ((TextView) results.findViewById(R.id.total_patients)).getText().toString());
        assertEquals(String.valueOf(fees + 150), ((TextView) results.findViewById(R.id.total_amount_due)).getText().toString());
        assertEquals(String.valueOf(paid + 90), ((TextView) results.findViewById(R.id.total_amount_paid)).getText().toString());
    }
}
