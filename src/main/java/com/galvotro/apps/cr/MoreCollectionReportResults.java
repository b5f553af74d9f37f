/*
 * Shows totals for patients, fees due and payments over the date range passed in by the report
 * form. onCreate reads the fromDate and toDate extras, binds the label views, then calls
 * fillReport. fillReport queries mDbHelper.getCollectionByDateRange and copies three summary
 * columns, both dates and the current time into the views. A Firebase Performance trace spans
 * onCreate, from before super.onCreate to the end.
 */
package com.galvotro.apps.cr;

import device.identity.support.provider.AndroidIdProvider;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;

import java.util.Calendar;

public class MoreCollectionReportResults extends AppCompatActivity {

	private static final String SCREEN_NAME = "/moreCollectionResultsScreen";
	private static final String EVENT_NAME = "moreCollectionResults";

	private PatientDbAdapterInterface mDbHelper;
	/**
	 * These stay empty strings, and fillReport queries with them, when the launching intent
	 * carries no extras.
	 */
	protected String fromDate = "";
	protected String toDate = "";
	protected String androidId = "";
	protected TextView totalPatientsView;
	protected TextView totalAmountDueView;
	protected TextView totalAmountPaidView;
	protected TextView reportDateView;
	protected TextView fromDateView;
	protected TextView toDateView;
	

	
	/**
	 * Must run after the views are bound and the dates are read. A null cursor returns at once,
	 * leaving every label, including the report date, as the layout set it.
	 */
	private void fillReport(){
        Cursor genInfo = mDbHelper.getCollectionByDateRange(fromDate, toDate);
        
        if (genInfo == null)
        	return;

        // startManagingCursor ties the cursor to the activity lifecycle, so it is not closed here.
        startManagingCursor(genInfo);

        Calendar rightNow = Calendar.getInstance();
        reportDateView.setText(rightNow.getTime().toLocaleString());

        // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks one of these
        // column names. Values are read as strings from the cursor's current row and shown
        // unformatted.
        String totalPatients = genInfo.getString(genInfo
				.getColumnIndexOrThrow("total_patients"));
        String totalFees = genInfo.getString(genInfo
				.getColumnIndexOrThrow("total_fees"));
        String totalPayment = genInfo.getString(genInfo
				.getColumnIndexOrThrow("total_payment"));    
        
        totalPatientsView.setText(totalPatients);
        // The dates appear in the form the query received them; they are not reformatted as they
        // are on the form screen.
        fromDateView.setText(fromDate);

        totalAmountDueView.setText(totalFees);
        totalAmountPaidView.setText(totalPayment);
        toDateView.setText(toDate);

    }
	
		/** Called when the activity is first created. */
   @AddTrace(enabled = true, name = "onCreateMoreCollectionResultsTrace")
   @Override
    public void onCreate(Bundle savedInstanceState) {
		
		// Started before super.onCreate so the measured span covers the whole setup, and stopped
		// only at the end of this method.
		Trace moreCollectionResultsTrace = FirebasePerformance.startTrace("onCreateMoreCollectionResultsTrace");
        super.onCreate(savedInstanceState);

        androidId = AndroidIdProvider.getAndroidId();
        
        this.setTitle(com.galvotro.apps.crshared.R.string.app_name); // set the activity
                                       // name correctly

        // Setup Crashlytics
    FirebaseCrashlytics.getInstance().setUserId(androidId);

        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(),
				SCREEN_NAME, androidId);

	// set colors
		Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, androidId);
        
        setContentView(com.galvotro.apps.crshared.R.layout.more_collection_report_results);
       
        setSupportActionBar((Toolbar) findViewById(com.galvotro.apps.crshared.R.id.my_toolbar));
        
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		this.setTitle(com.galvotro.apps.crshared.R.string.title_more_collection_report_results);
        
		Utils.setFontAllView((ViewGroup) findViewById(com.galvotro.apps.crshared.R.id.mainLayout));
		
		reportDateView = (TextView) findViewById(com.galvotro.apps.crshared.R.id.tdate);
		totalPatientsView = (TextView) findViewById(com.galvotro.apps.crshared.R.id.total_patients);
		fromDateView = (TextView) findViewById(com.galvotro.apps.crshared.R.id.from_date);
		totalAmountDueView = (TextView) findViewById(com.galvotro.apps.crshared.R.id.total_amount_due);
		totalAmountPaidView = (TextView) findViewById(com.galvotro.apps.crshared.R.id.total_amount_paid);
		toDateView = (TextView) findViewById(com.galvotro.apps.crshared.R.id.to_date);
		
		// dates passed in from the report form
        Bundle extras = this.getIntent().getExtras();
    	
        if (extras != null) {
        	// Bundle.getString returns null for a missing key, so a missing extra makes the date
        	// null rather than empty.
        	fromDate = extras.getString("fromDate");
        	toDate = extras.getString("toDate");
        }
                       

        
        
    	Button helpButton = (Button) findViewById(com.galvotro.apps.crshared.R.id.homeMenu);
    	if (helpButton != null){
    		helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Utils.gotoHome(MoreCollectionReportResults.this);
            }
    		});
    	}
        
    	fillReport();
    	

		// show upgrade OR paid OR collection dialog box
    	Utils.showUpgDialog(this, SCREEN_NAME, mDbHelper, androidId, false);
    	
    	// if paid version is installed, notify user
    	Utils.showPaidAppAlreadyInstalledMessage(this);
        
		moreCollectionResultsTrace.stop();
    	
    }
   
    
    // add the menu option button
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(com.galvotro.apps.crshared.R.menu.options_menu, menu);
		return super.onCreateOptionsMenu(menu);
    }
    

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.destroyCommon(MoreCollectionReportResults.this, mDbHelper);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Utils.optionMenuGoBack gets the first chance at the item; the superclass handles any
		// item for which it returns false.
		boolean result = Utils.optionMenuGoBack(this, item, com.galvotro.apps.crshared.R.string.help_billing_main,false);
		if (result){
			return true;
		}
		else{
			return super.onOptionsItemSelected(item);
		}
		
		
	}

}
