/*
 * Activity that resolves a search to a single client record. A VIEW intent carries the client id
 * as the last path segment of its data URI and is opened directly. A search action saves the query
 * as a recent suggestion, queries the app's content URI, and opens the client only when exactly
 * one row comes back; otherwise a MaterialDialog appears whose buttons finish the activity.
 * openSearchedClient reads the router action from SingletonCache to choose between showing client
 * history and adding an appointment or bill record. The cached action is cleared on every exit
 * path and again in onDestroy.
 */
package com.galvotro.apps.cr;

import app.support.util.helpers.AndroidIdProvider;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.galvotro.apps.crshared.R;

public class SearchClientFromRecentSearchSuggestions extends AppCompatActivity {
    private PatientDbAdapterInterface mDbHelper;
    String query = "";
    String android_id = "";
    private static final String SCREEN_NAME = "/searchPatientResultsScreen";
    private static final String EVENT_NAME = "searchPatientResultsScreen";

    @Override
    @AddTrace(enabled = true, name = "onCreateSearchPaTrace")
    public void onCreate(Bundle savedInstanceState) {
        final Trace searchPaTrace = FirebasePerformance.startTrace("onCreateSearchPaTrace");
        super.onCreate(savedInstanceState);
        android_id = AndroidIdProvider.getAndroidId();
        FirebaseCrashlytics.getInstance().setUserId(android_id);
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, android_id);
        Intent intent = getIntent();

        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = getIntent().getData();
            // new Long throws NumberFormatException if this segment is not a decimal number.
            String id = data.getLastPathSegment();
            Long longclientId = new Long(id);
            openSearchedClient(longclientId);
        } else {
            String action = intent.getAction();
            // The platform search action and the Google Play services search action are handled
            // the same way.
            if (Intent.ACTION_SEARCH.equals(action) || "com.google.android.gms.actions.SEARCH_ACTION".equals(action)) {
                query = intent.getStringExtra(SearchManager.QUERY);
                SearchRecentSuggestions suggestions =
                    new SearchRecentSuggestions(
                        MyApp.getContext(),
                        CRMRecentSearchSuggestionsProvider.AUTHORITY,
                        1
                    );
                // Saved before querying, so the query is kept as a suggestion even when no row
                // matches.
                suggestions.saveRecentQuery(query, null);
                showResults(query);
            } else {
                SingletonCache.resetRouterActionAfterSearch();
                finish();
            }
        }
        searchPaTrace.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared again here so a pending router action does not outlive this screen, whatever
        // path ended it.
        SingletonCache.resetRouterActionAfterSearch();
        Utils.destroyCommon(this, mDbHelper);
    }

    private void showResults(String query) {
        // The query text is passed as the selection arguments to the content URI from
        // Utils.getContentURI.
        Cursor cursor = managedQuery(Utils.getContentURI(this), null, null, new String[]{query}, null);
        if (cursor == null) {
            SingletonCache.resetRouterActionAfterSearch();
            new MaterialDialog.Builder(this)
                    .title(R.string.search_no_row_title)
                    .content(R.string.search_no_row_msg)
                    .positiveText(R.string.ok)
                    .cancelable(true)
                    .onPositive(new SearchClientFromRecentSearchSuggestions$4(this))
                    .show();
        } else {
            startManagingCursor(cursor);
            cursor.moveToFirst();
            int size = cursor.getCount();
            // Example: one row opens that client; zero or three rows show the no-row-selected
            // dialog instead.
            if (size == 1) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                // parseLong returns a primitive that is boxed here.
                Long longid = Long.parseLong(id);
                if (longid != null) {
                    openSearchedClient(longid);
                } else {
                    SingletonCache.resetRouterActionAfterSearch();
                    new MaterialDialog.Builder(this)
                        .title(R.string.generic_throwable_title)
                        .content(R.string.generic_throwable_text)
                        .positiveText(R.string.send_email_button_popup)
                        .negativeText(R.string.cancel)
                        .cancelable(true)
                        .onPositive(new SearchClientFromRecentSearchSuggestions$2(this, id))
                        .onNegative(new SearchClientFromRecentSearchSuggestions$1(this))
                        .show();
                }
            } else {
                SingletonCache.resetRouterActionAfterSearch();
                new MaterialDialog.Builder(this)
                        .title(R.string.search_no_row_selected_title)
                        .content(R.string.search_no_row_selected_msg)
                        .positiveText(R.string.ok)
                        .cancelable(true)
                        .onPositive(new SearchClientFromRecentSearchSuggestions$3(this))
                        .show();
            }
        }
    }

    /**
     * Example: action "addNewBill" calls editRecord with 6 and "addNewAppointment" with 3; null,
     * blank or any other action shows client history.
     */
    protected void openSearchedClient(long id) {
        String routerAction = SingletonCache.getRouterActionAfterSearch();
        // Cleared before dispatching, so each cached action is acted on at most once.
        SingletonCache.resetRouterActionAfterSearch();
        if (routerAction == null || "".equals(routerAction.trim())) {
            Utils.showClientHistory(this, id, false);
        } else if ("addNewAppointment".equals(routerAction)) {
            Utils.editRecord(this, id, 0L, 3, "Add Record", mDbHelper, android_id);
        } else if ("addNewBill".equals(routerAction)) {
            Utils.editRecord(this, id, 0L, 6, "Add Record", mDbHelper, android_id);
        } else {
            Utils.showClientHistory(this, id, false);
        }
        // Finishes after launching the next screen, whichever branch ran.
        finish();
    }

}
