/*
 * Positive-button listener for Utils$31's confirmation. It calls Utils.markDMdone with the owner's
 * activity, then dismisses the dialog.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class Utils$31$1
        implements DialogInterface.OnClickListener
{
    final Utils$31 owner;

    Utils$31$1(Utils$31 owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Utils.markDMdone(owner.activity);
        dialog.dismiss();
    }
}
