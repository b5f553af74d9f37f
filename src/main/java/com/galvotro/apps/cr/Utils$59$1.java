/*
 * Send-email button handler for the import error dialog built by Utils$59.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class Utils$59$1 implements DialogInterface.OnClickListener {
    final Utils$59 owner;

    Utils$59$1(Utils$59 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reads the subject and body from the owner at click time and passes the device Android ID
        // along with them to the error-code email.
        Utils.sendEmailErrorCode(this.owner.val$activity, this.owner.val$emailSubject, this.owner.val$emailBody, Utils.getAndroidID());
    }
}
