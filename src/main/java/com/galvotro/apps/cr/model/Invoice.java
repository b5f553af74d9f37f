/*
 * Holds an invoice with its money amounts, dates and item list, and moves it to and from the
 * database helper. Invoices are written as ContentValues by saveInvoice or updateInvoice. They are
 * read back by fromRow, which getAllInvoices and getInvoice share. Amounts travel as plain decimal
 * strings, and items as one Gson JSON array of InvoiceItem. A second group of methods reads and
 * writes task rows (task_name, task_desc, _taskid) into the same name, desc, status, reminderDate
 * and invoiceId fields. Each public static method gets a helper for one call and releases it, with
 * any cursor, in finally.
 */
package com.galvotro.apps.cr.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.crshared.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Invoice implements Serializable {
    /**
     * 0 marks an invoice that has not been stored yet. saveInvoice inserts when the id is 0 and
     * then keeps the new id here.
     */
    Long invoiceId = 0L;
    String invoiceNumber = "";
    Long invoiceDate = 0L;
    String invoiceTerm = "";
    Long dueDate = 0L;
    /**
     * Default due-date type for a new invoice; saveInvoice stores it as it is.
     */
    String dueDateType = "Due on Receipt";

    String name = "";
    String desc = "";
    String status = "";

    Long reminderDate = 0L;

    /**
     * Raw list. The code here puts InvoiceItem elements in it, and toStringToShare casts each
     * element to InvoiceItem.
     */
    List invoiceItemList = new ArrayList<>();

    /**
     * Amounts start at zero. new BigDecimal(0.0) has scale 0, so a fresh invoice stores the text
     * "0" for each amount.
     */
    BigDecimal subTotal = new BigDecimal(0.0);
    BigDecimal discount = new BigDecimal(0.0);
    BigDecimal tax = new BigDecimal(0.0);
    BigDecimal total = new BigDecimal(0.0);
    BigDecimal paid = new BigDecimal(0.0);
    BigDecimal amountDue = new BigDecimal(0.0);

    String paymentInstructions = "";
    String notes = "";

    String eletronicSignature = "";
    Long paidDate = 0L;
    /**
     * Saved to the _pid column by saveInvoice and read back from it by fromRow.
     */
    Long clientId = new Long(0L);

    /**
     * Writes name, description, status and reminder date of the invoice row taskId. Failures are
     * reported and swallowed.
     */
    public static void updateInvoice(Long taskId, String name, String desc, String status, String screenName, Long reminderDate, Object clientId) {
        PatientDbAdapterInterface pdai = null;
        try {
            pdai = Utils.getDBHelper(screenName);
            ContentValues cv = new ContentValues();
            cv.put("invoice_name", name);
            cv.put("invoice_desc", desc);
            cv.put("status", status);
            cv.put("reminder_date", reminderDate);
            // _pid is added to the values only when clientId is given. A value that is not a Long
            // makes the cast throw, and that is reported like any other failure.
            if (clientId != null)
                cv.put("_pid", (Long) clientId);
            pdai.updateInvoice(taskId, cv);
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            Utils.closeDBIfEnabled(pdai);
        }
    }

    /**
     * Inserts the invoice when its id is 0 (and stores the new id in it), otherwise updates its
     * row. Items are kept as JSON in the items column. Failures are reported and swallowed.
     */
    public static void saveInvoice(Invoice invoice, String screenName) {
        PatientDbAdapterInterface pdai = null;
        try {
            pdai = Utils.getDBHelper(screenName);
            ContentValues cv = new ContentValues();
            cv.put("_pid", invoice.clientId);
            cv.put("invoice_number", invoice.invoiceNumber);
            cv.put("invoice_date", invoice.invoiceDate);
            cv.put("invoice_term", invoice.invoiceTerm);
            cv.put("due_date", invoice.dueDate);
            cv.put("due_date_type", invoice.dueDateType);
            cv.put("invoice_name", invoice.name);
            cv.put("invoice_desc", invoice.desc);
            cv.put("status", invoice.status);
            cv.put("reminder_date", invoice.reminderDate);
            // Amounts are stored as toPlainString text so fromRow can rebuild them exactly with
            // new BigDecimal(String). For example, 1E+3 is stored as "1000".
            cv.put("sub_total", invoice.subTotal.toPlainString());
            cv.put("discount", invoice.discount.toPlainString());
            cv.put("tax", invoice.tax.toPlainString());
            cv.put("total", invoice.total.toPlainString());
            cv.put("paid", invoice.paid.toPlainString());
            cv.put("amount_due", invoice.amountDue.toPlainString());
            cv.put("payment_instructions", invoice.paymentInstructions);
            cv.put("notes", invoice.notes);
            cv.put("e_signature", invoice.eletronicSignature);
            cv.put("paid_date", invoice.paidDate);
            // The whole item list becomes one JSON array string in a single column, and fromRow
            // parses it back as InvoiceItem[].
            cv.put("items", new Gson().toJson(invoice.invoiceItemList));
            // Storing the id that createInvoice returns makes the next save of this same object
            // update that row instead of inserting again. If the insert throws, invoiceId stays 0.
            if (invoice.invoiceId == 0L)
                invoice.invoiceId = pdai.createInvoice(cv);
            else
                pdai.updateInvoice(invoice.invoiceId, cv);
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            Utils.closeDBIfEnabled(pdai);
        }
    }

    /**
     * Deletes the row with the invoice's id. A failure is reported and swallowed; only a failure
     * of the reporting is rethrown, after the helper is released.
     */
    public static void deleteInvoice(Invoice invoice, String screenName) {
        PatientDbAdapterInterface pdai = null;

        try {
            pdai = Utils.getDBHelper(screenName);
            pdai.deleteInvoice(invoice.getInvoiceId());
        } catch (Throwable t) {
            try {
                FirebaseCrashlytics.getInstance().recordException(t);
            } catch (Throwable t1) {
                throw t1;
            }
        } finally {
            Utils.closeDBIfEnabled(pdai);
        }
    }

    /**
     * Reads all invoice rows, newest first. Returns the rows read so far on a failure.
     */
    public static List getAllInvoices(String screenName) {
        Cursor c = null;
        List invoiceLi = new ArrayList<>();
        PatientDbAdapterInterface pdai = null;
        try {
            pdai = Utils.getDBHelper(screenName);
            c = pdai.getInvoices();
            // The null check runs on every pass, so a null cursor simply gives an empty list.
            // moveToNext runs after each row is added, so exactly getCount() rows are read.
            for (int i = 0; c != null && i < c.getCount(); i++, c.moveToNext()) {
                invoiceLi.add(fromRow(c));
            }
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            if (c != null) {
                c.close();
            }
            Utils.closeDBIfEnabled(pdai);
        }
        return invoiceLi;
    }

    /**
     * The invoice, with its items, on the cursor's current row.
     */
    private static Invoice fromRow(Cursor c) {
        // Every field is set from the row, so none of the field defaults survive into the result.
        Invoice inv = new Invoice();
        inv.invoiceId = c.getLong(c.getColumnIndex("_invoiceid"));
        inv.clientId = c.getLong(c.getColumnIndex("_pid"));
        inv.invoiceNumber = c.getString(c.getColumnIndex("invoice_number"));
        inv.invoiceDate = c.getLong(c.getColumnIndex("invoice_date"));
        inv.invoiceTerm = c.getString(c.getColumnIndex("invoice_term"));
        inv.dueDate = c.getLong(c.getColumnIndex("due_date"));
        inv.dueDateType = c.getString(c.getColumnIndex("due_date_type"));
        inv.name = c.getString(c.getColumnIndex("invoice_name"));
        inv.desc = c.getString(c.getColumnIndex("invoice_desc"));
        inv.status = c.getString(c.getColumnIndex("status"));
        inv.reminderDate = c.getLong(c.getColumnIndex("reminder_date"));
        // Amount columns must hold decimal text. A null or non-numeric value makes new BigDecimal
        // throw, and the caller's catch reports it.
        inv.subTotal = new BigDecimal(c.getString(c.getColumnIndex("sub_total")));
        inv.discount = new BigDecimal(c.getString(c.getColumnIndex("discount")));
        inv.tax = new BigDecimal(c.getString(c.getColumnIndex("tax")));
        inv.total = new BigDecimal(c.getString(c.getColumnIndex("total")));
        inv.paid = new BigDecimal(c.getString(c.getColumnIndex("paid")));
        inv.amountDue = new BigDecimal(c.getString(c.getColumnIndex("amount_due")));
        inv.paymentInstructions = c.getString(c.getColumnIndex("payment_instructions"));
        inv.notes = c.getString(c.getColumnIndex("notes"));
        inv.eletronicSignature = c.getString(c.getColumnIndex("e_signature"));
        inv.paidDate = c.getLong(c.getColumnIndex("paid_date"));
        // Items are parsed as an InvoiceItem array and copied into an ArrayList, because the list
        // Arrays.asList returns is fixed-size. A null items column makes fromJson return null, and
        // the Arrays.asList call then throws.
        inv.invoiceItemList = new ArrayList<>(Arrays.asList(new Gson().fromJson(c.getString(c.getColumnIndex("items")), InvoiceItem[].class)));
        return inv;
    }

    /**
     * Builds Invoice objects from task rows: task_name goes to name, _taskid to invoiceId and
     * task_desc to desc, plus status and reminder_date. All other fields keep their defaults. A
     * null cursor is reported and gives an empty list, and a failure partway through returns the
     * objects built so far.
     */
    public static List getAllTasks(String screenName) {

        Cursor cursor = null;
        List invoiceLi = new ArrayList<>();

        PatientDbAdapterInterface pdai = null;

        try {
            pdai = Utils.getDBHelper(screenName);
            cursor = pdai.getTasks();
            if (cursor != null) {
                int max = cursor.getCount();
                String taskName;
                Long taskId;
                // Runs exactly getCount() times and moves the cursor after each object is added.
                for (int i = 0; i < max; i++) {
                    Invoice invoiceObject = new Invoice();
                    taskName = cursor.getString(cursor.getColumnIndex("task_name"));
                    taskId = cursor.getLong(cursor.getColumnIndex("_taskid"));

                    invoiceObject.setName(taskName);
                    invoiceObject.setInvoiceId(taskId);
                    invoiceObject.setDesc(cursor.getString(cursor.getColumnIndex("task_desc")));
                    invoiceObject.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    invoiceObject.setReminderDate(cursor.getLong(cursor.getColumnIndex("reminder_date")));
                    invoiceLi.add(invoiceObject);
                    cursor.moveToNext();
                }
            } else {
                Exception e = new Exception(" null tasks cursor from getTasks");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } catch (Throwable t) {
            try {
                FirebaseCrashlytics.getInstance().recordException(t);
            } catch (Throwable t1) {
                // reporting failed; return what was read so far
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Utils.closeDBIfEnabled(pdai);
        }
        return invoiceLi;
    }

    /**
     * Uses the same mapping as getAllTasks, but over the rows from getTaskForNotification and with
     * its own message for a null cursor.
     */
    public static List getAllTasksForReminderNotifications(String screenName) {
        Cursor cursor = null;
        List invoiceLi = new ArrayList<>();

        PatientDbAdapterInterface pdai = null;

        try {
            pdai = Utils.getDBHelper(screenName);
            cursor = pdai.getTaskForNotification();
            if (cursor != null) {
                int max = cursor.getCount();
                String taskName;
                Long taskId;
                for (int i = 0; i < max; i++) {
                    Invoice invoiceObject = new Invoice();
                    taskName = cursor.getString(cursor.getColumnIndex("task_name"));
                    taskId = cursor.getLong(cursor.getColumnIndex("_taskid"));

                    invoiceObject.setName(taskName);
                    invoiceObject.setInvoiceId(taskId);
                    invoiceObject.setDesc(cursor.getString(cursor.getColumnIndex("task_desc")));
                    invoiceObject.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    invoiceObject.setReminderDate(cursor.getLong(cursor.getColumnIndex("reminder_date")));
                    invoiceLi.add(invoiceObject);
                    cursor.moveToNext();
                }
            } else {
                Exception e = new Exception(" null tasks cursor from getAllTasksForReminderNotifications");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } catch (Throwable t) {
            try {
                FirebaseCrashlytics.getInstance().recordException(t);
            } catch (Throwable t1) {
                // reporting failed; return what was read so far
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Utils.closeDBIfEnabled(pdai);
        }
        return invoiceLi;
    }

    /**
     * Inserts a task row and returns its id, or 0 after a reported failure.
     */
    public static Long createTask(String taskName, String taskDesc, String screenName, long reminderDate, String status, Long clientId) {
        long taskId;

        PatientDbAdapterInterface pdai = null;

        try {
            pdai = Utils.getDBHelper(screenName);
            taskId = pdai.createTask(taskName, taskDesc, reminderDate, status, null);
            return new Long(taskId);
        } catch (Throwable t) {
            try {
                FirebaseCrashlytics.getInstance().recordException(t);
            } catch (Throwable t1) {
                // reporting failed; fall back to the default id
            }
        } finally {
            Utils.closeDBIfEnabled(pdai);
        }
        return new Long(0);
    }

    /**
     * Reads the stored invoice with its items, or returns null when there is no such row or
     * reading fails.
     */
    public static Invoice getInvoice(Long id) {
        Cursor c = null;
        PatientDbAdapterInterface pdai = null;
        try {
            // This method takes no screenName parameter, so the fixed label "getInvoice" is passed
            // to getDBHelper instead.
            pdai = Utils.getDBHelper("getInvoice");
            c = pdai.getInvoice(id);
            // Only the cursor's current row is converted. The result is returned after finally has
            // closed the cursor and released the helper.
            if (c != null && c.getCount() > 0)
                return fromRow(c);
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            if (c != null) {
                c.close();
            }
            Utils.closeDBIfEnabled(pdai);
        }
        return null;
    }

    /**
     * Loads one task into an Invoice, or returns null when the cursor is null, has no rows, or
     * reading throws. Each case is reported, with screenName included in the message. The id is
     * taken from the argument.
     */
    public static Invoice getTaskObject(Long taskId, String screenName) {
        Invoice invoiceObject = new Invoice();
        PatientDbAdapterInterface pdai = null;
        Cursor cursor = null;
        try {

            pdai = Utils.getDBHelper(screenName);

            cursor = pdai.getTask(taskId);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    Exception e = new Exception(" zero tasks cursor count from getTasksObject E=" + screenName);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return null;
                }

                // Only the current row is read, and the other Invoice fields keep their defaults.
                invoiceObject.setName(cursor.getString(cursor.getColumnIndex("task_name")));
                invoiceObject.setInvoiceId(taskId);
                invoiceObject.setDesc(cursor.getString(cursor.getColumnIndex("task_desc")));
                invoiceObject.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                invoiceObject.setReminderDate(cursor.getLong(cursor.getColumnIndex("reminder_date")));
            } else {
                Exception e = new Exception(" null tasks cursor from getTasksObject E=" + screenName);
                FirebaseCrashlytics.getInstance().recordException(e);
                return null;
            }
        } catch (Throwable t1) {
            FirebaseCrashlytics.getInstance().recordException(t1);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Utils.closeDBIfEnabled(pdai);
        }
        return invoiceObject;
    }

    /**
     * Returns the row count of getIncompleteTasks without reading any rows. It returns 0 when the
     * cursor is null or a failure occurs.
     */
    public static int getAllIncompleteTasksCount(String screenName) {
        Cursor cursor = null;

        PatientDbAdapterInterface pdai = null;
        int cursorCnt = 0;
        try {
            pdai = Utils.getDBHelper(screenName);
            cursor = pdai.getIncompleteTasks();
            if (cursor != null) {
                cursorCnt = cursor.getCount();
            } else {
                Exception e = new Exception(" null tasks cursor from getAllIncompleteTasksCount");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } catch (Throwable t) {
            try {
                FirebaseCrashlytics.getInstance().recordException(t);
            } catch (Throwable t1) {
                // reporting failed; the count stays 0
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Utils.closeDBIfEnabled(pdai);
        }
        return cursorCnt;
    }

    /**
     * Writes name, desc, status and reminderDate to the task row. Failures are reported and
     * swallowed; only a failure of the reporting is rethrown.
     */
    public static void updateTask(long taskId, String name, String desc, String status, String screenName, long reminderDate, Long clientId) {

        PatientDbAdapterInterface pdai = null;

        try {

            pdai = Utils.getDBHelper(screenName);
            pdai.updateTask(taskId, name, desc, status, reminderDate, null);
        } catch (Throwable t) {
            try {
                FirebaseCrashlytics.getInstance().recordException(t);
            } catch (Throwable t1) {
                throw t1;
            }
        } finally {
            Utils.closeDBIfEnabled(pdai);
        }
    }

    public BigDecimal getAmoutnDue() {
        return amountDue;
    }

    public Long getClientId() {
        return clientId;
    }

    public String getDesc() {
        return desc;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public Long getDueDate() {
        return dueDate;
    }

    public String getDueDateType() {
        return dueDateType;
    }

    public String getEletronicSignature() {
        return eletronicSignature;
    }

    public Long getInvoiceDate() {
        return invoiceDate;
    }

    public Long getInvoiceId() {
        return invoiceId;
    }

    /**
     * Returns the list itself, so items added to it are written out by the next saveInvoice.
     */
    public List getInvoiceItemList() {
        return invoiceItemList;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getInvoiceTerm() {
        return invoiceTerm;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public BigDecimal getPaid() {
        return paid;
    }

    public Long getPaidDate() {
        return paidDate;
    }

    public String getPaymentInstructions() {
        return paymentInstructions;
    }

    public Long getReminderDate() {
        return reminderDate;
    }

    public String getStatus() {
        return status;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public BigDecimal getTax() {
        return tax;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setAmoutnDue(BigDecimal amoutnDue) {
        this.amountDue = amoutnDue;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setDueDate(Long dueDate) {
        this.dueDate = dueDate;
    }

    public void setDueDateType(String dueDateType) {
        this.dueDateType = dueDateType;
    }

    public void setEletronicSignature(String eletronicSignature) {
        this.eletronicSignature = eletronicSignature;
    }

    public void setInvoiceDate(Long invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public void setInvoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setInvoiceItemList(List invoiceItemList) {
        this.invoiceItemList = invoiceItemList;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setInvoiceTerm(String invoiceTerm) {
        this.invoiceTerm = invoiceTerm;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPaid(BigDecimal paid) {
        this.paid = paid;
    }

    public void setPaidDate(Long paidDate) {
        this.paidDate = paidDate;
    }

    public void setPaymentInstructions(String paymentInstructions) {
        this.paymentInstructions = paymentInstructions;
    }

    public void setReminderDate(Long reminderDate) {
        this.reminderDate = reminderDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    /**
     * Shareable text: invoice number, one line per item, total and amount due, each
     * "label : value" followed by a newline.
     */
    public String toStringToShare() {
        StringBuffer sb = new StringBuffer()
                .append(MyApp.getContext().getString(R.string.lay_invoice_number) + " : " + invoiceNumber)
                .append("\n");
        for (Object o : invoiceItemList) {
            InvoiceItem item = (InvoiceItem) o;
            // Each item line reads "description : quantity x unitCost = amount". For example, 2.0
            // units at 50 with amount 100 give "Labour : 2.0 x 50 = 100". The amount is printed as
            // stored, not computed from the other two.
            sb.append(item.getDescription() + " : " + item.getQuantity() + " x " + item.getUnitCost() + " = " + item.getAmount()).append("\n");
        }
        return sb.append(MyApp.getContext().getString(R.string.lay_invoice_total) + " : " + total)
                .append("\n")
                .append(MyApp.getContext().getString(R.string.total_amount_due) + " : " + amountDue)
                .append("\n")
                .toString();
    }

    /**
     * Statuses are stored through toString(), so status holds the constant's name.
     */
    public enum INVOICE_STATUS_TYPES {
        P,NP,DR,DEL
    }
}
