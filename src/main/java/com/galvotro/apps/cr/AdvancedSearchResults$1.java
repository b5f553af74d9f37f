/*
 * Map button handler that calls showAdvSearchResultsOnTheMap, which fills customers if needed and
 * opens the map screen.
 */
package com.galvotro.apps.cr;

import android.view.View;

class AdvancedSearchResults$1 implements View.OnClickListener {
    final AdvancedSearchResults results;
    AdvancedSearchResults$1(final AdvancedSearchResults results) {
        this.results = results;
    }
    @Override
    public void onClick(View arg0) {
        results.showAdvSearchResultsOnTheMap();
    }
}
