/*
 * Shared, stateless button callback whose onClick just dismisses the dialog; callers reuse the
 * static instance because the constructor is private.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DismissSmsConfirmListener implements MaterialDialog.SingleButtonCallback {
    public static final DismissSmsConfirmListener instance = new DismissSmsConfirmListener();

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private DismissSmsConfirmListener() {
    }
}
