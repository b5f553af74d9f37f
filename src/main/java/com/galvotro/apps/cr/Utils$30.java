/*
 * Click listener that retries data migration once access is given. It dismisses its dialog, calls
 * Utils.checkPermissions with the activity, then calls Utils.doMigrateData with the label
 * "Migr-Try Again - AFTER ACCESS", the stored dbAdapter and migrationTag. The steps run in that
 * order.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;

final class Utils$30
        implements DialogInterface.OnClickListener
{
    final Activity activity;
    final PatientDbAdapterInterface dbAdapter;
    final String migrationTag;

    Utils$30(Activity activity, PatientDbAdapterInterface dbAdapter, String migrationTag)
    {
        this.activity = activity;
        this.dbAdapter = dbAdapter;
        this.migrationTag = migrationTag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        Utils.checkPermissions(activity);
        Utils.doMigrateData(activity, "Migr-Try Again - AFTER ACCESS", dbAdapter, migrationTag);
    }
}
