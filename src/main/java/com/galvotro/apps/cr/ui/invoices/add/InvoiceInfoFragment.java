/*
 * Edits the number, due type and date of the invoice held in the activity-scoped InvoiceViewModel.
 * Once its view exists it observes that model's invoice to fill the fields. A date picker writes
 * the chosen date straight into the invoice. The button copies number and due type in, saves,
 * refreshes the InvoiceListViewModel list and pops back to the tabs. Delete, status update and
 * share actions act on a passed invoice, through the list model or a send chooser.
 */
package com.galvotro.apps.cr.ui.invoices.add;

import app.shared.intent.util.AndroidIdProvider;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.galvotro.apps.cr.model.Invoice;
import com.galvotro.apps.cr.ui.invoices.list.InvoiceListViewModel;
import com.galvotro.apps.crshared.R;

public class InvoiceInfoFragment extends Fragment {
    public final static String SCREEN_NAME = "/InvoiceAddEditFragment";
    public final static String EVENT_NAME = "AddEdit Invoice";
    private InvoiceViewModel invoiceViewModel;
    private OnInvoiceClickedListener onInvoiceClickedListener;
    private OnCreateInvoicePressedListener onCreateInvoicePressedLister;
    private ItemListAdapter mItemListAdapter;
    private RecyclerView mRecyclerViewItems;
    private TextView addNewItemTextView;
    private String invoiceListType = "";
    private TextView invoiceNumberTextView, invoiceDateTextView, invoiceDueTypeTextView;
    private TextView businessDetailsTextView, discountTextView, taxIdTextView, totaTextView;
    private TextView amountDueTextView, paidTextView, subTotalTextView;
    private TextView invoiceCustomerNameTextView, notesTitleTextView, paymentInstructionsTitleTextView;
    private TextView eSignatureTitleTextView, discountTitleTextView, taxIdTitleTextView, totaTitleTextView;
    private TextView amountDueTitleTextView, paidTitleTextView, subTotalTitleTextView;
    private TabLayout tabLayout;
    private InvoiceListViewModel mViewModelInvoices;

    /**
     * Takes no arguments, because all state comes from the shared view models.
     */
    public static InvoiceInfoFragment newInstance() {
        return new InvoiceInfoFragment();
    }

    /**
     * Requires a non-null invoice date, shown as a date.
     */
    final void populateFields(Invoice invoice) {

        invoiceNumberTextView.setText(invoice.getInvoiceNumber());
        invoiceDueTypeTextView.setText(invoice.getDueDateType());
        // The date is taken as epoch milliseconds and formatted in the default locale's date
        // style, the same format the picker uses below.
        invoiceDateTextView.setText(DateFormat.getDateInstance().format(new Date(invoice.getInvoiceDate())));
    }

    private void subscribeUiToModelChanges(InvoiceViewModel invoiceViewModel) {
        // Bound to the fragment view's lifecycle. Updates arrive only while it is at least started, and
        // a null invoice is ignored, so the last shown values stay.
        invoiceViewModel.getObservableInvoice().observe(getViewLifecycleOwner(),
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

    /**
     * Delegates to the activity-scoped InvoiceListViewModel set in onViewCreated, so calling it
     * before the view exists would find no model.
     */
    public void deleteInvoice(Invoice invoice) {
        mViewModelInvoices.deleteInvoice(invoice);
    }

    // { START SHARE INVOICE
    public void shareInvoice(Invoice invoice) {
        Intent sendIntent = AndroidIdProvider.createSendIntent(Intent.ACTION_SEND, "text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.share_invoice_subject));
        // The message body is the invoice's toStringToShare text, and the chooser below has an
        // empty title.
        sendIntent.putExtra(Intent.EXTRA_TEXT, invoice.toStringToShare());
        getActivity().startActivity(Intent.createChooser(sendIntent, ""));
    }
    // } END SHARE INVOICE

    // { START UPDATE INVOICE STATUS
    public void updateStatus(Invoice invoice) {
        mViewModelInvoices.updateInvoiceStatus(invoice);
    }
    // } END UPDATE INVOICE STATUS

    // { START LIFECYCLE METHODS
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the activity title while this screen is shown.
        getActivity().setTitle(R.string.titleAddInvoiceInfo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invoice_info, container, false);
    }
    // } END LIFECYCLE METHODS

    public void onInvoiceClicked(Invoice invoice) {
        onInvoiceClickedListener.onInvoiceClicked(invoice, true);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get the view model
        invoiceViewModel = ViewModelProviders.of(this.getActivity()).get(InvoiceViewModel.class);
        // Subscribing before the text views are looked up works because the view lifecycle is not
        // yet started, so onChanged cannot run before this method returns.
        subscribeUiToModelChanges(invoiceViewModel);

        mViewModelInvoices = ViewModelProviders.of(getActivity()).get(InvoiceListViewModel.class);
        invoiceNumberTextView = view.findViewById(R.id.invoiceNumberId);
        invoiceDueTypeTextView = view.findViewById(R.id.dueTypeId);
        invoiceDateTextView = view.findViewById(R.id.invoiceDateId);

        // Stores number and due type in the invoice, saves it and goes back to the tabs.
        FloatingActionButton fab = view.findViewById(R.id.fabInvoice);
        fab.setOnClickListener(v -> {
            // The same invoice object the observer shows, so the edits apply to it in place before
            // saving.
            Invoice invoice = invoiceViewModel.getInvoice();
            invoice.setInvoiceNumber(invoiceNumberTextView.getText().toString());
            invoice.setDueDateType(invoiceDueTypeTextView.getText().toString());
            invoiceViewModel.saveInvoice();
            // Reloads the invoice list so list screens using this model show the saved invoice.
            mViewModelInvoices.populateInvoiceListLiveData();
            // Pops this screen off the back stack through the activity, which also shows the tabs
            // again.
            getActivity().onBackPressed();
        });

        // Picks the invoice date.
        invoiceDateTextView.setOnClickListener(v -> {
            // Seeded from the invoice's current date so that the picker opens on it.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(invoiceViewModel.getInvoice().getInvoiceDate());
            new DatePickerDialog(getActivity(), (picker, year, month, day) -> {
                // Only year, month and day change, so the earlier time of day is kept. The picker
                // and Calendar both count months from zero, so no conversion is needed.
                cal.set(year, month, day);
                // Changes only the in-memory invoice. It is stored when the button saves.
                invoiceViewModel.getInvoice().setInvoiceDate(cal.getTimeInMillis());
                invoiceDateTextView.setText(DateFormat.getDateInstance().format(cal.getTime()));
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
        });
    }
}
