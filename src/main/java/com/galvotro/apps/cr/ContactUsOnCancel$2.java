package com.galvotro.apps.cr;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

/**
 * Send-email button of the contact prompt: composes an email to support asking for the user's
 * opinion.
 */
final class ContactUsOnCancel$2 implements MaterialDialog.SingleButtonCallback {
    final Activity activity;

    ContactUsOnCancel$2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        Utils.sendEmailWithText(activity, "ContactUs", new String[]{activity.getString(R.string.support_email_address)},
                activity.getString(R.string.opinion_before_buy_subject), activity.getString(R.string.opinion_before_buy_body),
                new String[0], new String[0]);
        dialog.dismiss();
    }
}
