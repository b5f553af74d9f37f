/*
 * Send-email callback of the search error dialog: it emails an error report that carries the id
 * text which could not be used, then finishes the search activity.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class SearchPatient$2 implements MaterialDialog.SingleButtonCallback {
    final SearchPatient activity;

    SearchPatient$2(SearchPatient searchpatient, String s)
    {
        activity = searchpatient;
        query = s;
    }

    public void onClick(MaterialDialog materialdialog, DialogAction dialogaction)
    {
        String s1 = "searchPatientResultsScreen";
        // The report is the fixed prefix plus the id string, so an id text of "42" gives "ERROR
        // SEARCH LONG 42", sent under the screen name with the activity's android_id.
        StringBuilder stringbuilder = new StringBuilder("ERROR SEARCH LONG ");
        stringbuilder.append(query);
        Utils.sendEmailErrorCode(activity, s1, stringbuilder.toString(), activity.android_id);
        activity.finish();
    }

    private final String query;
}
