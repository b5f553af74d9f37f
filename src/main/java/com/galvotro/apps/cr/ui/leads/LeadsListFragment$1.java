/*
 * Handles a tap on the floating action button by opening a text-input dialog with save and cancel
 * actions, whose entered text is handed to NewLeadInputCallback to create a client and lead.
 */
package com.galvotro.apps.cr.ui.leads;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

/**
 * Show dialog asking name and add new client / lead
 */
class LeadsListFragment$1 implements View.OnClickListener {
    final LeadsListFragment fragment;

    LeadsListFragment$1(LeadsListFragment leadsListFragment) {
        this.fragment = leadsListFragment;
    }

    @Override
    public void onClick(View view) {
        // The false argument refuses empty input, and the callback keeps this listener so it can
        // reach the fragment.
        new MaterialDialog.Builder(this.fragment.getActivity()).title(R.string.new_lead_title).content(R.string.new_lead_content).inputType(3).positiveText(R.string.save_button_text_SAVE).negativeText(R.string.cancel).input(this.fragment.getActivity().getString(R.string.lead_name_hint), "", false, new NewLeadInputCallback(this)).show();
    }
}
