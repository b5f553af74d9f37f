/*
 * Share-button handler for the Utils$43 dialog. It passes the owner's exported file to
 * Utils.shareFile with a null MIME type.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class Utils$43$2 implements DialogInterface.OnClickListener {
    Utils$43$2(Utils$43 owner) {
        this.owner = owner;
    }

    final Utils$43 owner;

    public void onClick(DialogInterface dialog, int which) {
        Utils.shareFile(owner.file, null, owner.activity, owner.title, owner.dbAdapter, owner.recipient);
    }
}
