/*
 * Dismiss-only button callback, shared through a static instance; it holds no fields, so one
 * object serves every dialog that uses it.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DismissSmsDialogListener implements MaterialDialog.SingleButtonCallback {
    public static final DismissSmsDialogListener instance = new DismissSmsDialogListener();

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private DismissSmsDialogListener() {
    }
}
