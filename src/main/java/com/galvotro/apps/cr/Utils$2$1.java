/*
 * Positive-button callback for the dialog built by Utils$2. Its onClick does nothing, so the
 * button only closes the dialog.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class Utils$2$1
        implements MaterialDialog.SingleButtonCallback
{
    Utils$2$1(Utils$2 owner) {}

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {}
}
