/*
 * When its button is tapped, switches the list to status type LL: it sets the lost leads title,
 * stores LL in the shared view model so later reloads and bulk actions use it, then reloads the
 * leads.
 */
package com.galvotro.apps.cr.ui.leads;

import android.view.View;

import com.galvotro.apps.cr.model.Lead;
import com.galvotro.apps.crshared.R;

class LeadsListFragment$3 implements View.OnClickListener {
    final LeadsListFragment fragment;

    LeadsListFragment$3(LeadsListFragment leadsListFragment) {
        this.fragment = leadsListFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getActivity().setTitle(R.string.lost_leads_title);
        this.fragment.mViewModelLeadsList.leadStatusType = Lead.LEAD_STATUS_TYPES.LL;
        this.fragment.mViewModelLeadsList.populateLeadsListLiveData(this.fragment.mViewModelLeadsList.leadStatusType);
    }
}
