/*
 * OK handler for the dialog shown when the search content query returns a null cursor; it finishes
 * the activity without opening any client.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class SearchClientFromRecentSearchSuggestions$4 implements MaterialDialog.SingleButtonCallback {
    final SearchClientFromRecentSearchSuggestions activity;

    SearchClientFromRecentSearchSuggestions$4(SearchClientFromRecentSearchSuggestions activity) {
        this.activity = activity;
    }

    public void onClick(MaterialDialog dialog, DialogAction action) {
        this.activity.finish();
    }
}
