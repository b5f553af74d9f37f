/*
 * Activity that handles content shared into the app. onCreate prepares the device id, database
 * helper, theme, layout and buttons, then hands the launching intent to performIntent; onNewIntent
 * sends later intents the same way. Plain text is stored in sharedText and queryResults shows the
 * progress bar and starts a Router$4 thread. That thread reads sharedText and mDbHelper, writes
 * results and posts back through progressHandler to displayResults, which builds the list adapter
 * and the match count. Image intents and intents with no type go home and finish.
 */
package com.galvotro.apps.cr;

import app.support.util.helpers.AndroidIdProvider;

import android.content.Intent;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.galvotro.apps.crshared.R;

public class Router extends AppCompatActivity {
    /**
     * Created in onCreate, used by the worker thread for queries and by the adapter, and released
     * in onDestroy through Utils.destroyCommon.
     */
    PatientDbAdapterInterface mDbHelper;
    private RecyclerView mRecyclerView;
    protected CustomAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    private Button mAdvancedSearchButton;
    private TextView mTextView;
    private String android_id = "";
    private static final String SCREEN_NAME = "/routerScreen";
    private static final String EVENT_NAME = "ROUTER";
    private ProgressBar progressBarQuery;
    /**
     * Constructed along with the activity on the main thread, so work posted to it from the worker
     * thread runs there.
     */
    Handler progressHandler = new Handler();
    /**
     * A new thread is started for each shared text, and this reference is overwritten without
     * waiting for the previous one.
     */
    Thread workerThread;
    /**
     * Written by the worker thread and read by displayResults after the post; null until a lookup
     * completes.
     */
    protected CustomerSrchModel[] results;
    /**
     * Assigned in handleSendText before the worker starts, and read by that worker.
     */
    String sharedText = "";

    @AddTrace(enabled = true, name="displayResultsRouterTrace")
    final void displayResults() {
        final Trace displayResultsTrace = FirebasePerformance.startTrace("displayResultsRouterTrace");
        int rsize = 0;
        // rsize stays 0 for null or empty results; three matches give a count of 3 in the title
        // text.
        if (results != null && results.length > 0) {
            rsize = results.length;
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewForRouter);
        setRecyclerViewLayoutManager();
        // A new adapter is built on each display, replacing the previous list; results may still
        // be null here.
        adapter = new CustomAdapter(results, EVENT_NAME, mDbHelper, android_id, false, false);
        mRecyclerView.setAdapter(adapter);
        mTextView.setText(getString(R.string.router_text_title_count, rsize));
        progressBarQuery.setVisibility(View.GONE);
        displayResultsTrace.stop();
    }

    @Override
    @AddTrace(enabled = true, name="onCreateRouterTrace")
    public void onCreate(Bundle savedInstanceState) {
        final Trace onCreateTrace = FirebasePerformance.startTrace("onCreateRouterTrace");
        super.onCreate(savedInstanceState);

        // Fetched first because the Crashlytics user id, the database factory and the theme call
        // all take it.
        android_id = AndroidIdProvider.getAndroidId();
        FirebaseCrashlytics.getInstance().setUserId(android_id);
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, android_id);

        // Called before setContentView, so whatever it applies is in place when the layout is
        // inflated.
        Utils.setColorTheme(Router.this, SCREEN_NAME, mDbHelper, android_id);

        setContentView(R.layout.router);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.router_title);
        ViewGroup vg = (ViewGroup) findViewById(R.id.mainLayout);
        Utils.setFontAllView(vg);

        mAdvancedSearchButton = (Button) findViewById(R.id.advSearchButton);

        progressBarQuery = (ProgressBar) findViewById(R.id.progressBarQuery);

        mTextView = (TextView) findViewById(R.id.text);

        final Button homeMenu = (Button) findViewById(R.id.homeMenu);
        // homeMenu is null-checked because it may be missing from the layout; the two search
        // buttons below are not.
        if (homeMenu != null) {
            homeMenu.setOnClickListener(new Router$1(this));
        }

        final Button sb = (Button) findViewById(R.id.searchCustomer);
        sb.setOnClickListener(new Router$2(this));

        final Button advClient = (Button) findViewById(R.id.advSearch_button);
        advClient.setOnClickListener(new Router$3(this));
        Utils.showPaidAppAlreadyInstalledMessage(Router.this);

        // Runs last, once the progress bar and text view exist, because the display path uses
        // them.
        performIntent(getIntent());
        onCreateTrace.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.destroyCommon(this, mDbHelper);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        performIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (Utils.optionMenu(Router.this, item, R.string.help_router, false)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setRecyclerViewLayoutManager() {
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void performIntent(Intent intent) {
        intent.getAction();
        String type = intent.getType();
        if (type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                Utils.gotoHome(this);
                finish();
            }
        } else {
            Utils.gotoHome(this);
            finish();
        }
    }

    private void handleSendText(Intent intent) {
        // Null when the intent carries no EXTRA_TEXT; the activity then goes home instead of
        // querying.
        sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            queryResults();
        } else {
            Utils.gotoHome(this);
            finish();
        }
    }

    @AddTrace(enabled = true, name="queryResultsRouterTrace")
    private void queryResults() {
        final Trace queryResultsTrace = FirebasePerformance.startTrace("queryResultsRouterTrace");
        progressBarQuery.setVisibility(View.VISIBLE);

        // The lookup runs off the main thread, so this trace measures only starting the thread,
        // not the query.
        workerThread = new Thread(new Router$4(this));
        workerThread.start();
        queryResultsTrace.stop();
    }

}
