/*
 * Holds the full invoice list in LiveData, which all tab fragments share, and reloads it from the
 * Invoice store. populateInvoiceListLiveData does each reload; the constructor, deleteInvoice and
 * loadNotPaidInvoiceList all call it, and it updates isEmpty along with the list. Filtering by
 * status is left to observers, which use the static ofType. A failed load is reported to
 * Crashlytics and leaves the previous list value in place.
 */
package com.galvotro.apps.cr.ui.invoices.list;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.model.Invoice;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListViewModel extends ViewModel {

    public Invoice mSelectedInvoice;
    MutableLiveData invoiceList = new MutableLiveData();
    MutableLiveData invoiceListType = new MutableLiveData();
    /**
     * Starts true and is recomputed on each successful load. It describes the unfiltered list, not
     * any one tab's filter.
     */
    public boolean isEmpty = true;

    public InvoiceListViewModel() {
        super();
        List<Invoice> mInvoicesList = new ArrayList<>();
        // An empty list is set first, so observers receive an empty list rather than nothing if
        // the load below fails.
        invoiceList.setValue(mInvoicesList);

        // Load the invoices into the list.
        populateInvoiceListLiveData();
    }

    public void deleteInvoice(Invoice invoiceToDelete) {
        Invoice.deleteInvoice(invoiceToDelete, "InvoiceListViewModel");
        populateInvoiceListLiveData();
    }

    public LiveData getInvoiceList() {
        return invoiceList;
    }

    public MutableLiveData getInvoiceListType() {
        return invoiceListType;
    }

    public void loadNotPaidInvoiceList() {
        populateInvoiceListLiveData();
    }

    public void populateInvoiceListLiveData() {
        try {
            List<Invoice> invoices;
            invoices = Invoice.getAllInvoices("InvoiceListViewModel");
            // A null result and an empty list both count as empty.
            if (invoices == null || invoices.size() == 0)
                isEmpty = true;
            else
                isEmpty = false;
            // setValue must be called on the main thread; a call from another thread throws, and
            // the catch below records it.
            invoiceList.setValue(invoices);
        } catch (Throwable th) {
            FirebaseCrashlytics FBC= FirebaseCrashlytics.getInstance();
            FBC.recordException(th);
        }
    }


    public void setInvoiceList(MutableLiveData invoiceList) {
        this.invoiceList = invoiceList;
    }

    public void setInvoiceListType(MutableLiveData invoiceListType) {
        this.invoiceListType = invoiceListType;
    }

    /**
     * The invoices whose status is type, or all of them when type is empty or null.
     */
    public static List ofType(List invoices, String type) {
        List shown = new ArrayList<>();
        for (Object invoice : invoices) {
            // For a non-empty type t, an invoice is kept only if its getStatus equals t; an
            // invoice with a null status never matches a non-empty type.
            if (type == null || type.isEmpty() || type.equals(((Invoice) invoice).getStatus()))
                shown.add(invoice);
        }
        return shown;
    }

    public void updateInvoiceStatus(Invoice invoiceToUpdate) {
        // Writes back every field, not only the status. It does not reload, so callers reload
        // afterwards, as the fragment's updateStatus does.
        Invoice.updateInvoice(invoiceToUpdate.getInvoiceId(), invoiceToUpdate.getName(), invoiceToUpdate.getDesc(), invoiceToUpdate.getStatus(), "InvoiceListViewModel", invoiceToUpdate.getReminderDate(), null);

    }

}
