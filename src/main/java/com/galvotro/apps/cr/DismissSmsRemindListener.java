/*
 * Stateless button callback that closes its dialog; the static instance is the one object, as the
 * constructor is private.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DismissSmsRemindListener implements MaterialDialog.SingleButtonCallback {
    public static final DismissSmsRemindListener instance = new DismissSmsRemindListener();

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private DismissSmsRemindListener() {
    }
}
