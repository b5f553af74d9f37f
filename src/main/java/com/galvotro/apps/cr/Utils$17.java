/*
 * Click listener that starts a restore. It passes the activity, restorePath, dbAdapter and
 * migrationTag captured at construction to Utils.doRestore. The dialog and which arguments are
 * ignored, so any button wired to this listener triggers the same restore.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;

final class Utils$17
        implements DialogInterface.OnClickListener
{
    final Activity activity;
    final String restorePath;
    final PatientDbAdapterInterface dbAdapter;
    final String migrationTag;

    Utils$17(Activity activity, String restorePath, PatientDbAdapterInterface dbAdapter, String migrationTag)
    {
        this.activity = activity;
        this.restorePath = restorePath;
        this.dbAdapter = dbAdapter;
        this.migrationTag = migrationTag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Utils.doRestore(activity, restorePath, dbAdapter, migrationTag);
    }
}
