/*
 * Opens the auto-generate-leads settings dialog when the fragment's empty-list text is tapped,
 * tagging the call with the fragment's event name.
 */
package com.galvotro.apps.cr.ui.leads;

import android.view.View;

import com.galvotro.apps.cr.Utils;

class LeadsListFragment$10 implements View.OnClickListener {
    final LeadsListFragment fragment;

    LeadsListFragment$10(LeadsListFragment leadsListFragment) {
        this.fragment = leadsListFragment;
    }

    @Override
    public void onClick(View view) {
        Utils.showAutoGenerateLeadsSettingsDialog(this.fragment.getActivity(), LeadsListFragment.EVENT_NAME);
    }
}
