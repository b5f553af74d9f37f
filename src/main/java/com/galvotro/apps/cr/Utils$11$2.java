/*
 * Negative-button listener for Utils$11's dialog. Its onClick is empty, so the button only closes
 * the dialog.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class Utils$11$2
        implements DialogInterface.OnClickListener
{
    Utils$11$2(Utils$11 owner) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
