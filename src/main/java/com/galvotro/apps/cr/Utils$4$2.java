/*
 * Positive-button callback for the Utils$4 dialog. It calls Utils.sendEmailErrorCode with the
 * activity, email subject, body and error code that its owner captured.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class Utils$4$2 implements MaterialDialog.SingleButtonCallback {
    Utils$4$2(Utils$4 owner) {
        this.owner = owner;
    }

    final Utils$4 owner;

    public void onClick(MaterialDialog dialog, DialogAction which) {
        Utils.sendEmailErrorCode(owner.activity, owner.emailSubject, owner.emailBody, owner.errorCode);
    }
}
