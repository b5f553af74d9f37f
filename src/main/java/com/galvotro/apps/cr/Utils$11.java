/*
 * Runnable that reports a finished save-as-HTML export in a cancelable AlertDialog. The message is
 * a success text followed by the saved file's absolute path. The positive button goes to
 * Utils$11$1, which opens the file through Utils.openFile, and the negative button uses the no-op
 * Utils$11$2. The five fields exist so that Utils$11$1 can read them through its owner reference.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvotro.apps.crshared.R;

import java.io.File;

final class Utils$11
        implements Runnable
{
    final Activity activity;
    final File file;
    final String fileTitle;
    final PatientDbAdapterInterface dbAdapter;
    final String exportType;

    Utils$11(Activity activity, File file, String fileTitle, PatientDbAdapterInterface dbAdapter, String exportType)
    {
        this.activity = activity;
        this.file = file;
        this.fileTitle = fileTitle;
        this.dbAdapter = dbAdapter;
        this.exportType = exportType;
    }

    @Override
    public void run()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.save_as_html_title);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.view_button_text, new Utils$11$1(this));
        builder.setNegativeButton(R.string.cancel, new Utils$11$2(this));
        // The message is the success text, one space, then the path: for a success text T and a
        // path P it reads "T P".
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append(activity.getString(R.string.SAVE_AS_SUCCESS_MSG));
        messageBuilder.append(" ");
        messageBuilder.append(file.getAbsolutePath());
        builder.setMessage(messageBuilder.toString());
        builder.create().show();
    }
}
