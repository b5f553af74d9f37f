/*
 * Shows invoices in three tabs of a ViewPager and sends the tab fragments' callbacks on to the
 * add/edit screen. onCreate applies the theme and layout and sets up the toolbar and the floating
 * button. It then calls handleIntent, which connects the pager adapter to the tab strip.
 * handleIntent must run after setContentView because it finds its views in the inflated layout.
 * Clicking an invoice in any tab reaches onInvoiceClicked, which opens the add screen with that
 * invoice's id. The floating button opens the same screen without an id. A new intent sent to a
 * running instance finishes it and starts a fresh one.
 */
package com.galvotro.apps.cr.ui.invoices.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.model.Invoice;
import com.galvotro.apps.cr.ui.invoices.add.InvoiceAddMainActivity;
import com.galvotro.apps.cr.ui.tasks.TaskListViewModel;
import com.galvotro.apps.cr.ui.tasks.TaskViewModel;
import com.galvotro.apps.crshared.R;

public class InvoiceListMainActivity extends AppCompatActivity implements InvoicesListFragment.OnCreateInvoicePressedListener, InvoicesListFragment.OnInvoiceClickedListener {

    private static final String SCREEN_NAME = "/InvoiceListMainActivity";
    private static final String EVENT_NAME = "InvoiceListMainActivity";
    ViewPager viewPager;
    InvoiceListViewPagerAdapter pagerAdapter;
    TabLayout tabLayout;

    private TaskListViewModel mViewModelTasks;
    private TaskViewModel mViewModelTask;


    /**
     * Connects the pager to the tab strip. setupWithViewPager takes each tab's label from the
     * adapter's getPageTitle, so the strip shows one tab per page, three in all.
     */
    private void handleIntent(Intent intent) {
        intent.getExtras();
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        pagerAdapter = new InvoiceListViewPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Crash reports are tagged with the device id, the same value passed to the theme setup
        // below.
        FirebaseCrashlytics FBC= FirebaseCrashlytics.getInstance();
        FBC.setUserId(Utils.getAndroidID());
        Utils.setColorTheme(this, SCREEN_NAME, null, Utils.getAndroidID());

        setContentView(R.layout.invoice_list_main);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        // Shows the up arrow in the toolbar; pressing it is delivered to onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.invoice_main_title);

        ViewGroup mainLayout = (ViewGroup) findViewById(R.id.mainLayout);
        Utils.setFontAllView(mainLayout);
        Utils.checkPermissions(this);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        // The floating button starts the add screen with no invoice id extra, unlike
        // onInvoiceClicked.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(InvoiceListMainActivity.this,InvoiceAddMainActivity.class));
            }
        });
        // Must come after setContentView, since handleIntent looks up the tab strip and pager in
        // the inflated layout.
        handleIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.destroyCommon(this, null);
    }

    @Override
    public void onCreateInvoicePressed() {

    }

    @Override
    public void onInvoiceClicked(Invoice invoice, boolean editable) {
        // The add screen opens the invoice with this id; the editable flag is not passed on.
        Intent editInvoiceIntent = new Intent(this,InvoiceAddMainActivity.class);
        // getInvoiceId returns an object, so calling longValue on it throws if the invoice has no
        // id.
        editInvoiceIntent.putExtra(InvoiceAddMainActivity.EXTRA_INVOICE_ID, invoice.getInvoiceId().longValue());
        startActivity(editInvoiceIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A true result from the shared helper means the item was handled here; otherwise the
        // default framework handling runs.
        if (Utils.optionMenuFinishThisToShowPreviousPage(this, item, R.string.invoice_main_help,false)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Instead of reusing this instance, it finishes and restarts, so onCreate and handleIntent
        // run again with the new intent.
        super.onNewIntent(intent);
        finish();
        startActivity(intent);

    }

}
