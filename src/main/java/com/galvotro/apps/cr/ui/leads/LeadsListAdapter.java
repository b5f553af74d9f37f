/*
 * Shows each Lead as a row with its description and phone, and sends row taps and popup-menu
 * choices to actions. A tap and the View item both go through view(), which picks between the
 * client card and an info message. Status changes and deletion are handed back to the owning
 * LeadsListFragment. Data comes in through setLeadsList. The first list is inserted as one range;
 * later lists go through a DiffUtil pass that matches rows by phone number.
 */
package com.galvotro.apps.cr.ui.leads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotro.apps.cr.TemplateCRUD;
import com.galvotro.apps.cr.TemplateSMSSender;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.model.Lead;
import com.galvotro.apps.crshared.R;

import java.util.List;
import java.util.Objects;

/**
 * Row adapter for the leads list. The list stays null until the first setLeadsList call. Each
 * row's menu calls, texts or opens the lead, or moves it to another status.
 */
public class LeadsListAdapter extends RecyclerView.Adapter<LeadsListAdapter.ViewHolder> {
    /**
     * Passed to the call, text and WhatsApp helpers as the name of the calling screen.
     */
    private static final String SCREEN = "LeadsListAdapter";
    /**
     * Supplies the Activity for every dialog and helper call, and receives the status-change and
     * delete requests.
     */
    LeadsListFragment mFragment;
    List<Lead> mLeadsList;

    public LeadsListAdapter(LeadsListFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public int getItemCount() {
        // Returning 0 before the first list arrives lets the RecyclerView lay out an empty list
        // without touching null.
        return mLeadsList == null ? 0 : mLeadsList.size();
    }

    /** A lead with a client opens the client card; one without shows its details. */
    void view(Lead lead) {
        // A null, zero or negative cid means the lead has no client. For example, cid 42 opens the
        // client history, while cid 0 shows the lead's text in a message.
        if (lead.getCid() != null && lead.getCid() > 0) {
            Utils.showClientHistory(mFragment.getActivity(), lead.getCid(), false);
        } else {
            Utils.showMsg(mFragment.getActivity(), R.string.lead_info_title, lead.getLeadBasicText());
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Lead lead = mLeadsList.get(position);
        holder.textViewName.setText(lead.getDesc());
        holder.textViewPhone.setText(lead.getPhone());
        holder.itemView.setOnClickListener(v -> {
            // The position is read again at click time because a dispatched diff can move a row
            // without rebinding it. NO_POSITION, returned while a row is being removed, is
            // ignored.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) view(mLeadsList.get(pos));
        });
        // The menu actions below use the lead captured when this row was bound, not a position
        // read at click time.
        holder.buttonViewOption.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(v.getContext(), holder.buttonViewOption);
            popup.inflate(R.menu.lead_list_options_menu);
            popup.setOnMenuItemClickListener(item -> {
                int id = item.getItemId();
                if (R.id.menu_lead_call == id) {
                    Utils.callPhone(lead.getPhone(), lead.getCid(), mFragment.getActivity(), SCREEN);
                } else if (R.id.menu_lead_text == id) {
                    // Starts the template flow under the TEMPLATE_BULK_SMS key, with an SMS sender
                    // bound to this lead's phone and cid. process() runs it.
                    new TemplateCRUD(true, "TEMPLATE_BULK_SMS", SCREEN, SCREEN, mFragment.getActivity(), null,
                            Utils.getAndroidID(), new TemplateSMSSender(lead.getPhone(), "", lead.getCid(),
                            mFragment.getActivity(), SCREEN)).process();
                } else if (R.id.menu_lead_whatsapp == id) {
                    Utils.sendWhatsAppMessage(lead.getPhone(), "", lead.getCid(), mFragment.getActivity(), SCREEN);
                } else if (R.id.menu_lead_view == id) {
                    view(lead);
                } else if (R.id.menu_lead_view_info == id) {
                    Utils.showMsg(mFragment.getActivity(), R.string.lead_info_title, lead.getLeadBasicText());
                } else if (R.id.menu_lead_active == id) {
                    mFragment.markActiveLead(lead);
                } else if (R.id.menu_lead_lost == id) {
                    mFragment.markLostLead(lead);
                } else if (R.id.menu_lead_not_a_lead == id) {
                    mFragment.markNotALead(lead);
                } else if (R.id.menu_lead_client == id) {
                    mFragment.markClient(lead);
                } else if (R.id.menu_lead_delete == id) {
                    mFragment.deleteLead(lead);
                } else {
                    // Returning false for an unknown id tells PopupMenu that the click was not
                    // handled here.
                    return false;
                }
                return true;
            });
            popup.show();
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_row_item, parent, false));
    }

    /** The first call inserts the whole range; later calls diff old and new, keyed by phone. */
    public void setLeadsList(List<Lead> list) {
        // With no old list there is nothing to diff, so the whole new range is inserted. The list
        // passed in must be non-null, since its size is read here.
        if (mLeadsList == null) {
            mLeadsList = list;
            notifyItemRangeInserted(0, list.size());
            return;
        }
        final List<Lead> old = mLeadsList;
        // The diff runs while mLeadsList still holds the old list. The field is switched to the
        // new list before dispatch, so the rebinds that dispatch triggers read the new data.
        // Example: old [A 5551, B 5552], new [B 5552 with a new status]. A is removed, and B is
        // kept (same phone) and marked changed (status differs).
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new LeadsDiff(old, list));
        mLeadsList = list;
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Compares two snapshot lists for DiffUtil. Rows are matched by phone alone.
     */
    static class LeadsDiff extends DiffUtil.Callback {
        final List<Lead> oldList;
        final List<Lead> newList;

        LeadsDiff(List<Lead> oldList, List<Lead> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldPos, int newPos) {
            // Two leads with the same phone, or with null phones on both sides, count as the same
            // row.
            return Objects.equals(oldList.get(oldPos).getPhone(), newList.get(newPos).getPhone());
        }

        @Override
        public boolean areContentsTheSame(int oldPos, int newPos) {
            Lead o = oldList.get(oldPos);
            Lead n = newList.get(newPos);
            // Only phone, description and status are compared. A change in any other Lead field
            // does not rebind the row.
            return Objects.equals(o.getPhone(), n.getPhone()) && Objects.equals(o.getDesc(), n.getDesc())
                    && Objects.equals(o.getStatus(), n.getStatus());
        }
    }

    /**
     * Looks up the three row views from lead_row_item once per holder, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewName;
        final TextView textViewPhone;
        final TextView buttonViewOption;

        public ViewHolder(View view) {
            super(view);
            textViewName = view.findViewById(R.id.name);
            textViewPhone = view.findViewById(R.id.phone);
            buttonViewOption = view.findViewById(R.id.buttonViewOption);
        }
    }
}
