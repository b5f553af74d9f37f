/*
 * Supplies the three tab pages. Each position maps to a new InvoicesListFragment whose arguments
 * carry a status filter, and to a tab title string. Position 0 passes an empty filter, which shows
 * every invoice; positions 1 and 2 pass the string forms of the NP and P status constants. The
 * fragment reads this filter under FRAGMENT_INVOICE_LIST_TYPE in onViewCreated.
 */
package com.galvotro.apps.cr.ui.invoices.list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.model.Invoice;
import com.galvotro.apps.crshared.R;

public class InvoiceListViewPagerAdapter extends FragmentPagerAdapter {
    // 3 tabs:
    // All
    // Not paid
    // paid
    public static final String FRAGMENT_INVOICE_LIST_TYPE = "INVOICE_LIST_TYPE";

    public InvoiceListViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0..2 returns null; getCount keeps the pager within that range.
        Fragment fragment = null;
        if (position == 0) {
            fragment = new InvoicesListFragment();
            Bundle bundle = new Bundle(1);
            bundle.putString(FRAGMENT_INVOICE_LIST_TYPE, "");
            fragment.setArguments(bundle);
        } else if (position == 1) {
            Bundle bundle = new Bundle(1);
            bundle.putString(FRAGMENT_INVOICE_LIST_TYPE, Invoice.INVOICE_STATUS_TYPES.NP.toString());
            fragment = new InvoicesListFragment();
            fragment.setArguments(bundle);
        } else if (position == 2) {
            fragment = new InvoicesListFragment();
            Bundle bundle = new Bundle(1);
            bundle.putString(FRAGMENT_INVOICE_LIST_TYPE, Invoice.INVOICE_STATUS_TYPES.P.toString());
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the branches in getItem and getPageTitle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        if (position == 0) {
            // Titles are looked up through the app-wide context rather than an activity.
            title = MyApp.getContext().getString(R.string.tab_title_for_invoice_list);
        } else if (position == 1) {
            title = MyApp.getContext().getString(R.string.tab_title_for_invoice_list_unpaid);
        } else if (position == 2) {
            title = MyApp.getContext().getString(R.string.tab_title_for_invoice_list_paid);
        }
        return title;
    }
}
