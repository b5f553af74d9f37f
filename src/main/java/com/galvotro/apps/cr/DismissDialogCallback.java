/*
 * A button callback that only dismisses the dialog it is attached to. It holds no state, so the
 * single shared instance can be reused by any dialog, and the private constructor blocks other
 * instances.
 */
package com.galvotro.apps.cr;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DismissDialogCallback implements MaterialDialog.SingleButtonCallback {
  public static final DismissDialogCallback instance = new DismissDialogCallback();

  @Override
  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
    dialog.dismiss();
  }

  private DismissDialogCallback() {
  }
}
