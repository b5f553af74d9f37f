/*
 * Runnable that finishes a CSV import on screen. It first writes a demo CSV into an import folder
 * under external storage, then shows a cancelable AlertDialog with the given message. When file is
 * non-null, the positive button opens that file through Utils$25$1; otherwise it is a plain OK
 * from Utils$25$2. The negative and neutral buttons both act on the demo file: one locates its
 * folder, the other opens it.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

final class Utils$25
        implements Runnable
{
    final Activity activity;
    final File file;
    final String fileTitle;
    final PatientDbAdapterInterface dbAdapter;
    final String exportType;
    final String message;

    Utils$25(Activity activity, File file, String fileTitle, PatientDbAdapterInterface dbAdapter, String exportType, String message)
    {
        this.activity = activity;
        this.file = file;
        this.fileTitle = fileTitle;
        this.dbAdapter = dbAdapter;
        this.exportType = exportType;
        this.message = message;
    }

    @Override
    public void run()
    {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        // The folder path is the external storage root, then the APP_DIRECTORY string, then the
        // IMPORT_FILE_DIR string, joined by File.separator.
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(externalStorageDirectory.getAbsolutePath());
        pathBuilder.append(File.separator);
        pathBuilder.append(activity.getString(R.string.APP_DIRECTORY));
        pathBuilder.append(File.separator);
        pathBuilder.append(activity.getString(R.string.IMPORT_FILE_DIR));
        String importDirPath = pathBuilder.toString();
        File importDir = new File(importDirPath);
        // The result of mkdirs is not checked. If the folder is missing, the FileWriter below
        // throws and the failure is only recorded.
        importDir.mkdirs();
        // java.io.File joins the parent and a child that starts with a separator into a single
        // path, so the file still lands inside importDir.
        File demoFile = new File(importDir, File.separator + "importdemo.csv");
        // The demo text comes from the importdemo string. FileWriter opens without append, so each
        // run overwrites any earlier demo file.
        StringBuffer demoContent = new StringBuffer(activity.getString(R.string.importdemo));
        // try-with-resources closes the writer on both success and failure. An IOException goes to
        // Crashlytics and the dialog below is still shown.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(demoFile)))
        {
            writer.write(demoContent.toString());
        }
        catch (IOException e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.import_csv_title_pop);
        builder.setCancelable(true);
        // A null file means there are no results to view, so the positive button becomes a plain
        // OK instead.
        if (file != null) {
            builder.setPositiveButton(R.string.view_import_results_button_text, new Utils$25$1(this));
        } else {
            builder.setPositiveButton(R.string.ok, new Utils$25$2(this));
        }
        // The demo-file buttons are added whether or not the write above succeeded.
        builder.setNegativeButton(R.string.locate_folder_button_text, new Utils$25$3(this, demoFile));
        builder.setNeutralButton(R.string.viewdemo, new Utils$25$4(this, demoFile));
        builder.setMessage(message);
        builder.create().show();
    }
}
