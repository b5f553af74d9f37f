/*
 * Hosts the birthday list screen. On creation it tags Crashlytics reports with the device id,
 * opens a database helper that the color theme call uses, and inflates a layout with a toolbar
 * showing an up arrow. It adds BirthdayListFragment only on first creation. The helper opened here
 * is handed to Utils.destroyCommon in onDestroy, and menu item handling goes through a shared
 * Utils routine that is given the birthdays help text.
 */
package com.galvotro.apps.cr.ui.birthday;

import app.device.id.provider.AndroidIdProvider;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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

public class BirthdayActivity extends AppCompatActivity {
    private String android_id = "";

    private BirthdayListViewModel mViewModelCustomers;
    private PatientDbAdapterInterface mDbHelper;

    private final static String SCREEN_NAME = "/BirthdayActivity";
    private final static String EVENT_NAME = "BirthdayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android_id = AndroidIdProvider.getAndroidId();
        FirebaseCrashlytics.getInstance().setUserId( android_id );

        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, android_id);
        Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, android_id);

        setContentView(R.layout.groups_activity);

        // Use the appCompat toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Set The Title.
        setTitle(R.string.birthdays_title);

        // Apply the app font to every view in the layout.
        ViewGroup mSnackbarContainer = (ViewGroup) findViewById(R.id.mainLayout);
        Utils.setFontAllView(mSnackbarContainer);

        Utils.checkPermissions(this);


        // After recreation the fragment manager restores the fragment on its own, so adding it
        // only when there is no saved state avoids stacking a second copy.
        if (savedInstanceState == null) {

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                extras.getString("com.galvotro.apps.cr.daily_notification_title");
            }

            // commitNow runs the transaction synchronously, so the fragment is attached before
            // onCreate goes on.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainLayout, BirthdayListFragment.newInstance())
                    .commitNow();
        }

        // Show paid app already installed alert.
        Utils.showPaidAppAlreadyInstalledMessage(this );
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

        // super.onDestroy runs first, and then the helper opened in onCreate is passed to the
        // shared cleanup.
        Utils.destroyCommon(this, mDbHelper );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the shared helper reports the item as handled, true is returned; otherwise the
        // framework's default handling runs.
        if (Utils.optionMenuFinishThisToShowPreviousPage(this, item, R.string.birthdays_help, false ) ) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
