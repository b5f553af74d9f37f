/*
 * Hosts the ET screens in R.id.mainLayout, swapping between ETListFragment and AddEditETFragment.
 * An incoming intent's email extras are copied into the activity-scoped ETViewModel that the
 * fragments share, and the list is then shown. Create and edit callbacks from the list open the
 * edit fragment and set the selected ET in the view model, null for a new one. After a save, the
 * edit fragment calls showETs to return to the list. A repeated launch through onNewIntent
 * restarts the activity, so the new extras go through onCreate.
 */
package com.galvotro.apps.cr.ui.et;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.SingletonCache;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.model.ET;
import com.galvotro.apps.crshared.R;

/**
 * Displays a list of ETs. ETs are shown in {@link ETListFragment}. User can choose a ET
 * to see its details in a new screen which has {@link AddEditETFragment}
 *
 */
public class ETActivity extends AppCompatActivity
        implements ETListFragment.OnCreateETPressedListener,
        ETListFragment.OnEditETClickedListener,
        AddEditETFragment.ShowETsProcessor {
    private static final String EVENT_NAME = "ETActivity";
    /**
     * This evaluates to "/ETActivity".
     */
    private static final String SCREEN_NAME = "/" + EVENT_NAME;
    public static final String INTENT_KEY_ET_ID = "com.galvotro.apps.intent_key_et_id";
    private PatientDbAdapterInterface mDbHelper;
    private ETViewModel etViewModel;
    /**
     * It is filled from SingletonCache in onCreate and used for Crashlytics, the db helper and the
     * colour theme.
     */
    private String android_id = "";

    /**
     * With no extras the view model is left untouched, but the list is shown either way.
     */
    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String email = bundle.getString(Utils.SEND_EMAIL_INTENT_KEY_RECEIVER_SINGLE_EMAIL);
            // getLong returns 0 for a missing key, so cid becomes 0 after autoboxing rather than
            // null.
            Long cid = bundle.getLong(Utils.SEND_EMAIL_INTENT_KEY_RECEIVER_SINGLE_CID);
            // Missing array and string keys give null, so the view model may receive any mix of
            // single and multiple recipients, with the rest null.
            long[] cidMultiple = bundle.getLongArray(Utils.SEND_EMAIL_INTENT_KEY_RECEIVER_MULTIPLE_CID);
            String[] toEmailList = bundle.getStringArray(Utils.SEND_EMAIL_INTENT_KEY_RECEIVER_MULTIPLE_TO_EMAIL_LIST);
            String[] ccEmailList = bundle.getStringArray(Utils.SEND_EMAIL_INTENT_KEY_RECEIVER_MULTIPLE_CC_EMAIL_LIST);
            String[] bccEmailList = bundle.getStringArray(Utils.SEND_EMAIL_INTENT_KEY_RECEIVER_MULTIPLE_BCC_EMAIL_LIST);
            etViewModel.email = email;
            etViewModel.cid = cid;
            etViewModel.cidMultiple = cidMultiple;
            etViewModel.toEmailList = toEmailList;
            etViewModel.ccEmailList = ccEmailList;
            etViewModel.bccEmailList = bccEmailList;
        }
        // showETs pops the back stack and puts a new list fragment in place.
        showETs();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty builder sets a VM policy with no detections, replacing whatever policy was
        // active.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // The view model is created before handleIntent so the extras have somewhere to go; the
        // fragments fetch this same instance with the activity as scope.
        etViewModel = ViewModelProviders.of(this).get(ETViewModel.class);
        android_id = SingletonCache.getInstance().getAndroidID();
        FirebaseCrashlytics.getInstance().setUserId(android_id);
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, android_id);
        Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, android_id);
        setContentView(R.layout.et_activity_main);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        //noinspection ConstantConditions
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.et_title);
        Utils.setFontAllView((ViewGroup) findViewById(R.id.mainLayout));

        Utils.checkPermissions(this);
        // the intent is only handled on a fresh start, not when restored from a previous state
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the fragments and the view model
            // survives, so showing the list again would replace the restored screen.
            handleIntent(getIntent());
        }

        Utils.showPaidAppAlreadyInstalledMessage(this);
    }

    @Override
    public void onCreateETPressed() {

        // The edit fragment gets no arguments; it reads the selected ET from the view model.
        AddEditETFragment newFragment = AddEditETFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // add the transaction to the back stack so the user can navigate back
        transaction.addToBackStack("ETs");

        // Replace whatever is in the main layout with this fragment
        transaction.replace(R.id.mainLayout, newFragment, null);

        // Commit the transaction
        transaction.commit();
        // a new ET is being added, so no ET is selected
        etViewModel.setmSelectedET(null);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the help menu is inflated; onOptionsItemSelected hands its items to Utils.
        getMenuInflater().inflate(R.menu.options_menu_help_only, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the db helper obtained in onCreate.
        Utils.destroyCommon(this, mDbHelper);
    }

    @Override
    public void onEditETClicked(ET ET, boolean addTransactionToBackStack) {

        AddEditETFragment newFragment = AddEditETFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        // Without a back stack entry, Back from the edit screen is not a step back to the list.
        if (addTransactionToBackStack) {
            transaction.addToBackStack("edit et");          // Add this transaction to the back stack
        }
        transaction.replace(R.id.mainLayout, newFragment, null);
        // Commit the transaction
        transaction.commit();
        // It is set after the commit; because the commit runs later, the fragment sees this ET
        // when it reaches onActivityCreated.
        etViewModel.setmSelectedET(ET);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // restart this screen with the new intent
        finish();
        // The relaunched instance runs onCreate with no saved state, so the new extras are copied
        // into a fresh view model.
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When Utils reports the item handled, returning true stops further handling; otherwise
        // the default handling runs.
        if (Utils.optionMenuFinishThisToShowPreviousPage(this, item, R.string.et_help, false)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showETs() {
        // Popping first removes the edit screen's back stack entry, so Back from the list does not
        // return to it.
        getSupportFragmentManager().popBackStack();

        // A new list fragment is created each time and is not added to the back stack.
        Fragment listFragment = ETListFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainLayout, listFragment, null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }
}
