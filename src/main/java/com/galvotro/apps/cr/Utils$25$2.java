/*
 * Plain OK-button listener for Utils$25's dialog. Its onClick is empty, so the button just closes
 * the dialog.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class Utils$25$2
        implements DialogInterface.OnClickListener
{
    Utils$25$2(Utils$25 owner) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
