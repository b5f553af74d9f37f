/*
 * Holds one lead, keyed by phone number, and gives static helpers that read and write leads in the
 * database returned by Utils.getDBHelper for a screen name. Each database helper follows the same
 * steps: guard the key, open the helper, make one call, report any Throwable to Crashlytics, and
 * close the helper in finally. On failure it returns a default value (false, null, 0 or an empty
 * list) rather than throwing. The mark methods write a status by phone and then make sure a client
 * record exists through CustomerSrchModel. markNotALeadAndDeleteClient undoes that link after
 * copying the client's notes into desc2.
 */
package com.galvotro.apps.cr.model;

import android.database.Cursor;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.CustomerSrchModel;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances are filled from cursor rows by the read methods. Serializable lets a lead travel as
 * one value with its status, cid and notes.
 */
public class Lead implements Serializable {

    /**
     * Each constant's toString() is the status string stored for a lead: markActiveLead writes L,
     * markClient writes C, markLostLead writes LL and markNotALeadAndDeleteClient writes NL.
     */
    public static enum LEAD_STATUS_TYPES {
        L,
        C,
        LL,
        NL
    }

    /**
     * Id of the linked customer; null or values of 0 and below count as "no client" in every cid
     * check here.
     */
    Long cid;
    String desc = "";
    String phone = "";
    String errorMessage = "";
    String status = "";
    String desc2 = "";

    /**
     * Starts at 0 and no method here fills it from the database; createLead returns the new row id
     * instead of storing it on an instance.
     */
    Long rowid = new Long(0);

    /**
     * Per-instance flag only; no method here reads or persists it.
     */
    boolean selected;

    /**
     * A client is created when the lead has no usable cid, or when its cid finds no customer (null
     * result or customer cid <= 0). Example: lead cid 42 with no customer 42 makes a new client,
     * and the stored lead row for this phone gets the new cid. The Lead object passed in keeps its
     * old cid.
     */
    public static void createClientAndUpdateLeadWithCidIfLeadHadNullCid(Lead lead, String screenName) {
        boolean oldOrNullCID = true;
        if (lead.getCid() != null && lead.getCid() > 0) {
            CustomerSrchModel existingCustomer = CustomerSrchModel.getCustomer(lead.getCid(), screenName, false);
            if (existingCustomer != null && existingCustomer.getCid() > 0) {
                oldOrNullCID = false;
            }
        }

        if (oldOrNullCID) {
            Long cid = CustomerSrchModel.createClient(screenName, lead.getDesc(), lead.getPhone());
            updateCid(lead.getPhone(), cid, screenName);
        }

    }

    /**
     * Returns null for an empty phone and the database's row id on success. If the insert throws,
     * it returns the initial 0, so callers can tell a skipped call from a failed one.
     */
    public static Long createLead(String screenName, String desc, String phone, Long cid, String desc2) {
        Long rowid = new Long(0);

        if (TextUtils.isEmpty(phone)) {
            return null;
        }

        PatientDbAdapterInterface db = null;
        try {

            db = Utils.getDBHelper(screenName);
            rowid = db.createLead(phone, desc, "", 0L, desc2, cid);
            return rowid;

        } catch (Throwable ex) {
            try {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (Throwable ignored) {
                // a failure while reporting must not break the caller
            }
        } finally {
            // Runs on every path, including the early return after a successful insert.
            Utils.closeDBIfEnabled(db);
        }
        return rowid;
    }

    /**
     * Returns false for an empty phone or when the delete throws; otherwise returns the helper's
     * result.
     */
    public static boolean deleteLead(String phone, String screenName) {
        boolean deleteLead = false;

        if (TextUtils.isEmpty(phone)) {
            return deleteLead;
        }

        PatientDbAdapterInterface db = null;
        try {

            db = Utils.getDBHelper(screenName);
            deleteLead = db.deleteLead(phone);

        } catch (Throwable ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        } finally {
            Utils.closeDBIfEnabled(db);
        }
        return deleteLead;
    }

    /**
     * Never returns null: when nothing matches, it returns a fresh Lead with cid 0 and empty
     * fields. A direct lookup by the exact phone string is tried first, and a full scan comparing
     * digit-only forms follows.
     */
    @NonNull
    public static Lead findLeadByPhone(String phone, String screenName) {
        Lead lead = new Lead();
        lead.setCid(new Long(0));

        if (TextUtils.isEmpty(phone)) {
            return lead;
        }

        Lead leadFound = getLead(phone, screenName);
        // A direct hit is accepted only when it is linked to a client (cid > 0). Otherwise the
        // scan below runs and may return that same row regardless of its cid.
        if (leadFound != null && leadFound.getCid() > 0) {
            return leadFound;
        } else {
            List<Lead> leads = getAllLeads(screenName);
        /*
        try to find exact or compare phone numbers.
         */
            String phoneToCompare = phone;
            // Example: "555-123-4567" is not digits only, so it becomes "5551234567"; digit-only
            // input is compared unchanged.
            if (!TextUtils.isDigitsOnly(phone)) {
                //this is a phone with "-" or other characters
                phoneToCompare = PhoneNumberUtils.normalizeNumber(phone).replaceAll("[\\D]", "");
            } else {
                phoneToCompare = phone;
            }

            for (Lead l : leads) {
                // normalizeNumber strips separators, and the regex then drops anything left that
                // is not a digit, such as a leading plus. "(555) 123 4567" therefore also becomes
                // "5551234567".
                String dbLead = PhoneNumberUtils.normalizeNumber(l.getPhone()).replaceAll("[\\D]", "");
                if (dbLead != null) {
                    // PhoneNumberUtils.compare tolerates prefix differences, and the plain
                    // equality check is a second test. The first lead in cursor order that matches
                    // is returned.
                    if (PhoneNumberUtils.compare(dbLead, phoneToCompare) || dbLead.trim().equals(phoneToCompare)) {
                        leadFound = l;
                        return leadFound;
                    }
                }
            }
        }

        return lead;
    }

    /**
     * Returns a raw List of Lead. It is empty when the cursor is null or the query throws; if a
     * row read throws partway, the leads read before it are kept.
     */
    public static List getAllLeads(String screenName) {
        List leads = new ArrayList();

        Cursor cursor = null;
        PatientDbAdapterInterface db = null;
        try {

            db = Utils.getDBHelper(screenName);

            cursor = db.getAllLeads();
            if (cursor == null) {
                return leads;
            }

            // Walks exactly getCount() rows, advancing with moveToNext() after each one is copied.
            int numberOfRows = cursor.getCount();
            for (int i = 0; i < numberOfRows; i++) {
                Lead lead = new Lead();

                // The stored column "_pid" supplies the lead's cid.
                Long cid = cursor.getLong(cursor.getColumnIndex("_pid"));
                String desc = cursor.getString(cursor.getColumnIndex("lead_desc"));
                String phone = cursor.getString(cursor.getColumnIndex("phone"));
                String status = cursor.getString(cursor.getColumnIndex("status"));
                String desc2 = cursor.getString(cursor.getColumnIndex("lead_desc2"));

                lead.setCid(cid);
                lead.setDesc(desc);
                lead.setPhone(phone);
                lead.setStatus(status);
                lead.setDesc2(desc2);

                leads.add(lead);
                cursor.moveToNext();

            }
        } catch (Throwable ex) {
            try {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (Throwable ignored) {
                // a failure while reporting must not break the caller
            }
        } finally {
            // The cursor and helper are closed on every path, including the early return for a
            // null cursor.
            if (cursor != null) {
                cursor.close();
            }

            Utils.closeDBIfEnabled(db);
        }

        return leads;
    }

    /**
     * Returns null for an empty phone, a null cursor, an empty result or an exception. A null
     * cursor is also reported to Crashlytics as a built exception so it is not silent.
     */
    public static Lead getLead(String phone, String screenName) {
        Lead lead = null;

        if (TextUtils.isEmpty(phone)) {
            return lead;
        }

        Cursor cursor = null;
        PatientDbAdapterInterface db = null;
        try {

            db = Utils.getDBHelper(screenName);

            cursor = db.getLead(phone);

            if (cursor == null) {
                Exception exception = new Exception(screenName + " null lead cusrsor getLead phone=" + phone);
                FirebaseCrashlytics.getInstance().recordException(exception);
            } else {
                // Only the row at the cursor's current position is read, so at most one lead comes
                // back.
                if (cursor != null && cursor.getCount() > 0) {
                    Long cid = cursor.getLong(cursor.getColumnIndex("_pid"));
                    String desc = cursor.getString(cursor.getColumnIndex("lead_desc"));
                    String desc2 = cursor.getString(cursor.getColumnIndex("lead_desc2"));
                    String dbPhone = cursor.getString(cursor.getColumnIndex("phone"));
                    String status = cursor.getString(cursor.getColumnIndex("status"));

                    lead = new Lead();
                    lead.setCid(cid);
                    lead.setDesc(desc);
                    lead.setDesc2(desc2);
                    lead.setPhone(dbPhone);
                    lead.setStatus(status);
                }
            }
        } catch (Throwable ex) {
            try {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (Throwable ignored) {
                // a failure while reporting must not break the caller
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            Utils.closeDBIfEnabled(db);
        }

        return lead;
    }

    /**
     * Same flow as getLead but keyed by cid; a null or non-positive cid returns null without
     * opening the database.
     */
    public static Lead getLeadByCid(Long cid, String screenName) {
        Lead lead = null;

        if (cid == null || cid <= 0) {
            return lead;
        }

        Cursor cursor = null;
        PatientDbAdapterInterface db = null;
        try {

            db = Utils.getDBHelper(screenName);

            cursor = db.getLeadByCid(cid);

            if (cursor == null) {
                Exception exception = new Exception(screenName + " null lead cusrsor getLead phone=" + cid);
                FirebaseCrashlytics.getInstance().recordException(exception);
            } else {
                if (cursor != null && cursor.getCount() > 0) {
                    Long cidDb = cursor.getLong(cursor.getColumnIndex("_pid"));
                    String desc = cursor.getString(cursor.getColumnIndex("lead_desc"));
                    String desc2 = cursor.getString(cursor.getColumnIndex("lead_desc2"));
                    String dbPhone = cursor.getString(cursor.getColumnIndex("phone"));
                    String status = cursor.getString(cursor.getColumnIndex("status"));

                    lead = new Lead();
                    lead.setCid(cidDb);
                    lead.setDesc(desc);
                    lead.setDesc2(desc2);
                    lead.setPhone(dbPhone);
                    lead.setStatus(status);
                }
            }
        } catch (Throwable ex) {
            try {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (Throwable ignored) {
                // a failure while reporting must not break the caller
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            Utils.closeDBIfEnabled(db);
        }

        return lead;
    }

    /**
     * Same row-copy loop as getAllLeads, with the query narrowed by the type string passed to the
     * helper.
     */
    public static List getLeadsByType(String type, String screenName) {
        List leads = new ArrayList();

        Cursor cursor = null;
        PatientDbAdapterInterface db = null;
        try {

            db = Utils.getDBHelper(screenName);

            cursor = db.getLeads(type);
            if (cursor == null) {
                return leads;
            }

            int numberOfRows = cursor.getCount();
            for (int i = 0; i < numberOfRows; i++) {
                Lead lead = new Lead();

                Long cid = cursor.getLong(cursor.getColumnIndex("_pid"));
                String desc = cursor.getString(cursor.getColumnIndex("lead_desc"));
                String phone = cursor.getString(cursor.getColumnIndex("phone"));
                String status = cursor.getString(cursor.getColumnIndex("status"));
                String desc2 = cursor.getString(cursor.getColumnIndex("lead_desc2"));

                lead.setCid(cid);
                lead.setDesc(desc);
                lead.setPhone(phone);
                lead.setStatus(status);
                lead.setDesc2(desc2);

                leads.add(lead);
                cursor.moveToNext();

            }
        } catch (Throwable ex) {
            try {
                FirebaseCrashlytics.getInstance().recordException(ex);
            } catch (Throwable ignored) {
                // a failure while reporting must not break the caller
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            Utils.closeDBIfEnabled(db);
        }

        return leads;
    }

    /**
     * Status is written before the client check, so the lead is marked L even if creating the
     * client later fails.
     */
    public static void markActiveLead(Lead lead, String screenName) {
        markLead(lead.getPhone(), Lead.LEAD_STATUS_TYPES.L.toString(), screenName);
        createClientAndUpdateLeadWithCidIfLeadHadNullCid(lead, screenName);
    }

    /**
     * Same order as markActiveLead, writing status C.
     */
    public static void markClient(Lead lead, String screenName) {
        markLead(lead.getPhone(), Lead.LEAD_STATUS_TYPES.C.toString(), screenName);
        createClientAndUpdateLeadWithCidIfLeadHadNullCid(lead, screenName);
    }

    /**
     * Returns false for an empty phone or a failed update; otherwise returns the helper's result.
     */
    private static boolean markLead(String phone, String type, String screenName) {
        boolean markLead = false;

        if (TextUtils.isEmpty(phone)) {
            return markLead;
        }

        PatientDbAdapterInterface db = null;
        try {

            db = Utils.getDBHelper(screenName);
            markLead = db.markLead(phone, type);

            return markLead;

        } catch (Throwable ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        } finally {
            Utils.closeDBIfEnabled(db);
        }
        return markLead;
    }

    /**
     * Like markLead but keyed by cid; a null or non-positive cid returns false without touching
     * the database.
     */
    public static boolean markLeadByCid(Long cid, String type, String screenName) {
        boolean markLead = false;

        if (cid == null || cid <= 0) {
            return markLead;
        }

        PatientDbAdapterInterface db = null;
        try {

            db = Utils.getDBHelper(screenName);
            markLead = db.markLeadByCid(cid, type);

            return markLead;

        } catch (Throwable ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        } finally {
            Utils.closeDBIfEnabled(db);
        }
        return markLead;
    }

    /**
     * Same order as markActiveLead, writing status LL; a lost lead still gets a client record.
     */
    public static void markLostLead(Lead lead, String screenName) {
        markLead(lead.getPhone(), Lead.LEAD_STATUS_TYPES.LL.toString(), screenName);
        createClientAndUpdateLeadWithCidIfLeadHadNullCid(lead, screenName);
    }

    /**
     * Returns false and changes nothing when the lead has no cid or the notes cannot be saved.
     * Once desc2 is saved it returns true, even if deleting the client, marking NL or clearing the
     * cid fails; those failures are only reported.
     */
    public static boolean markNotALeadAndDeleteClient(Lead lead, String screenName) {

        Long cid = lead.getCid();
        if (cid != null && cid > 0) {

            //before deleting client merge the notes
            String patientTxt = (String) Utils.getPatientDataTxt20(lead.getCid(), screenName).get("TXT");
            // Kept as Object, so string concatenation renders a missing statement as "null".
            // Example: notes "A" and statement "B" merge to "A\n\nB".
            Object stmTxt = Utils.getStatementDataHTML20(lead.getCid(), screenName).get("STMT");

            String text = patientTxt + "\n\n" +
                    stmTxt;
            boolean updateDesc2 = updateDesc2(lead.getPhone(), text, screenName);

            // Saving the merged text first means the client is deleted only after its notes are
            // stored on the lead row.
            if (updateDesc2) {
                boolean deleteClient = CustomerSrchModel.delete(lead.getCid(), screenName);
                boolean markedLead = markLead(lead.getPhone(), LEAD_STATUS_TYPES.NL.toString(), screenName);
                // Writing cid 0 unlinks the lead, so later cid checks treat it as having no
                // client.
                boolean updateClientToNotAClient = updateCid(lead.getPhone(), 0L, screenName);
                // All three results go into the report message so a partial removal can be traced.
                if (deleteClient && markedLead && updateClientToNotAClient) {
                    //do nothing we successfuly removed it.
                } else {
                    //crash we can not delete as a lead.
                    Exception exception = new Exception("delete lead.getCid() did not work in Not A lead:" +
                            lead.getCid() + "||" +
                            lead.getPhone() + "||" +
                            deleteClient + "||" +
                            markedLead + "||" +
                            updateClientToNotAClient
                    );

                    FirebaseCrashlytics.getInstance().recordException(exception);
                }

                return true;
            } else {
                Exception exception = new Exception("error in saving data=" +
                        lead.getCid() + "||" +
                        lead.getPhone()
                );
                FirebaseCrashlytics.getInstance().recordException(exception);
                return false;
            }
        } else {
            // Nothing is written on this path.
            Exception exception = new Exception("no cid in mark not a lead" + lead);
            FirebaseCrashlytics.getInstance().recordException(exception);

            return false;
        }
    }

    /**
     * Returns false for an empty phone or a failure. markNotALeadAndDeleteClient passes 0L here to
     * unlink the client.
     */
    public static boolean updateCid(String phone, Long cid, String screenName) {
        boolean updateCid = false;

        if (TextUtils.isEmpty(phone)) {
            return false;
        }

        PatientDbAdapterInterface db = null;
        try {

            db = Utils.getDBHelper(screenName);
            updateCid = db.updateLeadCid(phone, cid);
            return updateCid;

        } catch (Throwable ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        } finally {
            Utils.closeDBIfEnabled(db);
        }
        return updateCid;
    }

    /**
     * Returns false for an empty phone or a failure. The given text is handed to the helper as the
     * new desc2 for the lead with this phone.
     */
    public static boolean updateDesc2(String phone, String desc2, String screenName) {
        boolean updateDesc2 = false;

        if (TextUtils.isEmpty(phone)) {
            return updateDesc2;
        }

        PatientDbAdapterInterface db = null;
        try {

            db = Utils.getDBHelper(screenName);
            updateDesc2 = db.updateLeadDesc2(phone, desc2);
            return updateDesc2;

        } catch (Throwable ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        } finally {
            Utils.closeDBIfEnabled(db);
        }
        return updateDesc2;
    }

    public Long getCid() {
        return cid;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Example: desc "Ann", phone "555" and desc2 "note" give "Ann : Phone : 555\n\nnote". A null
     * field prints as "null".
     */
    public String getLeadBasicText() {
        return this.desc + " : Phone : " + this.phone + "\n\n" + this.desc2;
    }

    public String getPhone() {
        return phone;
    }

    public Long getRowid() {
        return rowid;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The parameter is named desc but it sets desc2.
     */
    public void setDesc2(String desc) {
        this.desc2 = desc;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
