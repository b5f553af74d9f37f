/*
 * Confirm handler that deletes one patient, goes back to the home screen, and closes the current
 * activity.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;

final class Utils$7 implements DialogInterface.OnClickListener {
    final PatientDbAdapterInterface val$dbAdapter;
    final Long val$patientId;
    final Activity val$activity;

    Utils$7(PatientDbAdapterInterface dbAdapter, Long patientId, Activity activity) {
        this.val$dbAdapter = dbAdapter;
        this.val$patientId = patientId;
        this.val$activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The delete runs first, so the later steps happen only after the record is removed. The
        // cached dataset is then set to null so it no longer holds the deleted patient.
        this.val$dbAdapter.deletePatient(this.val$patientId);
        Utils.gotoHome(this.val$activity);
        SingletonCache.getInstance().setmDataset(null);
        this.val$activity.finish();
    }
}
