package com.galvotro.apps.cr;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/** Alternative {@link MaterialDialog.SingleButtonCallback} that dismisses the dialog. */
public final class DismissDialogCallbackAlt implements MaterialDialog.SingleButtonCallback {
  /**
   * Stateless, so one shared instance serves any dialog; the private constructor keeps it the only
   * instance.
   */
  public static final DismissDialogCallbackAlt instance = new DismissDialogCallbackAlt();

  @Override
  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
    dialog.dismiss();
  }

  private DismissDialogCallbackAlt() {
  }
}
