package com.galvotro.apps.cr;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent that opens AdvancedSearchResults with the clauses AdvSearch built, with the
 * same extras as AdvSearch$5/$6.
 */
public class AdvSearchIntents {
    /** Request code of the advanced search; the results screen reads no int extra. */
    static final int ACTIVITY_ADV_SEARCH = 2;

    static Intent makeBasicAdvSearchIntent(Context ctx, int code, String basicWhere, String where,
                                           StringBuffer criteriaDisplay, boolean hasExtraCriteria,
                                           String customFieldQuery) {
        Intent intent = new Intent(ctx, AdvancedSearchResults.class);
        intent.putExtra("ADV_SEARCH", where);
        intent.putExtra(Constants.ADV_SEARCH_DISPLAY_CRITERIA_INTENT_KEY, criteriaDisplay.toString());
        intent.putExtra("ADV_SEARCH_PATIENT", basicWhere);
        intent.putExtra("SEARCH_INCLUDES_RECORD", hasExtraCriteria);
        intent.putExtra("ADV_SEARCH_CUSTOM_INTENT_KEY", customFieldQuery);
        return intent;
    }
}
