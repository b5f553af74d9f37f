/*
 * Shows one tab's invoices in a RecyclerView, filtered by the status string in its arguments, and
 * shows an empty-state text instead when the filtered list has no rows. Every tab gets the same
 * activity-scoped InvoiceListViewModel, so each one observes the full list and filters it with
 * ofType. onViewCreated builds the adapter and views before setting the type. Every reload,
 * whether from setting the type, onResume, delete or a status change, pushes a new list through
 * the observer. Clicks are forwarded to the host activity, which must implement both listener
 * interfaces.
 */
package com.galvotro.apps.cr.ui.invoices.list;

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
import com.galvotro.apps.crshared.R;

import java.util.List;

public class InvoicesListFragment extends Fragment{

    public static final String SCREEN_NAME = "/InvoicesListFragment";
    public static final String EVENT_NAME =
            "Show Invoices List";
    InvoiceListAdapter mInvoiceListAdapter; // Adapter for a RecyclerView (managing how data will be displayed)
    InvoiceListViewModel mViewModelInvoices;
    RecyclerView mRecyclerViewInvoices;
    /**
     * This tab's status filter; empty means all invoices. It is replaced with the value from the
     * arguments in onViewCreated.
     */
    private String invoiceListType = "";
    TextView emptyTextView;

    private OnCreateInvoicePressedListener onCreateInvoicePressedLister;
    private OnInvoiceClickedListener onInvoiceClickedListener;
    private ViewGroup viewGroup;

    private void subscribeUiToModelChanges(final InvoiceListViewModel model) {
        // Observers are tied to the fragment's view lifecycle, so delivery waits until the view has
        // started, after the adapter and views are set up.
        model.getInvoiceList().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(@Nullable List list) {
                // A null list leaves the adapter's current rows unchanged.
                if (list != null) {
                    mInvoiceListAdapter.setInvoiceList(InvoiceListViewModel.ofType(list, invoiceListType));
                }
                // Empty when no invoice of this tab's type is listed.
                if (mInvoiceListAdapter.getItemCount() == 0) {
                    mRecyclerViewInvoices.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerViewInvoices.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                }
            }
        });
        // Any set of the type reloads the shared list. Because every tab shares the model, the new
        // list reaches each tab whose view has started.
        model.getInvoiceListType().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String type) {
                mViewModelInvoices.populateInvoiceListLiveData();
            }
        });
    }

    public void deleteInvoice(Invoice invoiceToDelete) {
        mViewModelInvoices.deleteInvoice(invoiceToDelete);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looks up the activity's layout, not this fragment's own view.
        viewGroup = (ViewGroup) getActivity().findViewById(R.id.mainLayout);
        Utils.setFontAllView(viewGroup);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at once when the host does not implement OnCreateInvoicePressedListener.
        if (context instanceof OnCreateInvoicePressedListener)
            onCreateInvoicePressedLister = (OnCreateInvoicePressedListener) context;
        else
            throw new ClassCastException(context.toString() + " must implemenet InvoiceFragment.onCreateInvoicePressedLister");
        onCreateInvoicePressedLister = (OnCreateInvoicePressedListener) context;
        // This cast has no check, so a host that lacks OnInvoiceClickedListener throws
        // ClassCastException here.
        onInvoiceClickedListener = (OnInvoiceClickedListener) context;
    }

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invoices_list_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; onInvoiceClicked would throw NullPointerException if called after
        // this.
        onCreateInvoicePressedLister = null;
        onInvoiceClickedListener = null;
    }

    public void onInvoiceClicked(Invoice invoice) {
        // Always passes editable as true.
        onInvoiceClickedListener.onInvoiceClicked(invoice, true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so all tabs get the same instance and the same list.
        mViewModelInvoices = ViewModelProviders.of(getActivity()).get(InvoiceListViewModel.class);
        subscribeUiToModelChanges(mViewModelInvoices);
        mInvoiceListAdapter = new InvoiceListAdapter(this);
        mRecyclerViewInvoices = (RecyclerView) view.findViewById(R.id.recyclerViewInvoices);
        mRecyclerViewInvoices.setAdapter(mInvoiceListAdapter);
        mRecyclerViewInvoices.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewInvoices.setItemAnimator(new DefaultItemAnimator());
        emptyTextView = (TextView) view.findViewById(R.id.textEmptyView);

        // isEmpty describes the whole list, not this tab's filter. The observer sets the correct
        // visibility once the filtered list arrives.
        if (mViewModelInvoices.isEmpty) {
            mRecyclerViewInvoices.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerViewInvoices.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        }
        // This load and the one triggered by setting the type both happen before the view starts,
        // so the observer receives only the latest value.
        mViewModelInvoices.populateInvoiceListLiveData();
        // The pager adapter always sets arguments; a fragment created without them would throw
        // here.
        invoiceListType = this.getArguments().getString(InvoiceListViewPagerAdapter.FRAGMENT_INVOICE_LIST_TYPE);
        mViewModelInvoices.getInvoiceListType().setValue(invoiceListType);
    }

    public void shareInvoice(Invoice invoiceToShare) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String shareSubject = this.getActivity().getString(R.string.share_invoice_subject);
        share.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        share.putExtra(Intent.EXTRA_TEXT, invoiceToShare.toStringToShare());
        // The chooser is given an empty title.
        this.getActivity().startActivity(Intent.createChooser(share, ""));
    }

    public void updateStatus(Invoice invoiceToUpdateStatus) {
        mViewModelInvoices.updateInvoiceStatus(invoiceToUpdateStatus);
        // Reloads after the write so every tab re-filters with the new status.
        mViewModelInvoices.populateInvoiceListLiveData();
    }

    /**
     * Reloads, so invoices saved on the add screen show on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        mViewModelInvoices.populateInvoiceListLiveData();
    }

    public interface OnCreateInvoicePressedListener {

        void onCreateInvoicePressed();
    }

    public interface OnInvoiceClickedListener {

        /**
         * InvoicesListFragment always passes true for editable.
         */
        void onInvoiceClicked(Invoice invoice, boolean editable);
    }
}
