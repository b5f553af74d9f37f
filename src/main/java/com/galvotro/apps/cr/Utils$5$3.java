/*
 * Positive-button callback for the Utils$5 dialog. It calls Utils.sendEmailErrorCode with the
 * owner's activity, title1 and recipient, plus the value returned by Utils.getAndroidID().
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class Utils$5$3 implements MaterialDialog.SingleButtonCallback {
    Utils$5$3(Utils$5 owner) {
        this.owner = owner;
    }

    final Utils$5 owner;

    public void onClick(MaterialDialog dialog, DialogAction which) {
        Utils.sendEmailErrorCode(owner.activity, owner.title1, owner.recipient, Utils.getAndroidID());
    }
}
