package com.galvotro.apps.cr;

import android.view.View;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

/**
 * Posted to the UI thread when the send-all SMS run ends: hides the progress, unblocks touches and
 * shows the result dialog, whose "turn on automatic SMS" button (ApptReportReminderClickListener)
 * reaches the report through this object.
 */
class ApptReport$16 implements Runnable {
	final ApptReport report;
	final String finalMsg;

	ApptReport$16(ApptReport report, String finalMsg) {
		this.report = report;
		this.finalMsg = finalMsg;
	}

	@Override
	public void run() {
		report.mSendSMSAllProgressBar.setVisibility(View.GONE);
		report.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

		// The result dialog appears only when this window has focus. The progress bar
		// and the touch block are cleared either way.
		if (report.hasWindowFocus()) {
			new MaterialDialog.Builder(report).title(R.string.send_sms_all_results_title).items(SingletonCache.getInstance().getApptReportSmsSendAllStatus()).content(finalMsg).cancelable(false).positiveText(R.string.ok).negativeText(R.string.turn_on_automatic_sms).onNegative(new ApptReportReminderClickListener(this)).show();
		}
	}
}
