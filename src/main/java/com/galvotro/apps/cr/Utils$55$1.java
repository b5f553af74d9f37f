/*
 * Negative-button callback for the dialog shown by Utils$55; it ignores both the owner and the
 * press, so it has no side effect.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class Utils$55$1 implements MaterialDialog.SingleButtonCallback {
    Utils$55$1(Utils$55 owner) {
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
    }
}
