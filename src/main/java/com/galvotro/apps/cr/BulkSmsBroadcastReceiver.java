/*
 * Handles the result broadcast of each bulk SMS send. A RESULT_OK reports the device as
 * SMS-capable. When the intent carries a client under "DATA"/"BULK_SMS", every result, success or
 * failure, increments the shared bulk counter. Four failure codes then store the client's status
 * in SingletonCache, and only a generic failure also attaches an error message.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;

import com.galvotro.apps.crshared.R;

public class BulkSmsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "BulkSMSBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        int resultCode = getResultCode();

        if (Activity.RESULT_OK == resultCode) {
            Utils.setDeviceIsCapableOfSMS(context);
        }

        Bundle extras = intent.getBundleExtra("DATA");
        CustomerSrchModel senderClientInfo = null; //BULK_SMS
        if (extras != null) {
            senderClientInfo = (CustomerSrchModel) extras.getSerializable("BULK_SMS");
        }

        if (senderClientInfo != null) {
            // The counter rises before the switch, so it counts results received, not failures.
            SingletonCache.getInstance().incrementClientBulkSMSCounter();

            // RESULT_OK and any code not listed fall through with nothing stored, so only the four
            // failures are recorded as statuses.
            switch (resultCode) {
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    senderClientInfo.setErrorMessage(context.getString(R.string.send_sms_generic_error_msg));
                    SingletonCache.getInstance().addBulkSMSClientStatus(senderClientInfo);
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    SingletonCache.getInstance().addBulkSMSClientStatus(senderClientInfo);
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    SingletonCache.getInstance().addBulkSMSClientStatus(senderClientInfo);
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    SingletonCache.getInstance().addBulkSMSClientStatus(senderClientInfo);
                    break;
            }
        }
    }
}
