/*
 * Positive-button callback for the dialog shown by Utils$55, reading the activity from its owner
 * at click time.
 */
package com.galvotro.apps.cr;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class Utils$55$2 implements MaterialDialog.SingleButtonCallback {
    final Utils$55 owner;

    Utils$55$2(Utils$55 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // Opens PatientManagement from the owner's activity with the show-buy-popup extra set to
        // true, so that screen starts with this flag present in its intent.
        Intent intent = new Intent(this.owner.val$activity, PatientManagement.class);
        intent.putExtra("com.galvotro.apps.showbuypopup_key", true);
        this.owner.val$activity.startActivity(intent);
    }
}
