/*
 * Negative-button callback of the no-match dialog: it starts client creation through
 * Utils.createClient, then finishes the search activity so it is closed after the handoff.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class SearchPatient$4 implements MaterialDialog.SingleButtonCallback {
    final SearchPatient activity;

    SearchPatient$4(SearchPatient searchpatient)
    {
        activity = searchpatient;
    }

    public void onClick(MaterialDialog materialdialog, DialogAction dialogaction)
    {
        Utils.createClient(activity);
        activity.finish();
    }
}
