package com.galvotro.apps.cr;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Cancel button of the contact prompt: closes it.
 */
final class ContactUsOnCancel$1 implements MaterialDialog.SingleButtonCallback {
    final Activity activity;

    ContactUsOnCancel$1(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }
}
