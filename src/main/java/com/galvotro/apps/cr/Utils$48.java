/*
 * Runnable run when an export has been written: it hides the progress bar and shows a cancelable
 * dialog with view, share and locate buttons. These are handled by Utils$48$1, Utils$48$2 and
 * Utils$48$3. Each reads the file, activity, title, adapter and recipient captured by this object.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;

import com.galvotro.apps.crshared.R;

import java.io.File;

final class Utils$48 implements Runnable {
    Utils$48(ProgressBar progressBar, Activity activity, File file, String title, PatientDbAdapterInterface dbAdapter, String recipient, String fileName) {
        this.progressBar = progressBar;
        this.activity = activity;
        this.file = file;
        this.title = title;
        this.dbAdapter = dbAdapter;
        this.recipient = recipient;
        this.fileName = fileName;
    }

    final ProgressBar progressBar;
    final Activity activity;
    final File file;
    final String title;
    final PatientDbAdapterInterface dbAdapter;
    final String recipient;
    final String fileName;

    public void run() {
        progressBar.setVisibility(View.GONE);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(R.string.export_csv_title_pop);
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(R.string.view_button_text, new Utils$48$1(this));
        alertDialog.setNegativeButton(R.string.share_button_text, new Utils$48$2(this));

        alertDialog.setNeutralButton(R.string.locate_button_text, new Utils$48$3(this));
        // The displayed path joins a separator, APP_DIRECTORY, a separator and EXPORT_FILE_DIR,
        // then appends fileName directly. With EXPORT_FILE_DIR "out/" and fileName "b.csv", the
        // path ends in "out/b.csv".
        alertDialog.setMessage(activity.getString(R.string.export_csv_success_msg, File.separator
                + activity.getString(R.string.APP_DIRECTORY)
                + File.separator + activity.getString(R.string.EXPORT_FILE_DIR) + fileName));
        AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
