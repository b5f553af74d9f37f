/*
 * Share-button handler for the Utils$48 dialog. It hands the owner's exported file to
 * Utils.shareFile with a null MIME type.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class Utils$48$2 implements DialogInterface.OnClickListener {
    Utils$48$2(Utils$48 owner) {
        this.owner = owner;
    }

    final Utils$48 owner;

    public void onClick(DialogInterface dialog, int which) {
        Utils.shareFile(owner.file, null, owner.activity, owner.title, owner.dbAdapter, owner.recipient);
    }
}
