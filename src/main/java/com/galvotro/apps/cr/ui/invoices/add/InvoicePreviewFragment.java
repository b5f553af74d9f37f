/*
 * Shows a list of invoices from an activity-scoped InvoiceListViewModel in a RecyclerView. When
 * the view model reports no invoices, it shows an empty-state text instead. onViewCreated wires up
 * the view model, adapter and views and requests a load. It then writes the list type from the
 * fragment arguments into the view model, and that value's observer triggers another load. Clicks,
 * deletes, status updates and sharing are passed on: to the hosting activity through the listener
 * interfaces, to the view model, or to the system share chooser.
 */
package com.galvotro.apps.cr.ui.invoices.add;

import android.content.Context;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.model.Invoice;
import com.galvotro.apps.cr.ui.invoices.list.InvoiceListViewModel;
import com.galvotro.apps.crshared.R;

import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class InvoicePreviewFragment extends Fragment {

    public static final String EVENT_NAME = "Show Invoices List";
    public static final String SCREEN_NAME = "/InvoicesListFragment";
    /**
     * Shown in place of the recycler view when the view model's isEmpty flag is set.
     */
    TextView emptyTextView;
    ItemListAdapter mItemListAdapter;
    RecyclerView mRecyclerViewInvoices;
    InvoiceListViewModel mViewModelInvoices;
    private OnCreateInvoicePressedListener onCreateInvoicePressedLister;
    private OnInvoiceClickedListener onInvoiceClickedListener;
    private String invoiceListType = "";

    /**
     * Both observers use the fragment's view lifecycle owner, so they stop receiving updates
     * once the fragment's view is destroyed.
     */
    private void subscribeUiToModelChanges(final InvoiceListViewModel model) {
        // LiveData delivers values only while the view lifecycle is at least started, so this
        // observer first fires after onViewCreated has created the adapter and found the views
        // below.
        model.getInvoiceList().observe(getViewLifecycleOwner(), new Observer<List<Invoice>>() {
            @Override
            public void onChanged(@Nullable List<Invoice> invoices) {
                if (invoices != null) {
                    mItemListAdapter.setInvoiceList(invoices);
                }
                // Visibility follows the view model's isEmpty flag, not the size of the delivered
                // list, so a null delivery still toggles the views.
                if (mViewModelInvoices.isEmpty) {
                    mRecyclerViewInvoices.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerViewInvoices.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                }
            }
        });
        // Each change of the list type asks the view model to load the list again, including the
        // change written at the end of onViewCreated.
        model.getInvoiceListType().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mViewModelInvoices.populateInvoiceListLiveData();
            }
        });

    }


    public void deleteInvoice(Invoice invoice){
       mViewModelInvoices.deleteInvoice(invoice);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first interface is checked, but the second cast also needs the context to
        // implement OnInvoiceClickedListener, or it throws ClassCastException.
        if (context instanceof OnCreateInvoicePressedListener) {
            onCreateInvoicePressedLister = (OnCreateInvoicePressedListener) context;
            onInvoiceClickedListener = (OnInvoiceClickedListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implemenet InvoiceFragment.onCreateInvoicePressedLister");
        }
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invoices_list_fragment, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach both listeners are null, so onInvoiceClicked must only be called while the
        // fragment is attached.
        onCreateInvoicePressedLister = null;
        onInvoiceClickedListener = null;
    }

    public void onInvoiceClicked(Invoice invoice){
        onInvoiceClickedListener.onInvoiceClicked(invoice, true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The font pass runs over the activity's mainLayout tree, not only over this fragment's
        // view.
        ViewGroup mainLayout = getActivity().findViewById(R.id.mainLayout);
        Utils.setFontAllView(mainLayout);
        // Scoped to the activity, so InvoiceTotalFragment gets the same instance, and its
        // populateInvoiceListLiveData call after a save refreshes this list.
        mViewModelInvoices = ViewModelProviders.of(getActivity()).get(InvoiceListViewModel.class);
        subscribeUiToModelChanges(mViewModelInvoices);
        mItemListAdapter = new ItemListAdapter();
        mRecyclerViewInvoices = view.findViewById(R.id.recyclerViewInvoices);
        mRecyclerViewInvoices.setAdapter(mItemListAdapter);
        mRecyclerViewInvoices.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewInvoices.setItemAnimator(new DefaultItemAnimator());
        emptyTextView = view.findViewById(R.id.textEmptyView);
        // Sets the starting visibility before any observer delivery, from whatever isEmpty holds
        // at this moment.
        if (mViewModelInvoices.isEmpty) {
            mRecyclerViewInvoices.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerViewInvoices.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        }
        mViewModelInvoices.populateInvoiceListLiveData();

        // The fragment must be created with an arguments bundle. The INVOICE_LIST_TYPE string read
        // from it becomes the view model's list type, which fires the list-type observer set up
        // above.
        Bundle bundle = getArguments();
        invoiceListType = bundle.getString("INVOICE_LIST_TYPE");
        mViewModelInvoices.getInvoiceListType().setValue(invoiceListType);
    }

    public void shareInvoice(Invoice invoice) {
        // Sends the invoice's share text and a subject through the system chooser, so the user
        // picks the receiving app.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                getActivity().getString(R.string.share_invoice_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                invoice.toStringToShare());
        getActivity().startActivity(Intent.createChooser(sendIntent, ""));
    }

 public void updateStatus(Invoice invoice){
     InvoiceListViewModel viewModel  =   mViewModelInvoices;
        viewModel.updateInvoiceStatus(invoice);

    }

  public   interface OnCreateInvoicePressedListener {
        /**
         * Handles the click of the Create Invoice button.
         */
        void onCreateInvoicePressed();
    }
    public   interface OnInvoiceClickedListener {
        /**
         * Invoked when a user clicks on a particular invoice.
         */
        void onInvoiceClicked(Invoice invoice, boolean isFromList);

    }
}
