/*
 * Sort button handler that flips the name order of customers and then calls displayView, so the
 * rebuilt list shows the new order.
 */
package com.galvotro.apps.cr;

import android.view.View;

class AdvancedSearchResults$4 implements View.OnClickListener {
    final AdvancedSearchResults results;
    AdvancedSearchResults$4(final AdvancedSearchResults results) {
        this.results = results;
    }
    @Override
    public void onClick(View arg0) {
        results.toogleSortByName();
        results.displayView();
    }
}
