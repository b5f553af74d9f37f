package com.galvotro.apps.cr;

import android.content.DialogInterface;

/**
 * "Locate" button: opens the file's folder, not the file.
 */
class Utils$48$3 implements DialogInterface.OnClickListener {
    Utils$48$3(Utils$48 owner) {
        this.owner = owner;
    }

    final Utils$48 owner;

    public void onClick(DialogInterface dialog, int which) {
        // getParentFile returns null for a path with no parent.
        Utils.locateFile(owner.file.getParentFile(), "*/*", owner.activity, owner.title, owner.dbAdapter, owner.recipient);
    }
}
