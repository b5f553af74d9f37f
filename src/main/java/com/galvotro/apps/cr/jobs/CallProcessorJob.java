/*
 * Turns one phone number from the job's extras into one high-priority notification whose content
 * depends on what the database holds for that number. onRunJob looks up both a lead and a client
 * and then takes one of four branches: active lead, known client, auto-created client and lead, or
 * unknown number. Each branch hands a title, text, tap target and optional actions to notifyCall,
 * and the shared intents come from clientHistory and recordAdd. The notification and its
 * PendingIntents are keyed on the number's hash, so a later call from the same number replaces the
 * earlier notification instead of adding another.
 */
package com.galvotro.apps.cr.jobs;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.evernote.android.job.Job;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.ClientAdd;
import com.galvotro.apps.cr.ClientHistory;
import com.galvotro.apps.cr.CustomerSrchModel;
import com.galvotro.apps.cr.RecordAdd;
import com.galvotro.apps.cr.Settings;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.model.Lead;
import com.galvotro.apps.cr.ui.callpopup.CallPopUpActivity;
import com.galvotro.apps.cr.ui.leads.LeadsActivity;
import com.galvotro.apps.crshared.R;

/**
 * Runs for each call event that CallReceiver / PlugCallPopUpActivity schedule while in-call push
 * notifications are on: posts a notification with the caller's client (or lead) details and quick
 * actions; an unknown number becomes a client plus an active lead when auto-generate-leads is on.
 */
public class CallProcessorJob extends Job {

    /**
     * Tag passed with every Lead, CustomerSrchModel and Utils call made here.
     */
    private static final String EVENT_NAME = "CallProcessorJob";
    /**
     * Every notification here is posted on this channel, which notifyCall creates on demand on
     * Android 8.0 and later.
     */
    private static final String CHANNEL_ID = "crm_incall_quick_action_channel_id";

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        // A missing or empty number ends the job at once as a success, so nothing is posted and no
        // retry is requested.
        String phone = params.getExtras().getString(CallPopUpActivity.INTENT_EXTRA_PHONE_KEY, null);
        if (TextUtils.isEmpty(phone)) {
            return Result.SUCCESS;
        }
        try {
            Context context = getContext();
            // Derived from the number, so the same number always gives the same id. Java int
            // addition wraps, so id + 1 of Integer.MAX_VALUE is Integer.MIN_VALUE and still
            // differs from id.
            int id = phone.hashCode();
            Lead lead = Lead.findLeadByPhone(phone, EVENT_NAME);
            CustomerSrchModel customer = CustomerSrchModel.getCustomerByPhone(phone, EVENT_NAME, false);
            // A lead counts only when it has a phone and its status is not C, compared
            // case-insensitively. Because the client branch also requires !isLead, an active lead
            // wins over a client with the same number.
            boolean isLead = !TextUtils.isEmpty(lead.getPhone()) && !Lead.LEAD_STATUS_TYPES.C.toString().equalsIgnoreCase(lead.getStatus());
            // Known client: the email line is added only when one is stored. Both actions target
            // RecordAdd and differ only in extras, which PendingIntent matching ignores. The
            // separate request codes id + 1 and id + 2 stop FLAG_UPDATE_CURRENT from making both
            // actions open the same record type.
            if (customer != null && customer.getCid() > 0 && !isLead) {
                String details = customer.getName() + "\n" + phone + (TextUtils.isEmpty(customer.getEmail()) ? "" : "\n" + customer.getEmail());
                notifyCall(context, id, context.getString(R.string.inCallNotificationTitle), details, clientHistory(context, customer.getCid()),
                        new NotificationCompat.Action(0, context.getString(R.string.notification_action_add_note), recordAdd(context, id + 1, customer.getCid(), 1)),
                        new NotificationCompat.Action(0, context.getString(R.string.notification_action_add_appt), recordAdd(context, id + 2, customer.getCid(), 3)));
            } else if (isLead) {
                // A lead without a positive client id opens the leads list instead of a client
                // history.
                Long cid = lead.getCid();
                Intent target = cid != null && cid > 0 ? clientHistory(context, cid) : new Intent(context, LeadsActivity.class);
                notifyCall(context, id, context.getString(R.string.leadPNNotificatioTitle), lead.getDesc() + "\n" + phone, target);
            } else if (Utils.isAutoLeadGenerationEnabled(EVENT_NAME)) {
                // Same rows the Leads screen creates for a typed number: a client and an active lead.
                String name = context.getString(R.string.default_name_new_lead) + " " + phone;
                // If the client row is not created, the failure is reported and the job stops
                // before any lead or notification exists, so no lead is created without its
                // client.
                Long cid = CustomerSrchModel.createClient(EVENT_NAME, name, phone);
                if (cid == null || cid <= 0) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("client not created=" + phone));
                    return Result.SUCCESS;
                }
                // The new lead is stored with status L and linked to the client id just returned.
                Lead.createLead(EVENT_NAME, context.getString(R.string.default_name_new_lead) + " : " + phone, phone, cid, Lead.LEAD_STATUS_TYPES.L.toString());
                // This action opens Settings with the auto-lead-generation dialog extra set, which
                // lets the user reach that setting straight from the notification. It uses request
                // code id + 1.
                Intent stop = new Intent(context, Settings.class).putExtra(Settings.INTENT_EXTRA_LOAD_PROPERTY_DIALOG_ON_CREATE_KEY,
                        Settings.LOAD_PROPERTY_DIALOG_ON_CREATE_AUTO_LEAD_GENERATION_VALUE);
                notifyCall(context, id, context.getString(R.string.leadPNNotificatioTitle), context.getString(R.string.inCallNotificationTextNewLead) + "\n" + phone,
                        clientHistory(context, cid), new NotificationCompat.Action(0, context.getString(R.string.notification_action_stop_auto_generation_lead),
                                PendingIntent.getActivity(context, id + 1, stop, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
            } else {
                // Unknown number with auto-generation off: tapping the notification opens the
                // add-client screen.
                notifyCall(context, id, context.getString(R.string.nullPNNotificatioTitle), context.getString(R.string.nullPNNotificatioText) + "\n" + phone,
                        new Intent(context, ClientAdd.class));
            }
        } catch (Throwable t) {
            // Any failure, including a runtime error from a lookup, is only reported, and the job
            // still returns SUCCESS below.
            FirebaseCrashlytics.getInstance().recordException(t);
        }
        return Result.SUCCESS;
    }

    /**
     * Shared by the client, lead and auto-lead branches. It sets the client id and
     * EXPAND_PANEL_KEY to false.
     */
    private static Intent clientHistory(Context context, long cid) {
        return new Intent(context, ClientHistory.class).putExtra(Utils.INTENT_EXTRA_KEY_CLIENT_ID, cid).putExtra("EXPAND_PANEL_KEY", false);
    }

    /**
     * Opens RecordAdd for a new record, with record id 0 and the given type, for the client.
     * FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. FLAG_UPDATE_CURRENT
     * refreshes the extras of an existing PendingIntent that has the same request code.
     */
    private static PendingIntent recordAdd(Context context, int requestCode, long cid, int recordType) {
        Intent intent = new Intent(context, RecordAdd.class).putExtra(Utils.INTENT_EXTRA_KEY_CLIENT_ID, cid)
                .putExtra(Utils.INTENT_EXTRA_KEY_RECORD_ID, 0L).putExtra(Utils.INTENT_EXTRA_KEY_RECORD_TYPE, recordType);
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void notifyCall(Context context, int id, String title, String text, Intent target, NotificationCompat.Action... actions) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0. Creating a channel that already exists leaves it
        // unchanged, so this runs before each post without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.incallQuickActionNotificatioChannelName), NotificationManager.IMPORTANCE_HIGH));
        }
        // Collapsed, the notification shows only the start of the text; BigTextStyle shows every
        // line when expanded, such as name, number and email. Auto-cancel removes the notification
        // once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, target, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        for (NotificationCompat.Action action : actions) {
            builder.addAction(action);
        }
        // This id is also the content PendingIntent's request code, and posting again with it
        // replaces the shown notification.
        manager.notify(id, builder.build());
    }
}
