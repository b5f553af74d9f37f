/*
 * Runnable that builds and shows an error dialog whose title and message are string resource ids,
 * with an error icon. As a Runnable it can be posted to run later, for example on the UI thread.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

final class Utils$4 implements Runnable {
    Utils$4(Activity activity, int title, int contents, String emailSubject, String emailBody, String errorCode) {
        this.activity = activity;
        this.title = title;
        this.contents = contents;
        this.emailSubject = emailSubject;
        this.emailBody = emailBody;
        this.errorCode = errorCode;
    }

    final Activity activity;
    final int title;
    final int contents;
    final String emailSubject;
    final String emailBody;
    final String errorCode;

    public void run() {
        // The send-email button goes to Utils$4$2, which reads this object's fields. The cancel
        // button goes to the no-op Utils$4$1, and cancelable(true) also lets the user close the
        // dialog without pressing either button.
        new MaterialDialog.Builder(activity).icon(
                activity.getDrawable(R.drawable.ic_error_outline_black_24dp))
                .title(title)
                .content(contents)
                .positiveText(R.string.send_email_button_popup)
                .negativeText(R.string.cancel)
                .cancelable(true)
                .onPositive(new Utils$4$2(this))
                .onNegative(new Utils$4$1(this)).show()
        ;
    }
}
