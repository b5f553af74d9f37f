package com.galvotro.apps.cr;

import android.content.DialogInterface;

import java.io.File;

/**
 * "Locate folder" button: opens the folder that holds the demo CSV.
 */
class Utils$25$3
        implements DialogInterface.OnClickListener
{
    final Utils$25 owner;
    final File file;

    Utils$25$3(Utils$25 owner, File file)
    {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Utils.locateFile(file.getParentFile(), "*/*", owner.activity, owner.fileTitle, owner.dbAdapter, owner.exportType);
    }
}
