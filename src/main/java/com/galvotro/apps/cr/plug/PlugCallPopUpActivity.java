/*
 * Turns call events delivered by intent into background jobs, the call pop-up screen and automatic
 * reply SMS. The activity sets no content view. onCreate records the device id as the Crashlytics
 * user, opens a database adapter, handles the launching intent and finishes at once, and
 * onNewIntent handles later intents the same way. handleIntent picks a branch from the call-type
 * extra. The ended and missed branches build an intent for CallPopUpActivity carrying the phone
 * number and a timestamped status line, and startCallPopupActivity launches it only when the
 * IN_CALL_POP_UP_SETTINGS property allows. Preferences read through Utils decide whether jobs are
 * scheduled and SMS replies sent.
 */
package com.galvotro.apps.cr.plug;

import generated.outline.helper.util.AndroidIdProvider;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.ui.callpopup.CallPopUpActivity;
import com.galvotro.apps.crshared.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlugCallPopUpActivity extends FragmentActivity {

    /**
     * The phone key is also the key of the CallProcessorJob extras. The call-type key is private
     * because only handleIntent reads it.
     */
    public static final String INTENT_EXTRA_PHONE_KEY = "com.galvotro.apps.CallPopUpActivity.key.phone";
    public static final String INTENT_EXTRA_KEY_STATUS_TEXT = "com.galvotro.apps.CallPopUpActivity.key.status";
    private static final String INTENT_EXTRA_POPUP_PLUGIN_CALLTYPE = "com.galvotro.apps.CallPopupAcitvity.calltype.key";

    /**
     * Passed to the Utils preference and SMS helpers and to the adapter factory in
     * startCallPopupActivity.
     */
    private String EVENT_NAME = "Call Pop Up";
    protected String screenName = "/callPopupActivityScreen";
    protected String userId = "";

    /**
     * Opened in onCreate and handed to Utils.destroyCommon in onDestroy; startCallPopupActivity
     * opens its own separate adapter.
     */
    protected PatientDbAdapterInterface dbAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //!! no content view here
        userId = AndroidIdProvider.getAndroidId();
        FirebaseCrashlytics.getInstance().setUserId(userId);
        dbAdapter = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), screenName, userId);
        handleIntent(getIntent());

        // Finishing right after the intent is handled keeps this invisible activity off the back
        // stack; the pop-up is a separate activity.
        finish();

    }


    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        handleIntent(newIntent);
    }

    //activity-transitions
    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations, so the closing of the invisible activity is not seen.
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.destroyCommon(this, dbAdapter);

    }

    /**
     * Dispatches the call event carried by the intent.
     */
    private void handleIntent(Intent intent) {
        String phoneNumber = intent.getStringExtra(INTENT_EXTRA_PHONE_KEY);
        String callType = intent.getStringExtra(INTENT_EXTRA_POPUP_PLUGIN_CALLTYPE);

        // Both extras are required, so a missing or empty phone number or call type ignores the
        // intent. Call types match case-insensitively, and an unrecognised one does nothing.
        if (TextUtils.isEmpty(callType) || TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        if (callType.equalsIgnoreCase("onIncomingCallReceived")) {
            Date startTime = new Date();
            String processPhone = phoneNumber;

            notifyIncomingCallReceived(processPhone);

        } else if (callType.equalsIgnoreCase("onIncomingCallAnswered")) {
            Date startTime = new Date();
            String processPhone = phoneNumber;


            notifyIncomingCallAnswered(processPhone);

        } else if (callType.equalsIgnoreCase("onIncomingCallEnded")) {
            Date startTime = new Date();
            String processPhone = phoneNumber;
            Date endTime = new Date();

            // An ended incoming call shows the pop-up with the received-call status, using the
            // moment this event was handled as the call time.
            showReceivedCallPopup(this, (processPhone != null) ? processPhone : phoneNumber, startTime);

        } else if (callType.equalsIgnoreCase("onOutgoingCallStarted")) {
            Date startTime = new Date();
            String processPhone = phoneNumber;
            notifyOutgoingCallStarted(processPhone);

        } else if (callType.equalsIgnoreCase("onOutgoingCallEnded")) {
            Date startTime = new Date();
            String processPhone = phoneNumber;
            Date endTime = new Date();

            // An ended outgoing call does the same with the made-call status.
            showMadeCallPopup(this, (processPhone != null) ? processPhone : phoneNumber, startTime);

        } else if (callType.equalsIgnoreCase("onMissedCall")) {
            Date missedCallTime = new Date();

            if (TextUtils.isEmpty(phoneNumber)) {
                return;
            }

            // Same CallProcessorJob request as notifyIncomingCallAnswered. After it, the pop-up is
            // always attempted and then the optional missed-call auto-reply SMS.
            if (Utils.isInCallPushNOtificationEnabled(EVENT_NAME)) {
                PersistableBundleCompat extras = new PersistableBundleCompat();
                extras.putString(INTENT_EXTRA_PHONE_KEY, phoneNumber);
                new JobRequest.Builder("CallProcessorJob").startNow().setExtras(extras).build().schedule();
            }

            //show in call pop up
            Intent pushIntent = new Intent(
                    this,
                    CallPopUpActivity.class);
            pushIntent.putExtra(INTENT_EXTRA_PHONE_KEY, phoneNumber);

            // Gives abbreviated month, day, and 12-hour time with seconds and an AM/PM marker, in
            // the device's default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM d, hh:mm:ss a");

            String statusText = sdf.format(missedCallTime);

            // missed_call_status takes the formatted time as its format argument.
            String missedCallTextStr = String.valueOf(getString(R.string.missed_call_status, statusText));

            pushIntent.putExtra(INTENT_EXTRA_KEY_STATUS_TEXT, missedCallTextStr);

            startCallPopupActivity(this, pushIntent);

            //auto reply sms
            //check preference
            if (Utils.isAutoMissedCallReplySMSEnabled(EVENT_NAME)) {
                Utils.sendMissedCallAutoReplySMSDirectly20(EVENT_NAME, phoneNumber, null);
            }
        }
    }









    /**
     * Starts the call pop-up if it is enabled in the app properties (enabled by default).
     *
     * @param context
     * @param intent
     */
    private void startCallPopupActivity(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an activity, and callers pass their own context through.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Defaults to "Y", so the pop-up shows when the cursor is null or no property row exists.
        // If several rows match, the last one read wins.
        String callPopupProp = "Y";
        Cursor cursor = null;

        PatientDbAdapterInterface dbAdapter = PatientDbAdapterFactory.getDPInstance(context, EVENT_NAME, Utils.getAndroidID());

        try {
            cursor = dbAdapter.getAppProps("IN_CALL_POP_UP_SETTINGS");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    callPopupProp = cursor.getString(cursor
                            .getColumnIndex("prop_value"));

                } while (cursor.moveToNext());
            }

            // Ignores surrounding spaces and case, so " y " also enables the pop-up, while any
            // other value skips the launch without reporting. A null prop_value throws here and is
            // reported by the catch.
            if (callPopupProp.trim().toUpperCase().equals("Y")) {
                context.startActivity(intent);
            }
        } catch (Throwable th) {

            FirebaseCrashlytics.getInstance().recordException(th);

        } finally {

            if (cursor != null) {

                cursor.close();
            }

            // The adapter is closed only when Utils reports that closing after activity destroy is
            // enabled.
            if (Utils.isCloseDBEnabledAfterActivityDestroy(context)) {

                if (dbAdapter != null) {
                    dbAdapter.close();
                }
            }
        }

    }

    protected void notifyIncomingCallReceived(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (Utils.isInCallPushNOtificationEnabled(EVENT_NAME)) {
                // nothing is scheduled for a received call
            }
        }

    }


    /**
     * Schedules CallProcessorJob to start immediately with the number when the number is non-empty
     * and in-call push notifications are enabled. notifyOutgoingCallStarted does the same for
     * outgoing calls.
     */
    protected void notifyIncomingCallAnswered(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (Utils.isInCallPushNOtificationEnabled(EVENT_NAME)) {
                PersistableBundleCompat extras = new PersistableBundleCompat();
                extras.putString(INTENT_EXTRA_PHONE_KEY, phoneNumber);
                new JobRequest.Builder("CallProcessorJob").startNow().setExtras(extras).build().schedule();
            }
        }
    }

    /**
     * Builds the received-call pop-up intent and launches it through startCallPopupActivity. Then,
     * when the incoming-call auto-reply preference is on, it sends the SMS whether or not the
     * pop-up was shown.
     */
    protected void showReceivedCallPopup(Context context, String phoneNumber, Date startTime) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        Intent pushIntent = new Intent(
                context,
                CallPopUpActivity.class);
        pushIntent.putExtra(INTENT_EXTRA_PHONE_KEY, phoneNumber);


        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, hh:mm:ss a");

        String statusTextStr = sdf.format(startTime);

        String gotCallTextStr = String.valueOf(context.getString(R.string.got_call_status, statusTextStr));
        pushIntent.putExtra(INTENT_EXTRA_KEY_STATUS_TEXT, gotCallTextStr);


        startCallPopupActivity(context, pushIntent);


        //auto reply sms
        //check preference
        if (Utils.isAutoIncomingCallReplySMSEnabled(EVENT_NAME)) {
            Utils.sendIncomingCallAutoReplySMSDirectly20(EVENT_NAME, phoneNumber, null);
        }

    }

    protected void notifyOutgoingCallStarted(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (Utils.isInCallPushNOtificationEnabled(EVENT_NAME)) {
                PersistableBundleCompat extras = new PersistableBundleCompat();
                extras.putString(INTENT_EXTRA_PHONE_KEY, phoneNumber);
                new JobRequest.Builder("CallProcessorJob").startNow().setExtras(extras).build().schedule();
            }
        }


    }

    /**
     * Mirrors showReceivedCallPopup for outgoing calls, using made_call_status and the
     * outgoing-call auto-reply preference. The time passed in is the moment the end event was
     * handled.
     */
    protected void showMadeCallPopup(Context context, String phoneNumber, Date endTime) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        Intent pushIntent = new Intent(
                context,
                CallPopUpActivity.class);
        pushIntent.putExtra(INTENT_EXTRA_PHONE_KEY, phoneNumber);


        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, hh:mm:ss a");

        String statusTextStr = sdf.format(endTime);

        String madeCallTextStr = String.valueOf(context.getString(R.string.made_call_status, statusTextStr));
        pushIntent.putExtra(INTENT_EXTRA_KEY_STATUS_TEXT, madeCallTextStr);

        startCallPopupActivity(context, pushIntent);

        //auto reply sms
        //check preference
        if (Utils.isAutoOutgoingCallReplySMSEnabled(EVENT_NAME)) {
            Utils.sendOutgoingCallAutoReplySMSDirectly20(EVENT_NAME, phoneNumber, null);
        }
    }


}
