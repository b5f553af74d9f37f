/*
 * Single shared button callback, reached through the static instance, whose only effect is to
 * close the dialog that invoked it.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DismissDialogListener implements MaterialDialog.SingleButtonCallback {
    public static final DismissDialogListener instance = new DismissDialogListener();

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private DismissDialogListener() {
    }
}
