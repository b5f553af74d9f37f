/*
 * Positive-button callback of the no-match dialog: it calls Utils.listAll with the search activity
 * and then finishes that activity.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class SearchPatient$3 implements MaterialDialog.SingleButtonCallback {
    final SearchPatient activity;

    SearchPatient$3(SearchPatient searchpatient)
    {
        activity = searchpatient;
    }

    public void onClick(MaterialDialog materialdialog, DialogAction dialogaction)
    {
        Utils.listAll(activity);
        activity.finish();
    }
}
