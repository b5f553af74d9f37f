/*
 * Reacts to call events from PhonecallReceiver for non-empty phone numbers. An answered incoming
 * call, a missed call and a started outgoing call schedule an immediate "CallProcessorJob"
 * carrying the number when in-call push notification is enabled. An ended incoming call, a missed
 * call and an ended outgoing call open CallPopUpActivity with the number and a status text built
 * from the formatted start time, then may send an automatic reply SMS. Whether the popup opens
 * depends on a property read from the app database.
 */
package com.galvotro.apps.cr.receivers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.ui.callpopup.CallPopUpActivity;
import com.galvotro.apps.crshared.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CallReceiver extends PhonecallReceiver {

    /**
     * Tag passed to the database factory and to every Utils setting check.
     */
    private String EVENT_NAME = "CALL RECEIVER";

    /**
     * Opens the popup unless the IN_CALL_POP_UP_SETTINGS property says otherwise. With no rows the
     * default "Y" stays; with several rows the last row's prop_value wins. Any Throwable is
     * reported to Crashlytics and swallowed, so the popup is skipped but the receiver keeps
     * running.
     */
    private void startCallPopupActivity(Context ctxt, Intent i) {
        // NEW_TASK is required to start an activity from a receiver context; setFlags replaces any
        // flags already on the intent.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PatientDbAdapterInterface dbHelper = PatientDbAdapterFactory.getDPInstance(ctxt, EVENT_NAME, Utils.getAndroidID());
        Cursor cursor = null;
        try {
            cursor = dbHelper.getAppProps("IN_CALL_POP_UP_SETTINGS");

            String in_call_enabled = "Y";
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    in_call_enabled = cursor.getString(cursor.getColumnIndex("prop_value"));
                } while (cursor.moveToNext());
            }

            // Trimmed and upper-cased, so " y " also enables the popup; a null prop_value throws
            // here and is caught below, so no popup is shown.
            if (in_call_enabled.trim().toUpperCase().equals("Y")) {
                ctxt.startActivity(i);
            }

        } catch (Throwable throwable) {
            FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
            instance.recordException(throwable);
        } finally {
            if (cursor != null) cursor.close();
            // The cursor is always closed, but the database is closed only when that Utils setting
            // is on.
            if (Utils.isCloseDBEnabledAfterActivityDestroy(ctxt) && dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    @Override
    protected void onIncomingCallAnswered(Context ctx, String number, Date start) {
        if (TextUtils.isEmpty(number)) return;

        if ((Utils.isInCallPushNOtificationEnabled(EVENT_NAME))) {
            final PersistableBundleCompat extras = new PersistableBundleCompat();
            // The same key the popup intents use for the number.
            extras.putString("com.galvotro.apps.CallPopUpActivity.key.phone", number);
            new JobRequest.Builder("CallProcessorJob")
                    .startNow()
                    .setExtras(extras)
                    .build().schedule();
        }

    }

    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        if (TextUtils.isEmpty(number)) return;
        Intent mIntent = new Intent(ctx, CallPopUpActivity.class);
        mIntent.putExtra("com.galvotro.apps.CallPopUpActivity.key.phone", number);
        // Pattern gives the month abbreviation, the day, and 12-hour time with seconds and an
        // AM/PM marker, in the default locale.
        DateFormat df = new SimpleDateFormat("MMM d, hh:mm:ss a");
        String savedDateStr = df.format(start);
        // Status text comes from a string resource that takes the formatted start time as its
        // argument.
        mIntent.putExtra("com.galvotro.apps.CallPopUpActivity.key.status", ctx.getString(R.string.got_call_status, savedDateStr));
        startCallPopupActivity(ctx, mIntent);

        if(Utils.isAutoIncomingCallReplySMSEnabled(EVENT_NAME)) {
            Utils.sendIncomingCallAutoReplySMSDirectly20(EVENT_NAME, number, null);
        }
    }

    @Override
    protected void onIncomingCallReceived(Context ctx, String number, Date start) {
        if (TextUtils.isEmpty(number)) return;
        if ((Utils.isInCallPushNOtificationEnabled(EVENT_NAME))) {
            // Nothing is done while the phone is ringing
        }
    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        if (TextUtils.isEmpty(number)) return;

        // A missed call both schedules the job and shows the popup.
        if ((Utils.isInCallPushNOtificationEnabled(EVENT_NAME))) {
            final PersistableBundleCompat extras = new PersistableBundleCompat();
            extras.putString("com.galvotro.apps.CallPopUpActivity.key.phone", number);
            new JobRequest.Builder("CallProcessorJob")
                    .startNow()
                    .setExtras(extras)
                    .build().schedule();
        }


        Intent mIntent = new Intent(ctx, CallPopUpActivity.class);
        mIntent.putExtra("com.galvotro.apps.CallPopUpActivity.key.phone", number);
        DateFormat df = new SimpleDateFormat("MMM d, hh:mm:ss a");
        String savedDateStr = df.format(start);
        mIntent.putExtra("com.galvotro.apps.CallPopUpActivity.key.status", ctx.getString(R.string.missed_call_status, savedDateStr));
        startCallPopupActivity(ctx, mIntent);

        if(Utils.isAutoMissedCallReplySMSEnabled(EVENT_NAME)) {
            Utils.sendMissedCallAutoReplySMSDirectly20(EVENT_NAME, number, null);
        }
    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
        if (TextUtils.isEmpty(number)) return;
        Intent mIntent = new Intent(ctx, CallPopUpActivity.class);
        mIntent.putExtra("com.galvotro.apps.CallPopUpActivity.key.phone", number);
        DateFormat df = new SimpleDateFormat("MMM d, hh:mm:ss a");
        String savedDateStr = df.format(start);
        mIntent.putExtra("com.galvotro.apps.CallPopUpActivity.key.status", ctx.getString(R.string.made_call_status, savedDateStr));
        startCallPopupActivity(ctx, mIntent);

        if(Utils.isAutoOutgoingCallReplySMSEnabled(EVENT_NAME)) {
            Utils.sendOutgoingCallAutoReplySMSDirectly20(EVENT_NAME, number, null);
        }
    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
        if (TextUtils.isEmpty(number)) return;
        if ((Utils.isInCallPushNOtificationEnabled(EVENT_NAME))) {
            final PersistableBundleCompat extras = new PersistableBundleCompat();
            extras.putString("com.galvotro.apps.CallPopUpActivity.key.phone", number);
            new JobRequest.Builder("CallProcessorJob")
                    .startNow()
                    .setExtras(extras)
                    .build().schedule();
        }
    }
}
