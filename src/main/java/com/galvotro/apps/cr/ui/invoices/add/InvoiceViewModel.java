package com.galvotro.apps.cr.ui.invoices.add;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvotro.apps.cr.model.Invoice;

/**
 * Holds the invoice being edited and publishes it to observers.
 */
public class InvoiceViewModel extends ViewModel {

    private Invoice mInvoice;

    private MutableLiveData<Invoice> observableInvoice;

    public InvoiceViewModel() {
        observableInvoice = new MutableLiveData<>();
    }

    public MutableLiveData<Invoice> getObservableInvoice() {
        return observableInvoice;
    }

    /**
     * Replacing the LiveData leaves observers registered on the old instance without further
     * updates.
     */
    public void setObservableInvoice(MutableLiveData<Invoice> observableInvoice) {
        this.observableInvoice = observableInvoice;
    }

    /**
     * Populate ViewModel from existing Invoice
     */
    public void populateInvoiceLiveData(Long id) {
        // Goes through setInvoice, which uses setValue, so this must run on the main thread.
        setInvoice(Invoice.getInvoice(id));
    }

    /**
     * Returns the current invoice.
     */
    public Invoice getInvoice() {
        return mInvoice;
    }

    /**
     * Keeps the field and the observable in step. It must be called on the main thread.
     */
    public void setInvoice(Invoice invoice) {
        this.mInvoice = invoice;
        observableInvoice.setValue(this.mInvoice);
    }

    public void updateInvoice(long id, String invoiceNumber,
                              String invoiceDate, String dueDateType, long amountDue) {



    }

    public void createNewInvoice(String invoiceNumber, String invoiceDate,
                                 long amountDue, String dueDateType) {

    }
}
