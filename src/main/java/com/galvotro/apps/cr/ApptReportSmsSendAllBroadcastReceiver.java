/*
 * Receives the result broadcast for each SMS sent during a send-all run from the appointment
 * report. A success code records in preferences that the device can send SMS. The appointment
 * comes from the Serializable "APPT" entry in the "DATA" bundle; without it the method returns
 * before anything else. Every broadcast that carries an appointment increments the shared
 * appointment counter, and each of the four error codes handled adds the appointment to the cached
 * failure list in SingletonCache.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.galvotro.apps.crshared.R;

public class ApptReportSmsSendAllBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SmsApptReportBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set a preference flag so the app can decide whether this device is capable of doing SMS
        int resultCode = this.getResultCode();
        // This runs before the appointment lookup, so a successful send marks the device capable
        // even when no appointment is attached.
        if( Activity.RESULT_OK == resultCode){
            Utils.setDeviceIsCapableOfSMS(context);
        }

        Appointment client = null;

        Bundle b = intent.getBundleExtra("DATA");
        if(b != null ) {
            // Get the Appointment data
            client = (Appointment) b.getSerializable("APPT");
        }

        if( client == null ){
            return;
        }

        // The counter rises for each broadcast that carries an appointment, success or failure,
        // and for result codes the switch does not handle.
        SingletonCache.getInstance().incrementApptCounter();

        switch (resultCode) {
            case Activity.RESULT_OK:
                Context context2= context;
                Toast.makeText(context2, "SMS sent to " + client.phone, Toast.LENGTH_LONG).show();
                Toast.makeText(context2, "SMS sent to " + client.phone, Toast.LENGTH_LONG).show();

                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                Toast.makeText(context, "Error: Generic failure while sending to "+ client.phone, Toast.LENGTH_LONG).show();
                Toast.makeText(context, "Error: Generic failure while sending to "+ client.phone, Toast.LENGTH_LONG).show();
                // Only the generic-failure case sets an error message; the other error cases store
                // the appointment with the message it arrived with, which the constructor sets to
                // an empty string.
                client.errorMessage = context.getString(R.string.send_sms_generic_error_msg);
                SingletonCache.getInstance().addApptReportSmsSendAllStatus(client);
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                Toast.makeText(context, "Error : No service while sending to " + client.phone, Toast.LENGTH_LONG).show();
                Toast.makeText(context, "Error : No service while sending to " + client.phone, Toast.LENGTH_LONG).show();
                SingletonCache.getInstance().addApptReportSmsSendAllStatus(client);

                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                Toast.makeText(context, "Error: Null PDU " + client.phone, Toast.LENGTH_LONG).show();
                Toast.makeText(context, "Error: Null PDU " + client.phone, Toast.LENGTH_LONG).show();
                SingletonCache.getInstance().addApptReportSmsSendAllStatus(client);
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                Toast.makeText(context, "Error: Radio off " + client.phone, Toast.LENGTH_LONG).show();
                Toast.makeText(context, "Error: Radio off " + client.phone, Toast.LENGTH_LONG).show();
                SingletonCache.getInstance().addApptReportSmsSendAllStatus(client);
                break;
        }
    }
}
