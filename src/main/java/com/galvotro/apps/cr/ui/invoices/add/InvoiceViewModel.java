package com.galvotro.apps.cr.ui.invoices.add;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvotro.apps.cr.model.Invoice;
import com.galvotro.apps.cr.model.InvoiceItem;

import java.math.BigDecimal;

/**
 * Holds the invoice being edited and publishes it to observers.
 */
public class InvoiceViewModel extends ViewModel {

    private Invoice mInvoice;

    private MutableLiveData<Invoice> observableInvoice;

    /**
     * Starts with a new unpaid invoice dated now.
     */
    public InvoiceViewModel() {
        observableInvoice = new MutableLiveData<>();
        Invoice invoice = new Invoice();
        invoice.setInvoiceDate(System.currentTimeMillis());
        invoice.setStatus(Invoice.INVOICE_STATUS_TYPES.NP.toString());
        setInvoice(invoice);
    }

    /**
     * The decimal typed in the text, or zero when it is empty or not a number.
     */
    public static BigDecimal amountOf(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Sums the item amounts into the subtotal, sets total (subtotal - discount + tax) and amount
     * due (total - paid), marks an invoice paid in full P, stores it and publishes it.
     */
    public void saveInvoice() {
        BigDecimal subTotal = BigDecimal.ZERO;
        for (Object item : mInvoice.getInvoiceItemList()) {
            subTotal = subTotal.add(((InvoiceItem) item).getAmount());
        }
        mInvoice.setSubTotal(subTotal);
        mInvoice.setTotal(subTotal.subtract(mInvoice.getDiscount()).add(mInvoice.getTax()));
        mInvoice.setAmoutnDue(mInvoice.getTotal().subtract(mInvoice.getPaid()));
        if (mInvoice.getTotal().signum() > 0 && mInvoice.getAmoutnDue().signum() <= 0) {
            mInvoice.setStatus(Invoice.INVOICE_STATUS_TYPES.P.toString());
        }
        Invoice.saveInvoice(mInvoice, "InvoiceViewModel");
        setInvoice(mInvoice);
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
