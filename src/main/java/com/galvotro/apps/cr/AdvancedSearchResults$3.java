/*
 * Shows the criteria text captured at construction in an AlertDialog titled with the criteria
 * button label. onCreate attaches it to the results count text view, so tapping the count shows
 * the criteria.
 */
package com.galvotro.apps.cr;

import android.app.AlertDialog;
import android.view.View;

import com.galvotro.apps.crshared.R;

class AdvancedSearchResults$3 implements View.OnClickListener {
    final AdvancedSearchResults results;
    final String criteria;
    AdvancedSearchResults$3(final AdvancedSearchResults results, String criteria) {
        this.results = results;
        this.criteria = criteria;
    }
    public void onClick(View v) {
        new AlertDialog.Builder(results).setTitle(
            results.getString(R.string.advSearchCriteriaButtonText))
            .setMessage(criteria).show();
    }
};
