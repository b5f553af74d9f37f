/*
 * Shows every stored customer in a scrolling list with a record count, and lets the user re-sort,
 * refresh, export, bulk-delete or add customers. When the activity is created or receives a new
 * intent, queryResults20 loads the customers on a worker thread. It then posts back through
 * progressHandler to populateCustomerDataArrayForAddapterOnInitAndDisplay20, which fills the
 * shared customers array, stores it in SingletonCache and calls displayView to rebuild the
 * adapter. The sort button reorders that same array and calls displayView again. Each button first
 * checks the trial period and shows the buy dialog instead of acting.
 */
package com.galvotro.apps.cr;

import app.device.identity.util.AndroidIdProvider;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.galvotro.apps.cr.ui.bulkdelete.BulkDeleteActivity;
import com.galvotro.apps.crshared.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListAll extends AppCompatActivity {

    protected RecyclerView.LayoutManager layoutManager;
    private RecyclerView mRecyclerView;
    /**
     * Current rows behind the list; query completion, sorting and display all read or replace this
     * one array, so it must be set before displayView can show anything.
     */
    protected CustomerSrchModel[] customers;
    protected CustomAdapter mAdapter;
	private Cursor cursorDownload;
	private ProgressBar progressBar;
    private ProgressBar progressBarQuery;
    FloatingActionButton fab;
    /**
     * Sort direction flag; it starts false, so the first sort press gives descending names and
     * later presses alternate.
     */
    private boolean toggle;

    private TextView mTextView;
	Cursor customerCursor;

    private final static String SCREEN_NAME = "/listAllResultsScreen";
    private final static String EVENT_NAME = "listAllResultsScreen";
    private String android_id = "";
    /**
     * Created on the UI thread, so runnables posted to it from worker threads run on the UI thread
     * where views may be touched.
     */
    Handler progressHandler = new Handler();
    /**
     * Raw list filled by the worker thread in queryResults20 and turned into the customers array
     * once control is back on the UI thread.
     */
    List customerList;


    Thread queryThread;

    /**
     * Gives the RecyclerView a fresh vertical linear layout; it is called on every displayView, so
     * each redisplay starts from a new manager.
     */
    public void setRecyclerViewLayoutManager() {
            layoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(layoutManager);
    }

    final void displayView() {

        // Nothing has been loaded yet, for example because the load threw before customerList was
        // ever set; hide the spinner and leave the screen as it is.
        if (customers == null) {
            progressBarQuery.setVisibility(View.GONE);
            return;
        }
        final int countRecords = customers.length;

        // mRecyclerView stays null until the first display, so this flag lets the scroll listener
        // be attached only once even though displayView runs again after each sort or refresh.
        final boolean firstDisplay = mRecyclerView == null;
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (firstDisplay) mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Negative dy means the list is scrolling back up, which brings the add button
                // back; positive dy hides it so it doesn't cover rows.
                if (dy < 0 && !fab.isShown())
                    fab.show();
                else if (dy > 0 && fab.isShown())
                    fab.hide();
            }
        });

        setRecyclerViewLayoutManager();

        // specify an adapter
        mAdapter = new CustomAdapter(customers, EVENT_NAME, mDbHelper, android_id,true, true);

        // A new adapter is built on every call from the current customers array, which is how a
        // sort becomes visible without a separate notify call.
        mRecyclerView.setAdapter(mAdapter);

        // The title is formatted from the array length, so after loading 12 customers it shows
        // that format string with 12.
        mTextView.setText(getString(R.string.list_all_text_title_count, countRecords));

        progressBarQuery.setVisibility(View.GONE);
    }

    /**
     * Storage permission is checked first and storage availability second; only when both pass
     * does the export run, on its own thread to keep the UI responsive.
     */
    final void download() {
		if (Utils.isStoragePermissionGranted()) {
			if (Utils.checkAndShowErrorIfStorageNotAvailable(ListAll.this,EVENT_NAME)) {
				Thread mythread = new Thread(new Runnable() {
					public void run() {
						downloadNow();
					}
				});
				mythread.start();
			}
		} else {
			Utils.showMsgEmailAndSettingsOption(ListAll.this,R.string.securityErrorTitle, R.string.securityErrorDetail, EVENT_NAME,getString(R.string.need_more_info_security));
		}
	}

	/**
	 * Runs on the worker thread started by download, so any UI message has to go through
	 * progressHandler rather than touching views directly.
	 */
	final void downloadNow() {
		cursorDownload = managedQuery(Utils.getContentURI(ListAll.this), null, null, new String[]{""}, null);
		if (cursorDownload == null) {
			progressHandler.post(new Runnable() {
				public void run() {
					Utils.showMsg(ListAll.this, R.string.no_adv_search_title, R.string.no_adv_search_message);
				}
			});
		}
		else {
			startManagingCursor(cursorDownload);
		}
		// The export is handed the button, handler and progress bar so it can report progress on
		// the UI thread while it writes the CSV named CustomerList.
		Utils.exportCSVAdvancedSearch("CustomerList", mDownloadButton, progressHandler, progressBar, cursorDownload ,ListAll.this, EVENT_NAME, mDbHelper, android_id);
	}

    private Button mAdvancedSearchButton;
    private Button mViewMore;
    private Button mDownloadButton;
    public static final int defaultInt;
    private PatientDbAdapterInterface mDbHelper;

    static {
        // Sets the public constant to zero once, when the class is first loaded.
        defaultInt = 0;
    }


	/**
	 * The intent's contents are not read; any incoming intent simply triggers a full reload of the
	 * list.
	 */
	private void handleIntent(Intent intent) {
		queryResults20();
	}

    /*
    All helpers
     */

    @AddTrace(enabled = true, name = "displayResultsClientHistoryTrace")
    final void populateCustomerDataArrayForAddapterOnInitAndDisplay () {
		// A manual trace runs alongside the annotation, stopped after displayView so it covers the
		// array building and the adapter rebuild.
		Trace myPerfClientHistTrace = FirebasePerformance.startTrace("displayResultsClientHistoryTrace");

		if (customerCursor != null) {
			ListAll.this.startManagingCursor(customerCursor);
			// The array is sized from the row count up front, so if the loop stops early the
			// remaining slots stay null.
			customers = new CustomerSrchModel[customerCursor.getCount()];
			CustomerSrchModel customer;

			// An empty cursor makes moveToFirst false, leaving a zero-length array and a count of
			// 0 on screen.
			if (customerCursor.moveToFirst()) {
				int counter = 0;
				do {
					// Break out if cursor is closed.
					if (customerCursor.isClosed()) {
						break;
					}
					// Each column is looked up by name on every row; the values are copied into a
					// new CustomerSrchModel so the list no longer depends on the cursor.
					Long cid = customerCursor.getLong(customerCursor
							.getColumnIndex("_id"));
					String name = customerCursor.getString(customerCursor
							.getColumnIndex("name"));

					String phone = customerCursor.getString(customerCursor
							.getColumnIndex("phone"));
					String email = customerCursor.getString(customerCursor
							.getColumnIndex("email"));
					String uri = customerCursor.getString(customerCursor
							.getColumnIndex("imageuri"));

					customer = new CustomerSrchModel();
					customer.cid = cid;
					customer.name = name;
					customer.phone = phone;
					customer.email = email;
					customer.imageUriString = uri;
					customers[counter] = customer;
					counter++;
					// Cursor loop - while there are more rows
				} while (customerCursor.moveToNext());
			}
			// single ton
			SingletonCache cache = SingletonCache.getInstance();
			/*
			 * Set the list all data array in singleton
			 */
			cache.setmDataset(customers);
		}
	    // Runs even when the cursor is null, so displayView either hides the spinner or shows
	    // whatever array was already loaded.
	    displayView();
		myPerfClientHistTrace.stop();
    }

	@AddTrace(enabled = true, name = "displayResultsClientHistoryTrace")
	final void populateCustomerDataArrayForAddapterOnInitAndDisplay20 () {
		Trace myPerfClientHistTrace = FirebasePerformance.startTrace("displayResultsClientHistoryTrace");

		// If the load threw, customerList keeps its previous value, so a failed refresh redisplays
		// the old list and a failed first load leaves customers null.
		if (customerList != null) {
			int size = customerList.size();

			// The raw List is copied into a typed array of exactly its size, which becomes the new
			// contents of the shared customers array and of the cache.
			customers = (CustomerSrchModel[]) customerList.toArray(
					new CustomerSrchModel[size]);
			// single ton
			SingletonCache cache = SingletonCache.getInstance();

			/*
			 * Set the list all data array in singleton
			 */
			cache.setmDataset(customers);
		}
		// Called even when nothing was loaded so the query spinner always gets hidden.
		displayView();
		myPerfClientHistTrace.stop();
	}

    @AddTrace(enabled = true, name = "queryResultsClientHistoryTrace")
	private void queryResults () {
		// show the loading block until initial data is ready.

        Trace myPerfClientHistTrace = FirebasePerformance.startTrace("queryResultsClientHistoryTrace");
		// The spinner is shown here and hidden only inside displayView, once the posted callback
		// has run.
		progressBarQuery.setVisibility(View.VISIBLE);

        queryThread = new Thread(){
            public void run(){
                try{
                    // The query runs off the UI thread; any Throwable is recorded to Crashlytics
                    // and then swallowed, so the posted display step below still runs.
                    customerCursor = managedQuery(Utils.getContentURI(ListAll.this), null, null, new String[]{""}, null);

                }catch (Throwable t) {
                    FirebaseCrashlytics crash = FirebaseCrashlytics.getInstance();
                    crash.recordException(t);
                }

                progressHandler.post(new Runnable() {
                    public void run() {
                        populateCustomerDataArrayForAddapterOnInitAndDisplay();
                    }
                });
            }
        };
        queryThread.start();
        // The trace stops as soon as the thread starts, so it times only the launch, not the query
        // itself.
        myPerfClientHistTrace.stop();
    }

	@AddTrace(enabled = true, name = "queryResultsClientHistoryTrace")
	final void queryResults20 () {
		// show the loading block until initial data is ready.

		Trace myPerfClientHistTrace = FirebasePerformance.startTrace("queryResultsClientHistoryTrace");
		progressBarQuery.setVisibility(View.VISIBLE);

		queryThread = new Thread(){
			public void run(){
				try{
					// Loads the customers off the UI thread; if this throws, the error is only
					// recorded and the display step is still posted.
					customerList = CustomerSrchModel.getAllCustomers(EVENT_NAME, true, true);

				}catch (Throwable t) {
					FirebaseCrashlytics crash = FirebaseCrashlytics.getInstance();
					crash.recordException(t);
				}

				// Hands the result back to the UI thread, where the array is built and the views
				// are updated.
				progressHandler.post(new Runnable() {
					public void run() {
						populateCustomerDataArrayForAddapterOnInitAndDisplay20();
					}
				});
			}
		};
		queryThread.start();
		// Stopped right after the thread starts, so this trace does not include the load time.
		myPerfClientHistTrace.stop();
	}

    /**
     * Only reorders the array; the caller must call displayView afterwards to rebuild the adapter
     * with the new order.
     */
    final void toogleSortByName() {
        if (customers == null) {
            progressBarQuery.setVisibility(View.GONE);
            return;
        }
        ArrayList<CustomerSrchModel> temp = new ArrayList<CustomerSrchModel>(Arrays.asList(customers));
        if (toggle) {
            toggle = false;

            // When toggle was true, it is cleared and the rows are sorted with
            // CustomerNameComparator.instance.
            Collections.sort(temp, CustomerNameComparator.instance);
        } else {
            toggle = true;

            Comparator<CustomerSrchModel> comparator = new Comparator<CustomerSrchModel>() {

                public int compare(CustomerSrchModel first, CustomerSrchModel second) {
                    // Arguments are swapped to give case-insensitive descending names; for Al and
                    // bob, bob sorts first.
                    return second.name.compareToIgnoreCase(first.name);
                }
            };
            Collections.sort(temp, comparator);
        }
        // Get the list back.  This sets the correct sort by name order.
        customers = (CustomerSrchModel[]) temp.toArray(
                new CustomerSrchModel[temp.size()]);

    }

    @Override
    @AddTrace(enabled = true, name = "onCreateListAllTrace")
    public void onCreate(Bundle savedInstanceState) {
		Trace myPerfClientHistTrace = FirebasePerformance.startTrace("onCreateListAllTrace");

        super.onCreate(savedInstanceState);
        // The id is read before the database helper is created because the helper, the theme call
        // and the adapter all take it.
        android_id = AndroidIdProvider.getAndroidId();
        FirebaseCrashlytics.getInstance().setUserId(android_id);
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, android_id);
        // The theme is applied before setContentView so the layout inflates with it.
        Utils.setColorTheme(ListAll.this, SCREEN_NAME, mDbHelper, android_id);

        // Every findViewById below needs this layout in place, and the views found here must exist
        // before handleIntent starts a load that uses progressBarQuery and mTextView.
        setContentView(R.layout.list_all);

        // Set the toolbar.
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.list_all_title);

        Utils.setFontAllView(((ViewGroup) findViewById(R.id.mainLayout)));



        mAdvancedSearchButton = (Button) findViewById(R.id.advSearchButton);
        progressBarQuery = (ProgressBar) findViewById(R.id.progressBarQuery);
        mDownloadButton = (Button) findViewById(R.id.exportResults);

        progressBar = (ProgressBar) findViewById(R.id.progressBar3);
        mTextView = (TextView) findViewById(R.id.text);

        Intent i = getIntent();
        Bundle extras = i.getExtras();
        String queryString = "";
        if (extras != null) {
            queryString = extras.getString("ADV_SEARCH");
        }

        Button homeMensingleu = (Button) findViewById(R.id.homeMenu);

        // The home button is only wired when the layout contains it; the other buttons are used
        // without a null check.
        if (homeMensingleu != null) {
            homeMensingleu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.gotoHome(ListAll.this);
                }
            });
        }

		Button searchCustomer = (Button) findViewById(R.id.searchCustomer);
		searchCustomer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Past the trial period without purchase, every button here shows the buy dialog
				// instead of its action.
				if (Utils.isFreeAppAboveTrialPeriod(ListAll.this)) {
					/*
					 * User is past the trial period and has not bought the
					 * app yet.
					 */
					/* Popup message */
					Utils.displayGotoHomeDialogForAppBuy(ListAll.this);
				} else {
					onSearchRequested();
				}
			}
		});

		Button sortButton = (Button) findViewById(R.id.sort_button);
		sortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (Utils.isFreeAppAboveTrialPeriod(ListAll.this)) {
					/*
					 * User is past the trial period and has not bought the
					 * app yet.
					 */
					/* Popup message */
					Utils.displayGotoHomeDialogForAppBuy(ListAll.this);
				} else {
					// The array is re-sorted and then the adapter is rebuilt, so the new order
					// shows at once.
					toogleSortByName();
					displayView();
				}
			}
		});

		Button advSearch = (Button) findViewById(R.id.advSearch_button);
		advSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (Utils.isFreeAppAboveTrialPeriod(ListAll.this)) {
					/*
					 * User is past the trial period and has not bought the
					 * app yet.
					 */
					/* Popup message */
					Utils.displayGotoHomeDialogForAppBuy(ListAll.this);
				} else {
					Utils.advSearch(ListAll.this);
				}
			}
		});

        Button bulkDelete = (Button) findViewById(R.id.bulkDeleteButtonId);
        bulkDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (Utils.isFreeAppAboveTrialPeriod(ListAll.this)) {
                    /*
                     * User is past the trial period and has not bought the
                     * app yet.
                     */
                    /* Popup message */
                    Utils.displayGotoHomeDialogForAppBuy(ListAll.this);
                } else {
                    Intent customersIntent = new Intent(ListAll.this, BulkDeleteActivity.class);
                    ListAll.this.startActivity(customersIntent);
                }
            }
        });

        Button refreshListAll = (Button) findViewById(R.id.refreshListAllButtonId);
        refreshListAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (Utils.isFreeAppAboveTrialPeriod(ListAll.this)) {
                    /*
                     * User is past the trial period and has not bought the
                     * app yet.
                     */
                    /* Popup message */
                    Utils.displayGotoHomeDialogForAppBuy(ListAll.this);
                } else {
                    // Refresh runs the same load as the first display and replaces the array when
                    // it finishes.
                    queryResults20();
                }
            }
        });

        fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (Utils.isFreeAppAboveTrialPeriod(ListAll.this)) {
                    /*
                     * User is past the trial period and has not bought the
                     * app yet.
                     */
                    /* Popup message */
                    Utils.displayGotoHomeDialogForAppBuy(ListAll.this);
                } else {
                    Utils.createClient(ListAll.this);
                }
            }
        });

        mDownloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (Utils.isFreeAppAboveTrialPeriod(ListAll.this)) {
                    /*
                     * User is past the trial period and has not bought the
                     * app yet.
                     */
                    /* Popup message */
                    Utils.displayGotoHomeDialogForAppBuy(ListAll.this);
                } else {
                    download();
                }
            }
        });
        // Permissions are requested before the first load starts.
        Utils.checkPermissions(ListAll.this);

        // The first load starts here, after every view and listener has been bound.
        handleIntent(getIntent());

        Utils.showPaidAppAlreadyInstalledMessage(ListAll.this);

        myPerfClientHistTrace.stop();
    }

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		// The menu is inflated before the base class call so that its return value decides whether
		// the menu is shown.
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Common teardown gets the same database helper that onCreate created.
        Utils.destroyCommon(ListAll.this, mDbHelper);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reloads the list the same way as creation does.
        handleIntent(intent);
    }

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
        // Shared menu handling runs first; if it consumes the item, the base class is not
        // consulted.
        if (Utils.optionMenu(ListAll.this, item, R.string.help_list_all, false)) return true;

		return super.onOptionsItemSelected(item);
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
