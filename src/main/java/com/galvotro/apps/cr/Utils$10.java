/*
 * Click listener whose onClick does nothing. Choosing its button just lets the AlertDialog close.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

final class Utils$10
        implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
