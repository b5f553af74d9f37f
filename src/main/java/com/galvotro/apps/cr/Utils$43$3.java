package com.galvotro.apps.cr;

import android.content.DialogInterface;

/**
 * "Locate" button: opens the file's folder, not the file.
 */
class Utils$43$3 implements DialogInterface.OnClickListener {
    Utils$43$3(Utils$43 owner) {
        this.owner = owner;
    }

    final Utils$43 owner;

    public void onClick(DialogInterface dialog, int which) {
        // getParentFile returns null for a path with no parent.
        Utils.locateFile(owner.file.getParentFile(), "*/*", owner.activity, owner.title, owner.dbAdapter, owner.recipient);
    }
}
