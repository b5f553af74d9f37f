/*
 * Closes the dialog on a button press and does nothing else. It keeps no fields, so one shared
 * instance can be attached to many dialogs, and the private constructor stops further instances.
 */
package com.galvotro.apps.cr;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/** Another {@link MaterialDialog.SingleButtonCallback} that dismisses the dialog. */
public final class DismissDialogCallbackSecond implements MaterialDialog.SingleButtonCallback {
  public static final DismissDialogCallbackSecond instance = new DismissDialogCallbackSecond();

  @Override
  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
    dialog.dismiss();
  }

  private DismissDialogCallbackSecond() {
  }
}
