/*
 * Shows the results of an advanced customer search passed in through intent extras. onCreate reads
 * the query strings, wires each button to its listener class and calls queryResults. That call
 * runs the database query on a worker thread and posts back through progressHandler, which builds
 * the customers array and shows it in a RecyclerView. customers is the shared state read by
 * sorting, the map and the bulk message actions. The array is also kept in SingletonCache, and
 * later loads use the cached array instead of the cursor. The export button reruns the same query
 * on another thread and hands the cursor to Utils.exportCSVAdvancedSearch.
 */
package com.galvotro.apps.cr;

import shared.support.util.common.AndroidIdProvider;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.galvotro.apps.cr.ui.advsrch.AdvSearchResultstListViewModel;
import com.galvotro.apps.crshared.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class AdvancedSearchResults extends AppCompatActivity {

	/**
	 * Screen tag passed to the database factory and to theme setup; EVENT_NAME is the same name
	 * without the slash and goes to the adapter and the export.
	 */
	private static final String SCREEN_NAME = "/searchPatientResultsScreen";

	private static final String EVENT_NAME = "searchPatientResultsScreen";

	/**
	 * Obtained in onCreate from PatientDbAdapterFactory and passed to Utils.destroyCommon in
	 * onDestroy.
	 */
	PatientDbAdapterInterface mDbHelper;
	/**
	 * Written by the background query and read on the main thread after the post-back; null when
	 * the query threw or when the cache already held data.
	 */
	Cursor searchCursor;
	/**
	 * Current results; null until the first load, and replaced by a new array on each sort toggle.
	 */
	protected CustomerSrchModel[] customers;
	
	/**
	 * Query strings from the intent extras; searchIncludesRecord decides whether patientQuery
	 * reaches the database.
	 */
	String advSearchQuery = "";
	String patientQuery = "";
	String customFieldQuery = "";
	boolean searchIncludesRecord;

	private ProgressBar progressBar;
	private ProgressBar progressBarQuery;
	private Cursor cursorDownload;

	private Button mDownloadButton;
	private Button mDownload;
	private TextView mTextView;
	private Button mDisplayCriteriaButton;
	/**
	 * Created with the activity on the main thread, so runnables posted to it from worker threads
	 * run on the UI thread.
	 */
	Handler progressHandler = new Handler();
	private RecyclerView mRecyclerView;
	protected CustomAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	private ListView mListView;
	/**
	 * Starts false, so the first sort press orders names descending and the next one ascending.
	 */
	private boolean toggle;
	Thread queryThread;
	private String android_id = "";
	private AdvSearchResultstListViewModel mAdvSearchResultstListViewModel;

	@Override
	@AddTrace(name = "onCreateAdvancedSearchResultsTrace", enabled = true /* optional */)
	public void onCreate(Bundle savedInstanceState) {
		// Manual trace around the whole onCreate body, stopped on its last line.
		Trace myTradceOnCreateAdvancedSearchResultsTrace = FirebasePerformance.startTrace("onCreateAdvancedSearchResultsTrace");
		super.onCreate(savedInstanceState);
		// The device id comes first because Crashlytics, the database factory and the theme setup
		// all take it.
		android_id = AndroidIdProvider.getAndroidId();
		FirebaseCrashlytics.getInstance().setUserId(android_id);
		mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, android_id);
		// The theme is applied before setContentView so the inflated views pick it up.
		Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, android_id);
		setContentView(R.layout.adavcned_search_results);

		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        setTitle(R.string.title_search_results);

		Utils.setFontAllView((ViewGroup) findViewById(R.id.mainLayout));

		mTextView = (TextView) findViewById(R.id.text);
		mDisplayCriteriaButton = (Button) findViewById(R.id.advSearchCriteriaButton);
		mDownloadButton = (Button) findViewById(R.id.exportResults);
		progressBar = (ProgressBar) findViewById(R.id.progressBar3);
		progressBarQuery = (ProgressBar) findViewById(R.id.progressBarQuery);

		// Missing extras leave every query string empty and searchIncludesRecord false.
		Bundle extras = getIntent().getExtras();
		advSearchQuery = extras == null ? "" : extras
				.getString("ADV_SEARCH");
		patientQuery = extras == null ? "" : extras
				.getString("ADV_SEARCH_PATIENT");
		customFieldQuery = extras == null ? "" : extras
				.getString("ADV_SEARCH_CUSTOM_INTENT_KEY");
		searchIncludesRecord = extras == null ? false : extras
				.getBoolean("SEARCH_INCLUDES_RECORD");
		String displayQuery = extras == null ? "" : extras
				.getString(Constants.ADV_SEARCH_DISPLAY_CRITERIA_INTENT_KEY);

		// With an empty main query, no listeners are attached and no query runs, so the screen
		// stays without results.
		if (!"".equalsIgnoreCase(advSearchQuery)) {
			mAdvSearchResultstListViewModel = ViewModelProviders.of(this).get(AdvSearchResultstListViewModel.class);
			Button btnTag = (Button) findViewById(R.id.view_map_adv_search_results_button_id);
			if (btnTag != null) {
				btnTag.setOnClickListener(new AdvancedSearchResults$1(this));
			}
			mDisplayCriteriaButton.setOnClickListener(new AdvancedSearchResults$2(this, displayQuery));

			// Display message
			mTextView.setOnClickListener(new AdvancedSearchResults$3(this, displayQuery));

			Button sortButton = (Button) findViewById(R.id.sort_button);
			sortButton.setOnClickListener(new AdvancedSearchResults$4(this));

			// Text to ALL on Mobile Device
			Button sentSMSToAllContactsButton = (Button) findViewById(R.id.sms_all_adv_search_id);
			sentSMSToAllContactsButton.setOnClickListener(new AdvancedSearchResults$5(this));
			
			mDownloadButton.setOnClickListener(new AdvancedSearchResults$6(this));

			Utils.checkPermissions(this);

			// Starts the asynchronous load; results arrive later through progressHandler.
			queryResults();
		}
		myTradceOnCreateAdvancedSearchResultsTrace.stop();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.destroyCommon(this, mDbHelper);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true when the shared helper handled the item; otherwise the default menu
		// handling runs.
		if (Utils.optionMenuFinishThisToShowPreviousPage(this,
				item, R.string.help_advanced_search_results, false)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds a fresh CustomAdapter over customers on every call, which is how a re-sorted array
	 * reaches the screen. When customers is null, it only hides the query progress bar.
	 */
	void displayView() {
		if (customers == null) {
			progressBarQuery.setVisibility(View.GONE);
			return;
		}

		int total = customers.length;

		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		setRecyclerViewLayoutManager();
		adapter = new CustomAdapter(customers, EVENT_NAME, mDbHelper, android_id, false, false);
		mRecyclerView.setAdapter(adapter);

		// The count picks the plural form and is also the first format argument, with the criteria
		// label as the second; in English, 3 results pick the "other" form.
		String displayMessage = this.getResources()
		        .getQuantityString(R.plurals.search_results, total, total, getString(R.string.search_criteria_text));
		
		mTextView.setText(displayMessage);

		progressBarQuery.setVisibility(View.GONE);
	}

	/**
	 * Runs on the worker thread started by the export button and repeats the background query,
	 * choosing the overload by searchIncludesRecord.
	 */
	void download() {
		if (this.searchIncludesRecord) {
			cursorDownload = mDbHelper.advancedSearch(advSearchQuery,
					customFieldQuery);
		} else {
			cursorDownload = mDbHelper.advancedSearch(advSearchQuery,
					patientQuery, customFieldQuery);
		}

		// A null cursor shows the no-results message; a non-null one is passed to the activity's
		// cursor management.
		if (cursorDownload == null) {
			Utils.showMsg(AdvancedSearchResults.this,
					R.string.no_adv_search_title,
					R.string.no_adv_search_message);
		} else {
			startManagingCursor(cursorDownload);
		}

		// The export call runs in both cases and receives the button, handler and progress bar
		// along with the cursor.
		Utils.exportCSVAdvancedSearch("AdvancedSearchCustomerList",
				mDownloadButton, progressHandler, progressBar, cursorDownload,
				this, EVENT_NAME, mDbHelper, android_id);
	}

	/**
	 * Runs on the main thread after the query, and again before the map opens. A dataset cached in
	 * SingletonCache takes priority over the cursor. Otherwise each cursor row is copied into a
	 * CustomerSrchModel, and the new array is cached for later calls.
	 */
	void populateCustomerDataArrayForAddapterOnInitAndDisplay() {
		// Pooling from the Seinglton
		CustomerSrchModel[] mDataset = SingletonCache.getInstance().getmDataset();
		if (mDataset == null) {
			if (searchCursor != null) {
				startManagingCursor(searchCursor);
				// The array is sized from the row count and counter fills it in cursor order, so a
				// 4-row cursor fills customers[0] to customers[3].
				customers = new CustomerSrchModel[searchCursor.getCount()];
				int counter = 0;
				// moveToFirst is false for an empty cursor, which leaves a zero-length array that
				// is still cached.
				if (searchCursor.moveToFirst())
				{
				    do
				    {
						Long id 		= searchCursor.getLong(searchCursor.getColumnIndex("_id"));
						String name 	= searchCursor.getString(searchCursor.getColumnIndex("name"));
						String phone 	= searchCursor.getString(searchCursor.getColumnIndex("phone"));
						String email 	= searchCursor.getString(searchCursor.getColumnIndex("email"));
						String imageUri = searchCursor.getString(searchCursor.getColumnIndex("imageuri"));

						CustomerSrchModel cust 	= new CustomerSrchModel();
						cust.cid	 		= id;
						cust.name 			= name; 
						cust.phone 			= phone;
						cust.email 			= email;
						cust.imageUriString 			= imageUri;
	
						customers[counter] = cust;
						counter++;
				    }
				    while(searchCursor.moveToNext());
				}
				SingletonCache.getInstance().setmDataset(customers);
			}
		} else {
			customers = mDataset;
		}
		displayView();
	}

	/**
	 * Shows the query progress bar, then hands the database work to a new thread so onCreate
	 * returns without waiting.
	 */
	private void queryResults() {
		progressBarQuery.setVisibility(View.VISIBLE);
		queryThread = new Thread(new AdvancedSearchResults$7(this));
		queryThread.start();
	}

	/**
	 * Called from the map button. It makes sure customers is filled and pushes it into the view
	 * model. It then stores the list read back from the view model in
	 * SingletonCache.selectedClientsForMap before opening the map screen.
	 */
	final void showAdvSearchResultsOnTheMap() {
		populateCustomerDataArrayForAddapterOnInitAndDisplay();

		mAdvSearchResultstListViewModel.populateCustomerListLiveData(customers);

		ArrayList<CustomerSrchModel> cList = (ArrayList<CustomerSrchModel>) mAdvSearchResultstListViewModel.getmObservableCustomersList().getValue();
		SingletonCache.getInstance().selectedClientsForMap = cList;
		Utils.showClientMapActivity(AdvancedSearchResults.this, EVENT_NAME, "com.galvotro.apps.show.customers.on.the.map");
	}
	
	/**
	 * Sorts a copy of customers by name and replaces the array, with toggle alternating the
	 * direction; the screen changes only when displayView runs afterwards.
	 */
	final void toogleSortByName() {
		// Nothing to sort before the query has produced results
		if (customers == null) {
			return;
		}
		ArrayList<CustomerSrchModel> arch = new ArrayList<CustomerSrchModel>(Arrays.asList(customers));
		
		if (toggle) {
			toggle = false;
			Collections.sort(arch, new AdvancedSearchResults$8(this));
		} else {
			toggle = true;
			Collections.sort(arch, new AdvancedSearchResults$9(this));
		}
		
		// Assigns a new array; the array passed earlier to SingletonCache.setmDataset is not
		// reordered by this sort.
		customers = arch.toArray(new CustomerSrchModel[arch.size()]);
	}
	
	/**
	 * Attaches a new vertical LinearLayoutManager on each call; displayView calls it after finding
	 * mRecyclerView.
	 */
	public void setRecyclerViewLayoutManager() {
		layoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(layoutManager);
	}
}
