/*
 * Holds one customer's contact fields, linked groups and tags, and optional extra profile data,
 * together with static helpers that read and write customers through a PatientDbAdapterInterface
 * taken from Utils.getDBHelper. The lookups by id or phone copy one cursor row into a model and
 * can attach CustomerExtraData, whose own loader opens a second helper. getAllCustomers first
 * builds group and tag lists keyed by customer id, then attaches them while it walks the main
 * customer cursor, and findCustomerByPhone searches that list in memory. getBirthdayList reorders
 * the birthday query's rows by calendar month and day. Most helpers record a Throwable to
 * Crashlytics and return a default value instead of throwing.
 */
package com.galvotro.apps.cr;

import android.database.Cursor;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.model.TagLabel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A customer row together with static helpers that act on the database; screenName names the calling screen. Each helper
 * gets its adapter from Utils.getDBHelper and passes it to Utils.closeDBIfEnabled in finally, so
 * every return path releases it. String fields start empty, but the loaders assign cursor values,
 * which can be null.
 */
public class CustomerSrchModel  implements Serializable {

    /**
     * The loaders assign these fields straight from cursor columns, so after a load they may hold
     * null in place of the empty default.
     */
    String name = "";
    String phone = "";
    String phoneHome = "";
    String phoneWork = "";
    String email = "";
    String imageUriString = "";
    String errorMessage = "";
    /**
     * Holds a date of birth as a decimal string of epoch milliseconds; getBirthdayList parses it
     * with Long.parseLong.
     */
    String dobage = "";

    /**
     * Holds Group objects when getAllCustomers runs with retrieveGroups; that load replaces the
     * empty default with the map entry for the customer's id, which is null for a customer with no
     * group rows.
     */
    List linkedGroups = new ArrayList();
    /**
     * Filled with TagLabel objects by getAllCustomers when retrieveTags is set; a customer with no
     * tag rows gets null, as with linkedGroups.
     */
    List linkedTags = new ArrayList();
    /**
     * Only getBirthdayList sets this, to dobage formatted as "MMM d, yyyy" in the default locale
     * and time zone.
     */
    private String friendlyDobage = "";
    String address = "";
    /**
     * No loader here sets this flag, so it is false after every load.
     */
    boolean selected;
    /**
     * None of the loaders here set lat or lng, so they stay 0.0 unless a caller assigns them.
     */
    public double lat;
    public double lng;
    /**
     * Boxed id, null on a fresh instance; findCustomerByPhone sets 0 to mean no match, and the
     * loaders copy the _pid column.
     */
    Long cid;

    /**
     * Stays null unless a loader runs with retrieveExtra and getCustomerExtraData finds a row
     * whose _pid matches.
     */
    public CustomerExtraData customerExtraData;

    /**
     * A new instance has empty strings, empty group and tag lists, a null cid and null extra data.
     */
    public CustomerSrchModel(){

    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getImageUriString() {
        return imageUriString;
    }

    public void setImageUriString(String imageUriString) {
        this.imageUriString = imageUriString;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneHome() {
        return phoneHome;
    }

    public void setPhoneHome(String phoneHome) {
        this.phoneHome = phoneHome;
    }

    public String getPhoneWork() {
        return phoneWork;
    }

    public void setPhoneWork(String phoneWork) {
        this.phoneWork = phoneWork;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * May return null after getAllCustomers has run with retrieveGroups for a customer without
     * groups.
     */
    public List getLinkedGroups() {
        return linkedGroups;
    }

    public void setLinkedGroups(List linkedGroups) {
        this.linkedGroups = linkedGroups;
    }

    public List getLinkedTags() {
        return linkedTags;
    }

    public void setLinkedTags(List linkedTags) {
        this.linkedTags = linkedTags;
    }

    /**
     * Returns the raw millisecond string; a null or non-numeric value makes getBirthdayList throw.
     */
    public String getDobage() {
        return dobage;
    }

    public String getFriendlyDobage() {
        return friendlyDobage;
    }

    public void setFriendlyDobage(String friendlyDobage) {
        this.friendlyDobage = friendlyDobage;
    }

    public void setDobage(String dobage) {
        this.dobage = dobage;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }


    /**
     * Never returns null: the result is either the first customer whose mobile, home or work
     * number matches, or a new model with cid 0. The search loads every customer without groups or
     * tags and compares digit-only forms of each number in the order mobile, then home, then work.
     * For example, input "(555) 010-2000" becomes "5550102000" and matches a stored
     * "555-010-2000", because that is stripped to the same digits.
     */
    public static CustomerSrchModel findCustomerByPhone(String phone, String screenName){
        CustomerSrchModel foundCustomer = new CustomerSrchModel();
        // Setting cid to 0 lets callers test getCid() == 0 for "not found" instead of checking for
        // null.
        foundCustomer.setCid(0L);
        try {
            // An empty or null phone returns the zero-id model before any database work is done.
            if (TextUtils.isEmpty(phone))
                return foundCustomer;
            // The full customer list is read on every call, so the cost grows with the number of
            // customers.
            List allCustomers = CustomerSrchModel.getAllCustomers(screenName, false, false);
            // Input that is already all digits is used as is; otherwise it is normalized and every
            // non-digit, including a leading "+", is removed, so it has the same form as the
            // stored numbers below.
            if (TextUtils.isDigitsOnly(phone) == false)
                phone = PhoneNumberUtils.normalizeNumber(phone).replaceAll("[\\D]", "");
            for (CustomerSrchModel cc : (List<CustomerSrchModel>) allCustomers) {
                String cPhone = PhoneNumberUtils.normalizeNumber(cc.phone).replaceAll("[\\D]", "");
                // A number matches if PhoneNumberUtils.compare accepts it as the same number or if
                // the two digit strings are equal; the break keeps the first matching customer in
                // list order.
                if (cPhone != null && (PhoneNumberUtils.compare(cPhone, phone) || cPhone.trim().equals(phone))) {
                    foundCustomer = cc;
                    break;
                }else{
                    // The home number is checked only when the mobile number did not match, and
                    // the work number only when neither matched.
                    String cHphone = PhoneNumberUtils.normalizeNumber(cc.phoneHome).replaceAll("[\\D]", "");
                    if (cHphone != null && (PhoneNumberUtils.compare(cHphone, phone) || cHphone.trim().equals(phone))) {
                        foundCustomer = cc;
                        break;
                    }else{
                        String cWPhone = PhoneNumberUtils.normalizeNumber(cc.phoneWork).replaceAll("[\\D]", "");
                        if (cWPhone != null && (PhoneNumberUtils.compare(cWPhone, phone) || cWPhone.trim().equals(phone))) {
                            foundCustomer = cc;
                            break;
                        }
                    }
                }
            }
        }catch(Throwable t) {
            // After a Throwable the method still returns foundCustomer, which is the zero-id model
            // unless a match was already assigned.
            FirebaseCrashlytics.getInstance().recordException(t);
        }
        return foundCustomer;
    }
    /**
     * Looks up by phone through the adapter's own query and reads only the cursor's current row.
     * Returns null for an empty phone, no row, a null cursor or any Throwable. The no-row and
     * null-cursor cases are also logged with screenName and phone. Address and image URI are not
     * loaded here.
     */
    public static CustomerSrchModel getCustomerByPhone(String phone, String screenName, boolean retrieveExtra){
        if (TextUtils.isEmpty(phone))
            return null;
        Cursor allPatientsCursor=  null;
        PatientDbAdapterInterface dbHelper = null;
        CustomerSrchModel cust = null;
        try {
            dbHelper = Utils.getDBHelper(screenName);
            // The adapter filters the rows by phone, unlike findCustomerByPhone, which matches in
            // memory and tolerates formatting differences.
            allPatientsCursor = dbHelper.getClientMasterOnlyByPhone(phone);


            if (allPatientsCursor != null) {
                if (allPatientsCursor.getCount() > 0) {

                    Long cid = allPatientsCursor.getLong(allPatientsCursor.getColumnIndex("_pid"));
                    cust = new CustomerSrchModel();

                    String name = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("name"));
                    String phoneNum = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("phone"));
                    String phoneNumHome = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("hphone"));
                    String phoneNumWork = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("wphone"));
                    String email = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("email"));
                    String dobage = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("dobage"));

                    cust.cid = cid;
                    cust.name = name;
                    cust.phone = phoneNum;
                    cust.phoneHome = phoneNumHome;
                    cust.phoneWork = phoneNumWork;
                    cust.email = email;
                    cust.dobage = dobage;
                    // getCustomerExtraData obtains its own helper, so a second adapter is opened
                    // while this one is still held.
                    if(retrieveExtra) {
                        CustomerExtraData custEx = CustomerExtraData.getCustomerExtraData(cid, screenName, false);
                        cust.customerExtraData = custEx;
                    }

                }else{
                    FirebaseCrashlytics.getInstance().recordException(new Exception(screenName + " No client getCustomerByPhone =" + phone));

                }
            }else{
                FirebaseCrashlytics.getInstance().recordException(new Exception(screenName + " null client getCustomerByPhone =" + phone));
            }
        }catch(Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }finally{
            // Closing in finally covers both the normal return and the Throwable path.
            if(allPatientsCursor!=null)
                allPatientsCursor.close();

            Utils.closeDBIfEnabled(dbHelper);
        }
        return cust;

    }
    /**
     * Returns null for a null or zero id, a null cursor, an empty cursor, a row whose _pid differs
     * from custID, or any Throwable. Only the cursor's current row is read; address is loaded here
     * but imageuri is not.
     */
    public static CustomerSrchModel getCustomer(Long custID, String screenName, boolean retrieveExtra){
        if (custID==null||custID == 0)
            return null;
        Cursor allPatientsCursor=  null;
        PatientDbAdapterInterface dbHelper = null;
        CustomerSrchModel cust = null;
        try {
            dbHelper = Utils.getDBHelper(screenName);
            allPatientsCursor = dbHelper.getClientMasterOnly(custID);
            if(allPatientsCursor != null ){
                if (allPatientsCursor.getCount() > 0) {
                    Long cid = allPatientsCursor.getLong(allPatientsCursor.getColumnIndex("_pid"));
                    // On a mismatched id the method returns null from inside the try; finally
                    // still closes the cursor and the helper.
                    if(cid.longValue() != custID.longValue()){
                        return null;
                    }
                    cust = new CustomerSrchModel();

                    String name = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("name"));
                    String phoneNum = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("phone"));
                    String phoneNumHome = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("hphone"));
                    String phoneNumWork = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("wphone"));
                    String email = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("email"));
                    String dobage = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("dobage"));
                    String address = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("address"));

                    // custID is used for cid; after the check above it equals the row's _pid.
                    cust.cid = custID;
                    cust.name = name;
                    cust.phone = phoneNum;
                    cust.phoneHome = phoneNumHome;
                    cust.phoneWork = phoneNumWork;
                    cust.email = email;
                    cust.dobage = dobage;
                    cust.address = address;
                    if(retrieveExtra) {
                        CustomerExtraData custEx = CustomerExtraData.getCustomerExtraData(custID, screenName, false);
                        cust.customerExtraData = custEx;
                    }
                }
                else{
                    // An empty result is logged with screenName and the id and returns null, the
                    // same as a mismatch.
                    FirebaseCrashlytics.getInstance().recordException(new Exception(screenName + " No client getCustomer cid=" + custID));

                }
            }else{

                FirebaseCrashlytics.getInstance().recordException(new Exception(screenName + " null client getCustomer cid=" + custID));
            }
        }catch(Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }finally{
            if(allPatientsCursor!=null)
                allPatientsCursor.close();

            Utils.closeDBIfEnabled(dbHelper);
        }
        return cust;

    }
    /**
     * Builds the full customer list in three passes: group membership rows into groupsMap, tag
     * rows into tagsMap, both keyed by customer id, and then one model per patient row with its
     * lists attached. The group and tag cursors are read only when their flags are set. On a
     * Throwable the list returned holds the customers added so far, and all three cursors and the
     * helper are closed in finally.
     */
    public static List getAllCustomers(String screenName, boolean retrieveGroups, boolean retrieveTags ) {
        List customers = new ArrayList();
        List patientGroups = new ArrayList();

        HashMap groupsMap = new HashMap();
        List patientTags = new ArrayList();

        HashMap tagsMap = new HashMap();

        Cursor allPatientsCursor=null;
        PatientDbAdapterInterface dbHelper = null;
        Cursor groupMembersCursor=null;
        Cursor tagMembersCursor = null;
        try {
            dbHelper = Utils.getDBHelper(screenName);
            if (retrieveGroups == true) {
                // Each row pairs one customer id with one group; rows with an id of zero or below
                // are skipped.
                groupMembersCursor = dbHelper.getGroupClientsAll();
            if(groupMembersCursor != null ){
                int grpCount = groupMembersCursor.getCount();
                for (int j = 0; j < grpCount; j++) {
                    Long pid = groupMembersCursor.getLong(groupMembersCursor.getColumnIndex("_pid"));
                    if(pid!=null && pid > 0) {
                        Long grpID = groupMembersCursor.getLong(groupMembersCursor.getColumnIndex("_groupsid"));
                        if (grpID != null) {
                            String grpName = groupMembersCursor.getString(groupMembersCursor.getColumnIndex("groupname"));

                            Group group = new Group();
                            group.setName(grpName);
                            group.groupId = grpID;

                            if (groupsMap.get(pid) == null) {
                                patientGroups = new ArrayList();
                                patientGroups.add(group);
                            } else {
                                patientGroups.add(group);
                            }
                            groupsMap.put(pid, patientGroups);
                        }
                    }
                    // moveToNext runs for every row, including skipped ones, so the loop visits
                    // getCount() rows exactly once.
                    groupMembersCursor.moveToNext();
                }
            }
            }
            if (retrieveTags == true) {
                // The tag pass mirrors the group pass, building TagLabel lists per customer id in
                // tagsMap.
                tagMembersCursor = dbHelper.getTagClientsAll();
                if (tagMembersCursor != null) {
                int tagCount = tagMembersCursor.getCount();
                for (int j = 0; j < tagCount; j++) {
                    Long pid = tagMembersCursor.getLong(tagMembersCursor.getColumnIndex("_pid"));
                    if(pid!=null && pid > 0) {
                        Long tagID = tagMembersCursor.getLong(tagMembersCursor.getColumnIndex("_tagsid"));
                        if (tagID != null) {
                            String tagName = tagMembersCursor.getString(tagMembersCursor.getColumnIndex("tagname"));

                            TagLabel tag = new TagLabel();
                            tag.setName(tagName);
                            tag.setTagId(tagID);

                            if (tagsMap.get(pid) == null) {
                                patientTags = new ArrayList();
                                patientTags.add(tag);
                            } else {
                                patientTags.add(tag);
                            }
                            tagsMap.put(pid, patientTags);
                        }
                    }
                    tagMembersCursor.moveToNext();
                }
            }
            }
            // The patient cursor is read last, so both maps are complete before any customer is
            // built.
            allPatientsCursor = dbHelper.getAllPatients();
            if(allPatientsCursor != null ){
                int recCount = allPatientsCursor.getCount();
                for (int k = 0; k < recCount; k++) {
                    CustomerSrchModel cust = new CustomerSrchModel();
                    Long cid = allPatientsCursor.getLong(allPatientsCursor.getColumnIndex("_pid"));

                    String name = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("name"));
                    String phone = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("phone"));
                    String phoneHome = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("hphone"));
                    String phoneWork = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("wphone"));
                    String email = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("email"));
                    String dobage = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("dobage"));
                    // Only this loader and getBirthdayCustomers read imageuri; the single-customer
                    // lookups leave imageUriString empty.
                    String imageUri = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("imageuri"));

                    cust.cid = cid;
                    cust.name = name;
                    cust.phone = phone;
                    cust.phoneHome = phoneHome;
                    cust.phoneWork = phoneWork;
                    cust.email = email;
                    cust.dobage = dobage;
                    cust.imageUriString = imageUri;

                    if (retrieveGroups == true) {
                        // A customer with no group rows gets null here, because HashMap.get
                        // returns null for a missing key; when retrieveGroups is false the empty
                        // default list stays.
                        cust.linkedGroups = (List) groupsMap.get(cid);
                    }
                    if (retrieveTags == true) {
                        cust.linkedTags = (List) tagsMap.get(cid);
                    }

                    customers.add(cust);
                    allPatientsCursor.moveToNext();
                }
            }
        }catch(Throwable t) {
            // Customers already added stay in the returned list, so a failure partway through
            // gives a partial list instead of an empty one.
            FirebaseCrashlytics.getInstance().recordException(t);
        }finally{
            if(allPatientsCursor!=null)
                allPatientsCursor.close();
            if(groupMembersCursor!=null)
                groupMembersCursor.close();
            if(tagMembersCursor!=null)
                tagMembersCursor.close();
            Utils.closeDBIfEnabled(dbHelper);
        }
        return customers;

    }

    /**
     * Returns null for an empty name, 0 when the insert throws, and otherwise whatever
     * createPatient returns. Only name and phone are given; the other eight text arguments are
     * passed as empty strings.
     */
    public static Long createClient(String screenName, String name, String phoneNum) {
        // This initial 0 is the value returned from the catch block when creation fails.
        Long newClientId = new Long(0);
        if (TextUtils.isEmpty(name))
            return null;
        PatientDbAdapterInterface dbHelper = null;
        try {
            dbHelper = Utils.getDBHelper(screenName);
            newClientId = dbHelper.createPatient(name, phoneNum, "", "", "", "",
                    "", "", "", "");
        }catch(Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            // Returning from catch still runs finally, so the helper is released on failure as
            // well.
            return newClientId;
        }
        finally{
            Utils.closeDBIfEnabled(dbHelper);
        }

        return newClientId;
    }

    /**
     * Returns false for a null or non-positive id and when deletePatient throws; otherwise it
     * returns deletePatient's own result.
     */
    public static boolean delete(Long cid, String screenName) {
        if (cid == null ||cid <= 0)
        return false;
        PatientDbAdapterInterface dbHelper = null;
        boolean patientDeleted = false;
        try {
            dbHelper = Utils.getDBHelper(screenName);
            patientDeleted = dbHelper.deletePatient(cid);
        }catch(Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);

        }finally{
            Utils.closeDBIfEnabled(dbHelper);
        }

        return patientDeleted;
    }

    /**
     * Returns true only if every deletePatient call returned true. An empty list, or one where
     * every id is null or not positive, also gives true. The helper is obtained outside the try,
     * so a failure there is thrown to the caller. A Throwable mid-loop stops further deletes and
     * returns false.
     */
    public static boolean deleteClients(ArrayList customers, String screenName) {
        if (customers== null)
            return false;
        PatientDbAdapterInterface dbHelper =  Utils.getDBHelper(screenName);
        boolean patientDeletedSucc = true;
        boolean patientDeleted;
        CustomerSrchModel cust;
        try {
            for (Iterator iterator = customers.iterator(); iterator.hasNext(); ) {
                // An element that is not a CustomerSrchModel throws ClassCastException here; it is
                // caught, so the call returns false after the deletes already made.
                cust = (CustomerSrchModel) iterator.next();
                Long cid = cust.getCid();

                if (cid == null || cid <= 0)
                    continue;
                patientDeleted = dbHelper.deletePatient(cid);
                // Once a delete fails the flag stays false, but the loop goes on deleting the
                // remaining customers.
                if (patientDeleted == false && patientDeletedSucc == true) {
                    patientDeletedSucc = false;
                }
            }
        }catch(Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            patientDeletedSucc = false;
        }finally{
            Utils.closeDBIfEnabled(dbHelper);
        }
            return patientDeletedSucc;
    }

    /**
     * Returns true when the name query yields at least one row and false for a null or empty
     * cursor. A Throwable also returns true, so callers treat a failed check as "name exists".
     */
    public static boolean doesCustomerExistByName(String name, String screenName) {


        Cursor allPatientsCursor = null;
        PatientDbAdapterInterface dbHelper = null;
        try {
            dbHelper = Utils.getDBHelper(screenName);
            allPatientsCursor = dbHelper.doesCustomerExistByName(name);
            if (allPatientsCursor != null && allPatientsCursor.getCount() > 0) {
                allPatientsCursor.close();
                return true;
            } else {

                if (allPatientsCursor != null)
                    allPatientsCursor.close();
                return false;
            }

        }catch(Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return true;

        }finally{
            if(allPatientsCursor!=null)
                allPatientsCursor.close();
            Utils.closeDBIfEnabled(dbHelper);
        }

    }

    /**
     * Returns one model per row of the birthday query with cid, name, phone, email, dobage and
     * imageuri set; home and work phones keep their empty defaults. A null cursor is logged and
     * gives an empty list, and a Throwable gives the rows read so far.
     */
    public static List getBirthdayCustomers(String screenName) {
        List customers = new ArrayList();
        Cursor alltPatientsByBirthdayCursor = null;
        PatientDbAdapterInterface dbHelper = null;
        try {
            dbHelper = Utils.getDBHelper(screenName);
            alltPatientsByBirthdayCursor = dbHelper.getBirthDayCustomers();

            if(alltPatientsByBirthdayCursor != null ){
            int recCount = alltPatientsByBirthdayCursor.getCount();
            for (int k = 0; k < recCount; k++) {
                CustomerSrchModel cust = new CustomerSrchModel();
                Long pidl = alltPatientsByBirthdayCursor.getLong(alltPatientsByBirthdayCursor.getColumnIndex("_pid"));
                String name = alltPatientsByBirthdayCursor.getString(alltPatientsByBirthdayCursor.getColumnIndex("name"));
                String phone = alltPatientsByBirthdayCursor.getString(alltPatientsByBirthdayCursor.getColumnIndex("phone"));
                String email = alltPatientsByBirthdayCursor.getString(alltPatientsByBirthdayCursor.getColumnIndex("email"));
                String dobage = alltPatientsByBirthdayCursor.getString(alltPatientsByBirthdayCursor.getColumnIndex("dobage"));
                String imageUri = alltPatientsByBirthdayCursor.getString(alltPatientsByBirthdayCursor.getColumnIndex("imageuri"));
                cust.cid = pidl;
                cust.name = name;
                cust.phone = phone;
                cust.email = email;
                cust.dobage = dobage;
                cust.imageUriString = imageUri;
                customers.add(cust);
                // The loop advances once per counted row, so each row becomes exactly one model.
                alltPatientsByBirthdayCursor.moveToNext();
            }
            }else{
                FirebaseCrashlytics.getInstance().recordException(new Exception(" null customer cursor"));
            }
        }
        catch(Throwable t){
            FirebaseCrashlytics.getInstance().recordException(t);
    }finally{
        if(alltPatientsByBirthdayCursor!=null)
    alltPatientsByBirthdayCursor.close();
        Utils.closeDBIfEnabled(dbHelper);
    }
        return customers;
}
    /**
     * Orders the birthday customers by month and then day of month, ignoring the year, and keeps
     * the query order among customers who share a day. Each customer also gets friendlyDobage set.
     * The parsing is outside any try, so a null or non-numeric dobage throws NumberFormatException
     * to the caller.
     */
    public static List getBirthdayList(String screenName) {
        List birthdayCustomers = CustomerSrchModel.getBirthdayCustomers(screenName);

        List customers = new ArrayList();
        if(birthdayCustomers!=null) {

            HashMap mapMonthToDateCusts = new HashMap();
            HashMap mapMonsToList = new HashMap();

            Calendar from = null;
            long millisecondsFrom = 0;
            int count = birthdayCustomers.size();
            CustomerSrchModel cust = null;
            for (Iterator iterator = birthdayCustomers.iterator(); iterator.hasNext(); ) {
                cust = (CustomerSrchModel) iterator.next();
                String dob = cust.getDobage();
                // For example, "0" is the epoch; in a UTC time zone this gives month 0 and day 1,
                // shown as "Jan 1, 1970". West of UTC the same value falls on Dec 31, 1969.
                millisecondsFrom = Long.parseLong(dob);
                // Calendar.getInstance uses the device's default time zone, so the month and day
                // bucket depends on where the code runs.
                from = Calendar.getInstance();
                from.setTimeInMillis(millisecondsFrom);
                SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
                cust.setFriendlyDobage(sdf.format(from.getTime()));
                // Calendar.MONTH is zero-based, 0 for January through 11 for December, which
                // matches the 0..11 loop below.
                Integer bdayMonth = from.get(Calendar.MONTH);
                // Calendar.DATE is the day of the month, 1 to 31, which matches the 1..31 inner
                // loop below.
                Integer bdayDay = from.get(Calendar.DATE);
                // customers grouped by birth month, then by day of month
                HashMap  dateCustHashMap = (HashMap )mapMonsToList.get(bdayMonth);
                if(dateCustHashMap==null){
                    dateCustHashMap = new HashMap ();
                    List thisDayCustsList = new ArrayList();
                    thisDayCustsList.add(cust);
                    dateCustHashMap.put(bdayDay,thisDayCustsList);
                    mapMonsToList.put(bdayMonth,dateCustHashMap);
                }else{
                    List thisDayCustsList = (List)dateCustHashMap.get(bdayDay);

                    if(thisDayCustsList==null) {
                        thisDayCustsList = new ArrayList();
                        thisDayCustsList.add(cust);
                        dateCustHashMap.put(bdayDay,thisDayCustsList);
                    }
                    else{
                        thisDayCustsList.add(cust);
                    }
                }
            }
            HashMap  dateCustHashMapForJan = (HashMap)mapMonsToList.get(0);
            HashMap  dateCustHashMapForFeb = (HashMap)mapMonsToList.get(1);
            HashMap  dateCustHashMapForMar = (HashMap)mapMonsToList.get(2);
            HashMap  dateCustHashMapForApr = (HashMap)mapMonsToList.get(3);
            HashMap  dateCustHashMapForMay = (HashMap)mapMonsToList.get(4);
            HashMap  dateCustHashMapForJun = (HashMap)mapMonsToList.get(5);
            HashMap  dateCustHashMapForJul = (HashMap)mapMonsToList.get(6);
            HashMap  dateCustHashMapForAug = (HashMap)mapMonsToList.get(7);
            HashMap  dateCustHashMapForSep = (HashMap)mapMonsToList.get(8);
            HashMap  dateCustHashMapForOct = (HashMap)mapMonsToList.get(9);
            HashMap  dateCustHashMapForNov = (HashMap)mapMonsToList.get(10);
            HashMap  dateCustHashMapForDec = (HashMap)mapMonsToList.get(11);

            // Walking every month key in order and every possible day key 1..31 visits each bucket
            // once, so every customer is emitted. For example, birthdays on Mar 5, Jan 20 and Mar
            // 2 come out as Jan 20, Mar 2, Mar 5.
            for(int i = 0;i<=11;i++){
                HashMap  dateCustHashMapForMon = (HashMap)mapMonsToList.get(i);
                if(dateCustHashMapForMon !=null){
                    for(int k=1; k<=31;k++){
                        // The int k is autoboxed to an Integer, which equals the Integer day keys
                        // stored above, so the lookup finds them.
                        List kDayCustsList = (List) dateCustHashMapForMon.get(k);
                        if(kDayCustsList!=null){
                            for (Iterator iterator = kDayCustsList.iterator(); iterator.hasNext(); ) {
                                cust = (CustomerSrchModel) iterator.next();
                                customers.add(cust);
                            }
                        }
                    }
                }
            }
        }
        return customers;
    }

    /**
     * Joins name, phone and email with newlines; a null field is written as the text "null" by
     * StringBuffer.append.
     */
    public String getCustomerBasicText() {
        StringBuffer sb = new StringBuffer();
        sb.append(getName()).append("\n");
        sb.append(getPhone()).append("\n");
        sb.append(getEmail());
        return sb.toString();
    }

    public CustomerExtraData getCustomerExtraData() {
        return customerExtraData;
    }

    public void setCustomerExtraData(CustomerExtraData customerExtraData) {
        this.customerExtraData = customerExtraData;
    }

    /**
     * Holds the extra profile fields for one customer; the database helpers below read and write
     * only firstName and lastName, and every other field keeps its default unless a caller sets
     * it.
     */
    public static class CustomerExtraData implements Serializable {
        String firstName= "";
        String lastName= "";
        String titleName= "";
        String middleName= "";
        String socialUrl1= "";
        String socialUrl2= "";
        String fbUrl = "";
        String instaUrl = "";
        String twitterUrl = "";
        String linkedInUrl = "";
        String snapUrl = "";
        String websiteUrl = "";

        String address2 = "";
        String address3 = "";
        /**
         * These three date-like fields default to 0L, and getCustomerExtraData does not fill them.
         */
        Long anniversary = 0L;
        Long event1 = 0L;
        Long event2 = 0L;


        public CustomerExtraData(){}
        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public void setMiddleName(String middleName) {
            this.middleName = middleName;
        }

        public String getSocialUrl1() {
            return socialUrl1;
        }

        public void setSocialUrl1(String socialUrl1) {
            this.socialUrl1 = socialUrl1;
        }

        public String getSocialUrl2() {
            return socialUrl2;
        }

        public void setSocialUrl2(String socialUrl2) {
            this.socialUrl2 = socialUrl2;
        }

        public String getFbURL() {
            return fbUrl;
        }

        public void setFbURL(String fbURL) {
            this.fbUrl = fbURL;
        }

        public String getInstaURL() {
            return instaUrl;
        }

        public void setInstaURL(String instaURL) {
            this.instaUrl = instaURL;
        }

        public String getTwitterUtl() {
            return twitterUrl;
        }

        public void setTwitterUtl(String twitterURL) {
            this.twitterUrl = twitterURL;
        }

        public String getLinkedInUrl() {
            return linkedInUrl;
        }

        public void setLinkedInUrl(String linkedInUrl) {
            this.linkedInUrl = linkedInUrl;
        }

        public String getSnapUrl() {
            return snapUrl;
        }

        public void setSnapUrl(String snapUrl) {
            this.snapUrl = snapUrl;
        }

        public String getWebsiteUrl() {
            return websiteUrl;
        }

        public void setWebsiteUrl(String websiteUrl) {
            this.websiteUrl = websiteUrl;
        }

        public String getAddress2() {
            return address2;
        }

        public void setAddress2(String address2) {
            this.address2 = address2;
        }

        public String getAddress3() {
            return address3;
        }

        public void setAddress3(String address3) {
            this.address3 = address3;
        }

        public Long getAnniversary() {
            return anniversary;
        }

        public void setAnniversary(Long anniversary) {
            this.anniversary = anniversary;
        }

        public Long getEvent1() {
            return event1;
        }

        public void setEvent1(Long event1) {
            this.event1 = event1;
        }

        public Long getEvent2() {
            return event2;
        }

        public void setEvent2(Long event2) {
            this.event2 = event2;
        }


        /**
         * Returns null for a null clientId, 0 when createClientExt throws, and otherwise
         * createClientExt's result.
         */
        @Nullable
        public static Long createCustomerExtraData(String screenName, String firstName, String lastName, Long clientId) {
            Long newClientId = new Long(0);
            if (clientId == null)
                return null;
            PatientDbAdapterInterface dbHelper = null;
            try {
                dbHelper = Utils.getDBHelper(screenName);
                newClientId = dbHelper.createClientExt(firstName, lastName, clientId);
            }catch(Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }
            finally{
                Utils.closeDBIfEnabled(dbHelper);
            }

            return newClientId;
        }
        /**
         * Returns null for a null or zero cid, a null or empty cursor, a row whose _pid differs
         * from cid, or any Throwable. Only first_name and last_name are copied from the cursor's
         * current row; the empty and null-cursor cases are also logged with screenName and cid.
         */
        @Nullable
        public static CustomerExtraData getCustomerExtraData(Long cid, String screenName, boolean careFullData){

            if (cid ==null || cid == 0)
                return null;

            Cursor allPatientsCursor = null;
            PatientDbAdapterInterface dbHelper = null;
            CustomerExtraData custEx = null;
            try {
                dbHelper = Utils.getDBHelper(screenName);
                allPatientsCursor = dbHelper.getClientExtByCid(cid);


                if(allPatientsCursor != null ){
                    if (allPatientsCursor.getCount() > 0) {

                        Long pid = allPatientsCursor.getLong(allPatientsCursor.getColumnIndex("_pid"));
                        // Returning from inside the try still runs finally, which closes the
                        // cursor and the helper.
                        if(pid.longValue() != cid.longValue()){
                            return null;
                        }
                        custEx = new CustomerExtraData();
                        String firstName = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("first_name"));
                        String lastName = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("last_name"));
                        custEx.firstName = firstName;
                        custEx.lastName = lastName;
                    }
                    else{
                        FirebaseCrashlytics.getInstance().recordException(new Exception(screenName + " No client extr data getCustomerExtraData cid=" + cid));

                    }
                }else{

                    FirebaseCrashlytics.getInstance().recordException(new Exception(screenName + " null client extra data getCustomerExtraData cid=" + cid));
                }
            }catch(Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            }finally{
                if(allPatientsCursor!=null)
                    allPatientsCursor.close();

                Utils.closeDBIfEnabled(dbHelper);
            }
            return custEx;

        }

        /**
         * Returns false for a null clientId or when the update throws; otherwise it returns
         * updateClientExtCid's result.
         */
        public static boolean updateCustomerExtraData(String screenName, String firstName, String lastName, Long clientId) {
            if (clientId == null)
                return false;
            PatientDbAdapterInterface dbHelper = null;
            boolean result = false;
            try {
                dbHelper = Utils.getDBHelper(screenName);
                result = dbHelper.updateClientExtCid(firstName, lastName, clientId);
            }catch(Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                return result;
            }
            finally{
                Utils.closeDBIfEnabled(dbHelper);
            }
            return result;
        }


    }
}
