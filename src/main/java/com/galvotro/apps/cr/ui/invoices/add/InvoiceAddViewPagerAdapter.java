/*
 * Supplies the two pages of the invoice add pager. Each page is a new InvoiceAddFragment whose
 * FRAGMENT_INVOICE_LIST_TYPE argument is empty for page 0 and the NP status name for page 1, and
 * each is titled from a string resource. getCount fixes the pager at two pages, so no position
 * other than 0 and 1 is requested.
 */
package com.galvotro.apps.cr.ui.invoices.add;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.model.Invoice;
import com.galvotro.apps.crshared.R;

public class InvoiceAddViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Bundle key under which each page receives its list type.
     */
    public final static String FRAGMENT_INVOICE_LIST_TYPE = "INVOICE_LIST_TYPE";

    public InvoiceAddViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag = null;
        // The two branches differ only in the argument value. Any other position returns a null
        // fragment.
        if (position == 0) {
            frag = (Fragment) new InvoiceAddFragment();
            Bundle bundle = new Bundle(1);
            bundle.putString(FRAGMENT_INVOICE_LIST_TYPE, "");
            frag.setArguments(bundle);
        } else if (position == 1) {
            Bundle bundle= new Bundle(1);
            bundle.putString(FRAGMENT_INVOICE_LIST_TYPE, Invoice.INVOICE_STATUS_TYPES.NP.toString());
            frag = (Fragment) new InvoiceAddFragment();
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return MyApp.getContext().getString(R.string.tab_title_for_invoice_add);
        } else if (position == 1) {
            return MyApp.getContext().getString(R.string.tab_title_for_invoice_preview);
        }
        return null;
    }

    @Override
    public int getCount() {
        // Must match the positions handled in getItem and getPageTitle, because a higher count
        // would give null pages.
        return 2;
    }
}
