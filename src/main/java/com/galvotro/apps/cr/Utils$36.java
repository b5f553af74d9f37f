package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;

final class Utils$36 implements DialogInterface.OnClickListener {
    Utils$36(File file, Activity activity, String title, PatientDbAdapterInterface dbAdapter, String recipient) {
        this.file = file;
        this.activity = activity;
        this.title = title;
        this.dbAdapter = dbAdapter;
        this.recipient = recipient;
    }

    final File file;
    final Activity activity;
    final String title;
    final PatientDbAdapterInterface dbAdapter;
    final String recipient;

    public void onClick(DialogInterface dialog, int which) {
        Utils.locateFile(file, "*/*", activity, title, dbAdapter, recipient);
    }
}
