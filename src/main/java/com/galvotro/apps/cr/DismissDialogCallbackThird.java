/*
 * A button callback that just dismisses its dialog. It is stateless and exposed as a single shared
 * instance; the private constructor prevents others from being created.
 */
package com.galvotro.apps.cr;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DismissDialogCallbackThird implements MaterialDialog.SingleButtonCallback {
  public static final DismissDialogCallbackThird instance = new DismissDialogCallbackThird();

  @Override
  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
    dialog.dismiss();
  }

  private DismissDialogCallbackThird() {
  }
}
