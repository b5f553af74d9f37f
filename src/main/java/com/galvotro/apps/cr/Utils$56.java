/*
 * Dialog button callback that launches the paid edition of the app from the stored activity. It
 * looks up that package name through Utils.getPaidAppPackageName at click time and passes it to
 * Utils.openApp.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class Utils$56 implements MaterialDialog.SingleButtonCallback {
    final Activity val$activity;

    Utils$56(Activity activity) {
        this.val$activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        Utils.openApp(this.val$activity, Utils.getPaidAppPackageName(this.val$activity));
    }
}
