/*
 * Robolectric tests that drive the bulk SMS, message template and bulk email flows through real
 * views, starting from PatientManagement. setUp marks the EULA accepted, grants SEND_SMS, opens
 * the database helper and starts the home screen. Tests seed clients with createPatient and click
 * through screens, and next() follows each started activity by checking its class and building it
 * from the captured intent. Results are checked through "Send Bulk SMS" log entries, the shadow
 * SmsManager, the latest dialog, and the extras of the inner intent each email flow starts.
 */
package com.galvotro.apps.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.cr.ui.bulkmail.BulkMailActivity;
import com.galvotro.apps.cr.ui.et.ETActivity;
import com.galvotro.apps.crshared.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BulkMessagingTest {

    private PatientDbAdapterInterface db;
    private PatientManagement home;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Written with commit() before the home activity is built, so the accepted flag is already
        // stored when the activity is built.
        app.getSharedPreferences(Eula.PREFERENCES_EULA, Context.MODE_PRIVATE).edit().putBoolean(Eula.PREFERENCE_EULA_ACCEPTED_4, true).commit();
        // Granted for every test. The permission test below revokes it before building its screen.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        db = Utils.getDBHelper("BulkMessagingTest");
        home = Robolectric.buildActivity(PatientManagement.class).setup().get();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, so posted UI work finishes before the test
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // followed only once. setup() takes the new activity through create, start and resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the send screen for a single new client directly, skipping the picker.
     */
    private BulkSMSSendMessageActivity sendScreen(String name, String phone) {
        CustomerSrchModel client = new CustomerSrchModel();
        // createPatient returns the new id, which the send screen receives as the client's cid.
        client.cid = db.createPatient(name, phone, "", "", "", "", "", "", "", "");
        client.name = name;
        client.phone = phone;
        Utils.showSendBulkSMSMessageActivity(home, new ArrayList<>(Arrays.asList(client)));
        return next(home, BulkSMSSendMessageActivity.class);
    }

    @Test
    public void threeSelectedClientsGetOneSendWithTheMessage() throws Exception {
        List<String> phones = Arrays.asList("5550101", "5550102", "5550103");
        for (String phone : phones) {
            db.createPatient("Client " + phone, phone, "", "", "", "", "", "", "", "");
        }
        home.findViewById(R.id.homeBulkSmsButton).performClick();
        BulkSMSSelectCustomers select = next(home, BulkSMSSelectCustomers.class);
        // Joining the query thread makes sure mClientListAll is filled. idle() then runs the
        // adapter update posted to the main thread.
        select.queryThread.join();
        idle();
        RecyclerView list = select.findViewById(R.id.recyclerView);
        for (int i = 0; i < select.mClientListAll.size(); i++) {
            // Only rows whose phone is one of the three seeded numbers are clicked, so any other
            // client in the list is not selected.
            if (phones.contains(((CustomerSrchModel) select.mClientListAll.get(i)).phone)) {
                list.scrollToPosition(i);
                // After scrolling, measure and layout create the holder for position i. Without
                // them, findViewHolderForAdapterPosition returns null for a row that has not been
                // laid out.
                list.measure(0, 0);
                list.layout(0, 0, 1000, 4000);
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        select.findViewById(R.id.fab).performClick();
        BulkSMSSendMessageActivity send = next(select, BulkSMSSendMessageActivity.class);
        ((EditText) send.findViewById(R.id.bulk_sms_edit_text)).setText("Sale today");
        send.findViewById(R.id.fab).performClick();

        // One log entry per recipient gives three, and the last text sent must be the typed
        // message.
        assertEquals(3, ShadowLog.getLogsForTag("Send Bulk SMS").size());
        assertEquals("Sale today", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void thePickersExportButtonWritesTheCustomerList() throws Exception {
        // The export needs storage permission and a mounted external storage state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        db.createPatient("Csv Client", "5550109", "", "", "", "", "", "", "", "");
        home.findViewById(R.id.homeBulkSmsButton).performClick();
        BulkSMSSelectCustomers select = next(home, BulkSMSSelectCustomers.class);
        select.queryThread.join();
        select.findViewById(R.id.exportResults).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(),
                select.getString(R.string.APP_DIRECTORY) + File.separator + select.getString(R.string.EXPORT_FILE_DIR));
        String csv = "";
        // The test polls rather than reading once: every 50 ms, up to 100 tries (about five
        // seconds), it reads the first file in the export folder until it contains the client
        // name.
        for (int i = 0; i < 100 && !csv.contains("Csv Client"); i++) {
            Thread.sleep(50);
            File[] files = dir.listFiles();
            csv = files == null || files.length == 0 ? "" : new String(Files.readAllBytes(files[0].toPath()));
        }
        assertTrue(csv.contains("Csv Client"));
    }

    @Test
    public void aPersonalKeywordIsRefusedForBulk() {
        // The @name placeholder must be refused for bulk sending: nothing is logged and a dialog
        // stays open.
        BulkSMSSendMessageActivity send = sendScreen("Ann", "5550201");
        ((EditText) send.findViewById(R.id.bulk_sms_edit_text)).setText("Hi @name");
        send.findViewById(R.id.fab).performClick();
        assertTrue(ShadowLog.getLogsForTag("Send Bulk SMS").isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutTheSmsPermissionBulkSendsNothingAndSaysWhy() {
        // Permission is denied before the screen is built, so the send attempt runs without
        // SEND_SMS.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.SEND_SMS);
        BulkSMSSendMessageActivity send = sendScreen("Ann", "5550202");
        ((EditText) send.findViewById(R.id.bulk_sms_edit_text)).setText("Sale today");
        send.findViewById(R.id.fab).performClick();
        assertTrue(ShadowLog.getLogsForTag("Send Bulk SMS").isEmpty());
        // The open dialog must be the one whose title asks for the SMS permission.
        assertEquals(send.getString(R.string.send_sms_permissions_needed_title),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void anEmailTemplateFillsTheClientsName() {
        long pid = db.createPatient("Ann Lee", "5550301", "", "", "", "ann@example.com", "", "", "", "");
        // Pressing the positive button of the dialog that sendEmail20 shows must start ETActivity,
        // which next() checks.
        Utils.sendEmail20("ann@example.com", pid, null, home, "test", null, null, null, null, false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ETActivity et = next(home, ETActivity.class);
        idle();
        // The FAB opens the new-template form. Its name, subject and body fields are filled, and
        // the FAB saves the template.
        et.findViewById(R.id.fab).performClick();
        idle();
        ((EditText) et.findViewById(R.id.name)).setText("Hello");
        ((EditText) et.findViewById(R.id.subject)).setText("For @name");
        ((EditText) et.findViewById(R.id.body)).setText("Dear @name");
        et.findViewById(R.id.fab).performClick();
        idle();
        RecyclerView list = et.findViewById(R.id.recyclerViewETs);
        // Layout gives every template row a holder, so the loop can find the row named Hello and
        // click it.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if ("Hello".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                row.performClick();
            }
        }

        // The email intent is wrapped in EXTRA_INTENT. Both @name placeholders must be replaced
        // with the client name Ann Lee, and the To field must hold her address.
        Intent mail = shadowOf(et).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("For Ann Lee", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Dear Ann Lee", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("ann@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void aTemplateSavedInSettingsIsOfferedForBulkSms() {
        Utils.settings(home, null);
        Settings settings = next(home, Settings.class);
        settings.findViewById(R.id.sms_generic_tempaltes_button_id).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog form = (MaterialDialog) ShadowDialog.getLatestDialog();
        ViewGroup fields = (ViewGroup) form.getCustomView();
        ((EditText) fields.getChildAt(0)).setText("Offer");
        ((EditText) fields.getChildAt(1)).setText("Ten percent off this week");
        form.getActionButton(DialogAction.POSITIVE).performClick();

        BulkSMSSendMessageActivity send = sendScreen("Bob", "5550401");
        send.findViewById(R.id.pickSMSTemplate).performClick();
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        int offer = picker.getItems().indexOf("Offer");
        // onItemSelected is called directly to simulate choosing Offer, which must copy that
        // template's text into the message box.
        picker.onItemSelected(picker, new View(send), offer, "Offer", false);
        assertEquals("Ten percent off this week", ((EditText) send.findViewById(R.id.bulk_sms_edit_text)).getText().toString());
    }

    @Test
    public void bulkMailPutsTheChosenClientsInTo() throws Exception {
        long pid = db.createPatient("Dee", "5550501", "", "", "", "dee@example.com", "", "", "", "");
        home.findViewById(R.id.homeBulkEmailButton).performClick();
        BulkMailActivity mail = next(home, BulkMailActivity.class);
        // BulkMailActivity starts the picker for a result. Robolectric does not launch it, so the
        // test builds the picker from that intent.
        Intent pick = shadowOf(mail).getNextStartedActivityForResult().intent;
        BulkSMSSelectCustomers select = Robolectric.buildActivity(BulkSMSSelectCustomers.class, pick).setup().get();
        select.queryThread.join();
        idle();
        // The client is selected by id, with no row click.
        select.addClientToSelectedList(pid);
        select.findViewById(R.id.fab).performClick();
        // The FAB must finish the picker. The test then delivers RESULT_OK to the mail screen with
        // an empty Intent.
        assertTrue(select.isFinishing());
        shadowOf(mail).receiveResult(pick, Activity.RESULT_OK, new Intent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent email = shadowOf(mail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The To field must contain the chosen client's address.
        assertEquals("dee@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
