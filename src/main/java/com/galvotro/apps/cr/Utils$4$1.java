/*
 * Negative-button callback for the Utils$4 dialog; it keeps no reference to its owner and does
 * nothing.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class Utils$4$1 implements MaterialDialog.SingleButtonCallback {
    Utils$4$1(Utils$4 owner) {
    }

    public void onClick(MaterialDialog dialog, DialogAction which) {
    }
}
