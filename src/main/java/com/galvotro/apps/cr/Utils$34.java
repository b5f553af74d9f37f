package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;

final class Utils$34 implements DialogInterface.OnClickListener {
    Utils$34(File file, Activity activity, String shareTitle, PatientDbAdapterInterface dbAdapter, String recipient) {
        this.file = file;
        this.activity = activity;
        this.shareTitle = shareTitle;
        this.dbAdapter = dbAdapter;
        this.recipient = recipient;
    }

    final File file;
    final Activity activity;
    final String shareTitle;
    final PatientDbAdapterInterface dbAdapter;
    final String recipient;

    public void onClick(DialogInterface dialog, int which) {
        // The type is fixed here, unlike Utils$43$2 and Utils$48$2, which pass null.
        Utils.shareFile(file, "file/*", activity, shareTitle, dbAdapter, recipient);
    }
}
