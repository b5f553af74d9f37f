/*
 * Runs a once-a-day background batch on the android-job scheduler that sends tomorrow's
 * appointment SMS reminders and posts the app's reminder, report and tip notifications. schedule()
 * registers a single daily request under TAG within a 7-to-22 hour window, and the library then
 * calls onRunDailyJob. That method guards against overlapping runs with a batch-in-progress flag
 * held in SingletonCache, checks eligibility gates, waits out a running backup or restore, and
 * then calls the send methods in a fixed order. Each notification method resolves its target
 * screen by class name, falling back to PatientManagement, creates its channel on Android 8 and
 * later, and then posts. Failures are recorded to Crashlytics rather than thrown, so one failing
 * step does not stop the job from reporting success.
 */
package com.galvotro.apps.cr;

import app.shared.support.helpers.AndroidIdProvider;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;
import com.galvotro.apps.cr.jobs.CreateTaskIntentService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Every run returns DailyJobResult.SUCCESS, including gate exits and runs that caught a Throwable,
 * so the library schedules the next day's run in every case shown here.
 */
public final class CRMDailyJob extends DailyJob
{
    /**
     * Label passed to Utils, the database adapter factory and the model lookups as the caller name
     * for this batch.
     */
    private static final String EVENT_NAME = "CRMDailyJob";
    /**
     * schedule() and areDuplicateJobsScheduled() both find this job's requests by this tag, so
     * requests stored under a different tag value would not be seen by either.
     */
    public static final String TAG = "crm_daily_tips_job_tag";

    /**
     * Start of the daily window in hours after midnight; schedule() converts it with TimeUnit, so
     * 7 becomes 25,200,000 ms. Being a mutable static, a new value only matters to a later
     * schedule() call that actually schedules.
     */
    public static long testHour = 7;
    /**
     * End of the daily window in hours after midnight; 22 becomes 79,200,000 ms, so the job may
     * start any time from 07:00 to 22:00.
     */
    public static long endHour = 22;
    /**
     * Reports a duplicate only when more than one request carries TAG; zero or one returns false.
     * On a duplicate it records an exception with the count and returns true, but cancels nothing.
     */
    public static boolean areDuplicateJobsScheduled()
    {
        Set<JobRequest> allJobRequests = JobManager.instance().getAllJobRequestsForTag(TAG);
        int count = allJobRequests.size();
        if(count > 1)
        {
            Exception e = new Exception("DUPE JOBS scheduled. Count=" + count);
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
        return false;
    }
    /**
     * Does nothing when any request with TAG already exists, so calling it repeatedly adds no
     * further requests and leaves the window of an existing request unchanged even if testHour or
     * endHour were changed since.
     */
    public static void schedule()
    {
        Set<JobRequest> jobRequests =
                JobManager.instance().getAllJobRequestsForTag(CRMDailyJob.TAG);
        if(!jobRequests.isEmpty()) {
            return;
        }

        // setUpdateCurrent(true) makes the library replace an existing request with the same tag
        // instead of adding a second one.
        JobRequest.Builder builder = new JobRequest.Builder(CRMDailyJob.TAG).setUpdateCurrent(true);

        // The library runs the job once per day at some time between the two offsets from
        // midnight.
        CRMDailyJob.schedule(builder, TimeUnit.HOURS.toMillis(testHour), TimeUnit.HOURS.toMillis(endHour));

    }

    /**
     * Executes one daily batch. Steps that touch the database, SMS and notifications all happen
     * inside the try, so the finally block always clears the in-progress flag this run set.
     */
    @NonNull
    @Override
    protected DailyJobResult onRunDailyJob(Job.Params params)
    {
        // The Android ID is set as the Crashlytics user id and is passed to every settings and
        // database lookup below.
        String androidID = SingletonCache.getInstance().getAndroidID();

        FirebaseCrashlytics.getInstance().setUserId(androidID);

        // Re-entry guard: if another run still holds the flag, this run only records the overlap
        // and exits. It returns before the try, so the finally below does not clear the other
        // run's flag.
        if(SingletonCache.getInstance().isBatchInProgress() == true)
        {
            FirebaseCrashlytics.getInstance().recordException(new Exception("BATCH ALREADY IN PROGRESS" + params.toString()));
            return DailyJobResult.SUCCESS;
        }
        try
        {
            // Set inside the try so that every later return, including the gate exits, goes
            // through the finally that resets it.
            SingletonCache.getInstance().setBatchInProgress(true); // set at start of batch

            // Runs before any step below reads from the database.
            Utils.runDDLForNewTables(EVENT_NAME);

            Utils.printProcessIDDebugLines();

            // Each gate returns SUCCESS, so a day that fails a gate is skipped rather than
            // retried; the next attempt is the following day's run.
            if(!Utils.shouldNotificationJobsRun(getContext()))
            {
                return DailyJobResult.SUCCESS;
            }

            if(!Utils.isEULAAccepted(getContext()))
            {
                return DailyJobResult.SUCCESS;
            }
            // Paid builds must additionally pass isDMDone; other builds skip that check.
            if(Utils.isThisAPaidApp(getContext()))
            {
                if(!Utils.isDMDone(getContext()))
                {
                    return DailyJobResult.SUCCESS;
                }
            }

            // Polls once a second for up to 300 passes, about five minutes, while a backup or
            // restore is running. An interrupted sleep is recorded and still counted as a pass.
            if(SingletonCache.getInstance().isBackupOrRestoreDBInProgress())
            {
                int trycount = 0;
                while(trycount < 300 && (SingletonCache.getInstance().isBackupOrRestoreDBInProgress() == true))
                {
                    try
                    {
                        Thread.currentThread().sleep(1000);
                    }
                    catch (Exception e)
                    {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    trycount++;
                }
                // If the backup or restore is still running after the wait, the whole day's batch
                // is skipped.
                if(SingletonCache.getInstance().isBackupOrRestoreDBInProgress() == true)
                {
                    Exception e = new Exception(" BACKUP RESTORE IN PROGRESS for 5 MIN");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return DailyJobResult.SUCCESS;
                }
            }

            // The weekday is read once so every step below agrees on it even if the batch runs
            // past midnight.
            boolean isSunday = Utils.isSunday();
            boolean isSaturday = Utils.isSaturday();

            // SMS reminders go first; this path builds the messages and hands them to Utils
            // instead of sending them from this class.
            sendSMSAll20(params, androidID);

            Utils.logSMS(EVENT_NAME, getContext());

            Utils.logCalls(EVENT_NAME, getContext());

            // The weekly backup reminder is posted on Sundays only.
            if(isSunday)
            {
                sendWeeklyBackupNotification(params);
            }

            // Only the exact value "N" turns appointment notifications off; null or any other
            // value leaves them on.
            String isApptJobsEnabledFlag = SingletonCache.getNotificationSettingsForBatch("APP_PROP_KEY_RECEIVE_DAILY_APPT_NOTI", getContext(), EVENT_NAME, androidID);
            // Daily tips read their own on/off setting and apply their own weekday rules.
            sendDailyTips(getContext(), androidID, isSunday, isSaturday);
            if(!"N".equals(isApptJobsEnabledFlag))
            {
                sendDailyApptNotification(params);
            }

            // The balance-due reminder is posted on Saturdays only.
            if(isSaturday)
            {
                sendBalanceAlertNotification(params);
            }
            // Posts one notification per due task, or an add-task prompt when none are due.
            sendDailyTaskReminders(params);
            Utils.createOrUpdateGCInBulk(EVENT_NAME);

            sendDOBReminders(params);

            sendDailyCloudCRMTip(getContext(), androidID, isSunday, isSaturday);
        }
        catch (Throwable e)
        {
            // Catches any Throwable, Errors included, and records it twice: once as a marker
            // carrying params and once as the cause itself. The method still returns SUCCESS after
            // this.
            FirebaseCrashlytics.getInstance().recordException(new Exception("EXCEPTION BATCH IN PROGRESS" + params));
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        finally
        {
            // Always cleared here, so a failed or gated run does not block the next day's run.
            SingletonCache.getInstance().setBatchInProgress(false); // set at end of batch
        }
        return DailyJobResult.SUCCESS;
    }

    /**
     * Sends tomorrow's appointment reminders as real SMS from this class. It needs the reminder
     * setting on and the SEND_SMS permission granted, and it first waits for any other send-all or
     * bulk SMS activity tracked in SingletonCache to finish.
     */
    private void sendSMSAll(Job.Params params, String androidID)
    {
        if(!Utils.isSendSMSReminderSettingsEnabled(getContext(), EVENT_NAME, androidID))return;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        try
        {
            //Should we do complicated thread stuff below for Daily Job
            if(SingletonCache.getInstance().getInProgressSMSAllAppointments())
            {
                // Waits up to 300 one-second sleeps for an earlier send-all run. This sleep has no
                // try of its own, so an interruption jumps to the outer catch and ends the method
                // without sending.
                int loopcountStatic = 300;
                int loopcount = 0;
                while(loopcount < loopcountStatic && ( SingletonCache.getInstance().getInProgressSMSAllAppointments()) )
                {
                    Thread.currentThread().sleep(1000);
                    loopcount ++;
                }
                // If the earlier run is still active after the wait, this one records the fact and
                // sends nothing.
                if(SingletonCache.getInstance().getInProgressSMSAllAppointments())
                {
                    // Do we want to allow 2nd SMS ?
                    Exception e = new Exception("BATCH:SEND_SMS:EXISTING SMS JOB STILL ON:");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return;
                }
            }
            if(SingletonCache.getInstance().isBulkSMSInProgress())
            {
                // Allows 1,800 one-second passes, 30 minutes, for a bulk SMS to finish.
                // Interrupted sleeps are recorded and counted as passes.
                int loopcountStatic = 1800;// 30 minuts for caller
                int loopcount = 0;
                while(loopcount < loopcountStatic && ( SingletonCache.getInstance().isBulkSMSInProgress()) )
                {
                    try
                    {
                        Thread.currentThread().sleep(1000);
                    }
                    catch (Exception e)
                    {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    loopcount ++;
                }
                // If the bulk send is still active after 30 minutes, the reminders are not sent
                // today.
                if(SingletonCache.getInstance().isBulkSMSInProgress())
                {
                    // Do we want to allow 2nd SMS to be sent to customers when bulk sms in progress.
                    Exception e = new Exception(" BULK SMS IN PROGRESS for 30 MIN");

                    FirebaseCrashlytics.getInstance().recordException(e);

                    return;
                }
            }
            Appointment[] appointmentsList = null;
            // VIEW_APPT_TOMORROW selects the next day's appointments as the ones to remind.
            appointmentsList = Utils.populateAppointmentsBatch(Constants.VIEW_APPT_TOMORROW, getContext(), EVENT_NAME, androidID);

            sendMessage(params, appointmentsList, androidID);

        }
        catch (Throwable e)
        {

            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Uses the same setting check as sendSMSAll but has no permission check and no wait on other
     * SMS activity. The messages are built by sendMessage20, which hands each one to Utils instead
     * of sending SMS directly.
     */
    private void sendSMSAll20(Job.Params params, String androidID)
    {
        if(!Utils.isSendSMSReminderSettingsEnabled(getContext(), EVENT_NAME, androidID))return;
        try
        {

            Appointment[] appointmentsList = null;
            appointmentsList = Utils.populateAppointmentsBatch(Constants.VIEW_APPT_TOMORROW, getContext(), EVENT_NAME, androidID);

            // A null or empty appointment array sends nothing; sendMessage20 treats both as zero
            // appointments.
            sendMessage20(params, appointmentsList, androidID);
        }
        catch (Throwable e)
        {

            // Any Throwable from loading or sending is recorded and swallowed, so the rest of the
            // daily batch continues.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends one SMS per appointment with a phone number, then waits for per-message results to be
     * counted in SingletonCache and reports success and error counts as notifications. The status
     * list and counter in SingletonCache are shared state read after the wait.
     */
    private void sendMessage(Job.Params params, Appointment[] appointments, String andoridID)
    {
        PatientDbAdapterInterface sendMessageBatch = null;
        try
        {
            sendMessageBatch = PatientDbAdapterFactory.getDPInstance(getContext(), EVENT_NAME, andoridID);

            sendMessageBatch.createApptTableDDL();

            // The status list is cleared both here and in the finally block, so each run's report
            // starts empty.
            SingletonCache.getInstance().resetApptReportSmsSendAllStatus();

            SingletonCache.getInstance().beginSendingSMSAllAppointments();

            HashMap replace = null;
            String replaceStatement = null;

            int apptSize = 0;
            // A null array is treated like an empty one: apptSize stays 0 and the method returns
            // before any waiting.
            if(appointments != null)
            {
                apptSize = appointments.length;
            }
            if(apptSize > 0)
            {

                for(Appointment appt : appointments)
                {
                    // Each sent-result broadcast carries its appointment in a Bundle under DATA
                    // and is addressed explicitly to ApptReportSmsSendAllBroadcastReceiver.
                    Intent intent = new Intent("com.galvotro.apps.APPT_REMINDER_SMS_ALL_SENT");
                    String name = appt.name;
                    String time = appt.dayTime;
                    String phone = appt.phone;
                    String phoneNumber = null;

                    // A phone that is null or blank after trimming is not texted; the appointment
                    // gets an error message, goes into the status list, and the counter is
                    // incremented so the wait below still counts it as handled.
                    if((phone != null) && !("".equals(phone.trim())))
                    {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("APPT", appt);
                        intent.putExtra("DATA", bundle);

                        // The template is read per appointment; @time and @name are replaced with
                        // the appointment's dayTime and name.
                        String Statement = Utils.getSettings("SMS_APPT_TEXT", sendMessageBatch);

                        replace = new HashMap<String, String>();
                        replace.put("@time", time);
                        replace.put("@name", name);
                        replaceStatement = Utils.parseTemplate(Statement, replace, sendMessageBatch);

                        intent.setClass(getContext(), ApptReportSmsSendAllBroadcastReceiver.class);

                        // A random request code keeps each PendingIntent separate. Intents that
                        // differ only in extras match, so with FLAG_UPDATE_CURRENT a fixed code
                        // would let each new appointment overwrite the extras of the previous one.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        SmsManager smsManager = SmsManager.getDefault();
                        phoneNumber = phone;
                        // A null or blank parsed template is replaced by a fixed message pointing
                        // to Settings, so a message still goes out and the problem shows in its
                        // text.
                        if(replaceStatement == null || (replaceStatement != null && replaceStatement.trim().length() <= 0))
                        {
                            replaceStatement = "SMS Template is blank or invalid in App -> Settings";
                        }

                        // Only a sent intent is passed; the delivery intent is null, so no
                        // delivery report is requested.
                        smsManager.sendTextMessage(phoneNumber, null, replaceStatement, pendingIntent, null);
                        // Pauses two seconds after each message before sending the next.
                        int sleeptime = 2000;
                        Thread.currentThread().sleep(sleeptime);
                    }
                    else
                    {
                        appt.errorMessage = "No Phone Number entered";
                        SingletonCache.getInstance().addApptReportSmsSendAllStatus(appt);
                        SingletonCache.getInstance().incrementApptCounter();
                    }
                }
            }
            else
            {
                // No appointments means no SMS were sent; returning here skips the wait, while the
                // finally block still clears the status list and closes the adapter.
                return;
            }
            int count = 0;
            int apptCount = apptSize;
            // Loop budget is 120 passes plus 3 per appointment: 5 appointments give 135 passes. A
            // pass sleeps one second only while the counter is below the appointment count; once
            // every appointment is counted, the remaining passes finish without sleeping.
            int loopcountStaticTM = (apptCount * 3) + 120; // 120 seconds plus 3 seconds per appointment

            while(count < loopcountStaticTM)
            {
                if(apptCount > SingletonCache.getInstance().getApptCounter())
                {
                    Thread.currentThread().sleep(1000);
                }
                count ++;
            }


            // Appointments in the status list count as errors and are subtracted from the total to
            // give the success count; unknownCount is appointments the counter never reached.
            // Example: 5 appointments, 1 in the list, counter 4 gives success 4, errors 1, unknown
            // 1.
            ArrayList<Appointment> successAppt = SingletonCache.getInstance().getApptReportSmsSendAllStatus();
            int successcount = successAppt.size();
            int totalCounter = SingletonCache.getInstance().getApptCounter();
            successcount = apptCount - successcount;

            int unknownCount = apptCount - totalCounter;
            int errorCount = successAppt.size();

            if(errorCount > 0)
            {
                Exception exception = new Exception("Error Count SMS APPT= " + errorCount);
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
            if(unknownCount > 0)
            {

                Exception exception = new Exception("Unknown Count SMS APPT= " + unknownCount);
                FirebaseCrashlytics.getInstance().recordException(exception);
            }

            // Result notifications are posted only on SMS-capable devices: one summary with the
            // success count, then one error notification per appointment in the status list.
            if(Utils.isDeviceIsCapableOfSMS(getContext()) == true)
            {
                sendApptRminderSuccessNotification(params, getContext().getString(R.string.send_sms_auto_success_msg, Integer.toString(successcount)));
                for(Appointment appt : successAppt)
                {
                    sendApptRminderErrorNotification(params, appt);
                }
            }
        }
        catch (Throwable e)
        {

            FirebaseCrashlytics.getInstance().recordException(e);
        }
        finally
        {
            // The adapter is closed only when Utils says to close after activity destroy;
            // otherwise it stays open.
            SingletonCache.getInstance().resetApptReportSmsSendAllStatus();
            if(Utils.isCloseDBEnabledAfterActivityDestroy(getContext()))
            {
                if(sendMessageBatch != null)
                {
                    sendMessageBatch.close();
                }
            }
        }
    }

    /**
     * For each appointment, builds the reminder text and passes it to
     * Utils.sendNotificationToSendSMS together with the phone number, so nothing is sent as SMS
     * from this method. No phone check is made here; a blank number is passed on as is.
     */
    private void sendMessage20(Job.Params params, Appointment[] appointments, String andoridID)
    {
        PatientDbAdapterInterface sendMessageBatch = null;
        try
        {
            sendMessageBatch = PatientDbAdapterFactory.getDPInstance(getContext(), EVENT_NAME, andoridID);

            sendMessageBatch.createApptTableDDL();

            HashMap replace = null;
            String replaceStatement = null;

            int apptSize = 0;
            if(appointments != null)
            {
                apptSize = appointments.length;
            }
            if(apptSize > 0)
            {

                for(Appointment appt : appointments)
                {

                    String name = appt.name;
                    String time = appt.dayTime;
                    String phone = appt.phone;
                    // _pid links the appointment to its customer record, which supplies first and
                    // last names.
                    long customerID = appt._pid;

                    // The template is read once per appointment from the same settings key
                    // sendMessage uses.
                    String Statement = Utils.getSettings("SMS_APPT_TEXT", sendMessageBatch);

                    replace = new HashMap<String, String>();
                    replace.put("@time", time);
                    replace.put("@name", name);

                    // When the customer has extra data, @firstname and @lastname are also filled;
                    // otherwise those keys are absent from the map and parseTemplate20 receives
                    // only @time and @name.
                    CustomerSrchModel customerSrchModel = CustomerSrchModel.getCustomer(customerID, EVENT_NAME, true);
                    if(customerSrchModel != null && customerSrchModel.customerExtraData != null)
                    {
                        replace.put("@firstname", customerSrchModel.customerExtraData.getFirstName());
                        replace.put("@lastname", customerSrchModel.customerExtraData.getLastName());
                    }

                    replaceStatement = Utils.parseTemplate20(Statement, replace);
                    // The title passed on is the appointment name and time joined by a space.
                    Utils.sendNotificationToSendSMS(EVENT_NAME, (name + " " + time), getContext().getString(R.string.apptReminderNotificationForSMS), phone, replaceStatement);
                }
            }
        }
        catch (Throwable e)
        {

            FirebaseCrashlytics.getInstance().recordException(e);
        }
        finally
        {

            // The adapter is closed under the same setting as in sendMessage.
            if(Utils.isCloseDBEnabledAfterActivityDestroy(getContext()))
            {
                if(sendMessageBatch != null)
                {
                    sendMessageBatch.close();
                }
            }
        }
    }
    /**
     * Posts the Sunday backup reminder. It uses fixed notification id 5, so each week's reminder
     * replaces the previous one if it is still shown.
     */
    private void sendWeeklyBackupNotification(Job.Params params)
    {
        Context context = getContext();
        String textTile = context.getResources().getString(R.string.backupNotificationTitle);
        String texts = getContext().getResources().getString(R.string.backupNotificationText);

        Class classObject = null;
        Intent dbIntent = null;
        try
        {
            // The target activity is loaded by name; if the class cannot be loaded, the failure is
            // recorded and PatientManagement opens instead.
            classObject = Class.forName("com.galvotro.apps.cr.Backup");
        }
        catch (Throwable e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            classObject = PatientManagement.class; // failsafe
        }
        dbIntent = new Intent(context, classObject);
        dbIntent.putExtra("com.galvotro.apps.cr.backup_notification_title", "NOTI:" + textTile);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent for the same
        // target and only updates its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, dbIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8; creating one whose id already exists does not raise
        // its importance, so changing the importance here does not affect devices where the
        // channel was already created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Backup to protect your data";
            String description = "This category of notification provides you with the reminder to take Backup so that you can protect your data.";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel("crm_backup_channel_id", name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);

            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getContext(), "crm_backup_channel_id");
        // PRIORITY_MIN applies on versions without channels; from Android 8 the channel importance
        // decides how the notification is shown.
        AndroidIdProvider.withBigTextContent(texts,
                AndroidIdProvider.withTickerAndPriority(getContext(), R.string.tickerDailyTip,
                        notificationBuilder
                                .setAutoCancel(false)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setSmallIcon(R.drawable.ic_launcher),
                        NotificationCompat.PRIORITY_MIN),
                textTile, texts)
                .setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher))
                .setContentIntent(pendingIntent);
        // Fixed id 5 is shared by no other notification in this class.
        notificationManager.notify(5, notificationBuilder.build());
    }

    /**
     * Posts the Saturday reminder to review clients with a balance due, opening BalanceReport, or
     * PatientManagement if it cannot be loaded.
     */
    private void sendBalanceAlertNotification(Job.Params params)
    {
        Context context = getContext();
        String textTile = context.getResources().getString(R.string.balanceDueNotificationTitle);
        String texts = getContext().getResources().getString(R.string.balanceDueNotificationText);

        Class classObject = null;
        Intent dbIntent = null;
        try
        {
            classObject = Class.forName("com.galvotro.apps.cr.BalanceReport");
        }
        catch (Throwable e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            classObject = PatientManagement.class; // failsafe
        }
        dbIntent = new Intent(context, classObject);
        dbIntent.putExtra("com.galvotro.apps.cr.balance_due_notification_title", "NOTI:" + textTile);

        // Same PendingIntent reuse as the backup reminder: request code 0 with
        // FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, dbIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Review Clients with Balance Due";
            String description = "This category of notification provides you with a reminder to Review Clients with Balance Due.";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel("crm_balance_alert_channel_id", name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);

            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getContext(), "crm_balance_alert_channel_id");
        AndroidIdProvider.withBigTextContent(texts,
                AndroidIdProvider.withTickerAndPriority(getContext(), R.string.tickerDailyTip,
                        notificationBuilder
                                .setAutoCancel(false)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setSmallIcon(R.drawable.ic_launcher),
                        NotificationCompat.PRIORITY_MIN),
                textTile, texts)
                .setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher))
                .setContentIntent(pendingIntent);
        // Fixed id 15 makes each Saturday's reminder replace the previous one.
        notificationManager.notify(15, notificationBuilder.build());
    }

    /**
     * Posts the daily reminder to view today's appointments, but only when fetchApptReport(0)
     * returns at least one row. A null cursor or an empty result posts nothing.
     */
    private void sendDailyApptNotification(Job.Params params)
    {

        PatientDbAdapterInterface patientDbAdapterInterface = null;
        Cursor cursorForSendDailyApptNotificationCheck = null;
        try
        {

            patientDbAdapterInterface = PatientDbAdapterFactory.getDPInstance(getContext(), EVENT_NAME, SingletonCache.getInstance().getAndroidID());

            // The cursor is only used to count rows; the finally block closes it on every path.
            cursorForSendDailyApptNotificationCheck = patientDbAdapterInterface.fetchApptReport(0);
            if(cursorForSendDailyApptNotificationCheck != null)
            {
                int count = cursorForSendDailyApptNotificationCheck.getCount();
                if(count <= 0)
                {
                    // Returning inside the try still runs the finally, so the cursor and adapter
                    // are released.
                    return;
                }
            }
            else
            {
                return;
            }
        }
        catch (Throwable e)
        {
            // If the query throws, the error is recorded and execution falls through, so the
            // notification is still posted.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        finally
        {

            if(cursorForSendDailyApptNotificationCheck != null)
            {
                cursorForSendDailyApptNotificationCheck.close();
            }
            // The adapter is closed under the same setting used by the SMS methods.
            if(Utils.isCloseDBEnabledAfterActivityDestroy(getContext()))
            {
                if(patientDbAdapterInterface != null)
                {
                    patientDbAdapterInterface.close();
                }
            }
        }
        Context context = getContext();
        String textTile = context.getResources().getString(R.string.dailyApptNotificationTitle);
        String texts = getContext().getResources().getString(R.string.dailyApptNotificationText);

        Class classObject = null;
        Intent dbIntent = null;
        try
        {
            classObject = Class.forName("com.galvotro.apps.cr.ApptReport");
        }
        catch (Throwable e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            classObject = PatientManagement.class; // failsafe
        }
        dbIntent = new Intent(context, classObject);
        dbIntent.putExtra("com.galvotro.apps.cr.appt_notification_title", "NOTI:" + textTile);

        // Passes VIEW_APPT_TODAY under INC_APPT, while the SMS success notification passes
        // VIEW_APPT_TOMORROW to the same screen.
        dbIntent.putExtra("INC_APPT", Constants.VIEW_APPT_TODAY);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, dbIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Today's Appointments";
            String description = "This category of notification provides you the reminder to view Today's Scheduled Appointments.";
            // This channel uses default importance, above the low importance of the backup and
            // balance channels.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("crm_daily_appt_channel_id", name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);

            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getContext(), "crm_daily_appt_channel_id");
        AndroidIdProvider.withBigTextContent(texts,
                AndroidIdProvider.withTickerAndPriority(getContext(), R.string.tickerDailyTip,
                        notificationBuilder
                                .setAutoCancel(false)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setSmallIcon(R.drawable.ic_launcher),
                        NotificationCompat.PRIORITY_MIN),
                textTile, texts)
                .setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher))
                .setContentIntent(pendingIntent);
        // Fixed id 10 makes each day's notice replace the previous one.
        notificationManager.notify(10, notificationBuilder.build());
    }

    /**
     * One notification per failed appointment, posted under a random id so several can be shown at
     * once. It opens ClientHistory for the appointment's _pid, with the panel-expand extra set to
     * false.
     */
    private void sendApptRminderErrorNotification(Job.Params params, Appointment appointment)
    {
        Context context = getContext();
        String textTile = context.getResources().getString(R.string.dailyAutoSMSApptReminderFailedNotificationTitle);
        String texts = getContext().getString(R.string.send_sms_auto_error_msg, appointment.name);

        Class classObject = null;
        Intent dbIntent = null;
        try
        {
            classObject = Class.forName("com.galvotro.apps.cr.ClientHistory");
        }
        catch (Throwable e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            classObject = PatientManagement.class; // failsafe
        }
        dbIntent = new Intent(context, classObject);
        dbIntent.putExtra("com.galvotro.apps.cr.appt_notification_title", "NOTI:" + textTile);

        dbIntent.putExtra("EXPAND_PANEL_KEY", false);
        dbIntent.putExtra("_pid", appointment._pid);
        // setFlags replaces any flags already on the intent, leaving only
        // FLAG_ACTIVITY_CLEAR_TASK.
        dbIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = AndroidIdProvider.activityPendingIntent(context, dbIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Status of Failed Automatic SMS Appointment Reminders";
            String description = "This category of notification provides you the status of the failed automatic sms appointment reminders sent by the App.";
            String channelID = "crm_sms_appt_reminder_failed_channel_id";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);

            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getContext(), "crm_sms_appt_reminder_failed_channel_id");

        AndroidIdProvider.withBigTextContent(texts,
                AndroidIdProvider.withTickerAndPriority(getContext(), R.string.tickerDailyTip,
                        notificationBuilder
                                .setAutoCancel(false)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setSmallIcon(R.drawable.ic_launcher),
                        NotificationCompat.PRIORITY_MIN),
                textTile, texts)
                .setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher))
                .setContentIntent(pendingIntent);
        // A random id means each failure gets its own notification instead of replacing the last.
        notificationManager.notify(new Random().nextInt(), notificationBuilder.build());
    }
    /**
     * Posts the summary built by the caller from the success count. Tapping it opens ApptReport
     * with VIEW_APPT_TOMORROW, the same day the reminders were sent for.
     */
    private void sendApptRminderSuccessNotification(Job.Params params, String successText)
    {
        Context context = getContext();
        String textTile = context.getResources().getString(R.string.dailyAutoSMSApptReminderSuccessNotificationTitle);

        Class classObject = null;
        Intent dbIntent = null;
        try
        {
            classObject = Class.forName("com.galvotro.apps.cr.ApptReport");
        }
        catch (Throwable e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            classObject = PatientManagement.class; // failsafe
        }
        dbIntent = new Intent(context, classObject);
        dbIntent.putExtra("com.galvotro.apps.cr.appt_notification_title", "NOTI:" + textTile);

        dbIntent.putExtra("INC_APPT", Constants.VIEW_APPT_TOMORROW);

        PendingIntent pendingIntent = AndroidIdProvider.activityPendingIntent(context, dbIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Status of Successful Automatic SMS Appointment Reminders";
            String description = "This category of notification provides you the status of the successful automatic sms appointment reminders sent by the App.";
            String channelID = "crm_sms_appt_reminder_success_channel_id";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);

            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getContext(), "crm_sms_appt_reminder_success_channel_id");

        AndroidIdProvider.withBigTextContent(successText,
                AndroidIdProvider.withTickerAndPriority(getContext(), R.string.tickerDailyTip,
                        notificationBuilder
                                .setAutoCancel(false)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setSmallIcon(R.drawable.ic_launcher),
                        NotificationCompat.PRIORITY_MIN),
                textTile, successText)
                .setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher))
                .setContentIntent(pendingIntent);
        // Random id: one summary per run, so repeated runs leave separate notifications.
        notificationManager.notify(new Random().nextInt(), notificationBuilder.build());

    }
    /**
     * Posts one notification per customer whose stored date of birth falls on today's month and
     * day. The date is stored as text holding epoch milliseconds; small values are skipped as
     * non-dates. Each notification opens ClientHistory for that customer.
     */
    private void sendDOBReminders(Job.Params params)
    {
        Context context = getContext();
        String title = "";

        Class classObject = null;
        Intent dbIntent = null;
        try
        {
            classObject = Class.forName("com.galvotro.apps.cr.ClientHistory");
        }
        catch (Throwable e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            classObject = PatientManagement.class; // failsafe
        }

        // A null list posts nothing.
        List<CustomerSrchModel> customerSrchModelList = CustomerSrchModel.getBirthdayCustomers(EVENT_NAME);
        if(customerSrchModelList != null)
        {

            for(CustomerSrchModel customerSrchModel : customerSrchModelList)
            {
                String cdob = customerSrchModel.getDobage();

                // The value must have more than two characters after trimming.
                if(cdob != null && cdob.trim().length() > 2)
                {


                    // The first character is not checked, so a leading minus sign of a pre-1970
                    // timestamp passes. Parsing uses the untrimmed string, so surrounding spaces
                    // make parseLong throw and the customer is skipped by the catch.
                    boolean proceedwithcdob = TextUtils.isDigitsOnly(cdob.substring(1).trim());
                    if(proceedwithcdob)
                    {
                        boolean birthdayFound = false;
                        try
                        {
                            long cdobLong = Long.parseLong(cdob);
                            // Values from -1000 to 100,000,000 inclusive are skipped. Example:
                            // "150" parses to 150 and is ignored; a value above 100,000,000 or
                            // below -1000 is treated as a timestamp.
                            if(cdobLong > 100000000L || cdobLong < -1000) // ignore age customers and time zero customers
                            {
                                // Only month and day are compared, in the device's default time
                                // zone, so the reminder repeats every year; a 29 February date
                                // matches only in leap years.
                                Calendar cdobCalendar = Calendar.getInstance();
                                cdobCalendar.setTimeInMillis(cdobLong);
                                int month = cdobCalendar.get(Calendar.MONTH);
                                int day = cdobCalendar.get(Calendar.DAY_OF_MONTH);
                                Calendar now = Calendar.getInstance();
                                if(now.get(Calendar.MONTH) == month)
                                {
                                    if(now.get(Calendar.DAY_OF_MONTH) == day)
                                    {
                                        birthdayFound = true;
                                    }
                                }
                            }
                        }
                        catch (Throwable e)
                        {
                            // skip customers whose date of birth cannot be parsed
                        }
                        if(birthdayFound)
                        {
                            // birthday found
                            dbIntent = new Intent(context, classObject);
                            // The title appends the customer's name to the birthday title string;
                            // the birthday suffix string becomes the body text.
                            title = getContext().getResources().getString(R.string.birthdayReminderNotificationTitle) + " " + customerSrchModel.getName();
                            dbIntent.putExtra("com.galvotro.apps.cr.ui.birthday.reminder_notification_title", "NOTI:" + title);
                            dbIntent.putExtra("EXPAND_PANEL_KEY", false);
                            dbIntent.putExtra("_pid", customerSrchModel.getCid());

                            PendingIntent pendingIntent = AndroidIdProvider.activityPendingIntent(context, dbIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                            String suffix = getContext().getString(R.string.birthdaysuffix);

                            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

                            String channelID = "crm_daily_dob_channel_id";

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                CharSequence name = "Birthday Reminders";
                                String description = "This category of notification provides you the birthday reminders.";

                                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                NotificationChannel mChannel = new NotificationChannel(channelID, name, importance);
                                mChannel.setDescription(description);
                                mChannel.enableLights(true);
                                mChannel.setLightColor(Color.RED);
                                mChannel.setShowBadge(true);

                                notificationManager.createNotificationChannel(mChannel);
                            }
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getContext(), channelID);

                            AndroidIdProvider.withBigTextContent(suffix,
                                    AndroidIdProvider.withTickerAndPriority(getContext(), R.string.tickerDailyTip,
                                            notificationBuilder
                                                    .setAutoCancel(false)
                                                    .setDefaults(Notification.DEFAULT_ALL)
                                                    .setSmallIcon(R.drawable.ic_launcher),
                                            NotificationCompat.PRIORITY_MIN),
                                    title, suffix)
                                    .setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher))
                                    .setContentIntent(pendingIntent);
                            // Random id so each birthday that day gets its own notification.
                            notificationManager.notify(new Random().nextInt(), notificationBuilder.build());
                        }
                    }
                }
            }
        }

        }

    /**
     * Posts one randomly chosen tip from resource arrays when the daily-notification setting is
     * not "N", the weekday rules allow it and it is not a weekend. It is static so it can run with
     * only a Context.
     */
    public static void sendDailyTips(Context context, String andoridID, boolean isSunday, boolean isSaturday)
    {
        String isSilentFlag = SingletonCache.getNotificationSettingsForBatch("APP_PROP_KEY_RECEIVE_DAILY_NOTI", context, EVENT_NAME, andoridID);

        // By default tips appear on Tuesday and Thursday. After two weeks without opening the app
        // home screen they appear on any weekday from Monday to Friday, and never on a weekend.
        boolean upgradeAlert = Utils.isTuesday() || Utils.isThursday();
        if(PatientManagement.hasItBeenTwoWeeksSinceLastAppHomeOpen(context))
        {
            if(Utils.isTuesday() || Utils.isThursday() || Utils.isMonday() || Utils.isWednesday() || Utils.isFriday())
            {
                upgradeAlert = true;
            }
            else
            {
                upgradeAlert = false;
            }

        }

        boolean hasSpecialDeal = Utils.isSubscribedInPref(context);

        // Users who are not subscribed and have not opened the app home screen for three weeks get
        // maximum priority and high channel importance; everyone else gets minimum priority and
        // low importance.
        boolean alertUserOpenApp = !hasSpecialDeal && PatientManagement.hasItBeenThreeWeeksSinceLastAppHomeOpen(context);
        int importance = NotificationCompat.PRIORITY_MIN;
        int importanceLevel = NotificationManager.IMPORTANCE_LOW;
        if(alertUserOpenApp)
        {
            importance = NotificationCompat.PRIORITY_MAX;
            importanceLevel = NotificationManager.IMPORTANCE_HIGH;
        }

        // Weekends suppress the tip regardless of the other rules.
        boolean isSilent = isSunday || isSaturday;

        if(!"N".equals(isSilentFlag) && upgradeAlert && !isSilent)
        {
            String textTile = null;
            String texts = null;
            textTile = context.getResources().getString(R.string.defaultNotificationTitle);
            texts = context.getResources().getString(R.string.defaultNotificationText);

            // The index comes from nextInt(size - 1), so with a size of 10 it ranges 0 to 8. The
            // size resource must be at least 2, because nextInt rejects a bound of zero or less.
            int dailyCRMNotificationArraySize = context.getResources().getInteger(R.integer.sizeDailyNotificationArray);
            dailyCRMNotificationArraySize = dailyCRMNotificationArraySize - 1;
            Random random = new Random();
            int dailyCRMNotificationArrayIndex = random.nextInt(dailyCRMNotificationArraySize);

            String[] dailyCRMNotificationsTitleArray = context.getResources().getStringArray(R.array.dailyNotificationsTitleArray);
            String[] dailyCRMNotificationsTextArray = context.getResources().getStringArray(R.array.dailyNotificationsTextArray);
            String[] dailyCRMNotificationsTargetArray = context.getResources().getStringArray(R.array.dailyNotificationsTargetArray);

            // The title, text and target arrays are indexed in parallel, so each must hold at
            // least size - 1 entries.
            textTile = dailyCRMNotificationsTitleArray[dailyCRMNotificationArrayIndex];
            texts = dailyCRMNotificationsTextArray[dailyCRMNotificationArrayIndex];
            String targetPage = dailyCRMNotificationsTargetArray[dailyCRMNotificationArrayIndex];


            Class classObject = null;
            Intent dbIntent = null;
            try
            {
                // targetPage names a class in com.galvotro.apps.cr; an unknown name falls back to
                // PatientManagement.
                classObject = Class.forName("com.galvotro.apps.cr." + targetPage);
            }
            catch (Throwable e)
            {
                FirebaseCrashlytics.getInstance().recordException(e);
                classObject = PatientManagement.class; // failsafe
            }
            dbIntent = new Intent(context, classObject);
            dbIntent.putExtra("com.galvotro.apps.cr.daily_notification_title", "NOTI:" + textTile);
            // The chosen index is passed along with the title so the opened screen receives which
            // tip was shown.
            dbIntent.putExtra("com.galvotro.apps.cr.daily_notification_index", dailyCRMNotificationArrayIndex);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, dbIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The importance is applied only when this channel is first created; a later change
            // from low to high does not raise an existing channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Tips for Happy Customer using Client Records";
                String description = "This category of notifications provides you with the Tips for using Client Records to improve your customer relationship.";
                NotificationChannel mChannel = new NotificationChannel("crm_daily_tips_channel_id", name, importanceLevel);
                mChannel.setDescription(description);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setShowBadge(true);

                notificationManager.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "crm_daily_tips_channel_id");


            if(Utils.isThisAPaidApp(context))
            {
                AndroidIdProvider.withBigTextContent(texts,
                        AndroidIdProvider.withTickerAndPriority(context, R.string.tickerDailyTip,
                                notificationBuilder
                                        .setAutoCancel(false)
                                        .setDefaults(Notification.DEFAULT_ALL)
                                        .setSmallIcon(R.drawable.ic_launcher),
                                importance),
                        textTile, texts)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setContentIntent(pendingIntent);
            }
            else
            {
                AndroidIdProvider.withBigTextContent(texts,
                        AndroidIdProvider.withTickerAndPriority(context, R.string.tickerDailyTip,
                                notificationBuilder
                                        .setAutoCancel(false)
                                        .setDefaults(Notification.DEFAULT_ALL)
                                        .setSmallIcon(R.drawable.ic_launcher),
                                importance),
                        textTile, texts)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setContentIntent(pendingIntent);
            }

            // Fixed id 2 makes each day's tip replace the previous one.
            notificationManager.notify(2, notificationBuilder.build());
        }


    }

    /**
     * Works like sendDailyTips but draws from the cloud CRM arrays and returns at once for
     * subscribed users. It posts under id 200, so it can show alongside the tip posted under id 2.
     */
    public static void sendDailyCloudCRMTip(Context context, String andoridID, boolean isSunday, boolean isSaturday)
    {
        String isSilentFlag = SingletonCache.getNotificationSettingsForBatch("APP_PROP_KEY_RECEIVE_DAILY_NOTI", context, EVENT_NAME, andoridID);

        boolean upgradeAlert = Utils.isTuesday() || Utils.isThursday();
        if(PatientManagement.hasItBeenTwoWeeksSinceLastAppHomeOpen(context))
        {
            if(Utils.isTuesday() || Utils.isThursday() || Utils.isMonday() || Utils.isWednesday() || Utils.isFriday())
            {
                upgradeAlert = true;
            }
            else
            {
                upgradeAlert = false;
            }

        }

        boolean hasSpecialDeal = Utils.isSubscribedInPref(context);
        // Subscribers get no cloud tip at all, so alertUserOpenApp below only needs the three-week
        // check.
        if(hasSpecialDeal)
        {
            return;
        }
        boolean alertUserOpenApp = PatientManagement.hasItBeenThreeWeeksSinceLastAppHomeOpen(context);
        int importance = NotificationCompat.PRIORITY_MIN;
        int importanceLevel = NotificationManager.IMPORTANCE_LOW;
        if(alertUserOpenApp)
        {
            importance = NotificationCompat.PRIORITY_MAX;
            importanceLevel = NotificationManager.IMPORTANCE_HIGH;
        }

        boolean isSilent = isSunday || isSaturday;

        if(!"N".equals(isSilentFlag) && upgradeAlert && !isSilent)
        {
            String textTile = null;
            String texts = null;
            textTile = context.getResources().getString(R.string.defaultNotificationTitle);
            texts = context.getResources().getString(R.string.defaultNotificationText);

            // Same index range rule as sendDailyTips: nextInt(size - 1), and the size resource
            // must be at least 2.
            int dailyCRMNotificationArraySize = context.getResources().getInteger(R.integer.sizeDailyCloudCRMNotificationArray);
            dailyCRMNotificationArraySize = dailyCRMNotificationArraySize - 1;
            Random random = new Random();
            int dailyCRMNotificationArrayIndex = random.nextInt(dailyCRMNotificationArraySize);

            String[] dailyCRMNotificationsTitleArray = context.getResources().getStringArray(R.array.dailyCloudCRMNotificationsTitleArray);
            String[] dailyCRMNotificationsTextArray = context.getResources().getStringArray(R.array.dailyCloudCRMNotificationsTextArray);
            String[] dailyCRMNotificationsTargetArray = context.getResources().getStringArray(R.array.dailyCloudCRMNotificationsTargetArray);

            textTile = dailyCRMNotificationsTitleArray[dailyCRMNotificationArrayIndex];
            texts = dailyCRMNotificationsTextArray[dailyCRMNotificationArrayIndex];
            String targetPage = dailyCRMNotificationsTargetArray[dailyCRMNotificationArrayIndex];


            Class classObject = null;
            Intent dbIntent = null;
            try
            {
                classObject = Class.forName("com.galvotro.apps.cr." + targetPage);
            }
            catch (Throwable e)
            {
                FirebaseCrashlytics.getInstance().recordException(e);
                classObject = PatientManagement.class; // failsafe
            }
            dbIntent = new Intent(context, classObject);
            dbIntent.putExtra("com.galvotro.apps.cr.cloudcrm.daily_notification_title", "NOTI:" + textTile);
            dbIntent.putExtra("com.galvotro.apps.cr.cloudcrm.daily_notification_index", dailyCRMNotificationArrayIndex);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, dbIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Tips for Happy Customer using Client Records";
                String description = "This category of notifications provides you with the Tips for using Client Records to improve your customer relationship.";
                // Shares its channel id with sendDailyTips, so whichever method created the
                // channel first fixed its importance for both.
                NotificationChannel mChannel = new NotificationChannel("crm_daily_tips_channel_id", name, importanceLevel);
                mChannel
                .setDescription(description);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setShowBadge(true);

                notificationManager.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "crm_daily_tips_channel_id");


            if(Utils.isThisAPaidApp(context))
            {
                AndroidIdProvider.withBigTextContent(texts,
                        AndroidIdProvider.withTickerAndPriority(context, R.string.tickerDailyTip,
                                notificationBuilder
                                        .setAutoCancel(false)
                                        .setDefaults(Notification.DEFAULT_ALL)
                                        .setSmallIcon(R.drawable.ic_launcher),
                                importance),
                        textTile, texts)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setContentIntent(pendingIntent);
            }
            else
            {
                AndroidIdProvider.withBigTextContent(texts,
                        AndroidIdProvider.withTickerAndPriority(context, R.string.tickerDailyTip,
                                notificationBuilder
                                        .setAutoCancel(false)
                                        .setDefaults(Notification.DEFAULT_ALL)
                                        .setSmallIcon(R.drawable.ic_launcher),
                                importance),
                        textTile, texts)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setContentIntent(pendingIntent);
            }

            // Id 200 differs from the daily tip's id 2, so both notifications can be shown at
            // once.
            notificationManager.notify(200, notificationBuilder.build());
        }


    }
    /**
     * Posts one reminder per task returned by Task.getAllTasksForReminderNotifications, each
     * opening TasksActivity with the task id. When there are no such tasks it posts the add-task
     * prompt on the same channel instead.
     */
    public void sendDailyTaskReminders(Job.Params params)
    {
        Context context = getContext();

        String textTile = context.getResources().getString(R.string.taskReminderNotificationTitle);
        String texts = getContext().getResources().getString(R.string.defaultTaskNameNotificationText);

        List<Task> listTasks = null;

        Class classObject = null;
        Intent dbIntent = null;
        try
        {
            classObject = Class.forName("com.galvotro.apps.cr.ui.tasks.TasksActivity");
        }
        catch (Throwable e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            classObject = PatientManagement.class; // failsafe
        }

        listTasks = Task.getAllTasksForReminderNotifications(EVENT_NAME);
        // A null or empty task list leads to the add-task prompt in the else branch.
        if(listTasks != null && listTasks.size() > 0)
        {
            for(Task task : listTasks)
            {
                dbIntent = new Intent(context, classObject);
                dbIntent.putExtra("com.galvotro.apps.cr.ui.tasks.reminder_notification_title", "NOTI:" + textTile);
                dbIntent.putExtra("com.galvotro.apps.intent.key.taskid", task.getTaskId());
                // CLEAR_TOP with SINGLE_TOP reuses an existing TasksActivity at the top of the
                // stack instead of stacking a new copy.
                dbIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                PendingIntent pendingIntent = AndroidIdProvider.activityPendingIntent(context, dbIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                // The body text is the task's name, replacing the default task text read above.
                texts = task.getName();
                NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

                String channelID = "crm_daily_task_channel_id";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    CharSequence name = "Task Reminders";
                    String description = "This category of notification provides you the task reminders on the date you entered for the task.";

                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel mChannel = new NotificationChannel(channelID, name, importance);
                    mChannel.setDescription(description);
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.RED);
                    mChannel.setShowBadge(true);

                    notificationManager.createNotificationChannel(mChannel);
                }
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getContext(), channelID);

                AndroidIdProvider.withBigTextContent(texts,
                        AndroidIdProvider.withTickerAndPriority(getContext(), R.string.tickerDailyTip,
                                notificationBuilder
                                        .setAutoCancel(false)
                                        .setDefaults(Notification.DEFAULT_ALL)
                                        .setSmallIcon(R.drawable.ic_launcher),
                                NotificationCompat.PRIORITY_MIN),
                        textTile, texts)
                        .setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher))
                        .setContentIntent(pendingIntent);
                // Random id so each task keeps its own notification.
                notificationManager.notify(new Random().nextInt(), notificationBuilder.build());
            }
        }
        else
        {
            String channelID = "crm_daily_task_channel_id";
            CharSequence name = "Task Reminders";
            String description = "This category of notification provides you the task reminders on the date you entered for the task.";
            // Uses the task channel id, name and description so both kinds of notification share
            // one channel.
            sendAddTaskNotification(getContext(), channelID, (String) name, description);
        }

    }

    /**
     * Posts a prompt with an inline reply action that sends the typed text to
     * CreateTaskIntentService, when the no-tasks push setting is enabled. Tapping the body opens
     * Settings with an extra naming that setting.
     */
    public static void sendAddTaskNotification(Context context, String channelID, String name, String description)
    {
        if(!Utils.isNoTasksPushNOtificationEnabled(EVENT_NAME))
        {
            return;
        }
        // The request id is drawn again until it is nonzero, and it doubles as the PendingIntent
        // request code, so each prompt gets its own service PendingIntent.
        int batchRequestID = new Random().nextInt();

        while(batchRequestID == 0)
        {
            batchRequestID = new Random().nextInt();
        }

        // The notification id is passed to the service in the intent and is also the id the prompt
        // is posted under, so the service receives the id of the notification it came from.
        int notificationID = new Random().nextInt();

        Intent intent = new Intent(context, CreateTaskIntentService.class);
        intent.putExtra("com.galvotro.apps.cr.intent.key.createtask.reqid", batchRequestID);
        intent.putExtra("com.galvotro.apps.cr.intent.key.createtask.notificationid", notificationID);

        String replyLabel = context.getResources().getString(R.string.notification_add_task_label);
        // The reply text is stored under this key in the RemoteInput results that reach the
        // service.
        RemoteInput remoteInput = new RemoteInput.Builder("com.galvotro.apps.cr.intent.key.createtask.key_text_reply")
                .setLabel(replyLabel)
                .build();

        // FLAG_MUTABLE lets the system add the reply text to the intent, which inline reply
        // requires.
        PendingIntent pendingIntent = PendingIntent.getService(context, batchRequestID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        NotificationCompat.Action action =
                new NotificationCompat.Action.Builder(R.drawable.ic_check_circle_black_24dp,
                        context.getString(R.string.no_task_notification_add_task_button_label), pendingIntent)
                        .addRemoteInput(remoteInput)
                        .build();

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }



        String textTile = context.getResources().getString(R.string.noTaskNotificationTitle);
        String texts = context.getResources().getString(R.string.noTaskNotificationText);

        // The body tap opens Settings rather than the task screen; the extra names the no-tasks
        // push setting.
        Intent dbIntent = new Intent(context, Settings.class);
        dbIntent.putExtra("com.galvotro.apps.cr.intent.settings.key.load.properties.dialog.on.init.key", "com.galvotro.apps.cr.intent.settings.key..no.tasks.due.push");

        PendingIntent pendingSettingsIntent = AndroidIdProvider.activityPendingIntent(context, dbIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelID);
        AndroidIdProvider.withBigTextContent(texts,
                AndroidIdProvider.withTickerAndPriority(context, R.string.tickerDailyTip,
                        notificationBuilder
                                .setAutoCancel(false)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setSmallIcon(R.drawable.ic_launcher),
                        NotificationCompat.PRIORITY_DEFAULT),
                textTile, texts)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setCategory(Notification.CATEGORY_REMINDER)
                .setContentIntent(pendingSettingsIntent)
                .addAction(action);
        // Posted through NotificationManagerCompat under the random id passed to the service.
        notificationManagerCompat.notify(notificationID, notificationBuilder.build());
        return;
    }

}
