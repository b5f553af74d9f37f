/*
 * Button callback that closes its dialog and then starts the test SMS flow for the recipient,
 * using the appointment test text built from the database.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class TestSmsClickListener implements MaterialDialog.SingleButtonCallback {
    public final PatientDbAdapterInterface dbAdapter;
    public final Activity activity;
    public final String recipient;

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
        // The message text is read from the adapter first, then passed with the activity and
        // recipient to the permission check that shows the test SMS dialog.
        Utils.checkPermAndShowTestSMSDialog20(Utils.getTestSMSTextForAppointment(dbAdapter), activity, recipient);
    }


    public TestSmsClickListener(PatientDbAdapterInterface dbAdapter, Activity activity, String recipient) {
        this.dbAdapter = dbAdapter;
        this.activity = activity;
        this.recipient = recipient;
    }
}
