/*
 * Remind-later callback of the buy dialog: it writes the current time under dateLaunch with the
 * editor passed in by showAppLockedDialog, commits it synchronously and dismisses the dialog.
 */
package com.galvotro.apps.cr;

import android.content.SharedPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ShowFreeTrialPrompt$1 implements MaterialDialog.SingleButtonCallback {
    final SharedPreferences.Editor editor;

    ShowFreeTrialPrompt$1(SharedPreferences.Editor editor1)
    {
        editor = editor1;
    }

    public void onClick(MaterialDialog dialog, DialogAction dialogaction)
    {
        Long dateLaunch = System.currentTimeMillis();
        editor.putLong("dateLaunch", dateLaunch);
        editor.commit();
        dialog.dismiss();
    }
}
