/*
 * Cancel handler for the same kind of dialog: when the dialog is cancelled by back or an outside
 * tap, it closes the activity only if the flag given at construction is true, and otherwise does
 * nothing.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;

final class Utils$53 implements DialogInterface.OnCancelListener {
    final boolean val$hasUpgradeAndroidPermissionsFlowCustomerSrch;
    final Activity val$activity;

    Utils$53(boolean hasUpgradeAndroidPermissionsFlowCustomerSrch, Activity activity) {
        val$hasUpgradeAndroidPermissionsFlowCustomerSrch = hasUpgradeAndroidPermissionsFlowCustomerSrch;
        val$activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (val$hasUpgradeAndroidPermissionsFlowCustomerSrch) {
            val$activity.finish();
        }

    }
}
