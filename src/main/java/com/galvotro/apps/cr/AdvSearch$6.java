/*
 * Second search button handler with the same steps as AdvSearch$5: it builds the full, basic and
 * custom-field clauses and passes them to AdvancedSearchResults. The criteria text and
 * hasExtraCriteria go along as extras.
 */
package com.galvotro.apps.cr;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.galvotro.apps.crshared.R;

class AdvSearch$6 implements View.OnClickListener {
	final AdvSearch advSearch;
	AdvSearch$6(final AdvSearch advSearch) {
		this.advSearch = advSearch;
	}
	@Override
	public void onClick(View v) {
		String whereClause = advSearch.buildWhereClause();
		String basicWhereClause = advSearch.buildBasicWhereClause();
		String customFieldQuery = advSearch.getCustomFieldQueryClient();

		// An empty full clause opens no results screen; the user sees a dialog titled with the
		// select-criteria message, and the basic and custom clauses are ignored.
		if (whereClause.length() >= 1) {
			Intent intent = new Intent(advSearch,
					AdvancedSearchResults.class);
			intent.putExtra("ADV_SEARCH",
					whereClause);
			intent.putExtra(
					Constants.ADV_SEARCH_DISPLAY_CRITERIA_INTENT_KEY,
					advSearch.criteriaDisplay
							.toString());
			intent.putExtra("ADV_SEARCH_PATIENT", basicWhereClause);
			intent.putExtra("SEARCH_INCLUDES_RECORD",
					advSearch.hasExtraCriteria);
			intent.putExtra("ADV_SEARCH_CUSTOM_INTENT_KEY", customFieldQuery);
			advSearch.startActivity(intent);
		} else {
			new AlertDialog.Builder(advSearch)
					.setTitle(
							R.string.search_criteria_select_msg)
					.show();
		}
	}
}
