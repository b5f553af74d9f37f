/*
 * Shows invoices as RecyclerView rows and routes what the user does on a row to the
 * InvoicesListFragment passed in. setInvoiceList stores the first list outright and later swaps in
 * new lists through DiffUtil, matching rows by invoice id and redrawing only those whose name,
 * number, amount due or status changed. Each bound row answers a tap by opening the invoice. Its
 * options button or a long press shows a popup menu for edit, paid, not paid, delete and share.
 * Each action reads the holder's position when it fires, maps it to an invoice and calls the
 * fragment.
 */
package com.galvotro.apps.cr.ui.invoices.list;

import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotro.apps.cr.model.Invoice;
import com.galvotro.apps.crshared.R;

import java.util.List;
import java.util.Objects;

public class InvoiceListAdapter extends RecyclerView.Adapter<InvoiceListAdapter.ViewHolder> {
    /**
     * The fragment is the target of every row action and the source of the strings, context and
     * colours used while binding.
     */
    public InvoiceListAdapter(InvoicesListFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Untyped list cast to Invoice on every read; null until the first setInvoiceList call, and
     * getItemCount treats that as an empty list.
     */
    List mInvoicesList;
    private InvoicesListFragment mFragment;

    /**
     * Looks up the row's invoice and asks the fragment to delete it; this adapter's list stays as
     * it is until a new list is set.
     */
    final void deleteInvoice(InvoiceListAdapter.ViewHolder vh) {
        final int pos = vh.getAdapterPosition();
        // NO_POSITION means the row is leaving or its position is not yet known after a data
        // change, so nothing is done instead of indexing a stale slot.
        if (pos == RecyclerView.NO_POSITION) return;
        Invoice ent = (Invoice) mInvoicesList.get(pos);
        mFragment.deleteInvoice(ent);
    }

    /**
     * Passes the row's invoice to the fragment; reached from a row tap and from the edit menu
     * item.
     */
    final void handleClick(InvoiceListAdapter.ViewHolder vh) {
        final int pos = vh.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;
        final Invoice invoice = (Invoice)mInvoicesList.get(pos);
        mFragment.onInvoiceClicked(invoice);
    }

    /**
     * Sets the P or NP status string on the very invoice object stored in the list, then has the
     * fragment persist the change.
     */
    private void markStatus(boolean paid, InvoiceListAdapter.ViewHolder vh) {
        final int pos = vh.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;
        final Invoice inv = (Invoice)mInvoicesList.get(pos);
        inv.setStatus(paid ? Invoice.INVOICE_STATUS_TYPES.P.toString() : Invoice.INVOICE_STATUS_TYPES.NP.toString());
        mFragment.updateStatus(inv);
        // The reloaded list compares equal to the row changed in place, so rebind it here.
        notifyItemChanged(pos);
    }

    /**
     * Sends the row's invoice to the fragment for sharing without changing adapter state.
     */
    final void shareInvoice(InvoiceListAdapter.ViewHolder vh) {
        final int pos = vh.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;
        Invoice ent = (Invoice) mInvoicesList.get(pos);
        mFragment.shareInvoice(ent);
    }

    public int getItemCount() {
        return mInvoicesList == null ? 0 : mInvoicesList.size();
    }

    /**
     * With no list yet, all items are reported as inserted, so three invoices become inserts at 0,
     * 1 and 2. Otherwise DiffUtil compares the lists: old ids 5, 6 and new ids 6, 7 give a removal
     * of 5, an insertion of 7, and a change for 6 only if one of its shown fields differs.
     */
    public void setInvoiceList(List invoiceList) {
        if (mInvoicesList == null) {
            mInvoicesList = invoiceList;
            notifyItemRangeInserted(0, invoiceList.size());
        } else {
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override public int getOldListSize() {
                    return mInvoicesList.size();
                }
                @Override public int getNewListSize() {
                    return invoiceList.size();
                }
                @Override public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Rows are the same item when their invoice ids are equal as long values,
                    // regardless of whether the Long objects are the same instance.
                    return ((Invoice) mInvoicesList.get(oldItemPosition)).getInvoiceId().longValue() == ((Invoice) invoiceList.get(newItemPosition)).getInvoiceId().longValue();
                }
                // Compares the fields the row shows, so a row is rebound when any of them changes.
                @Override public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    Invoice newInvoice = (Invoice) invoiceList.get(newItemPosition);
                    Invoice oldInvoice = (Invoice) mInvoicesList.get(oldItemPosition);
                    return newInvoice.getInvoiceId().longValue() == oldInvoice.getInvoiceId().longValue() && Objects.equals(newInvoice.getName(), oldInvoice.getName())
                            && Objects.equals(newInvoice.getInvoiceNumber(), oldInvoice.getInvoiceNumber())
                            && Objects.equals(newInvoice.getAmoutnDue(), oldInvoice.getAmoutnDue())
                            && Objects.equals(newInvoice.getStatus(), oldInvoice.getStatus());
                }
            });
            // Storing the new list before dispatch means binds caused by the dispatched updates
            // already read the new data.
            mInvoicesList = invoiceList;
            result.dispatchUpdatesTo(this);
        }
    }

    /**
     * The first view is used only for its context, while buttonView is the anchor: the options
     * button for a tap, the whole row for a long press.
     */
    public void showPopUpMenu(View v, View buttonView, InvoiceListAdapter.ViewHolder vh) {
        PopupMenu popupMenu = new PopupMenu(v.getContext(), buttonView);
        popupMenu.inflate(R.menu.invoice_list_options_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                if (R.id.menu_invoice_edit == itemId) {
                    handleClick(vh);
                    return true;
                } else if (R.id.menu_invoice_paid == itemId || R.id.menu_invoice_not_paid == itemId) {
                    markStatus(R.id.menu_invoice_paid == itemId, vh);
                    return true;
                } else if (R.id.menu_delete_invoice == itemId) {
                    deleteInvoice(vh);
                    return true;
                } else if (R.id.menu_share_invoice == itemId) {
                    shareInvoice(vh);
                    return true;
                }

                // An item id not matched above is reported as not handled.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Because holders are recycled, all text, colours and the three listeners are set afresh on
     * every bind.
     */
    @Override public void onBindViewHolder(ViewHolder vh, int position) {
        final Invoice inv = (Invoice)mInvoicesList.get(position);
        inv.getInvoiceId();

        final TextView textViewName = vh.getTextViewName();
        textViewName.setText((((Invoice) mInvoicesList.get(position)).getName()));
        // Web addresses inside the invoice name become clickable links.
        Linkify.addLinks(textViewName, Linkify.WEB_URLS);

        // The gray paid prefix appears only when the status equals the P string exactly; every
        // other status, including null, gets the red not-paid prefix. The date after the prefix is
        // getPaidDate in both cases.
        if(Invoice.INVOICE_STATUS_TYPES.P.toString().equals(inv.getStatus())) {
            vh.getDueDate().setText(mFragment.getContext().getString(R.string.paid_invoice_date_prefix) + " " + inv.getPaidDate());
            vh.getDueDate().setTextColor(mFragment.getResources().getColor(android.R.color.darker_gray));
        } else {
            vh.getDueDate().setText(mFragment.getContext().getString(R.string.not_paid_invoice_date_prefix) + " " + inv.getPaidDate());
            vh.getDueDate().setTextColor(mFragment.getResources().getColor(android.R.color.holo_red_light));
        }
        vh.getAmoutnDue().setText(inv.getAmoutnDue().toString());
        vh.getTextViewNInvoiceNumber().setText(inv.getInvoiceNumber());

        final View itemView = vh.itemView;
        // The listeners hold the holder, not the position, so the current position is resolved
        // when the click happens.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                handleClick(vh);
            }
        });

        final TextView buttonView = vh.getButtonViewOption();
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                showPopUpMenu(view, buttonView, vh);
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                showPopUpMenu(view, view, vh);
                // The long press is consumed so the click does not also fire.
                return true;
            }
        });

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView buttonViewOption;
        private final TextView dueDate;
        private final TextView amoutnDue;
        private final TextView textViewNInvoiceNumber;
        private final TextView textViewName;

        /**
         * The five row TextViews are found once when the row is created, saving a view-tree search
         * on each bind.
         */
        public ViewHolder(View v) {
            super(v);
            textViewName = (TextView) v.findViewById(R.id.name);
            textViewNInvoiceNumber = (TextView) v.findViewById(R.id.invoice_number);
            amoutnDue = (TextView) v.findViewById(R.id.invoice_amount_due);
            dueDate = (TextView) v.findViewById(R.id.invoice_date);
            buttonViewOption = (TextView) v.findViewById(R.id.buttonViewOption);
        }

        public TextView getAmoutnDue() {
            return amoutnDue;
        }

        public TextView getButtonViewOption() {
            return buttonViewOption;
        }

        public TextView getDueDate() {
            return dueDate;
        }

        public TextView getTextViewNInvoiceNumber() {
            return textViewNInvoiceNumber;
        }

        public TextView getTextViewName() {
            return textViewName;
        }
    }

    @NonNull @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, since
        // RecyclerView attaches rows itself; viewType plays no part because all rows share one
        // layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_list_row_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }
}
