/*
 * OK handler for the dialog shown when the search cursor holds zero or several rows; it only
 * finishes the activity, so no client is opened.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class SearchClientFromRecentSearchSuggestions$3 implements MaterialDialog.SingleButtonCallback {
    final SearchClientFromRecentSearchSuggestions activity;

    SearchClientFromRecentSearchSuggestions$3(SearchClientFromRecentSearchSuggestions activity) {
        this.activity = activity;
    }

    public void onClick(MaterialDialog dialog, DialogAction action) {
        this.activity.finish();
    }
}
