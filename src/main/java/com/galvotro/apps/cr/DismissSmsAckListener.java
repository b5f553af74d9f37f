/*
 * Button callback used through its static instance that simply dismisses the dialog; it keeps no
 * state and cannot be constructed elsewhere.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DismissSmsAckListener implements MaterialDialog.SingleButtonCallback {
    public static final DismissSmsAckListener instance = new DismissSmsAckListener();

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private DismissSmsAckListener() {
    }
}
