/*
 * Hosts the tags screen. onCreate reads the device id, registers it with crash reporting and opens
 * the database helper with it. It then themes the activity, sets up the toolbar and, on first
 * creation only, places TagsFragment into mainLayout. When the fragment reports a tapped tag,
 * showCustomerList loads that tag's customers into the activity-scoped TagCustomerListViewModel
 * and swaps in TagCustomerListFragment, pushing the swap onto the back stack.
 */
package com.galvotro.apps.cr.ui.tag.landing;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.model.TagLabel;
import com.galvotro.apps.cr.ui.tag.customerlist.TagCustomerListFragment;
import com.galvotro.apps.cr.ui.tag.customerlist.TagCustomerListViewModel;
import com.galvotro.apps.crshared.R;

import app.util.device.AndroidIdProvider;

public class TagsActivity extends AppCompatActivity implements ShowCustomerListInTagHandler {
    private static final String EVENT_NAME = "TagsActivity";
    private static final String SCREEN_NAME = "/TagsActivity";
    private PatientDbAdapterInterface mDbHelper;
    private TagsViewModel mViewModelTags;
    private TagCustomerListViewModel mViewModelCustomers;

    /**
     * Empty until onCreate fills it; it is then used as the crash-reporting user id and passed to
     * the database and theme helpers.
     */
    private String android_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id is read first because the crash-reporting and database calls below both take it.
        android_id = AndroidIdProvider.getAndroidId();
        FirebaseCrashlytics.getInstance().setUserId(android_id);
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, android_id);

        // Runs before setContentView, so anything it sets on the activity is in place before the
        // layout inflates.
        Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, android_id);

        setContentView(R.layout.tags_activity);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // Not null here because the toolbar was installed as the action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.tags_title);

        ViewGroup mainLayout = (ViewGroup) findViewById(R.id.mainLayout);
        Utils.setFontAllView(mainLayout);

        Utils.checkPermissions(this);

        // After recreation the fragment manager restores the fragment it already holds, so a fresh
        // TagsFragment is placed only on first creation.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                extras.getString("com.galvotro.apps.cr.daily_notification_title");
            }

            mViewModelTags = ViewModelProviders.of(this).get(TagsViewModel.class);
            // commitNow runs the transaction synchronously, so the fragment is attached before
            // onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainLayout, TagsFragment.newInstance())
                    .commitNow();

        }

        Utils.showPaidAppAlreadyInstalledMessage(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        // Inflate the menu, this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.options_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the database helper to the shared teardown.
        Utils.destroyCommon(this, mDbHelper);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If the shared helper consumed the item, it is reported as handled; otherwise the
        // superclass gets it.
        boolean handled = Utils.optionMenuFinishThisToShowPreviousPage(this, item, R.string.tags_help, false);
        if (handled) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showCustomerList(TagLabel tagLabel) {
        // Scoped to this activity, so anything asking for it through the activity gets this same
        // instance, with the tag and list already set.
        mViewModelCustomers = ViewModelProviders.of(this).get(TagCustomerListViewModel.class);
        mViewModelCustomers.setmSelectedTagLabel(tagLabel);
        // Populated before the fragment is created, so the LiveData already holds the tag's
        // customers when the fragment observes it.
        mViewModelCustomers.populateCustomersLiveDataFromTag();

        TagCustomerListFragment detailsFragment = TagCustomerListFragment.newInstance();

        // Added to the back stack, so Back pops the customer list and returns to the tags list.
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack("customerlist")
                .replace(R.id.mainLayout, detailsFragment, null).commit();
    }

}
