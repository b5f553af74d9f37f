/*
 * Runnable that shows an error dialog whose title and content are string resource ids, with an
 * error icon. The dialog offers three actions: send email (Utils$5$3), open device settings
 * (Utils$5$2) and cancel (the no-op Utils$5$1).
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

final class Utils$5 implements Runnable {
    Utils$5(Activity activity, int title, int contents, String title1, String recipient) {
        this.activity = activity;
        this.title = title;
        this.contents = contents;
        this.title1 = title1;
        this.recipient = recipient;
    }

    final Activity activity;
    final int title;
    final int contents;
    final String title1;
    final String recipient;

    public void run() {
        // The button callbacks read this object's activity, title1 and recipient when pressed. All
        // fields are final and set in the constructor, so they are ready before show() runs.
        new MaterialDialog.Builder(activity)
                .title(title)
                .icon(activity.getDrawable(R.drawable.ic_error_outline_black_24dp))
                .content(contents)
                .positiveText(R.string.send_email_button_popup)
                .neutralText(R.string.device_settings_button_text)
                .negativeText(R.string.cancel)
                .cancelable(true)
                .onPositive(new Utils$5$3(this))
                .onNeutral(new Utils$5$2(this))
                .onNegative(new Utils$5$1(this)).show()
       ;
    }
}
