/*
 * Negative-button callback for the Utils$5 dialog; it keeps no owner reference and does nothing.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class Utils$5$1 implements MaterialDialog.SingleButtonCallback {
    Utils$5$1(Utils$5 owner) {
    }

    public void onClick(MaterialDialog dialog, DialogAction which) {
    }
}
