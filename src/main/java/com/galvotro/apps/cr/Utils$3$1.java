/*
 * Positive-button callback for the dialog built by Utils$3. Its onClick does nothing, so the
 * button only closes the dialog.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class Utils$3$1
        implements MaterialDialog.SingleButtonCallback
{
    Utils$3$1(Utils$3 owner) {}

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {}
}
