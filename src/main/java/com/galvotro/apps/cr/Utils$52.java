/*
 * Dialog click handler that opens an email for the user after they confirm, choosing between two
 * recipient sets, and can then close the calling activity. All inputs are fixed when the handler
 * is built and are read only when the button is clicked.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

final class Utils$52 implements DialogInterface.OnClickListener {
    final String val$primary;
    final Activity val$activity;
    final String val$emailSubject;
    final String[] val$emailPrimaryTo;
    final String[] val$emailSecondaryTo;
    final String[] val$emailPrimaryAttach;
    final String[] val$emailSecondaryAttach;
    final boolean val$hasUpgradeAndroidPermissionsFlowCustomerSrch;

    Utils$52(String primary, Activity activity, String emailSubject, String[] emailPrimaryTo, String[] emailSecondaryTo, String[] emailPrimaryAttach, String[] emailSecondaryAttach, boolean hasUpgradeAndroidPermissionsFlowCustomerSrch) {
        val$primary = primary;
        val$activity = activity;
        val$emailSubject = emailSubject;
        val$emailPrimaryTo = emailPrimaryTo;
        val$emailSecondaryTo = emailSecondaryTo;
        val$emailPrimaryAttach = emailPrimaryAttach;
        val$emailSecondaryAttach = emailSecondaryAttach;
        val$hasUpgradeAndroidPermissionsFlowCustomerSrch = hasUpgradeAndroidPermissionsFlowCustomerSrch;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A non-empty primary value sends to the primary recipients with no attachments. A null or
        // empty one sends to the secondary recipients with both attachment arrays.
        if (!TextUtils.isEmpty(val$primary)) {
            Utils.sendEmailWithText(val$activity, val$emailSubject, val$emailPrimaryTo, "", "", new String[0], new String[0]);
        } else {
            Utils.sendEmailWithText(val$activity, val$emailSubject, val$emailSecondaryTo, "", "", val$emailPrimaryAttach, val$emailSecondaryAttach);
        }

        // The activity is finished after the email call, and only when the flag was set at
        // construction.
        if (val$hasUpgradeAndroidPermissionsFlowCustomerSrch) {
            val$activity.finish();
        }

    }
}
