/*
 * Screen for browsing groups. onCreate sets up the database helper, theme, toolbar and
 * permissions, then shows GroupsFragment. When showCustomerList (from
 * ShowCustomerListInGroupHandler) is called with a group, the activity loads that group's members
 * into an activity-scoped view model and swaps in the member list. The helper opened in onCreate
 * is released in onDestroy through Utils.destroyCommon.
 */
package com.galvotro.apps.cr.ui.groups;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.Group;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.ui.groups.customerlist.GroupCustomerListFragment;
import com.galvotro.apps.cr.ui.groups.customerlist.GroupCustomerListViewModel;
import com.galvotro.apps.crshared.R;

/**
 * Hosts the group list and a group's customer list in turn, both inside R.id.mainLayout.
 */
public class GroupsActivity extends AppCompatActivity implements ShowCustomerListInGroupHandler {
    private static final String SCREEN_NAME = "/GroupsActivity";
    private PatientDbAdapterInterface mDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device id becomes the Crashlytics user id and is passed to the database and theme
        // helpers.
        String androidId = Utils.getAndroidID();
        FirebaseCrashlytics.getInstance().setUserId(androidId);
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, androidId);
        Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, androidId);
        setContentView(R.layout.groups_activity);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // The action bar is non-null because the toolbar was installed just above. Up handling
        // goes through onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.groups_title);
        Utils.setFontAllView((ViewGroup) findViewById(R.id.mainLayout));
        Utils.checkPermissions(this);

        // After recreation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            // commitNow adds the list fragment synchronously, so it is in place before onCreate
            // continues.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainLayout, GroupsFragment.newInstance())
                    .commitNow();
        }
        Utils.showPaidAppAlreadyInstalledMessage(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items this menu adds are handled through Utils in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper opened in onCreate.
        Utils.destroyCommon(this, mDbHelper);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passes R.string.groups_help for this screen. True means Utils handled the item itself;
        // otherwise the default handling runs.
        if (Utils.optionMenuFinishThisToShowPreviousPage(this, item, R.string.groups_help, false)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showCustomerList(Group group) {
        // The activity-scoped model gets the group and its list before the fragment is created.
        GroupCustomerListViewModel customers = ViewModelProviders.of(this).get(GroupCustomerListViewModel.class);
        customers.setmSelectedGroup(group);
        // Repopulating on each call replaces the previous group's members, since the model
        // outlives each list fragment. The transaction below uses commit, not commitNow, because
        // commitNow cannot be combined with addToBackStack.
        customers.populateCustomersLiveDataFromGroup();

        // On the back stack, so Back returns to the group list.
        getSupportFragmentManager().beginTransaction()
                .addToBackStack("customerlist")
                .replace(R.id.mainLayout, GroupCustomerListFragment.newInstance(), null).commit();
    }
}
