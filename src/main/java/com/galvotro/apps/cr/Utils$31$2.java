/*
 * Negative-button listener for Utils$31's confirmation. It calls Utils.doMigrateData again with
 * the label "Migr-Try Again - AFTER change of mind" and the owner's activity, adapter and tag,
 * then dismisses the dialog.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class Utils$31$2
        implements DialogInterface.OnClickListener
{
    final Utils$31 owner;

    Utils$31$2(Utils$31 owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Utils.doMigrateData(owner.activity, "Migr-Try Again - AFTER change of mind", owner.dbAdapter, owner.migrationTag);
        dialog.dismiss();
    }
}
