/*
 * Reacts to each leads list the view model publishes: it passes a non-null list to the adapter,
 * sets the activity title to match the view model's current status type, and switches between the
 * list and the empty-state text.
 */
package com.galvotro.apps.cr.ui.leads;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.galvotro.apps.cr.model.Lead;
import com.galvotro.apps.crshared.R;

import java.util.List;

class LeadsListFragment$11 implements Observer<List<Lead>> {
    final LeadsListFragment fragment;

    LeadsListFragment$11(LeadsListFragment leadsListFragment) {
        this.fragment = leadsListFragment;
    }

    @Override
    public void onChanged(@Nullable List<Lead> list) {
        if (list != null) {
            this.fragment.mLeadsListAdapter.setLeadsList(list);
        }
        // The title follows leadStatusType rather than the list contents, and a type matching none
        // of the four constants leaves the title unchanged.
        if (Lead.LEAD_STATUS_TYPES.L.toString().equalsIgnoreCase(this.fragment.mViewModelLeadsList.leadStatusType.toString())) {
            this.fragment.getActivity().setTitle(R.string.leads_title);
        } else if (Lead.LEAD_STATUS_TYPES.LL.toString().equalsIgnoreCase(this.fragment.mViewModelLeadsList.leadStatusType.toString())) {
            this.fragment.getActivity().setTitle(R.string.lost_leads_title);
        } else if (Lead.LEAD_STATUS_TYPES.NL.toString().equalsIgnoreCase(this.fragment.mViewModelLeadsList.leadStatusType.toString())) {
            this.fragment.getActivity().setTitle(R.string.not_leads_title);
        } else if (Lead.LEAD_STATUS_TYPES.C.toString().equalsIgnoreCase(this.fragment.mViewModelLeadsList.leadStatusType.toString())) {
            this.fragment.getActivity().setTitle(R.string.won_leads_title);
        }
        // This relies on populateLeadsListLiveData setting empty before it publishes, so the flag
        // matches the list just delivered; a null list also counts as empty.
        if (this.fragment.mViewModelLeadsList.empty) {
            this.fragment.mRecyclerViewLeads.setVisibility(View.GONE);
            this.fragment.emptyTextView.setVisibility(View.VISIBLE);
            return;
        }
        this.fragment.mRecyclerViewLeads.setVisibility(View.VISIBLE);
        this.fragment.emptyTextView.setVisibility(View.GONE);
    }
}
