/*
 * Positive-button callback for the dialog built by Utils$1. Its onClick does nothing, so the
 * button only closes the dialog.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class Utils$1$1
        implements MaterialDialog.SingleButtonCallback
{
    Utils$1$1(Utils$1 owner) {}

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action)
    {
    }
}
