/*
 * Positive-button callback for the licence dialog: it records acceptance in the given preferences,
 * then calls Utils.isThisAPaidApp with the activity.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class Eula$2 implements MaterialDialog.SingleButtonCallback {
    final SharedPreferences preferences;
    final Activity activity;

    Eula$2(SharedPreferences preferences, Activity activity) {
        this.preferences = preferences;
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The flag is stored before the paid-app check, so later calls to showEulaIfNotAccepted
        // skip the dialog.
        Eula.accept(this.preferences);
        Utils.isThisAPaidApp(this.activity);
    }
}
