/*
 * Negative-button callback for the licence dialog: pressing refuse passes the stored activity to
 * Eula.refuse, which finishes it.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class Eula$1 implements MaterialDialog.SingleButtonCallback {
    final Activity activity;

    Eula$1(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        Eula.refuse(this.activity);
    }
}
