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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.galvotro.apps.cr.model.Invoice;
import com.galvotro.apps.cr.ui.invoices.list.InvoiceListViewModel;
import com.galvotro.apps.crshared.R;

/**
 * Input screen for a single invoice line: description, unit cost, quantity, more details and a
 * computed amount. It reads the same activity-scoped InvoiceViewModel as the info screen.
 */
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

    public static InvoiceItemFragment newInstance() {
        return new InvoiceItemFragment();
    }

    /**
     * Copies invoice fields into the item inputs. Requires a non-null invoice date, which fills
     * quantity, amount and details with the same string.
     */
    final void populateFields(Invoice invoice) {
        itemDescriptionEditText.setText(invoice.getInvoiceNumber());
        itemUnitCostEditText.setText(invoice.getDueDateType());
        itemQuantityEditText.setText(invoice.getInvoiceDate().toString());
        itemAmountTotalTextView.setText(invoice.getInvoiceDate().toString());
        itemMoreDetailsEditText.setText(invoice.getInvoiceDate().toString());
    }

    private void subscribeUiToModelChanges(InvoiceViewModel invoiceViewModel) {
        // Fragment-lifecycle observer. A null invoice leaves the inputs untouched.
        invoiceViewModel.getObservableInvoice().observe(this,
                new Observer<Invoice>() {
                    @Override
                    public void onChanged(@Nullable Invoice invoice) {
                        if (invoice != null) {
                            populateFields(invoice);
                        }
                    }
                });
    }

    public interface OnInvoiceClickedListener {
        void onInvoiceClicked(Invoice clickedInvoice, boolean addToBackStack);
    }

    public interface OnCreateInvoicePressedListener {
        void onCreateInvoicePressed();
    }

    // { START SHARE INVOICE
    public void shareInvoice(Invoice invoice) {
        // Must run while attached, because getActivity() is dereferenced. The text comes from the
        // invoice's share string.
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
        // Overwrites the activity title while this screen is shown.
        getActivity().setTitle(R.string.titleAddItemInvoice);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.invoice_item, container, false);
    }
    // } END LIFECYCLE METHODS


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get the view model
        invoiceViewModel = ViewModelProviders.of(this.getActivity()).get(InvoiceViewModel.class);
        // Shares the activity-scoped model, so an invoice set by another fragment shows here too.
        // Delivery waits until the fragment is started, after the inputs below are assigned.
        subscribeUiToModelChanges(invoiceViewModel);

        FloatingActionButton fab = view.findViewById(R.id.fabItem);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action fabItem " +
                        EVENT_NAME, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });


        // These must be assigned before onViewCreated returns, because populateFields dereferences
        // all five.
        itemDescriptionEditText = view.findViewById(R.id.itemDescriptionId);
        itemUnitCostEditText = view.findViewById(R.id.itemUnitCostId);
        itemQuantityEditText = view.findViewById(R.id.itemQuantityId);
        itemAmountTotalTextView = view.findViewById(R.id.itemAmountId);
        itemMoreDetailsEditText = view.findViewById(R.id.itemMoreDetailsId);
    }
}
