/*
 * Button callback that closes the dialog and then calls Utils.settings for the stored activity,
 * passing null as the second argument.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class SettingsOpenClickListener implements MaterialDialog.SingleButtonCallback {

  @NonNull public final Activity activity;

  public SettingsOpenClickListener(@NonNull Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
    final Activity activity = this.activity;

    // The dialog is dismissed before the settings call runs.
    dialog.dismiss();
    Utils.settings(activity, null);
  }
}
