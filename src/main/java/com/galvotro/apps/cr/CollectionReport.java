/*
 * Shows the daily collection report. onCreate creates the database adapter, inflates the layout
 * and finds the four text views, then fills them once from the adapter's daily-collection cursor.
 * The same adapter is used for theming, the upgrade dialog and cleanup in onDestroy, so it is
 * created before any of them. The options menu's back handling is delegated to Utils.
 */
package com.galvotro.apps.cr;

import app.identity.device.provider.AndroidIdProvider;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.galvotro.apps.crshared.R;

import java.util.Calendar;

public class CollectionReport extends AppCompatActivity {
    private static final String EVENT_NAME = "collection";
    private static final String SCREEN_NAME = "/collectionScreen";
    private PatientDbAdapterInterface mDbHelper = null;
    protected TextView dateView;
    protected TextView patientsCountView;
    protected TextView feesView;
    protected TextView paymentView;
    protected String userId = "";

    /**
     * Reads the three totals as strings from the cursor's current row and writes them, with the
     * current local time, into the views; the views stay unchanged when the adapter returns no
     * cursor.
     */
    private void fillReport() {

        Cursor cursor = mDbHelper.getDailyCollection();
        if (cursor == null) return;
        // Hands the cursor to the activity, which then manages it across the activity's lifecycle.
        startManagingCursor(cursor);

        Calendar cal = Calendar.getInstance();
        dateView.setText(cal.getTime().toLocaleString());
        // getColumnIndexOrThrow throws IllegalArgumentException when a named column is missing
        // from the result.
        String patientsCount = cursor.getString(cursor.getColumnIndexOrThrow("total_patients"));
        String fees = cursor.getString(cursor.getColumnIndexOrThrow("total_fees"));
        String payment = cursor.getString(cursor.getColumnIndexOrThrow("total_payment"));

        patientsCountView.setText(patientsCount);
        feesView.setText(fees);
        paymentView.setText(payment);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    @AddTrace(name = "onCreateCollectionReportTrace", enabled = true /* optional */)
    public void onCreate(Bundle savedInstanceState) {

        Trace myTrace = FirebasePerformance.startTrace("onCreateCollectionReportTrace");

        super.onCreate(savedInstanceState);

        // The user id is fetched first because Crashlytics and the database adapter factory both
        // take it.
        userId = AndroidIdProvider.getUserId();
        setTitle(R.string.app_name);

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setUserId(userId);

        // Must run before setColorTheme, fillReport, showUpgDialog and onDestroy, because all of
        // them use mDbHelper.
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, userId);
        Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, userId);

        setContentView(R.layout.collection_report);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        ActionBar collectionReportActionBar = getSupportActionBar();
        collectionReportActionBar.setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.title_daily_collection_report);

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.mainLayout);
        Utils.setFontAllView(viewGroup);

        // These lookups need the layout set by setContentView above, and fillReport writes into
        // these views.
        dateView = (TextView) findViewById(R.id.tdate);
        patientsCountView = (TextView) findViewById(R.id.total_patients);
        feesView = (TextView) findViewById(R.id.total_amount_due);
        paymentView = (TextView) findViewById(R.id.total_amount_paid);

        Button mainMenu = (Button) findViewById(R.id.homeMenu);
        // The home button may be absent from the layout, so the listener is attached only when the
        // view exists.
        if (mainMenu != null) {
            mainMenu.setOnClickListener(new HomeClickListener(CollectionReport.this));
        }

        fillReport();

        Utils.showUpgDialog(this, SCREEN_NAME, mDbHelper, userId, false);
        Utils.showPaidAppAlreadyInstalledMessage(this);

        // Stops the manual trace started at the top of onCreate.
        myTrace.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        return (super.onCreateOptionsMenu(menu));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the adapter to Utils.destroyCommon after the platform teardown.
        Utils.destroyCommon(this, mDbHelper);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Utils gets the first chance at the item, using the billing help text; returning true
        // marks the item as handled, and otherwise the default handling runs.
        if (Utils.optionMenuGoBack(this, item, R.string.help_billing_main, false))
            return true;
        return super.onOptionsItemSelected(item);
    }
}
