/*
 * Dialog button handler that calls Utils.markDMdone and then Utils.showImportContact with the
 * captured activity, title, adapter and recipient. Unlike Utils$37's success path, it converts no
 * file and runs no backup.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;

final class Utils$38 implements DialogInterface.OnClickListener {
    Utils$38(Activity activity, String title, PatientDbAdapterInterface dbAdapter, String recipient) {
        this.activity = activity;
        this.title = title;
        this.dbAdapter = dbAdapter;
        this.recipient = recipient;
    }

    final Activity activity;
    final String title;
    final PatientDbAdapterInterface dbAdapter;
    final String recipient;

    public void onClick(DialogInterface dialog, int which) {
        Utils.markDMdone(activity);
        Utils.showImportContact(activity, title, dbAdapter, recipient);
    }
}
