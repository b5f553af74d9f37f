/*
 * Positive-button listener for Utils$25's dialog. It opens the owner's file with Utils.openFile,
 * passing null in place of a MIME type, along with fileTitle, dbAdapter and exportType.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class Utils$25$1
        implements DialogInterface.OnClickListener
{
    final Utils$25 owner;

    Utils$25$1(Utils$25 owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Utils.openFile(owner.file, null, owner.activity, owner.fileTitle, owner.dbAdapter, owner.exportType);
    }
}
