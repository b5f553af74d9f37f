/*
 * Sets up the store for recent search suggestions, which records queries only.
 */
package com.galvotro.apps.cr;

import android.content.SearchRecentSuggestionsProvider;
import android.net.Uri;

import com.galvotro.apps.crshared.R;

public class CRMRecentSearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
    /**
     * This runs at class load, so MyApp's context must already exist. The string must match the
     * provider authority declared in the manifest.
     */
    public static String AUTHORITY = MyApp.getContext().
            getString(R.string.suggestion_authority_prov);
    public final static int MODE = DATABASE_MODE_QUERIES;
    public static final Uri CONTENT_URI = Uri.parse("content://" +
                                                    AUTHORITY + "/" + "suggestions");


    public CRMRecentSearchSuggestionsProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }

}
