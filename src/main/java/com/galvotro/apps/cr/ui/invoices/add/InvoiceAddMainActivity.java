/*
 * Hosts the invoice add screen: a two-tab pager of InvoiceAddFragment pages, with info, item and
 * totals screens laid over it in the main layout when the pages fire their listener callbacks.
 * Each of those screens hides the tabs, and a back press shows them again. When the launch intent
 * carries EXTRA_INVOICE_ID, that invoice is loaded into the activity-scoped InvoiceViewModel,
 * which the info and item fragments share, and the info screen opens straight away. On a
 * recreation the saved state is used instead, so the intent is not read again.
 */
package com.galvotro.apps.cr.ui.invoices.add;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.ui.tasks.TaskListViewModel;
import com.galvotro.apps.cr.ui.tasks.TaskViewModel;
import com.galvotro.apps.crshared.R;

public class InvoiceAddMainActivity extends AppCompatActivity implements
        InvoiceAddFragment.OnInvoiceInfoClickedListener,
        InvoiceAddFragment.OnInvoiceAddItemClickedListener,
        InvoiceAddFragment.OnInvoiceTotalsClickedListener{
    InvoiceAddViewPagerAdapter viewPagerAdapter;
    ViewPager viewPager;
    public TabLayout tabLayout;
    private TaskListViewModel mViewModelTasks;
    private TaskViewModel mViewModelTask;
    private static final String EVENT_NAME = "InvoiceListMainActivity";
    /**
     * Passed to Utils.setColorTheme in onCreate as this screen's name.
     */
    private static final String SCREEN_NAME = "/" + EVENT_NAME;
    /**
     * Id of a stored invoice to open for editing.
     */
    public static final String EXTRA_INVOICE_ID = "com.galvotro.apps.cr.intent.key.invoice.id";

    /**
     * The intent has no extras, so handleIntent opens nothing and the tabs show. A caller that
     * wants to edit an invoice adds EXTRA_INVOICE_ID itself.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, InvoiceAddMainActivity.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // restart the activity with the new intent
        finish();
        startActivity(intent);
    }

    /**
     * With an invoice id, loads that invoice into the InvoiceViewModel and opens its info screen,
     * so saving updates it.
     */
    private void handleIntent(Intent intent) {
        if (intent.hasExtra(EXTRA_INVOICE_ID)) {
            // The 0L default is used only when the extra is present but not stored as a long,
            // because hasExtra has already passed.
            ViewModelProviders.of(this).get(InvoiceViewModel.class).populateInvoiceLiveData(intent.getLongExtra(EXTRA_INVOICE_ID, 0L));
            // True puts the info screen on the back stack, so back returns to the tabs.
            onInvoiceInfoClicked(true);
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder has no detect calls, so this VM policy enables no checks.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());

        // crash reporting user
        FirebaseCrashlytics.getInstance().setUserId(Utils.getAndroidID());

        // theme being used
        Utils.setColorTheme(this, SCREEN_NAME, null, Utils.getAndroidID());
        setContentView(R.layout.invoice_main);
        setTitle(R.string.invoice_details);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        // Safe to dereference only because setSupportActionBar has just installed the toolbar as
        // the action bar, so this call must stay after it.
        getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);

        // fonts
        Utils.setFontAllView((ViewGroup) findViewById(R.id.mainLayout));

        // runtime permissions
        Utils.checkPermissions(this);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Pages come from the support fragment manager, so the pager restores its page fragments
        // on recreation.
        viewPagerAdapter = new InvoiceAddViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        // The tab titles come from the adapter's getPageTitle, so the adapter must be set before
        // this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
        // A recreated activity keeps its view model and restores its fragments itself.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu_lite, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.destroyCommon(this, null);
    }

    // ClickListeners START
    @Override
    public void onInvoiceTotalsClickedListener(boolean addToBackStack) {
        // The tabs stay hidden until onBackPressed, which sets them visible again.
        tabLayout.setVisibility(View.GONE);
        InvoiceTotalFragment invoiceTotalFragment = InvoiceTotalFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (addToBackStack) {
            transaction.addToBackStack("invoice totals");
        }
        // Uses add, not replace, so the totals fragment is stacked over whatever fragment is
        // already in mainLayout.
        transaction.add(R.id.mainLayout, invoiceTotalFragment, null).commit();
    }

    @Override
    public void onInvoiceAddItemClicked(boolean addToBackStack) {
        tabLayout.setVisibility(View.GONE);
        InvoiceItemFragment invoiceItemFragment = InvoiceItemFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (addToBackStack) {
            transaction.addToBackStack("invoice item");
        }
        // Uses add, like the totals screen, so the item form sits on top of any fragment already
        // in mainLayout.
        transaction.add(R.id.mainLayout, invoiceItemFragment, null).commit();
    }

    @Override
    public void onInvoiceInfoClicked(boolean addToBackStack) {
        tabLayout.setVisibility(View.GONE);
        InvoiceInfoFragment invoiceInfoFragment = InvoiceInfoFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_NONE);
        if (addToBackStack) {
            transaction.addToBackStack("invoice info");
        }
        // Uses replace, so any fragment added to mainLayout before it, such as an item or totals
        // screen, is removed first.
        transaction.replace(R.id.mainLayout, invoiceInfoFragment, null).commit();
    }

    // ClickListeners END
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true when Utils handled the item itself, and then the event is consumed here.
        if (Utils.optionMenuFinishThisToShowPreviousPage(this, item, R.string.invoice_main_help, false)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // super pops the top back stack entry first, and only then are the tabs shown again.
        super.onBackPressed();
        tabLayout.setVisibility(View.VISIBLE);
    }
}
