/*
 * Sets up the leads screen. It opens a database helper for this screen and styles the activity
 * with it, then builds the toolbar with an up arrow. On a fresh start it places a
 * LeadsListFragment in mainLayout. Menu selections go to a shared helper that can close the screen
 * or show the leads help text, and onDestroy passes the same helper to the shared teardown.
 */
package com.galvotro.apps.cr.ui.leads;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.crshared.R;

/**
 * Hosts the leads list inside R.id.mainLayout; its FAB adds a lead.
 */
public class LeadsActivity extends AppCompatActivity {
    private static final String SCREEN_NAME = "/LeadsActivity";
    private PatientDbAdapterInterface mDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Android ID is read once and used three times: as the crash-report user id, for
        // opening the database helper, and for the theme call.
        String androidId = Utils.getAndroidID();
        FirebaseCrashlytics.getInstance().setUserId(androidId);
        // Kept in a field so that onDestroy can hand this same helper to Utils.destroyCommon.
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, androidId);
        Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, androidId);
        // Same frame as the groups screen: toolbar, mainLayout and fab.
        setContentView(R.layout.groups_activity);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.leads_title);
        Utils.setFontAllView((ViewGroup) findViewById(R.id.mainLayout));
        Utils.checkPermissions(this);

        // After a recreation, the fragment manager restores the fragment that was already added,
        // so adding it only when there is no saved state keeps a second list from replacing it.
        // commitNow attaches the fragment before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainLayout, LeadsListFragment.newInstance())
                    .commitNow();
        }
        Utils.showPaidAppAlreadyInstalledMessage(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        // The options menu is inflated first, and then the superclass result is returned so the
        // menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.destroyCommon(this, mDbHelper);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper returns true when it has handled the item, for example the up arrow or the
        // help entry. Any other item goes to the default handling.
        if (Utils.optionMenuFinishThisToShowPreviousPage(this, item, R.string.leads_help, false)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
