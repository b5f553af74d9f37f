/*
 * Button callback that closes its dialog and then opens the app's settings from the stored
 * activity.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class OpenSettingsClickListener implements MaterialDialog.SingleButtonCallback {
    public final Activity activity;

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        // The second argument is passed as null.
        Utils.settings(activity, null);
    }

    public OpenSettingsClickListener(Activity activity) {
        this.activity = activity;
    }
}
