/*
 * Click listener that retries migration by passing its activity, adapter, migrationTag and the
 * label "Migr-Try Again" to Utils.doMigrateData. Unlike Utils$30, it neither dismisses the dialog
 * itself nor calls checkPermissions first.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;

final class Utils$32
        implements DialogInterface.OnClickListener
{
    final Activity activity;
    final PatientDbAdapterInterface dbAdapter;
    final String migrationTag;

    Utils$32(Activity activity, PatientDbAdapterInterface dbAdapter, String migrationTag)
    {
        this.activity = activity;
        this.dbAdapter = dbAdapter;
        this.migrationTag = migrationTag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Utils.doMigrateData(activity, "Migr-Try Again", dbAdapter, migrationTag);
    }
}
