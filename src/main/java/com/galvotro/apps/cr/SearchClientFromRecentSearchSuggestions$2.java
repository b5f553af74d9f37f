/*
 * Send-email handler for the error dialog in SearchClientFromRecentSearchSuggestions.showResults.
 * It passes the screen name, a message ending in errorId, and the activity's android_id to
 * Utils.sendEmailErrorCode, then finishes the activity.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class SearchClientFromRecentSearchSuggestions$2 implements MaterialDialog.SingleButtonCallback {
    final SearchClientFromRecentSearchSuggestions activity;
    /**
     * The _id string read from the search cursor, appended to the e-mailed message.
     */
    final String errorId;

    SearchClientFromRecentSearchSuggestions$2(SearchClientFromRecentSearchSuggestions activity, String errorId) {
        this.activity = activity;
        this.errorId = errorId;
    }

    public void onClick(MaterialDialog dialog, DialogAction action) {
        Utils.sendEmailErrorCode(this.activity, "searchPatientResultsScreen", "ERROR SEARCH LONG " + this.errorId, this.activity.android_id);
        this.activity.finish();
    }
}
