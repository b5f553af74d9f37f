/*
 * Forwards a tap on the bulk SMS button to the fragment's sendBulkSMS, which opens the SMS screen
 * for the current status type.
 */
package com.galvotro.apps.cr.ui.leads;

import android.view.View;

class LeadsListFragment$7 implements View.OnClickListener {
    final LeadsListFragment fragment;

    LeadsListFragment$7(LeadsListFragment leadsListFragment) {
        this.fragment = leadsListFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.sendBulkSMS();
    }
}
