/*
 * Lets the user choose a start and end date, then opens the collection results screen for that
 * range. onCreate sets the to date to today, seeds the from picker a week back, and wires two
 * buttons to showDialog ids 1 and 2. onCreateDialog builds a DatePickerDialog for each id from the
 * stored year, month and day fields. The listeners write the chosen values back into those fields
 * and call updateFromDate or updateToDate, which refresh the label and the SQL date string. The
 * confirm button passes fromDateSql and toDateSql as the extras fromDate and toDate to
 * MoreCollectionReportResults.
 */
package com.galvotro.apps.cr;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MoreCollectionReportForm extends AppCompatActivity {

	private static final String SCREEN_NAME = "/moreCollectionFormScreen";
	private static final String EVENT_NAME = "More Collection Form";

	private Button mFromDateButton;
	private Button mToDateButton;
	protected TextView fromDateView;
	protected TextView toDateView;
	/**
	 * Year, month and day last chosen for each end of the range, and onCreateDialog reads them to
	 * seed each picker. Months are zero based, as in Calendar and DatePicker.
	 */
	int mYearFrom;
	int mYearTo;
	int mMonthFrom;
	int mMonthTo;
	int mDayFrom;
	int mDayTo;
	private PatientDbAdapterInterface mDbHelper;
	protected String androidId = "";

	/**
	 * These strings are sent as extras on confirm. Only updateFromDate changes fromDateSql, so
	 * until the user picks a from date the query starts at this default rather than at the
	 * week-ago value seeded into the picker.
	 */
	protected String fromDateSql = "2000-01-01";
	protected String toDateSql = "";
		

	
	 // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener dateListenerFrom =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
                // monthOfYear is zero based like Calendar.MONTH, so it is stored unchanged and
                // later passed straight to Calendar.set.
                mYearFrom = year;
                mMonthFrom = monthOfYear;
                mDayFrom = dayOfMonth;
                updateFromDate();
            }
    };
	
    private DatePickerDialog.OnDateSetListener dateListenerTo =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                        int dayOfMonth) {
                    mYearTo = year;
                    mMonthTo = monthOfYear;
                    mDayTo = dayOfMonth;
                    updateToDate();
                }
        };
    
    /**
     * Builds a Calendar from the stored from fields, shows it as an abbreviated month, a day
     * without leading zero and a four-digit year, and keeps the Utils.getSqliteDate form for the
     * query. Only year, month and day are set, so the time of day stays that of now.
     */
    protected void updateFromDate() {
    	Calendar c = Calendar.getInstance();
    	c.set(mYearFrom, mMonthFrom, mDayFrom);
    	SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
        this.fromDateView.setText(sdf.format(c.getTime()));
        this.fromDateSql = Utils.getSqliteDate(c);
    }
    
    protected void updateToDate() {
    	Calendar c = Calendar.getInstance();
    	c.set(mYearTo, mMonthTo, mDayTo);
    	SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
        this.toDateView.setText(sdf.format(c.getTime()));
        this.toDateSql = Utils.getSqliteDate(c);
    }
	
    
    /** Called when the activity is first created. */
   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        
        // The cached device id becomes the Crashlytics user id and is passed to the database
        // factory and the theme helper.
        SingletonCache sc = SingletonCache.getInstance();
        androidId = sc.getAndroidID();
        
        this.setTitle(com.galvotro.apps.crshared.R.string.app_name); // set the activity
                                       // name correctly

        // Setup Crashlytics
    FirebaseCrashlytics.getInstance().setUserId(androidId);

        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(),
				SCREEN_NAME, androidId);

	// set colors
		Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, androidId);
        
        // The content view must be set before the findViewById calls below, or those lookups would
        // return null.
        setContentView(com.galvotro.apps.crshared.R.layout.more_collection_report_form);

        setSupportActionBar((Toolbar) findViewById(com.galvotro.apps.crshared.R.id.my_toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
		this.setTitle(com.galvotro.apps.crshared.R.string.title_more_collection_report_form);
        
		Utils.setFontAllView((ViewGroup) findViewById(com.galvotro.apps.crshared.R.id.mainLayout));
		

		fromDateView = (TextView) findViewById(com.galvotro.apps.crshared.R.id.from_date_text);
		toDateView = (TextView) findViewById(com.galvotro.apps.crshared.R.id.to_date_text);
		mFromDateButton = (Button) findViewById(com.galvotro.apps.crshared.R.id.from_date_button);
		mToDateButton = (Button) findViewById(com.galvotro.apps.crshared.R.id.to_date_button);

		// default to date to today
    	Calendar c = Calendar.getInstance();
    	SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
        this.toDateView.setText(sdf.format(c.getTime()));
        this.toDateSql = Utils.getSqliteDate(c);
		
		// use a week ago for from date
    	c = Calendar.getInstance();
    	// Subtracting seven days rolls month and year as needed: from Jan 3 this gives Dec 27 of
    	// the previous year. Those three fields then seed the from picker.
    	c.add(Calendar.DAY_OF_MONTH, -7);
    	mYearFrom = c.get(Calendar.YEAR);
		mMonthFrom = c.get(Calendar.MONTH);
		mDayFrom = c.get(Calendar.DAY_OF_MONTH);
		
		mFromDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Activity caches a dialog per id once onCreateDialog has built it. The picker is
                // therefore seeded from the fields only on its first showing and keeps its own
                // state after that.
                showDialog(1);
            }
        });
  
		
		// get the current date
		c = Calendar.getInstance();
		mYearTo = c.get(Calendar.YEAR);
		mMonthTo = c.get(Calendar.MONTH);
		mDayTo = c.get(Calendar.DAY_OF_MONTH);
		
		mToDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(2);
            }
        });

		
		
		Button confirmButton = (Button) findViewById(com.galvotro.apps.crshared.R.id.confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The extra keys fromDate and toDate must match the ones
                // MoreCollectionReportResults reads.
                Intent i = new Intent(MoreCollectionReportForm.this, MoreCollectionReportResults.class);
                i.putExtra("fromDate", fromDateSql);
                i.putExtra("toDate", toDateSql);
                startActivity(i);
             }
    	});
		 
    	Button helpButton = (Button) findViewById(com.galvotro.apps.crshared.R.id.homeMenu);
    	// The home button may be absent from this layout, so it is wired only when the lookup
    	// finds it.
    	if (helpButton != null){
    		helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Utils.gotoHome(MoreCollectionReportForm.this);
            }
    		});
    	}

		// show upgrade OR paid OR collection dialog box
    	Utils.showUpgDialog(this, SCREEN_NAME, mDbHelper, androidId, false);
    	
    	// if paid version is installed, notify user
    	Utils.showPaidAppAlreadyInstalledMessage(this);
	
    }

    // dialog id 1 picks the from date, id 2 the to date
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 1:
        	AlertDialog dlg =  new DatePickerDialog(this,
                    dateListenerFrom,mYearFrom, mMonthFrom, mDayFrom);

        	if (Utils.isAKF()){
        		dlg.setInverseBackgroundForced(true);
    		}

        	return dlg;


        case 2:
        	dlg =  new DatePickerDialog(this,
                    dateListenerTo,mYearTo, mMonthTo, mDayTo);
        	if (Utils.isAKF()){
        		dlg.setInverseBackgroundForced(true);
    		}
        	return dlg;
        }
        // Any other id yields no dialog.
        return null;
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
		Utils.destroyCommon(MoreCollectionReportForm.this, mDbHelper);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Utils.optionMenuGoBack gets the first chance at the item; if it returns false, the
		// default activity handling runs.
		boolean result = Utils.optionMenuGoBack(this, item, com.galvotro.apps.crshared.R.string.help_billing_main,false);
		if (result){
			return true;
		}
		else{
			return super.onOptionsItemSelected(item);
		}
		
		
	}

}
