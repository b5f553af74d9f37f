/*
 * Dialog button handler that opens a file prepared earlier. It passes the stored activity, event
 * label, database adapter and Android ID to Utils.openFile, with null as the second argument.
 * Everything is fixed at construction, so the file opened is the one chosen when the dialog was
 * built.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;

final class Utils$9 implements DialogInterface.OnClickListener {
    final File val$file;
    final Activity val$activity;
    final String val$androidId;
    final String val$event;
    final PatientDbAdapterInterface val$dpInstance;

    Utils$9(File file, Activity activity, String event, PatientDbAdapterInterface dpInstance, String androidId) {
        this.val$file = file;
        this.val$activity = activity;
        this.val$event = event;
        this.val$dpInstance = dpInstance;
        this.val$androidId = androidId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Utils.openFile(this.val$file, null, this.val$activity, this.val$event, this.val$dpInstance, this.val$androidId);
    }
}
