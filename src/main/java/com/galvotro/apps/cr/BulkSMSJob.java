/*
 * Background job that sends one SMS text to every client held by the bulk SMS view model in
 * SingletonCache. It then waits for the sent-status results and posts summary notifications. The
 * job first resets the cache's counter and status list. It counts and records clients without a
 * phone number itself, and relies on the sent broadcasts to BulkSmsBroadcastReceiver to advance
 * the counter for the rest. The view model must be stored in the cache before the job runs. The
 * job clears it and the status list when it finishes, whatever the outcome.
 */
package com.galvotro.apps.cr;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.evernote.android.job.Job;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.ui.sendbulksmsmessage.BulkSMSSendMessageViewModel;
import com.galvotro.apps.crshared.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BulkSMSJob extends Job {

    public static final String TAG = "SendBulkSMSJobTAG";

    @Override
    @NonNull
    protected Result onRunJob(Params params) {

        Utils.printProcessIDDebugLines();

        try {

            // The view model comes from the cache rather than from the job's params, so it must be
            // set before the job runs.
            BulkSMSSendMessageViewModel bsmvm = SingletonCache.getInstance().getViewModelForBulkSMSJob();
            List<CustomerSrchModel> clients = bsmvm.getClients();
            String smsText = bsmvm.getSmsMessageText();
            int bulkSMSLimit = (clients != null ? clients.size() : 0);

            SingletonCache sah = SingletonCache.getInstance();

            // Resetting before any send keeps counts left over from an earlier run from ending the
            // wait early.
            sah.resetBulkSMSClientStatus();
            sah.beginSendingBulkSMS();

            for (CustomerSrchModel b : clients) {

                Intent intent = new Intent("com.galvotro.apps.BULK_SMS_SENT");

                String phoneNumber = b.getPhone();
                // A client without a phone number gets no sent broadcast, so it is recorded as an
                // error and counted here. This lets the counter still reach the client count.
                if ((phoneNumber == null) || ("".equals(phoneNumber.trim()))) {
                    b.setErrorMessage("No Phone Number entered");
                    sah.addBulkSMSClientStatus(b);
                    sah.incrementClientBulkSMSCounter();
                    continue;
                }

                Bundle data = new Bundle();
                data.putSerializable("BULK_SMS", b);
                intent.putExtra("DATA", data);

                // The explicit class routes the broadcast to BulkSmsBroadcastReceiver, with the
                // client bundled under "DATA" and "BULK_SMS".
                intent.setClass(MyApp.getContext(), BulkSmsBroadcastReceiver.class);

                // Use a different request code for each time we pass this intent.
                // Otherwise, the extra info won't change
                Random rand = new Random();
                int requestCode = rand.nextInt();

                PendingIntent pi = PendingIntent.getBroadcast(
                        MyApp.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                SmsManager smsManager = SmsManager.getDefault();
                // A blank template is replaced by a warning text, and smsText keeps that
                // replacement, so it is what each remaining client is sent.
                if (smsText == null || smsText.trim().length() <= 0) {
                    smsText = "SMS Template is blank or invalid.";
                }
                String smsTemplate = smsText;
                // divideMessage splits long text into parts that fit single SMS messages; one sent
                // PendingIntent is attached for all parts.
                ArrayList<String> parts = smsManager.divideMessage(smsTemplate);

                ArrayList<PendingIntent> piList_Sent = new ArrayList<>();
                piList_Sent.add(pi);

                // Send a multipart text message.
                smsManager.sendMultipartTextMessage(phoneNumber, null, parts,
                        piList_Sent, null);

                // Wait 2 seconds before sending the next message
                Thread.currentThread();
                // The pause is inside the try, so an interrupt ends the run through the catch
                // below and skips the notifications.
                Thread.sleep(2000);
            }

            // Wait until the counter "clientBulkSMSCounter" reaches the number of clients,
            // or until the time limit has passed
            int numClients = clients.size();
            // The wait allows 120 seconds plus 3 per client; for 10 clients that is at most 150
            // one-second checks.
            int timeToExecuteJob = numClients*3;
            long sleepTime = 1000;

            // Once the counter reaches the client count, the loop keeps iterating without
            // sleeping, so it finishes almost at once.
            for(int i = 0; i < 120 + timeToExecuteJob; i++) {
                if(numClients > sah.getBulkSMSClientCounter()) {
                    Thread.currentThread();
                    Thread.sleep(sleepTime);
                }
            }

            // check status codes and send notification
            ArrayList<CustomerSrchModel> bulkSMSStatus = sah.getBulkSMSClientStatus();
            // The size of the status list is taken as the error count.
            int balanceDueSMSErrors = bulkSMSStatus.size();
            int actualClientBulkSMSCounter = sah.getBulkSMSClientCounter();
            // More callbacks than clients would make this negative; the Math.max in the success
            // count clamps that case to zero.
            int lostRecordsBCastRcvr = numClients - actualClientBulkSMSCounter;
            // Lost results are subtracted too. For example, 10 clients with 2 errors and 1 lost
            // result report 7 successes.
            int successfulSMSCount = numClients - balanceDueSMSErrors - Math.max(0, lostRecordsBCastRcvr);

            // Report if any SMS failed
            if(balanceDueSMSErrors > 0) {
                // Errors are logged to Crashlytics as a non-fatal exception that carries only the
                // count.
                Exception e = new Exception("Error Count BULK SMS= " + balanceDueSMSErrors);
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // If there are BulkSMS where broadcast receiver was lost
            if(lostRecordsBCastRcvr > 0) {
                Exception e = new Exception("Unknown Count BULK SMS= " + lostRecordsBCastRcvr);
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // send success notification
            if(Utils.isDeviceIsCapableOfSMS(MyApp.getContext())) {
                // On devices that cannot send SMS, both the summary and the per-client
                // notifications are skipped.
                sendBulkSMSSuccessNotification(MyApp.getContext().getString(R.string.send_bulk_sms_auto_success_msg, Integer.toString(successfulSMSCount)));

                // Per-client error notifications are posted only when there are fewer than 50
                // failures, so a large failed run shows only the summary.
                if (balanceDueSMSErrors < 50) {
                    for (CustomerSrchModel b : bulkSMSStatus) {
                        sendBulkSMSErrorNotification(b);
                    }
                }
            }
        }
	    catch(Throwable t)
	    {
	        // Recording is wrapped again so that a failure inside Crashlytics cannot escape the
	        // job.
	        try {
                FirebaseCrashlytics.getInstance().recordException(t);
            } catch(Throwable t1) {

			}
        }

        // Cleanup runs after both the normal and the failed path, releasing the view model and its
        // client list.
        SingletonCache.getInstance().resetBulkSMSClientStatus();
        SingletonCache.getInstance().setViewModelForBulkSMSJob(null);

        // SUCCESS is returned even after a caught failure, so the job library does not reschedule
        // the run.
        return Result.SUCCESS;
    }

    /**
     * Builds and posts one notification for a failed client; tapping it opens a screen with the
     * client's id in "_pid" and the panel collapsed.
     */
    private void sendBulkSMSErrorNotification(CustomerSrchModel balanceDue) {
        String BULK_SMS_ERR_NOTI_CHANNEL_ID = "crm_bulk_sms_failed_channel_id";
        String BULK_SMS_ERR_NOTI_CHANNEL_NAME = "Status of Failed Bulk SMS";
        String BULK_SMS_ERR_NOTI_CHANNEL_DESCRIPTION = "This category of notification provides you the status of the failed Bulk SMS sent by the App.";

        String BULK_SMS_ERROR_MESSAGE = MyApp.getContext().getString(R.string.bulk_sms_auto_error_msg, balanceDue.getName());
        String bulkSMSERRORNotificationTitle = MyApp.getContext().getResources().getString(R.string.bulkSMSFailedNotificationTitle);
        Class cls = null;
        try {
            // If ClientHistory cannot be loaded by name, the failure is recorded and
            // PatientManagement is opened instead.
            cls = Class.forName("com.galvotro.apps.cr.ClientHistory");
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            cls = PatientManagement.class;
        }

        Intent intent = new Intent(MyApp.getContext(), cls);
        intent.putExtra("com.galvotro.apps.cr.appt_notification_title", "NOTI:" + bulkSMSERRORNotificationTitle);
        intent.putExtra("EXPAND_PANEL_KEY", false);
        intent.putExtra("_pid", balanceDue.getCid());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A random request code gives each client's PendingIntent its own extras. With a shared
        // code, FLAG_UPDATE_CURRENT would overwrite the _pid of an earlier notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyApp.getContext(), new Random().nextInt(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        NotificationManager notificationManager = (NotificationManager) MyApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // The id of the channel.
        String channelId = BULK_SMS_ERR_NOTI_CHANNEL_ID;
        // The user-visible name of the channel.
        CharSequence name = BULK_SMS_ERR_NOTI_CHANNEL_NAME;
        // The user-visible description of the channel.
        String description = BULK_SMS_ERR_NOTI_CHANNEL_DESCRIPTION;
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // A random id keeps each failed client's notification separate instead of replacing the
        // previous one.
        int NOTIFICATION_ID = new Random().nextInt();

        // Channels exist only from Android O. Creating a channel id that already exists does not
        // change its importance, so user changes to the channel are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        // setAutoCancel(false) leaves the notification in place after it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyApp.getContext(), channelId)
                .setAutoCancel(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(Utils.createStyledStringForTextOnly(MyApp.getContext(), R.string.tickerDailyTip, MediumTemplate.TYPEFACE_KEY_NOTIFICATIONS, MediumTemplate.FONT_SIZE_KEY_NOTIFICATIONS))
                .setContentText(bulkSMSERRORNotificationTitle)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(BULK_SMS_ERROR_MESSAGE))
                .setLargeIcon(BitmapFactory.decodeResource(MyApp.getContext().getResources(),
                        R.drawable.ic_launcher))
                .setContentIntent(pendingIntent);

        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());

    }


    /**
     * Posts the run summary on a low-importance channel; tapping it opens PatientManagement.
     */
    private void sendBulkSMSSuccessNotification(String notificationText) {
        String BULK_SMS_NOTI_CHANNEL_ID = "crm_bulk_sms_success_channel_id";
        String BULK_SMS_NOTI_NAME = "Status of Successful Bulk SMS ";
        String BULK_SMS_NOTIFICATION_CHANNEL_DESCRIPTION = "This category of notification provides you the status of the successful bulk sms sent by the App.";

        String bulkSMSNotificationTitle = MyApp.getContext().getResources().getString(R.string.bulkSMSSuccessNotificationTitle);
        Class cls = null;
        try {
            cls = Class.forName("com.galvotro.apps.cr.PatientManagement");
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            cls = PatientManagement.class;
        }

        Intent intent = new Intent(MyApp.getContext(), cls);
        intent.putExtra("com.galvotro.apps.cr.daily_notification_title", "NOTI:" + bulkSMSNotificationTitle);
        // Unlike the error notifications, the request code is fixed at 0, so successive summaries
        // share one PendingIntent whose extras are updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyApp.getContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        NotificationManager notificationManager = (NotificationManager) MyApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // The id of the channel.
        String channelId = BULK_SMS_NOTI_CHANNEL_ID;
        // The user-visible name of the channel.
        CharSequence name = BULK_SMS_NOTI_NAME;
        // The user-visible description of the channel.
        String description = BULK_SMS_NOTIFICATION_CHANNEL_DESCRIPTION;
        int importance = NotificationManager.IMPORTANCE_LOW;
        // The random id still lets each run's summary appear as its own notification.
        int NOTIFICATION_ID = new Random().nextInt();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyApp.getContext(), channelId)
                .setAutoCancel(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(Utils.createStyledStringForTextOnly(MyApp.getContext(), R.string.tickerDailyTip, MediumTemplate.TYPEFACE_KEY_NOTIFICATIONS, MediumTemplate.FONT_SIZE_KEY_NOTIFICATIONS))
                .setContentText(bulkSMSNotificationTitle)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notificationText))
                .setLargeIcon(BitmapFactory.decodeResource(MyApp.getContext().getResources(),
                        R.drawable.ic_launcher))
                .setContentIntent(pendingIntent);

        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());

    }
}
