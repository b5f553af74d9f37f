/*
 * Drives the app's call-handling and background-job paths end to end under Robolectric, then
 * inspects the pop-up screen, sent SMS, notifications and database rows that result. Tests feed
 * phone-state broadcasts in the order the system sends them. Jobs run at once in the test thread:
 * the scheduled request for a tag is taken from JobManager and executed through JobProxy.Common.
 * setUp must run first, because it opens the database helper and stores the licence flag. The
 * inline-reply tests chain the daily job's notification action into CreateTaskIntentService and
 * read back the notification that service posts.
 */
package com.galvotro.apps.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.galvotro.apps.cr.jobs.CreateTaskIntentService;
import com.galvotro.apps.cr.model.Lead;
import com.galvotro.apps.cr.plug.PlugCallPopUpActivity;
import com.galvotro.apps.cr.plugin.InstallPlugInActivity;
import com.galvotro.apps.crshared.R;
import com.galvotro.apps.cr.ui.callpopup.CallPopUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallsAndJobsTest {
    /**
     * Tag passed as the event name to the database helper, the model calls and the JobCat logger
     * in every test.
     */
    private static final String EVENT = "CallsAndJobsTest";
    private Context ctx;
    private PatientDbAdapterInterface db;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        db = Utils.getDBHelper(EVENT);
        // Records the licence as accepted before any broadcast or activity runs; commit() writes
        // synchronously, so the flag is already stored when the code under test reads it.
        ctx.getSharedPreferences("eula", Context.MODE_PRIVATE).edit().putBoolean(Eula.PREFERENCE_EULA_ACCEPTED_4, true).commit();
    }

    private void phoneState(String state, String number) {
        // Sends the broadcast the system sends on a call-state change, with the state and the
        // caller's number as extras.
        ctx.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Idling the main looper delivers the broadcast to registered receivers and runs anything
        // they post before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the pop-up the receiver started until it shows its dialog or closes. */
    private Activity runPopUp() throws InterruptedException {
        // Consumes the intent the receiver queued; the pop-up is then built from that same intent
        // so it sees the receiver's extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallPopUpActivity.class.getName(), started.getComponent().getClassName());
        Activity popUp = Robolectric.buildActivity(CallPopUpActivity.class, started).setup().get();
        // Polls at most 100 times with a 50 ms sleep, about five seconds in all, and idles the
        // looper each pass so results posted from other threads run; it stops at the first dialog
        // or once the activity is finishing.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null && !popUp.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return popUp;
    }

    private void runJob(String tag) {
        // Takes the first request scheduled under the tag; if none is scheduled, next() throws
        // NoSuchElementException.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        // Executes the job synchronously under the request's own id instead of waiting for a
        // scheduler, so its effects are visible on return.
        new JobProxy.Common(ctx, new JobCat(EVENT), request.getJobId()).executeJobRequest(request, null);
    }

    private NotificationManager notifications() {
        return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void callFromAClientShowsThePopUp() throws Exception {
        CustomerSrchModel.createClient(EVENT, "Ann Client", "5551110001");
        // Ringing followed by idle with no off-hook step is a call that was never answered.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551110001");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "5551110001");
        runPopUp();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void callFromAnUnknownNumberShowsNoPopUp() throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551110002");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "5551110002");
        // The pop-up is still started for an unknown number, but it finishes without showing a
        // dialog.
        assertTrue(runPopUp().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void callFromAClientWhoIsAnActiveLeadClosesThePopUp() throws Exception {
        Long cid = CustomerSrchModel.createClient(EVENT, "Lee Lead", "5551110004");
        Lead.createLead(EVENT, "", "5551110004", cid, "");
        // Marks the client's lead with status L, and with that status the pop-up closes instead of
        // showing.
        Lead.markLeadByCid(cid, Lead.LEAD_STATUS_TYPES.L.toString(), EVENT);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551110004");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "5551110004");
        assertTrue(runPopUp().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void missedCallWithAutoReplyOnSendsTheReply() {
        // Stores the auto-reply setting as "Y" under its settings type before the missed call
        // arrives.
        db.insertAppProps("AUTO_REPLY_MISSED_CALL_SMS", "Y", "AUTO_REPLY_MISSED_CALL_SMS_SETTINGS");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551110003");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "5551110003");
        // The SmsManager shadow records the last text sent, so both the number and the body can be
        // checked.
        assertEquals("5551110003", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(Utils.getAutoMissedCallReplySMSText(EVENT), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void dailyJobPostsTodaysAppointments() {
        long pid = CustomerSrchModel.createClient(EVENT, "Ann Client", "5551110004");
        Calendar now = Calendar.getInstance();
        // Books a visit today at 23:30; the month is passed as Calendar.MONTH gives it, counting
        // January as 0.
        db.createVisit(pid, "Cut", "", "0", "0", "0", "0", null, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.YEAR), 23, 30, "");
        runJob(CRMDailyJob.TAG);
        // The appointment notification is expected under id 10, and tapping it opens ApptReport.
        Notification appt = shadowOf(notifications()).getNotification(10);
        assertNotNull(appt);
        assertEquals(ApptReport.class.getName(), shadowOf(appt.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Answers the daily "no tasks" prompt's inline reply with text; returns the notification posted back. */
    private Notification replyToNoTasksPrompt(String text) {
        runJob(CRMDailyJob.TAG);
        Notification.Action add = null;
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            // Keeps the last notification that has actions and takes its first action, which
            // carries the inline reply.
            if (n.actions != null) add = n.actions[0];
        }
        Intent reply = shadowOf(add.actionIntent).getSavedIntent();
        Bundle typed = new Bundle();
        // Puts the typed text under the remote input's result key, as the system does when the
        // user replies inline.
        typed.putCharSequence(add.getRemoteInputs()[0].getResultKey(), text);
        RemoteInput.addResultsToIntent(add.getRemoteInputs(), reply, typed);
        ServiceController<CreateTaskIntentService> service = Robolectric.buildService(CreateTaskIntentService.class, reply).create().startCommand(0, 1);
        // An IntentService handles intents on its own looper, kept in the field mServiceLooper;
        // idling that looper runs the handler synchronously.
        shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
        // Reads the notification posted under the id the reply intent carries; if the extra is
        // missing, id 0 is used.
        return shadowOf(notifications()).getNotification(reply.getIntExtra("com.galvotro.apps.cr.intent.key.createtask.notificationid", 0));
    }

    @Test
    public void inlineReplyToNoTasksPromptCreatesTheTask() {
        replyToNoTasksPrompt("Call the supplier");
        List<Task> tasks = Task.getAllTasks(EVENT);
        assertEquals("Call the supplier", tasks.get(tasks.size() - 1).getName());
    }

    @Test
    public void aBlankInlineReplyCreatesNoTaskAndSaysSo() {
        int before = Task.getAllTasks(EVENT).size();
        // Text of two spaces only: the task count must stay the same and the notification must
        // show the error string.
        Notification result = replyToNoTasksPrompt("  ");
        assertEquals(before, Task.getAllTasks(EVENT).size());
        assertEquals(ctx.getString(R.string.task_created_error_notification), shadowOf(result).getContentText().toString());
    }

    @Test
    public void answeredCallFromUnknownNumberBecomesALead() {
        db.insertAppProps("IN_CALL_PUSH_NOTIFICATION", "Y", "IN_CALL_PUSH_NOTIFICATION_SETTINGS");
        db.insertAppProps("AUTO_GENERATE_LEADS", "Y", "AUTO_GENERATE_LEADS_SETTINGS");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551110005");
        // Off-hook after ringing means the call was answered; CallProcessorJob runs while the call
        // is still active.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "5551110005");
        runJob("CallProcessorJob");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "5551110005");
        Lead lead = Lead.findLeadByPhone("5551110005", EVENT);
        // The new lead must have status L and a client id above 0, so a client row was created for
        // it.
        assertEquals(Lead.LEAD_STATUS_TYPES.L.toString(), lead.getStatus());
        assertTrue(lead.getCid() > 0);
        // The in-call notification is posted under the phone number's String hashCode as its id.
        assertNotNull(shadowOf(notifications()).getNotification("5551110005".hashCode()));
    }

    @Test
    public void plugInMissedCallOpensThePopUp() {
        // Builds the event a plug-in sends: the caller's number plus the call-type key with the
        // value "onMissedCall".
        Intent event = new Intent().putExtra(PlugCallPopUpActivity.INTENT_EXTRA_PHONE_KEY, "5551110006")
                .putExtra("com.galvotro.apps.CallPopupAcitvity.calltype.key", "onMissedCall");
        Activity plug = Robolectric.buildActivity(PlugCallPopUpActivity.class, event).setup().get();
        // The plug-in screen only forwards the event: it finishes and starts CallPopUpActivity.
        assertTrue(plug.isFinishing());
        assertEquals(CallPopUpActivity.class.getName(), shadowOf(plug).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pluginInstallStreamsTheAssetAndShowsAFailedInstall() {
        ActivityController<InstallPlugInActivity> install = Robolectric.buildActivity(InstallPlugInActivity.class).setup();
        // Setup opens exactly one PackageInstaller session for the bundled plug-in.
        assertEquals(1, ctx.getPackageManager().getPackageInstaller().getAllSessions().size());
        // Delivers the install result as a new intent that carries a failure status, and the
        // screen shows its error message.
        install.newIntent(new Intent("com.galvotro.apps.PLUGIN_PACKAGE_INSTALLED").putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_INVALID));
        assertEquals(ctx.getString(R.string.plugin_install_result_error_message),
                ((TextView) install.get().findViewById(R.id.plugin_install_result_message_id)).getText().toString());
    }
}
