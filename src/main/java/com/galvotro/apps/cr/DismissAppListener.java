/*
 * Stateless button callback shared through its static instance; it only dismisses the dialog, and
 * the private constructor blocks other instances.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DismissAppListener implements MaterialDialog.SingleButtonCallback {
    public static final DismissAppListener instance = new DismissAppListener();

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private DismissAppListener() {
    }
}
