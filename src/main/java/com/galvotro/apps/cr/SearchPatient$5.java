/*
 * Neutral (cancel) callback of the no-match dialog; it does nothing except finish the search
 * activity.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class SearchPatient$5 implements MaterialDialog.SingleButtonCallback {
    final SearchPatient activity;

    SearchPatient$5(SearchPatient searchpatient)
    {
        activity = searchpatient;
    }

    public void onClick(MaterialDialog materialdialog, DialogAction dialogaction)
    {
        activity.finish();
    }
}
