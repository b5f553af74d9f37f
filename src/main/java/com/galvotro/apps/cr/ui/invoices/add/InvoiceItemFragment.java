/*
 * Collects one line item's description, unit cost, quantity and details. On the button press it
 * appends the item to the invoice in the activity-scoped InvoiceViewModel, saves that invoice,
 * refreshes the InvoiceListViewModel list and pops back. The amount is unit cost times quantity in
 * BigDecimal, with both fields parsed through InvoiceViewModel.amountOf. A share action sends a
 * given invoice's text through a chooser.
 */
package com.galvotro.apps.cr.ui.invoices.add;

import app.shared.intent.util.AndroidIdProvider;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galvotro.apps.cr.model.Invoice;
import com.galvotro.apps.cr.model.InvoiceItem;
import com.galvotro.apps.cr.ui.invoices.list.InvoiceListViewModel;
import com.galvotro.apps.crshared.R;

public class InvoiceItemFragment extends Fragment {
    public final static String SCREEN_NAME = "/InvoiceItemFragment";
    public final static String EVENT_NAME = "AddEdit Invoice Item";
    private InvoiceViewModel invoiceViewModel;
    private OnInvoiceClickedListener onInvoiceClickedListener;
    private OnCreateInvoicePressedListener onCreateInvoicePressedLister;
    private ItemListAdapter mItemListAdapter;
    private RecyclerView mRecyclerViewItems;
    private TextView addNewItemTextView;

    private TextView  itemAmountTotalTextView;
    private InvoiceListViewModel mViewModelInvoices;
    private EditText itemDescriptionEditText,  itemQuantityEditText, itemMoreDetailsEditText;
    private EditText itemUnitCostEditText;

    /**
     * Takes no arguments. The target invoice comes from the shared view model.
     */
    public static InvoiceItemFragment newInstance() {
        return new InvoiceItemFragment();
    }

    public interface OnInvoiceClickedListener {
        void onInvoiceClicked(Invoice clickedInvoice, boolean addToBackStack);
    }

    public interface OnCreateInvoicePressedListener {
        void onCreateInvoicePressed();
    }

    // { START SHARE INVOICE
    public void shareInvoice(Invoice invoice) {
        Intent sendIntent = AndroidIdProvider.createSendIntent(Intent.ACTION_SEND, "text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.share_invoice_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, invoice.toStringToShare());
        getActivity().startActivity(Intent.createChooser(sendIntent, ""));
    }
    // } END SHARE INVOICE


    // { START LIFECYCLE METHODS
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the activity title while the item form is shown.
        getActivity().setTitle(R.string.titleAddItemInvoice);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invoice_item, container, false);
    }
    // } END LIFECYCLE METHODS


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Same activity scope as the info fragment, so the item goes into the invoice that screen
        // edits.
        invoiceViewModel = ViewModelProviders.of(this.getActivity()).get(InvoiceViewModel.class);
        mViewModelInvoices = ViewModelProviders.of(getActivity()).get(InvoiceListViewModel.class);

        itemDescriptionEditText = view.findViewById(R.id.itemDescriptionId);
        itemUnitCostEditText = view.findViewById(R.id.itemUnitCostId);
        itemQuantityEditText = view.findViewById(R.id.itemQuantityId);
        itemAmountTotalTextView = view.findViewById(R.id.itemAmountId);
        itemMoreDetailsEditText = view.findViewById(R.id.itemMoreDetailsId);

        // Adds the item (amount = unit cost x quantity) to the invoice, saves it and goes back.
        FloatingActionButton fab = view.findViewById(R.id.fabItem);
        fab.setOnClickListener(v -> {
            InvoiceItem item = new InvoiceItem();
            // Parsed once, so the amount uses the exact parsed quantity while only the stored
            // quantity goes through float.
            BigDecimal quantity = InvoiceViewModel.amountOf(itemQuantityEditText.getText().toString());
            item.setDescription(itemDescriptionEditText.getText().toString());
            item.setUnitCost(InvoiceViewModel.amountOf(itemUnitCostEditText.getText().toString()));
            // floatValue can round, for example a long decimal quantity, but the amount below does
            // not depend on it.
            item.setQuantity(quantity.floatValue());
            // BigDecimal multiply adds the scales: if amountOf yields 4.00 and 2.5, the amount is
            // 10.000.
            item.setAmount(item.getUnitCost().multiply(quantity));
            item.setMoreDetails(itemMoreDetailsEditText.getText().toString());
            itemAmountTotalTextView.setText(item.getAmount().toPlainString());
            // The item list is changed in place. saveInvoice then stores the invoice with the new
            // item.
            invoiceViewModel.getInvoice().getInvoiceItemList().add(item);
            invoiceViewModel.saveInvoice();
            mViewModelInvoices.populateInvoiceListLiveData();
            // Pops this form off the back stack. The activity's onBackPressed then shows the tabs
            // again.
            getActivity().onBackPressed();
        });
    }
}
