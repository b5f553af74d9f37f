/*
 * Negative-button listener for Utils$13's dialog. Its onClick is empty, so the button only closes
 * the dialog.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class Utils$13$2
        implements DialogInterface.OnClickListener
{
    Utils$13$2(Utils$13 owner) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
