/*
 * Shows customer search results and routes the user onward. onCreate picks a path from the
 * launching intent: a tapped suggestion carries a client id (or -1 for a new client), while a
 * typed or voice query goes to showResults, which queries the content provider. A single match is
 * opened at once through openResult, several matches fill the results array that displayView puts
 * in a RecyclerView, and a null cursor brings up a dialog offering list all, add customer or
 * cancel. The router action kept in SingletonCache is cleared on the paths that leave this screen
 * and again in onDestroy, so a later search does not reuse it.
 */
package com.galvotro.apps.cr;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.galvotro.apps.crshared.R;

public class SearchPatient extends AppCompatActivity {
	/**
	 * Screen name passed to the database factory and the color theme; EVENT_NAME is passed to the
	 * result adapter.
	 */
	private static final String SCREEN_NAME = "/searchPatientResultsScreen";
	private static final String EVENT_NAME = "searchPatientResultsScreen";

	private RecyclerView mRecyclerView;
	protected CustomAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
    /**
     * One model per cursor row, sized to the cursor count; stays null until showResults fills it,
     * which displayView checks.
     */
    protected CustomerSrchModel[] results;
	private PatientDbAdapterInterface mDbHelper;
	private TextView mTextView;
    /**
     * Empty until onCreate sets it; it is then passed to the database helper, the adapter, record
     * editing and the error email.
     */
    String android_id = "";
	
	/**
	 * The router action is read and cleared first, so it applies to this one result only:
	 * "addNewAppointment" calls editRecord with 3, "addNewBill" with 6, and a blank or other
	 * action shows the client history.
	 */
	protected void openResult(long clientId) {
		String routerAction = SingletonCache.getRouterActionAfterSearch();
		SingletonCache.resetRouterActionAfterSearch();
		
		if(routerAction != null && !"".equals(routerAction.trim())) {
			if("addNewAppointment".equals(routerAction)) {
				Utils.editRecord(this, clientId, 0, 3, "Add Record", mDbHelper,
                        android_id);
			} else if("addNewBill".equals(routerAction)) {
				Utils.editRecord(this, clientId, 0, 6, "Add Record", mDbHelper, android_id);
			} else {
				Utils.showClientHistory(this, clientId, false);
			}
		} else {
			Utils.showClientHistory(this, clientId, false);
		}
		
		// exit last activity
		finish();
	}

    /**
     * Holds the query of a search intent; it stays "" when the screen is opened from a suggestion
     * click.
     */
    String lastQuery = "";

	@AddTrace(name = "onCreateSearchPaTrace", enabled = true /* optional */)
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Started by hand besides the annotation; finish() does not return early, so every branch
        // below still reaches myTrace.stop().
        Trace myTrace = FirebasePerformance.startTrace("onCreateSearchPaTrace");

		super.onCreate(savedInstanceState);
        // android_id must be set first because the database factory and the theme call both take
        // it.
        android_id = Utils.getAndroidID();
        FirebaseCrashlytics.getInstance().setUserId(android_id);

		mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, android_id);
		// The theme is applied before setContentView so the inflated views pick it up.
		Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, android_id);
		
		setContentView(R.layout.search_client_many_results);
		

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		
		setTitle(R.string.search_results_many_title);
		
		ViewGroup vg = (ViewGroup) findViewById(R.id.mainLayout);
		Utils.setFontAllView(vg);

		mTextView = (TextView) findViewById(R.id.text);
		
		// Get the intent, verify the action and get the query for regular Search
		Intent intent = getIntent();
	    // A suggestion click: the last path segment is read as a client id, so ".../42" opens
	    // client 42, ".../-1" starts a new client, and ".../smith" throws NumberFormatException.
	    if (Intent.ACTION_VIEW.equals(intent.getAction())) {
	        // Handles a click on a search suggestion
	        Uri intentData = getIntent().getData();
	        String intentDataLastPathSegment = intentData.getLastPathSegment();
	        Long clientId = null;
            try {
                clientId = new Long(intentDataLastPathSegment);
                if (clientId.longValue() == -1) {
                    Utils.createClient(this);
                    // exit last activity
                    finish();
                } else {
                    openResult(clientId);
                }
            } catch (NumberFormatException nfe) {
                // A non-numeric segment is logged and then used as search text; any failure in
                // showResults is also only recorded, so onCreate still completes.
                FirebaseCrashlytics.getInstance().recordException(nfe);
                try {
                    showResults(intentDataLastPathSegment);
                } catch(Throwable t) {
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            }
	    } else if (Intent.ACTION_SEARCH.equals(intent.getAction())
	    		|| "com.google.android.gms.actions.SEARCH_ACTION".equals(intent.getAction())) {
			// Both the platform search action and the Google search action carry the text in the
			// SearchManager.QUERY extra.
			lastQuery = intent.getStringExtra(SearchManager.QUERY);

			// save last query for search again use case
			SearchRecentSuggestions suggestions =
					new SearchRecentSuggestions(MyApp.getContext(),
							CRMRecentSearchSuggestionsProvider.AUTHORITY,
							1);
			// Saving the query makes it appear among the recent suggestions of later searches.
			suggestions.saveRecentQuery(lastQuery, null);

	      //use the query to search your data somehow
	    	showResults(lastQuery);
	    } else {
			// Any other action has nothing to show, so the router action is dropped and the screen
			// closes.
			SingletonCache.resetRouterActionAfterSearch();
	    	//bail out
	    	finish();
	    }
        myTrace.stop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.options_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers exits that skip openResult, such as the new-client path or a back press.
		SingletonCache.resetRouterActionAfterSearch();
		Utils.destroyCommon(this, mDbHelper);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Utils.optionMenu gets the first chance at the item and returns true when it handled it.
		if(Utils.optionMenu(this, item, R.string.help_list_all, false)) {
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	private void showResults(String query) {
	    // The query is the only selection argument; projection, selection and sort order are null,
	    // so the content provider chooses the columns and matching.
	    Cursor cursor = managedQuery(Utils.getContentURI(this),
	            null, null,
	            new String[] {query}, null);

	    // A null cursor is treated as no match.
	    if (cursor == null) {
			SingletonCache.resetRouterActionAfterSearch();

		    // No matching customer: offer to search again, add a customer or cancel
			new MaterialDialog.Builder(this)
				.title(R.string.search_no_row_title)
				.content(R.string.search_no_row_msg)
				.positiveText(R.string.search_again)
				.negativeText(R.string.addCustomer)
				.neutralText(R.string.cancel)
				.cancelable(false)
				.onNeutral(new SearchPatient$5(this))
				.onNegative(new SearchPatient$4(this))
			    .onPositive(new SearchPatient$3(this)).show();

        } else {
		    // Display the number of results
		    startManagingCursor(cursor);
		    // Moves to the first row before anything is read from the cursor.
		    cursor.moveToFirst();
		    int count = cursor.getCount();
	
	    	// Exactly one match skips the list and opens the client at once.
	    	if(count == 1) {
				// Long.parseLong throws NumberFormatException if the _id column holds non-numeric
				// text.
				String _id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
		    	Long clientId = Long.parseLong(_id);
		    	if(clientId != null) {
					openResult(clientId);
		    	} else {
					SingletonCache.resetRouterActionAfterSearch();

					// Show generic error with option to send an error email
					new MaterialDialog.Builder(this)
						.title(R.string.generic_throwable_title)
						.content(R.string.generic_throwable_text)
						.positiveText(R.string.send_email_button_popup)
						.negativeText(R.string.cancel)
						.cancelable(true)
						.onPositive(new SearchPatient$2(this, _id))
						.onNegative(new SearchPatient$1(this)).show();
		    	}
		    } else {
			    // For 3 rows and the query smith, the format gets 3 and "'smith'".
			    mTextView.setText(getString(R.string.search_many_results_subtitle_count, count, "'" + query + "'"));

		        // Every other count, including zero, takes this branch.
		        results = new CustomerSrchModel[count];

				int index = 0;
				// Copies rows in cursor order; with 3 rows index runs 0, 1, 2 and the third
				// moveToNext returns false, which breaks the loop.
				while (!cursor.isClosed()) {
					String imageUriString = null;

					// Columns are looked up by name: _id, name, phone, email and imageuri.
					long clientId = cursor.getLong(cursor.getColumnIndex("_id"));

					String name = cursor.getString(cursor
							.getColumnIndex("name"));

					String phone = cursor.getString(cursor
							.getColumnIndex("phone"));

					String email = cursor.getString(cursor
							.getColumnIndex("email"));

					imageUriString = cursor.getString(cursor
							.getColumnIndex("imageuri"));

					CustomerSrchModel model =
							new CustomerSrchModel();
					model.cid = clientId;
					model.name = name;
					model.phone = phone;
					model.email = email;
					model.imageUriString = imageUriString;

					results[index] = model;
		        	index++;

	        	 	if (!cursor.moveToNext()) {
	        	 		break;
	        	 	}
				}
				// Called only after every row is copied, so the adapter gets the full array.
				displayView();
		    }
        }
	}

	/**
	 * Binds the results array to the RecyclerView; does nothing while results is null.
	 */
	private void displayView() {
        if (results == null){
            return;
        }

        int results_size = results.length;
        {
            mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

            // The layout manager is set before the adapter, since a RecyclerView lays out nothing
            // without one.
            setRecyclerViewLayoutManager();

            adapter = new CustomAdapter(results, EVENT_NAME, mDbHelper, android_id,
                    false, false);
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * A LinearLayoutManager lists the results vertically by default.
     */
    public void setRecyclerViewLayoutManager() {
        layoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(((LinearLayoutManager) layoutManager));
    }
}
