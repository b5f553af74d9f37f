/*
 * Neutral-button callback for the Utils$5 dialog. It calls Utils.showDeviceSettingsForApplication
 * with the owner's activity and title1.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class Utils$5$2 implements MaterialDialog.SingleButtonCallback {
    Utils$5$2(Utils$5 owner) {
        this.owner = owner;
    }

    final Utils$5 owner;

    public void onClick(MaterialDialog dialog, DialogAction which) {
        Utils.showDeviceSettingsForApplication(owner.activity, owner.title1);
    }
}
