/*
 * Edits the totals of the invoice held by an activity-scoped InvoiceViewModel. Subtotal, total and
 * balance are shown read-only, while discount, tax and amount paid can be edited. An observer
 * refills every field whenever the view model publishes an invoice. The floating button copies the
 * edited amounts into the invoice and has the view model recompute and save it. It then refreshes
 * the shared InvoiceListViewModel so the invoice list picks up the change, and returns to the
 * previous screen.
 */
package com.galvotro.apps.cr.ui.invoices.add;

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
import com.galvotro.apps.cr.model.Invoice;
import com.galvotro.apps.cr.ui.invoices.list.InvoiceListViewModel;
import com.galvotro.apps.crshared.R;

public class InvoiceTotalFragment extends Fragment {

    public static final String EVENT_NAME =  "AddEdit Invoice Total";
    public static final String SCREEN_NAME = "/InvoiceTotalFragment";

    /**
     * Shared with the other fragments of the same activity, so the invoice edited here is the one
     * built up before reaching this screen.
     */
    private InvoiceViewModel invoiceViewModel;
    private InvoiceListViewModel mViewModelInvoices;

    private RecyclerView mRecyclerViewTotals;
    private InvoiceTotalFragment.OnCreateInvoicePressedListener onCreateInvoicePressedLister;
    private InvoiceTotalFragment.OnInvoiceClickedListener onInvoiceClickedListener;


    private TextView subTotalTextView, amountDueTextView, balanceDueTextView;
    private EditText discountEditText, taxEditText, amountPaidEditText;

    public static com.galvotro.apps.cr.ui.invoices.add.InvoiceTotalFragment newInstance() {
        return new com.galvotro.apps.cr.ui.invoices.add.InvoiceTotalFragment();
    }

     /**
      * Views must already be found, which holds because updates arrive only after onViewCreated.
      */
     final void populateFields(Invoice invoice) {
        // toPlainString keeps amounts out of exponent notation, so a value of 1E+3 shows as 1000.
        // Every getter used here must return a non-null amount.
        subTotalTextView.setText(invoice.getSubTotal().toPlainString());
        discountEditText.setText(invoice.getDiscount().toPlainString());
        taxEditText.setText(invoice.getTax().toPlainString());
        amountDueTextView.setText(invoice.getTotal().toPlainString());
        amountPaidEditText.setText(invoice.getPaid().toPlainString());
        balanceDueTextView.setText(invoice.getAmoutnDue().toPlainString());
    }

    private void subscribeUiToModelChanges(final InvoiceViewModel model) {

        // Fires on every setInvoice in the view model, including the one at the end of
        // saveInvoice, so the fields show the recomputed totals after a save.
        model.getObservableInvoice().observe(getViewLifecycleOwner(), new Observer<Invoice>() {
            @Override
            public void onChanged(@Nullable Invoice invoice) {
                if (invoice != null) {
                    populateFields(invoice);
                }

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.titleAddTotalInvoice);

    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invoice_totals, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invoiceViewModel = ViewModelProviders.of(getActivity()).get(InvoiceViewModel.class);
        // Subscribing before the views are found works because LiveData dispatches only once the
        // view lifecycle is started, which comes after this method returns.
        subscribeUiToModelChanges(invoiceViewModel);
        mViewModelInvoices = ViewModelProviders.of(getActivity()).get(InvoiceListViewModel.class);
        // Stores discount, tax and amount paid, saves the invoice with its new totals and goes
        // back.
        FloatingActionButton fab = view.findViewById(R.id.fabTotals);
        fab.setOnClickListener(v -> {
            Invoice invoice = invoiceViewModel.getInvoice();
            // amountOf turns empty or non-numeric text into zero, so "abc" becomes 0 and " 12.5 "
            // becomes 12.5. These three values must be set before saveInvoice, which reads them to
            // compute total and amount due.
            invoice.setDiscount(InvoiceViewModel.amountOf(discountEditText.getText().toString()));
            invoice.setTax(InvoiceViewModel.amountOf(taxEditText.getText().toString()));
            invoice.setPaid(InvoiceViewModel.amountOf(amountPaidEditText.getText().toString()));
            // Example: items of 40 and 60 give a subtotal of 100. A discount of 10 and tax of 5
            // give a total of 95. Paying 95 leaves an amount due of 0, and because the total is
            // positive the status becomes P.
            invoiceViewModel.saveInvoice();
            mViewModelInvoices.populateInvoiceListLiveData();
            // Leaves this screen right after the save and the list refresh, so the edits are
            // stored before the previous screen shows.
            getActivity().onBackPressed();
        });

        subTotalTextView   = view.findViewById(R.id.subTotalId);

        discountEditText   = view.findViewById(R.id.discountId);
        taxEditText        = view.findViewById(R.id.taxId);

        amountDueTextView  = view.findViewById(R.id.amountDueId);

        amountPaidEditText  = view.findViewById(R.id.amountPaidId);

        balanceDueTextView = view.findViewById(R.id.balanceDueId);


    }

    /**
     * Same share flow as the preview fragment: a plain-text send intent carrying a subject and the
     * invoice's share text, opened through the chooser.
     */
    public void shareInvoice(Invoice invoice) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                getActivity().getString(R.string.share_invoice_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                invoice.toStringToShare());
        getActivity().startActivity(Intent.createChooser(sendIntent, ""));
    }

    public interface OnCreateInvoicePressedListener {
        /**
         * Handles the click of the Create Invoice button.
         */
        void onCreateInvoicePressed();
    }

    public interface OnInvoiceClickedListener {
        /**
         * Invoked when a user clicks on a particular invoice.
         */
        void onInvoiceClicked(Invoice invoice, boolean b);
    }

}
