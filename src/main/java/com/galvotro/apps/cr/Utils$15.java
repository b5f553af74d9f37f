/*
 * Click listener that starts a backup. It passes the activity, backupPath, dbAdapter and
 * migrationTag captured at construction to Utils.doBackup. The dialog and which arguments are
 * unused, so every button it is attached to behaves the same.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;

final class Utils$15
        implements DialogInterface.OnClickListener
{
    final Activity activity;
    final String backupPath;
    final PatientDbAdapterInterface dbAdapter;
    final String migrationTag;

    Utils$15(Activity activity, String backupPath, PatientDbAdapterInterface dbAdapter, String migrationTag)
    {
        this.activity = activity;
        this.backupPath = backupPath;
        this.dbAdapter = dbAdapter;
        this.migrationTag = migrationTag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Utils.doBackup(activity, backupPath, dbAdapter, migrationTag);
    }
}
