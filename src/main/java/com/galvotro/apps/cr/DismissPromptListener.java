/*
 * Stateless callback that closes the clicked dialog and does nothing else; the private constructor
 * leaves the static instance as the only object.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DismissPromptListener implements MaterialDialog.SingleButtonCallback {
    public static final DismissPromptListener instance = new DismissPromptListener();

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private DismissPromptListener() {
    }
}
