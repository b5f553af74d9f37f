/*
 * Click listener that asks the user to confirm skipping the data transfer. It builds a new
 * AlertDialog and then dismisses the dialog that was clicked. The positive button (Utils$31$1)
 * calls Utils.markDMdone, while the negative button (Utils$31$2) calls Utils.doMigrateData again.
 * Both read activity, dbAdapter and migrationTag through their owner field, which is why this
 * class keeps those three values.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galvotro.apps.crshared.R;

final class Utils$31
        implements DialogInterface.OnClickListener
{
    final Activity activity;
    final PatientDbAdapterInterface dbAdapter;
    final String migrationTag;

    Utils$31(Activity activity, PatientDbAdapterInterface dbAdapter, String migrationTag)
    {
        this.activity = activity;
        this.dbAdapter = dbAdapter;
        this.migrationTag = migrationTag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.confirm_no_transfer_of_data_from_free);
        // setCancelable(false) blocks back-press, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes_do_not_transfer, new Utils$31$1(this));
        builder.setNegativeButton(R.string.i_change_my_mind, new Utils$31$2(this));
        builder.setMessage(R.string.confirm_message_to_not_migrate);
        builder.create().show();
        dialog.dismiss();
    }
}
