/*
 * Single shared callback whose click only dismisses the dialog; it keeps no state, and its private
 * constructor makes the static instance the only one.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DismissSmsTextListener implements MaterialDialog.SingleButtonCallback {
    public static final DismissSmsTextListener instance = new DismissSmsTextListener();

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private DismissSmsTextListener() {
    }
}
