/*
 * Turns phone-state broadcasts into call events. onReceive maps the EXTRA_STATE string to a
 * CALL_STATE constant and passes it to a small state machine kept in static fields, so the state
 * survives each new receiver instance. Entering RINGING reports an incoming call. OFFHOOK after
 * RINGING reports an answer, and OFFHOOK after anything else reports an outgoing call. IDLE after
 * RINGING reports a missed call; otherwise isIncoming picks incoming-ended or outgoing-ended.
 * Subclasses implement the six callbacks.
 */
package com.galvotro.apps.cr.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

public abstract class PhonecallReceiver extends BroadcastReceiver {

    //The receiver will be recreated whenever android feels like it.  We need a static variable to remember data between instantiations

    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Set on RINGING and OFFHOOK, and passed as the start time to every callback; for a missed
     * call it holds the time ringing began.
     */
    private static Date callStartTime;
    private static boolean isIncoming;
    /**
     * Overwritten by every accepted broadcast before dispatch, even one whose state repeats.
     */
    private static String savedNumber;


    public void onCallStateChanged(Context context, int state, String number) {
        // A repeated state is ignored, so each transition fires exactly one callback.
        if(lastState == state){
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                onIncomingCallReceived(context, savedNumber, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //Transition of ringing->offhook is the pickup of an incoming call
                if(lastState != TelephonyManager.CALL_STATE_RINGING){
                    // Any prior state other than RINGING, including IDLE, is treated as the start
                    // of an outgoing call.
                    isIncoming = false;
                    callStartTime = new Date();
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                } else
                {
                    isIncoming = true;
                    callStartTime = new Date();
                    onIncomingCallAnswered(context, savedNumber, callStartTime);
                }

                break;
            case TelephonyManager.CALL_STATE_IDLE:
                //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                if(lastState == TelephonyManager.CALL_STATE_RINGING){
                    //Ring but no pickup-  a miss
                    onMissedCall(context, savedNumber, callStartTime);
                }
                else if(isIncoming){
                    // isIncoming stays true after an answered incoming call, so its later IDLE
                    // ends an incoming call.
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                else{
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        // Updated only after dispatch, so callbacks run while lastState still holds the previous
        // state.
        lastState = state;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getExtras() == null) return;

        // Broadcasts without the number extra are dropped before lastState is touched, so they
        // cause no transition.
        if(!intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)) return;

        String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
        savedNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // An unrecognized state string keeps 0, which equals CALL_STATE_IDLE, so it is handled as
        // the end of a call.
        int state = 0;
        if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
            state = TelephonyManager.CALL_STATE_IDLE;
        }
        else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        }
        else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
            state = TelephonyManager.CALL_STATE_RINGING;
        }


        onCallStateChanged(context, state, savedNumber);
    }

    //Derived classes should override these to respond to specific events of interest
    protected abstract void onIncomingCallReceived(Context ctx, String number, Date start);
    protected abstract void onIncomingCallAnswered(Context ctx, String number, Date start);
    protected abstract void onIncomingCallEnded(Context ctx, String number, Date start, Date end);

    protected abstract void onOutgoingCallStarted(Context ctx, String number, Date start);
    protected abstract void onOutgoingCallEnded(Context ctx, String number, Date start, Date end);

    protected abstract void onMissedCall(Context ctx, String number, Date start);

}
