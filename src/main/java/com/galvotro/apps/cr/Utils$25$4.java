/*
 * Neutral-button listener for Utils$25's dialog. It opens the demo CSV file itself through
 * Utils.openFile, passing null as the MIME type and the owner's title, adapter and export type.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

import java.io.File;

class Utils$25$4
        implements DialogInterface.OnClickListener
{
    final Utils$25 owner;
    final File file;

    Utils$25$4(Utils$25 owner, File file)
    {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Utils.openFile(file, null, owner.activity, owner.fileTitle, owner.dbAdapter, owner.exportType);
    }
}
