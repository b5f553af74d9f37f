/*
 * Click listener whose onClick does nothing. Pressing its button only closes the dialog.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

final class Utils$16
        implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
