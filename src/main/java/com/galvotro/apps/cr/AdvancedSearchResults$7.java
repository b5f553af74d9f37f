/*
 * Background query step started by queryResults. When SingletonCache holds no dataset, it runs the
 * advanced search and stores the cursor in searchCursor. searchIncludesRecord picks the overload:
 * true passes only the main and custom-field queries, false also passes patientQuery. Any
 * Throwable is reported to Crashlytics rather than ending the thread.
 */
package com.galvotro.apps.cr;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

class AdvancedSearchResults$7 implements Runnable {
    final AdvancedSearchResults results;
    AdvancedSearchResults$7(final AdvancedSearchResults results) {
        this.results = results;
    }
    public void run() {
        try {
            CustomerSrchModel[] mDataset = SingletonCache.getInstance()
                    .getmDataset();
            if (mDataset == null) {
                if (results.searchIncludesRecord) {
                    results.searchCursor = results.mDbHelper.advancedSearch(results.advSearchQuery,
                            results.customFieldQuery);
                } else {
                    results.searchCursor = results.mDbHelper.advancedSearch(results.advSearchQuery,
                            results.patientQuery, results.customFieldQuery);
                }
            }
        }
        catch(Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
        // Posted even after a failure, so the main thread still runs the display step and hides
        // the progress bar; with no cursor, customers is left unset.
        results.progressHandler.post(new AdvancedSearchResults$7$1(this));
    }
}
