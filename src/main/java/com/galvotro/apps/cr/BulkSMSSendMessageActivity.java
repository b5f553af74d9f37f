/*
 * Opens the screen for writing one SMS to a batch of clients picked earlier. onCreate links
 * Crashlytics to the Android id and opens the database adapter for this screen. It then applies
 * the colour theme and toolbar. On first creation only, it takes the pending selection out of
 * SingletonCache, clears that slot, passes the list to the view model and puts the message
 * fragment into the main layout. A null selection records an exception and shows an error dialog
 * instead. onDestroy passes the same database adapter to Utils.destroyCommon.
 */
package com.galvotro.apps.cr;

import app.shared.util.helpers.AndroidIdProvider;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.ui.sendbulksmsmessage.BulkSMSSendMessageFragment;
import com.galvotro.apps.cr.ui.sendbulksmsmessage.BulkSMSSendMessageViewModel;
import com.galvotro.apps.crshared.R;

import java.util.List;

public class BulkSMSSendMessageActivity extends AppCompatActivity {
    private BulkSMSSendMessageViewModel mViewModel;

    private PatientDbAdapterInterface mDbHelper;

    private static final String EVENT_NAME = "BulkSMSSendMessageActivity";
    static final private String SCREEN_NAME = "/BulkSMSSendMessageActivity";
    private String android_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id is fetched first because the Crashlytics user, the database factory, the theme
        // call and the error dialog all receive it.
        android_id = AndroidIdProvider.getAndroidId();
        FirebaseCrashlytics.getInstance().setUserId(android_id);

        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(),
                SCREEN_NAME, android_id);
        Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, android_id);

        setContentView(R.layout.send_bulk_smsmessage_activity);

        setSupportActionBar(findViewById(R.id.my_toolbar));
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //Set Up Arrow on top left

        setTitle(R.string.send_buil_sms_message_title);

        int mainLayoutId = R.id.mainLayout;
        Utils.setFontAllView((ViewGroup) findViewById(mainLayoutId));

        Utils.checkPermissions(this);

        // On recreation this block is skipped, because the fragment manager restores the fragment
        // itself and the cache slot was already emptied.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();

            List selectedItemsList = SingletonCache.getInstance().selectedClientsForBulkMessage;
            // The slot is cleared right after reading, so each selection is consumed once. Opening
            // this screen again without a fresh selection takes the null branch below.
            SingletonCache.getInstance().selectedClientsForBulkMessage = null;
            if (selectedItemsList == null) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("Null passed selcted items list"));
                Utils.showMsgEmailOption(this, R.string.generic_throwable_title,
                        R.string.generic_throwable_text, EVENT_NAME,
                        "RECEIVED Empty or Null Customer Selection", android_id);
                // Returning here leaves the activity on screen with no fragment, so only the error
                // dialog is shown.
                return;
            }

            mViewModel = ViewModelProviders.of(this).
                    get(BulkSMSSendMessageViewModel.class);

            mViewModel.setClients(selectedItemsList);

            // commitNow attaches the fragment synchronously, before onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .replace(mainLayoutId, BulkSMSSendMessageFragment.newInstance())
                    .commitNow();

        }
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
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // True means Utils handled the item, which also covers finishing back to the previous
        // page, so the default handling is skipped.
        if(Utils.optionMenuFinishThisToShowPreviousPage(this, item,
                R.string.send_sms_help,false)) return true;

        return super.onOptionsItemSelected(item);
    }
}
