/*
 * Dialog button callback that does nothing but finish the search activity it was built with;
 * SearchPatient attaches it as the cancel button of its generic error dialog.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class SearchPatient$1 implements MaterialDialog.SingleButtonCallback {
    final SearchPatient activity;

    SearchPatient$1(SearchPatient searchpatient)
    {
        activity = searchpatient;
    }

    public void onClick(MaterialDialog materialdialog, DialogAction dialogaction)
    {
        activity.finish();
    }
}
