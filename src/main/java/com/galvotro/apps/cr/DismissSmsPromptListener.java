/*
 * Button callback that does nothing but dismiss the dialog; its single static instance is reused,
 * since it holds no state.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DismissSmsPromptListener implements MaterialDialog.SingleButtonCallback {
    public static final DismissSmsPromptListener instance = new DismissSmsPromptListener();

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private DismissSmsPromptListener() {
    }
}
