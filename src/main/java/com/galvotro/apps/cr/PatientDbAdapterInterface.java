/*
 * Declares the shared column-name constants, the database name and the data operations of the
 * app's storage layer for clients, visits, appointments, tasks, leads, tags, groups, email
 * templates, geocodes, invoices and app properties. Reads mostly hand back android Cursor objects,
 * creates return a long, and updates and deletes return a boolean, so each caller handles the
 * result type declared for that call. open(Context) returns the adapter and close releases it. The
 * beginTX, successTX and endTX calls, the create*DDL methods and the index methods are all
 * separate calls, so any ordering between them is left to the caller.
 */
package com.galvotro.apps.cr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public interface PatientDbAdapterInterface {

    /**
     * KEY_NAME and KEY_ET_NAME both hold "name", so both address a column called name in whichever
     * table the query targets.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_HPHONE = "hphone";
    public static final String KEY_WPHONE = "wphone";
    public static final String KEY_SEX = "sex";
    public static final String KEY_FAX = "fax";
    public static final String KEY_FIRSTNAME = "first_name";
    public static final String KEY_LASTNAME = "last_name";
    public static final String KEY_DOBAGE = "dobage";

    public static final String KEY_DETAILS  = "details";
    public static final String KEY_REMINDER = "reminder";
    public static final String KEY_STATUS   = "status";
    public static final String KEY_MEDS     = "meds";
    public static final String KEY_MISC     = "misc";
    public static final String KEY_MISC1    = "misc1";
    public static final String KEY_MISC2    = "misc2";
    public static final String KEY_DOER    = "doer";
    /**
     * KEY_PNOTES and KEY_VNOTES share the value "notes", so putting both into one ContentValues
     * keeps only the value put last, because they are the same key.
     */
    public static final String KEY_PNOTES = "notes";
    public static final String KEY_VNOTES = "notes";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_PAYMENT = "payment";
    public static final String KEY_FEES    = "fees";
    public static final String KEY_LBAL    = "lbal";
    public static final String KEY_CBAL    = "cbal";
    /**
     * The constant's name speaks of a file path, but the column it holds is docuri, and that is
     * the name to use in raw SQL.
     */
    public static final String KEY_FILEPATH  = "docuri";
    public static final String KEY_IMAGEURI = "imageuri";
    public static final String KEY_EXTRA1  = "extra1";
    public static final String KEY_EXTRA2  = "extra2";
    public static final String KEY_EXTRA3  = "extra3";

    /**
     * The email-template id column is _etid rather than _id.
     */
    public static final String KEY_ET_ID = "_etid";
    public static final String KEY_ET_NAME = "name";
    public static final String KEY_ET_SUBJECT = "sub";
    public static final String KEY_ET_BODY = "body";

    /**
     * PatientProvider renames this column with "_pid as _id" in its projections wherever a cursor
     * needs an _id column.
     */
    public static final String KEY_PID = "_pid"; // first column is always _id for cursor in android
    public static final String KEY_VID = "_vid";
    public static final String KEY_VID_MANY = "_vidmany";
    public static final String KEY_EVENT_ID = "eventid";

    /**
     * The tag, group and group-client id columns each have their own name (_tagsid, _groupsid,
     * _groupsclientsid), so join code must pick the matching key rather than a generic id.
     */
    public static final String KEY_TAG_ID = "_tagsid";
    public static final String KEY_TAG_NAME = "tagname";
    public static final String KEY_GROUP_ID = "_groupsid";
    public static final String KEY_GROUP_NAME = "groupname";
    public static final String KEY_GROUP_CLIENT_ID = "_groupsclientsid";

    public static final String KEY_TASK_ID = "_taskid";
    public static final String KEY_TASK_NAME = "task_name";
    public static final String KEY_TASK_DESC = "task_desc";

    public static final String KEY_LEAD_DESC = "lead_desc";
    public static final String KEY_LEAD_DESC2 = "lead_desc2";
    public static final String KEY_LEAD_PHONE2 = "phone2";

    public static final String KEY_DUE_DATE = "due_date";
    public static final String KEY_REMINDER_DATE = "reminder_date";

    public static final String KEY_LAT_GC = "lat";
    public static final String KEY_LNG_GC = "lng";

    /**
     * KEY_CDATE and KEY_CREATED_DATE_APPT are both "cdate", and KEY_CREATED_BY_APPT has the same
     * value as KEY_CREATED_BY. Changing only one constant of a pair would split column names that
     * now agree.
     */
    public static final String KEY_CDATE = "cdate";
    public static final String KEY_CREATED_DATE_APPT = "cdate";
    public static final String KEY_UPDATED_BY_APPT = "udate";
    public static final String KEY_CREATED_BY_APPT = "created_by";

    /**
     * Appointment time is kept as separate year, month, day, hour and minute columns rather than
     * as one timestamp.
     */
    public static final String KEY_YEAR_APPT = "year_appt";
    public static final String KEY_MONTH_APPT = "month_appt";
    public static final String KEY_DAY_APPT = "day_appt";
    public static final String KEY_HOURS_APPT = "hours_appt";
    public static final String KEY_MIN_APPT = "min_appt";
    public static final String KEY_APPT_ID = "_apptid";

    public static final String KEY_CALL_HISTORY = "call_history";
    public static final String KEY_PROJECT_ID = "_projectid";
    public static final String KEY_PROJECT_NAME = "project_name";
    public static final String KEY_PROJECT_DESC = "project_desc";

    public static final String KEY_PNOTES_SELCT_PV = "pnotes";
    public static final String KEY_VNOTES_SELCT_PV = "vnotes";

    public static final String KEY_PROP_NAME = "prop_name";
    public static final String KEY_PROP_VALUE = "prop_value";
    public static final String KEY_PROP_TYPE = "prop_type";

    /**
     * KEY_UPDATED_BY_APPY ("updated_by") and KEY_UPDATED_BY_APPT ("udate") name different columns
     * despite their similar names.
     */
    public static final String KEY_UPDATED_ON = "updated_on";
    public static final String KEY_UPDATED_BY_APPY = "updated_by";
    public static final String KEY_CREATED_ON = "created_on";
    public static final String KEY_CREATED_BY = "created_by";

    public static final String DATABASE_NAME = "pms";

    public Cursor getAllPV();

    public Cursor getAllPatients();

    public Cursor getTask(Long rowId);

    public Cursor getTasks();

    public Cursor getETs();

    public Cursor getET(Long myetId);

    public Cursor getGroups();

    public Cursor getTagClientsAll();

    public Cursor getTagClientByTag(Long tagId);

    public Cursor getTagClientByTag20(Long tagId);

    public Cursor getTagClientByClient(Long clientId);

    public Cursor getGroupClientsAll();

    public Cursor getTags();

    public Cursor getTag(Long rowId);

    public Cursor getGroup(Long groupId);

    public Cursor getGroupClientByGroup20(Long groupId);

    public Cursor getGroupClientByClient(Long groupId);

    public Cursor getGroupClientByGroup(Long groupId);

    public Cursor getAppProps(String propType);

    /**
     * Returns the count as a long, while countPatients and countVisits return a Cursor instead.
     */
    public long countTotalAppPropsByPropType(String propType);

    public Cursor getAppPropByNameAndType(String propName,String propType);

    public Cursor getAppPropByName(String propName);

    public Cursor countPatients();

    public Cursor countVisits();

    /**
     * Reports through a Cursor rather than a boolean, so the caller inspects the cursor to decide
     * whether a match exists.
     */
    public Cursor doesCustomerExistByName(String name);

    public Cursor getClientMasterOnly(Long clientId);

    public Cursor getClientMasterOnlyByPhone(String phone);

    public Cursor getClientCursorByPhone(String phone);

    public Cursor getClientWithLastVisitBuggy(Long clientId);

    public Cursor getAppointmentRowForRecordId(Long metaRecordId);

    

    public Cursor getClientExtByCid(Long clientId);

    public Cursor getRecordDetailsFromVisitId(Long visitRecordId);

    public Cursor fetchAllVisitsWithAttachCount(Long patientId);

    public Cursor getFilesAttached(Long patientId);

    public Cursor getBirthdays();

    public Cursor getRecentlyVisitedPatients();

    public Cursor getMaxPatientIdWithVisit();

    public Cursor getFilesAttachedByPatient(Long patientId);

    public Cursor getTaskForNotification();

    public Cursor getIncompleteTasks();

    public Cursor getBirthDayCustomers();

    public Cursor getPatientMany(Long rowId) ;

    /**
     * Leads are looked up by phone in getLead, markLead, updateLeadDesc2, deleteLead and
     * updateLeadByPhone. There are parallel ByCid variants that take a client id instead.
     */
    public Cursor getLead(String phone);

    public Cursor getLeadByCid(Long clientId);

    public Cursor getLeads(String status);

    public Cursor getEmptyGCCursor();

    public Cursor getGC(Long clientId);

    public Cursor getLatestRecordForClient(Long clientId);

    public Cursor getAllGC();

    public Cursor getAllGCForTag(Long tagId);

    public Cursor getAllGCForGroup(Long groupId);

    public Cursor getAllLeads() ;

    public long countPatientMany(Long patientId);

    public Cursor fetchAllPatients();

    public long createET(String name,String subject,String body);

    public long createGroup(String groupName);

    public long createGroupsClients(Long groupId,Long clientId);

    public long createTagsClients(Long tagId,Long clientId) ;

    /**
     * Date parts arrive as Long but the minute arrives as a String. Here createdDate comes before
     * createdBy, while updateAppointment takes createdby before createdDate; both are Strings, so
     * swapping them compiles without error.
     */
    public long createAppointment(Long pid, Long year , Long month, Long day, Long hours , String min,String createdDate,String createdBy);

    public long createTag(String tagName) ;

    public long createGC(Long cid,double lat,double lng);

    public boolean updateClientMetaData(long pid, String meta);

    /**
     * status and duedate come in the opposite order from createTask, which takes duedate before
     * status. Their types differ (String and long), so the compiler catches a swap.
     */
    public boolean updateTask(Long tid, String name,String desc,String status,long duedate,Long pid);

    public boolean updateAppointment(Long apptId, Long year, Long month, Long day, Long hours , String min, String createdby,String createdDate);

    public boolean updateET(Long etid, String name,String subject,String body);

    public boolean updateLeadByCid(String fname,String lname,Long cid);

    public boolean updateLeadCid(String phone,Long cid);

    public boolean updateLeadDesc2(String phone,String descType);

    public boolean markLeadByCid(Long cid,String status) ;

    public boolean markLead(String phone,String status) ;

    /**
     * Takes both the old and the new phone, so the lead found by oldPhone can be given newPhone;
     * remDate is a long.
     */
    public boolean updateLeadByPhone(String fname,String lname,String oldPhone,String newPhone,long remDate);

    public boolean updateGC(Long cid,double lat,double lng);

    public boolean updateTags(Long tagid, String tagName);

    public boolean updateGroups(Long groupid, String tagName);

    public long createClientMany(Long pid,String nameType,String nameText) ;

    /**
     * Two overloads exist, and the four-argument one also takes a createdBy value. updateAppProps
     * likewise has a variant that carries updatedByApp.
     */
    public void insertAppProps(String key, String value, String propttype) ;

    public void insertAppProps(String key, String value, String propttype,String createdBy) ;

    public boolean updateAppProps(String key, String value, String prop_type);

    public boolean updateAppProps(String key, String value, String prop_type,String updatedByApp) ;

    public boolean updateAppPropsKeyTypeCreatedBy(String key, String prop_type,String createdBy);

    /** Puts the settings DatabaseHelper seeds on a new install back to their seeded values. */
    public void resetSettings();

    /**
     * Unlike the Cursor-returning property lookups, this returns a String directly.
     */
    public String getAppPropStringByNameAndType(String key, String name);

    public long createClientExt(String extra1, String extra2, Long cid);

    public long createClientManyNoCheck(Long pid,String nameType,String nameText);

    public long createVisitMany(Long pid,String createdby,String createdDate) ;

    public boolean updateClientMany(Long id, String nameType,String nameText);

    public boolean updateClientExtCid(String extra1, String extra2, Long cid);

    public Long getEventIDFromVisitID(Long visitid);

    public boolean deleteET(Long etId);

    public boolean deleteGC(Long recordId);

    public boolean deleteTask(Long recordId);

    public boolean deleteTag(Long recordId) ;

    public boolean deleteTagClientByClient(Long cid);

    public boolean deleteGroupClientByClient(Long cid) ;

    public boolean deleteTagClient(Long tagId,Long cid) ;

    public boolean deleteGroupClient(Long grpId,Long cid) ;

    public boolean deleteLead(String phone);

    public boolean deleteGroup(Long rowId) ;

    public boolean deleteAllClientsInTag(Long tagId);

    public boolean deleteAllClientsInGroup(Long tagId);

    public boolean deletePatient(long rowId);

    public boolean deleteAppProp(String pid,String propType);

    public boolean deleteAppointmentRowForRecordId(Long rowId);

    public boolean deleteVisit(long rowId);

    public boolean deleteAttachment(long rowId);

    public Cursor advancedSearch(String startDate,String endDate);

    public Cursor advancedSearch(String startDate,String endDate,String doer);

    public Cursor getDailyCollection();

    public  Cursor getCollectionByDateRange(String fromDate,String toDate);

    public Cursor fetchApptReport(Integer month);

    public Cursor fetchBalanceReport();

    public Cursor fetchTotalBalanceReport();

    /**
     * Takes twenty-three parameters: sixteen Strings, then the ints duration, payment, fees, lbal
     * and cbal, then two more Strings. Because most are Strings, a caller that shifts one argument
     * still compiles and stores text in the wrong field.
     */
    public long createPV(String name, String address, String email, String phone , String hphone,String wphone,
                         String sex,String dobage,String fax,String pnotes,String vnotes, String meds,
                         String misc,String misc1,String misc2,String doer,int duration,int payment,
                         int fees,int lbal,int cbal,String details,String filePath);

    /**
     * Creates a client with a single notes field, unlike createPV, which takes separate pnotes and
     * vnotes.
     */
    public long createPatient(String name, String address, String email, String phone , String hphone,
                              String wphone, String sex,String dobage,String fax,String notes);

    /**
     * A visit is tied to a client through pid. The remaining arguments follow createPV's order
     * from pnotes to filePath, with details left out.
     */
    public long createVisit(Long pid,String pnotes,String vnotes, String meds,
                            String misc,String misc1,String misc2,String doer,int duration,int payment,
                            int fees,int lbal,int cbal,String filePath);

    public void deleteInvoice(Long visitId);

    /**
     * Takes a ContentValues, so the caller chooses the column names and values instead of passing
     * fixed parameters.
     */
    public long createInvoice(ContentValues values);

    public boolean updateInvoice(Long invoiceId, ContentValues values);

    public Cursor getInvoices();

    public Cursor getInvoice(Long invoiceId);

    public void createInvoiceTableDDL();

    public boolean updatePatient(long rowId, String name, String address, String email, String phone , String hphone, String wphone, String sex,String dobage,String fax,String notes);

    /**
     * Same argument order as createVisit, with the visit id added first.
     */
    public boolean updateVisit(Long visitid,Long pid,String pnotes,String vnotes, String meds,
                               String misc,String misc1,String misc2,String doer,int duration,int payment,int fees,int lbal
            ,int cbal, String filePath);

    public long createLead(String fname,String lname, String phone1,long remDate,String leadDesc,Long cid) ;

    public String getGroupedPatientMany(String nameType) ;

    public String getGroupedCustomFieldLabels() ;

    /**
     * PatientProvider passes a lower-cased query and column entries that are SQL expressions with
     * aliases, such as "_pid as _id" or a quoted literal. Implementations must therefore place
     * these entries in the select list as given.
     */
    public Cursor getPatientMatches(String query, String[] columns);

    public String report();

    /**
     * beginTX, successTX and endTX are declared as separate calls, and the interface itself
     * enforces no order among them.
     */
    public  void beginTX() ;
    public void createGCTableDDL() ;

    public void createETTableDDL();

    public void createTaskTableDDL() ;

    public void createLeadTableDDL() ;


    public void createApptTableDDL();

    public  void createClientExtTableDDL();



    /**
     * The PM_PID, PM_DOCURI and PM_PID_DOCURI indexes each have a create and a drop method, while
     * APPT_VID has only a create.
     */
    public void createIndexonAPPT_VID() ;

    public void createIndexonPM_PID() ;


    public void createIndexonPM_DOCURI();

    public void createIndexonPM_PID_DOCURI() ;

    public void dropIndexonPM_DOCURI() ;

    public void dropIndexonPM_PID() ;

    public void dropIndexonPM_PID_DOCURI() ;


    public void createGroups_ClientsTableDDL() ;


    public void createGroupsTableDDL() ;

    public void createTags_ClientsTableDDL();

    public void createTagsTableDDL() ;

    public void createProjectTableDDL();

    public long createTask(String name , String desc ,long duedate, String status, Long pid);

    public void endTX() ;
    public void successTX();
    /**
     * Returns an adapter typed as this interface, so opening it and making the first call can be
     * chained in one expression.
     */
    public PatientDbAdapterInterface open(Context ctx) ;


    public void close();
}
