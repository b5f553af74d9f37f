/*
 * Cancel handler for the error dialog built in
 * SearchClientFromRecentSearchSuggestions.showResults; it only finishes that activity, sending
 * nothing and opening no client.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class SearchClientFromRecentSearchSuggestions$1 implements MaterialDialog.SingleButtonCallback {
    final SearchClientFromRecentSearchSuggestions activity;

    SearchClientFromRecentSearchSuggestions$1(SearchClientFromRecentSearchSuggestions activity) {
        this.activity = activity;
    }

    public void onClick(MaterialDialog dialog, DialogAction action) {
        this.activity.finish();
    }
}
