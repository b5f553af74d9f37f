/*
 * Handles the inline-reply intent of a task prompt notification. It reads the typed text, creates
 * a task from it, and then posts a result notification under the prompt's own id. The id and the
 * reply text arrive as extras under fixed keys, which the posting side must use.
 */
package com.galvotro.apps.cr.jobs;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.Task;
import com.galvotro.apps.cr.ui.tasks.TasksActivity;
import com.galvotro.apps.crshared.R;

/**
 * Creates the task typed in the inline reply of the "no tasks due" notification
 * (CRMDailyJob.sendAddTaskNotification) and replaces that notification with the outcome.
 */
public class CreateTaskIntentService extends IntentService {

    private static final String EVENT_NAME = "CreateTaskIntentService";

    public CreateTaskIntentService() {
        super(EVENT_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With a null intent there is nothing to handle, and no notification is touched.
        if (intent == null) return;
        // Defaults to 0 when the extra is missing, and the result is then posted under id 0.
        int notificationID = intent.getIntExtra("com.galvotro.apps.cr.intent.key.createtask.notificationid", 0);
        // Stays 0 when the reply is blank or creation fails, and 0 selects the error text below.
        Long taskId = 0L;
        try {
            Bundle reply = RemoteInput.getResultsFromIntent(intent);
            CharSequence name = reply == null ? null : reply.getCharSequence("com.galvotro.apps.cr.intent.key.createtask.key_text_reply");
            // Whitespace-only replies create nothing, and the stored name is trimmed, e.g. "  Call
            // back " becomes "Call back".
            if (name != null && !TextUtils.isEmpty(name.toString().trim())) {
                taskId = Task.createTask(name.toString().trim(), getString(R.string.task_create_phone_desc), EVENT_NAME, 0L, "I", null);
            }
        } catch (Throwable t) {
            // A failure is reported and still ends in the result notification below, so the reply
            // is never left without an outcome.
            FirebaseCrashlytics.getInstance().recordException(t);
        }
        // Posting under the prompt's id ends the reply spinner and shows the result instead.
        String text = getString(taskId != null && taskId > 0 ? R.string.task_created_notification : R.string.task_created_error_notification);
        // Tapping the result opens the task list, reusing an instance already on top instead of
        // stacking a new one. The request code is the prompt's notification id.
        PendingIntent tasksIntent = PendingIntent.getActivity(this, notificationID, new Intent(this, TasksActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), 167772160);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "crm_daily_task_channel_id")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.taskCreatedNotificationTitle))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(tasksIntent);
        NotificationManagerCompat.from(this).notify(notificationID, builder.build());
    }
}
