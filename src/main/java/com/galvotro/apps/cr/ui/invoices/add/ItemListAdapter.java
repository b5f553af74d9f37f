/*
 * Binds a list of Invoice objects to rows of a RecyclerView and passes each row action back to the
 * InvoiceAddFragment it was built with. The list lives in mInvoicesList. setInvoiceList fills it
 * on its first call and replaces it through a DiffUtil pass on later calls, so only rows whose
 * invoice id or shown fields differ are redrawn. Binding wires a tap, a long press and an options
 * button; the last two open one popup menu whose choices lead to edit, mark paid or not paid,
 * delete and share. Every action turns the holder's current adapter position into an invoice
 * before calling the fragment.
 */
package com.galvotro.apps.cr.ui.invoices.add;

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

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ViewHolder> {
    /**
     * Keeps the fragment that receives row actions and also supplies the context and resources
     * read while binding.
     */
    public ItemListAdapter(InvoiceAddFragment fragment) {
        mFragment = fragment;
    }

    public ItemListAdapter() {}

    /**
     * Raw list of Invoice objects, cast on each read; it is null until setInvoiceList is first
     * called, which getItemCount reports as zero rows.
     */
    List mInvoicesList;
    private InvoiceAddFragment mFragment;

    /**
     * Resolves the row to its invoice and leaves removal to the fragment; the adapter's own list
     * is not changed here.
     */
    final void deleteInvoice(ItemListAdapter.ViewHolder vh) {
        final int pos = vh.getAdapterPosition();
        // getAdapterPosition gives NO_POSITION while the row is being removed or the data has
        // changed before layout caught up, so the action is dropped rather than reading a wrong
        // index.
        if (pos == RecyclerView.NO_POSITION) return;
        Invoice ent = (Invoice) mInvoicesList.get(pos);
        mFragment.deleteInvoice(ent);
    }

    /**
     * Opens the invoice shown in this row; both a tap on the row and the edit menu choice use it.
     */
    final void handleClick(ItemListAdapter.ViewHolder vh) {
        final int pos = vh.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;
        final Invoice invoice = (Invoice)mInvoicesList.get(pos);
        mFragment.onInvoiceClicked(invoice);
    }

    /**
     * Writes the P or NP status string into the invoice object held by the list itself, then asks
     * the fragment to save it.
     */
    private void markStatus(boolean paid, ItemListAdapter.ViewHolder vh) {
        final int pos = vh.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;
        final Invoice inv = (Invoice)mInvoicesList.get(pos);
        inv.setStatus(paid ? Invoice.INVOICE_STATUS_TYPES.P.toString() : Invoice.INVOICE_STATUS_TYPES.NP.toString());
        mFragment.updateStatus(inv);
        // The reloaded list compares equal to the row changed in place, so rebind it here.
        notifyItemChanged(pos);
    }

    /**
     * Hands the row's invoice to the fragment to share; nothing in the adapter changes.
     */
    final void shareInvoice(ItemListAdapter.ViewHolder vh) {
        final int pos = vh.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;
        Invoice ent = (Invoice) mInvoicesList.get(pos);
        mFragment.shareInvoice(ent);
    }

    public int getItemCount() {
        return mInvoicesList == null ? 0 : mInvoicesList.size();
    }

    /**
     * On the first call the whole list is announced as inserted from position 0, so five invoices
     * become inserts at 0 through 4. Later calls diff old against new: with old ids 1, 2, 3 and
     * new ids 1, 3, 4, invoice 2 is removed, 4 is inserted, and 1 and 3 are rebound only if a
     * shown field differs.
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
                    // Identity is the invoice id alone, compared as primitive long values so two
                    // distinct Long objects with the same id still match.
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
            // The new list is stored before dispatching so that any bind triggered by the updates
            // reads from it, not from the old list.
            mInvoicesList = invoiceList;
            result.dispatchUpdatesTo(this);
        }
    }

    /**
     * v only supplies the context; the menu is anchored to buttonView, which is the options button
     * on a tap and the row itself on a long press.
     */
    public void showPopUpMenu(View v, View buttonView, ItemListAdapter.ViewHolder vh) {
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

                // Returning false leaves an unrecognised item unhandled by this listener.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Holders are reused, so each bind overwrites every shown field and sets all three listeners
     * again.
     */
    @Override public void onBindViewHolder(ViewHolder vh, int position) {
        final Invoice inv = (Invoice)mInvoicesList.get(position);
        inv.getInvoiceId();

        final TextView textViewName = vh.getTextViewName();
        textViewName.setText((((Invoice) mInvoicesList.get(position)).getName()));
        // Turns web addresses in the invoice name into tappable links.
        Linkify.addLinks(textViewName, Linkify.WEB_URLS);

        // Only an exact match with the P status string shows the paid prefix in gray; any other
        // value, null included, falls to the not-paid prefix in red. Both branches print
        // getPaidDate after the prefix.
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
        // Listeners capture the holder rather than the bound position, so the position is looked
        // up at click time and stays correct after rows move.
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
                // Returning true consumes the long press so the click does not also fire.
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
         * Looks up the five TextViews once per inflated row so later binds reuse them instead of
         * searching the view tree.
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
    public ItemListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params resolve. viewType is ignored since every row
        // uses one layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_list_row_item, parent, false);
        ItemListAdapter.ViewHolder vh = new ItemListAdapter.ViewHolder(v);
        return vh;
    }
}
