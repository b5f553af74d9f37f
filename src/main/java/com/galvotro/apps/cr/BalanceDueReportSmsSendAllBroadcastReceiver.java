/*
 * Handles the sent-status broadcast for one balance-due SMS in a send-all run. It reads the
 * BalanceDue record from the "DATA" bundle and counts the result in the shared SingletonCache. It
 * then shows a toast for the outcome and, for each handled failure code, adds the record to the
 * cache's status list so failures can be read back from the cache.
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

/**
 * This class is executed once the system has received a sms sent intent from
 * the system
 */
public class BalanceDueReportSmsSendAllBroadcastReceiver  extends BroadcastReceiver {

	private static final String TAG = "SmsBalanceDueBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		// A broadcast without the bundle or the "BAL_DUE" record is ignored and is not counted.
		BalanceDue balanceDue = null;
		Bundle bundle = intent.getBundleExtra("DATA") ;

		if (bundle != null) {
			balanceDue = (BalanceDue)bundle.getSerializable("BAL_DUE");
		}

		if (balanceDue == null)
			return;

		SingletonCache sah = SingletonCache.getInstance();
		// The counter moves for every result code, including success and codes the switch does not
		// list, so it tracks how many sends have reported back.
		sah.incrementBalanceDueCounter();

		int resultCode = getResultCode();
		// getResultCode returns the code the platform set when it fired the sent PendingIntent for
		// this message.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Toast.makeText(context, "SMS sent to " + balanceDue.phone,
					Toast.LENGTH_LONG).show();
			Toast.makeText(context, "SMS sent to " + balanceDue.phone,
					Toast.LENGTH_LONG).show();
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			Toast.makeText(context, "Error: Generic failure while sending to " + balanceDue.phone,
					Toast.LENGTH_LONG).show();
			Toast.makeText(context,
					"Error: Generic failure while sending to " + balanceDue.phone,
					Toast.LENGTH_LONG).show();
			// Only a generic failure sets an error message from resources; the other failure cases
			// keep whatever errorMessage the record already carried.
			balanceDue.errorMessage = context.getString(R.string.send_sms_generic_error_msg);
			sah.addBalanceReportSmsSendAllStatus(balanceDue);
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			Toast.makeText(context, "Error : No service while sending to " + balanceDue.phone,
					Toast.LENGTH_LONG).show();
			Toast.makeText(context,
					"Error : No service while sending to " + balanceDue.phone,
					Toast.LENGTH_LONG).show();
			sah.addBalanceReportSmsSendAllStatus(balanceDue);
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			Toast.makeText(context, "Error: Null PDU " + balanceDue.phone,
					Toast.LENGTH_LONG).show();
			Toast.makeText(context, "Error: Null PDU " + balanceDue.phone,
					Toast.LENGTH_LONG).show();
			sah.addBalanceReportSmsSendAllStatus(balanceDue);
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			Toast.makeText(context, "Error: Radio off " + balanceDue.phone,
					Toast.LENGTH_LONG).show();
			Toast.makeText(context, "Error: Radio off " + balanceDue.phone,
					Toast.LENGTH_LONG).show();
			sah.addBalanceReportSmsSendAllStatus(balanceDue);
			break;

		}

	}
}
