/*
 * Clear-search-history button handler. It wipes every saved query for the
 * CRMRecentSearchSuggestionsProvider authority, then shows a long Snackbar confirming it, anchored
 * to the tapped view, whose SEARCH action (Settings$10$1) reopens search right away.
 */
package com.galvotro.apps.cr;

import android.provider.SearchRecentSuggestions;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

class Settings$10 implements View.OnClickListener {
    final Settings settings;

    Settings$10(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(settings,
                CRMRecentSearchSuggestionsProvider.AUTHORITY,
                1);
        suggestions.clearHistory();

        Snackbar.make(v, "Search History cleared.", Snackbar.LENGTH_LONG)
                .setAction("SEARCH", new Settings$10$1(this)).show();
    }
}
