/*
 * Forwards a tap on the email-all button to the fragment's sendBulkEmail, which opens the mail
 * screen for the current status type.
 */
package com.galvotro.apps.cr.ui.leads;

import android.view.View;

class LeadsListFragment$8 implements View.OnClickListener {
    final LeadsListFragment fragment;

    LeadsListFragment$8(LeadsListFragment leadsListFragment) {
        this.fragment = leadsListFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.sendBulkEmail();
    }
}
