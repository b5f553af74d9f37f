/*
 * Positive-button listener for Utils$13's dialog. It passes the owner's file, fileTitle, dbAdapter
 * and exportType to Utils.openFile, with "text/html" as the MIME type.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class Utils$13$1
        implements DialogInterface.OnClickListener
{
    final Utils$13 owner;

    Utils$13$1(Utils$13 owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Utils.openFile(owner.file, "text/html", owner.activity, owner.fileTitle, owner.dbAdapter, owner.exportType);
    }
}
