/*
 * Turns the text entered in the new-lead dialog into a client and a lead, using that text as the
 * phone number. A phone whose lead already has a client id is rejected; otherwise the client is
 * created, then a lead with status L, and the shared view model is switched to L and reloaded. Any
 * failure is recorded to Crashlytics and shown with an option to email.
 */
package com.galvotro.apps.cr.ui.leads;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.CustomerSrchModel;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.model.Lead;
import com.galvotro.apps.crshared.R;

public final class NewLeadInputCallback implements MaterialDialog.InputCallback {
    public final LeadsListFragment$1 clickListener;

    @Override
    public final void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
        LeadsListFragment$1 listener = this.clickListener;
        String phone = charSequence.toString();

        try {
            Lead lead = Lead.findLeadByPhone(phone, LeadsListFragment.EVENT_NAME);
            // Only an existing lead with a client id above zero blocks creation; a lead with a
            // null or zero cid falls through and gets a new client.
            if (lead != null && lead.getCid() != null && lead.getCid() > 0) {
                Utils.showMsg(listener.fragment.getActivity(), R.string.lead_exists_title, R.string.lead_exists_msg);
                return;
            }

            Long createClient = CustomerSrchModel.createClient(LeadsListFragment.EVENT_NAME,
                    listener.fragment.getContext().getString(R.string.default_name_new_lead) + " " + phone, phone);

            // A null or zero id means no client was made; the failure is only recorded, no lead is
            // created and the user sees nothing.
            if (createClient == null || createClient == 0L) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("client not created="
                        + phone)
                );
            } else {
                String msg = listener.fragment.getContext().getString(R.string.default_name_new_lead) + " : " + phone;

                Lead.createLead(LeadsListFragment.EVENT_NAME, msg, phone, createClient,
                        Lead.LEAD_STATUS_TYPES.L.toString());

                // The type is set before reloading so the new lead is shown and later refreshes
                // stay on L.
                listener.fragment.mViewModelLeadsList.leadStatusType = Lead.LEAD_STATUS_TYPES.L;
                listener.fragment.mViewModelLeadsList.populateLeadsListLiveData(Lead.LEAD_STATUS_TYPES.L);
            }
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Utils.showMsgEmailOption(listener.fragment.getActivity(),
                    R.string.generic_throwable_title,
                    R.string.generic_throwable_text,
                    LeadsListFragment.EVENT_NAME, "Lead Add - Error",
                    Utils.getAndroidID());
        }
    }

    public NewLeadInputCallback(LeadsListFragment$1 clickListener) {
        this.clickListener = clickListener;
    }
}
