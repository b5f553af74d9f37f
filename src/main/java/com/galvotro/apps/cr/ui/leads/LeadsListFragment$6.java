/*
 * Forwards a tap on the map button to the fragment's viewOnMap, which plots the listed leads that
 * have a client id.
 */
package com.galvotro.apps.cr.ui.leads;

import android.view.View;

class LeadsListFragment$6 implements View.OnClickListener {
    final LeadsListFragment fragment;

    LeadsListFragment$6(LeadsListFragment leadsListFragment) {
        this.fragment = leadsListFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.viewOnMap();
    }
}
