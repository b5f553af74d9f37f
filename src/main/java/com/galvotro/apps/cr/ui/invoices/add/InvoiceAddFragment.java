/*
 * One pager page that lists stored invoices filtered by the page's type and offers buttons into
 * the invoice editor. The host activity must implement the three click listeners, which are bound
 * in onAttach and cleared in onDetach. Button and row taps are forwarded to them. The list comes
 * from an activity-scoped InvoiceListViewModel shared across pages, so each page filters that one
 * list by the type read from its arguments. Row actions such as delete, share and status change
 * enter through the public methods, and ItemListAdapter receives this fragment.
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
 * Page of the invoice add pager: buttons that open the info, item and totals screens of the
 * invoice being edited, over the stored invoices of the page's type (all, or NP). Tapping one
 * makes it the invoice being edited.
 */
public class InvoiceAddFragment extends Fragment {

    public static final String EVENT_NAME = "Add Invoice";
    public static final String SCREEN_NAME = "/InvoiceAddFragment";
    TextView emptyTextView;
    ItemListAdapter mItemListAdapter;
    RecyclerView mRecyclerViewInvoices;
    InvoiceListViewModel mViewModelInvoices;
    private OnInvoiceInfoClickedListener onInvoiceInfoClickedListener;
    private OnInvoiceAddItemClickedListener onInvoiceAddItemClickedListener;
    private OnInvoiceTotalsClickedListener onInvoiceTotalsClickedListener;
    /**
     * Read from the arguments in onViewCreated and used to filter every list update.
     */
    private String invoiceListType = "";

    private void subscribeUiToModelChanges(final InvoiceListViewModel model) {
        // Bound to the view's lifecycle, so the observer stops when the view is destroyed and a
        // recreated view does not stack a second one.
        model.getInvoiceList().observe(getViewLifecycleOwner(), invoices -> {
            // A null emission keeps the previous rows but still refreshes the visibility below.
            if (invoices != null) {
                mItemListAdapter.setInvoiceList(InvoiceListViewModel.ofType((List) invoices, invoiceListType));
            }
            // Exactly one of the list and the empty text is visible: with zero rows, only the
            // empty text shows.
            mRecyclerViewInvoices.setVisibility(mItemListAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
            emptyTextView.setVisibility(mItemListAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        });
    }

    public void deleteInvoice(Invoice invoice) {
        mViewModelInvoices.deleteInvoice(invoice);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the info listener is checked here. If the host lacks either of the other two, the
        // cast on the following lines throws ClassCastException anyway.
        if (context instanceof OnInvoiceInfoClickedListener) {
            onInvoiceInfoClickedListener = (OnInvoiceInfoClickedListener) context;
            onInvoiceAddItemClickedListener = (OnInvoiceAddItemClickedListener) context;
            onInvoiceTotalsClickedListener = (OnInvoiceTotalsClickedListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement InvoiceAddFragment.OnInvoiceInfoClickedListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invoice_add_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity.
        onInvoiceInfoClickedListener = null;
        onInvoiceAddItemClickedListener = null;
        onInvoiceTotalsClickedListener = null;
    }

    /**
     * Makes the tapped invoice, read afresh from storage so the row's own copy is not edited in
     * place, the one being edited and opens its info screen.
     */
    public void onInvoiceClicked(Invoice invoice) {
        // Activity scope lets any fragment of the same activity obtain this model and its loaded
        // invoice.
        ViewModelProviders.of(getActivity()).get(InvoiceViewModel.class).populateInvoiceLiveData(invoice.getInvoiceId());
        onInvoiceInfoClickedListener.onInvoiceInfoClicked(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utils.setFontAllView((ViewGroup) view);
        // Requires arguments: a page created without them throws a NullPointerException here.
        invoiceListType = getArguments().getString(InvoiceAddViewPagerAdapter.FRAGMENT_INVOICE_LIST_TYPE);
        // Shared by all pages of the activity, so every page filters the same list.
        mViewModelInvoices = ViewModelProviders.of(getActivity()).get(InvoiceListViewModel.class);
        mItemListAdapter = new ItemListAdapter(this);
        mRecyclerViewInvoices = view.findViewById(R.id.recyclerViewInvoices);
        mRecyclerViewInvoices.setAdapter(mItemListAdapter);
        mRecyclerViewInvoices.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewInvoices.setItemAnimator(new DefaultItemAnimator());
        emptyTextView = view.findViewById(R.id.textEmptyView);
        // Subscribed after the adapter and views exist, because the observer uses them and the
        // first emission may arrive immediately.
        subscribeUiToModelChanges(mViewModelInvoices);

        // Unlike onInvoiceClicked, these buttons do not load a stored invoice first, so they open
        // whatever invoice is currently being edited.
        view.findViewById(R.id.invoiceInfoButton).setOnClickListener(v -> onInvoiceInfoClickedListener.onInvoiceInfoClicked(true));
        view.findViewById(R.id.invoiceAddItemButton).setOnClickListener(v -> onInvoiceAddItemClickedListener.onInvoiceAddItemClicked(true));
        view.findViewById(R.id.invoiceTotalsButton).setOnClickListener(v -> onInvoiceTotalsClickedListener.onInvoiceTotalsClickedListener(true));
    }

    /**
     * Sends the invoice's shareable text as plain text through the system chooser, which has an
     * empty title.
     */
    public void shareInvoice(Invoice invoice) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.share_invoice_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, invoice.toStringToShare());
        getActivity().startActivity(Intent.createChooser(sendIntent, ""));
    }

    public void updateStatus(Invoice invoice) {
        // The list is reloaded after the update so the observer on each page redraws with the new
        // status.
        mViewModelInvoices.updateInvoiceStatus(invoice);
        mViewModelInvoices.populateInvoiceListLiveData();
    }

    /**
     * Host callbacks: the boolean is the host's addToBackStack flag, and every call made here
     * passes true.
     */
    public interface OnInvoiceInfoClickedListener {
        void onInvoiceInfoClicked(boolean addToBackStack);
    }

    public interface OnInvoiceAddItemClickedListener {
        void onInvoiceAddItemClicked(boolean addToBackStack);
    }

    public interface OnInvoiceTotalsClickedListener {
        void onInvoiceTotalsClickedListener(boolean addToBackStack);
    }
}
