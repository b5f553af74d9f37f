/*
 * Runnable that shows a generic error dialog with an email option through
 * Utils.showMsgEmailOption. It passes the captured recipient, the label "Export -Adv Search Error"
 * and the captured error code.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.galvotro.apps.crshared.R;

final class Utils$50 implements Runnable {
    Utils$50(Activity activity, String recipient, String errorCode) {
        this.activity = activity;
        this.recipient = recipient;
        this.errorCode = errorCode;
    }

    final Activity activity;
    final String recipient;
    final String errorCode;

    public void run() {
        Utils.showMsgEmailOption(activity, R.string.generic_throwable_title, R.string.generic_throwable_text, recipient,
                "Export -Adv Search Error", errorCode);
    }
}
