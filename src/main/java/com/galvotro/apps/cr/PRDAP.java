/*
 * Implements PatientDbAdapterInterface over one SQLite connection. open() builds a DatabaseHelper,
 * keeps its writable database in mDb and switches on foreign keys, and every other method runs its
 * inserts, updates, deletes or queries on mDb, so open() has to come first. The data centres on
 * patient rows keyed by _pid and visit rows keyed by _vid, with side tables for attachments,
 * appointments, leads, lat/lng rows, app_props settings, groups, tags, tasks, projects, invoices
 * and extension rows, many of which carry one of those keys. Most methods are synchronized on the
 * adapter, wrap their work in a Firebase Performance trace that they stop before each return, and
 * send caught errors to Crashlytics. Query methods hand back an open Cursor, often already moved
 * to its first row, which the caller then owns and must close. beginTX, successTX and endTX let a
 * caller join several of these calls into one transaction.
 */
package com.galvotro.apps.cr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

/**
 * Each instance keeps the connection set by its latest open() call. The synchronized methods lock
 * on the instance, so threads sharing one adapter run their statements one at a time. A cursor
 * handed back keeps working after that lock is released.
 */
public class PRDAP implements PatientDbAdapterInterface {

    /**
     * Names of the tables this adapter writes through insert, update and delete. Several raw
     * queries spell the same names inline, so renaming a table means changing both the constant
     * and those query strings.
     */
    private static final String DATABASE_TABLE_PATIENT = "patient";
    private static final String DATABASE_TABLE_VISITS = "visits";
    private static final String DATABASE_TABLE_LEAD = "lead";
    private static final String DATABASE_TABLE_ET = "et";
    private static final String DATABASE_TABLE_GC = "gc";
    private static final String DATABASE_TABLE_APPT = "appt";
    private static final String DATABASE_TABLE_APP_PROPS = "app_props";
    private static final String DATABASE_TABLE_PATIENT_MANY = "patient_many";
    private static final String DATABASE_TABLE_VISITS_MANY = "visits_many";

    /**
     * Group and tag tables with their membership link tables, then the task, project, extension
     * and invoice tables, each created on demand by a matching create...TableDDL method.
     */
    private static final String DATABASE_TABLE_GROUPS = "groups";
    private static final String DATABASE_TABLE_GROUPS_CLIENT = "groups_clients";
    private static final String DATABASE_TABLE_TAGS = "tags";
    private static final String DATABASE_TABLE_TAGS_CLIENT = "tags_clients";
    private static final String DATABASE_TABLE_TASK = "task";
    private static final String DATABASE_TABLE_PROJECT = "project";
    private static final String DATABASE_TABLE_CLIENT_EXT = "client_ext";
    private static final String DATABASE_TABLE_INVOICE = "invoice";

    public static final int DATABASE_VERSION = 2;

    /**
     * Database creation sql statement
     */

    private static final String DATABASE_CREATE_PATIENT =
            "create table patient (_pid integer primary key autoincrement, name text not null, phone text, "
                    + "imageuri text, dobage text, sex text, email text, address text, hphone text, wphone text, "
                    + "fax text, notes text  );";
    /**
     * Settings store of free key/value rows grouped by prop_type. Nothing makes a name and type
     * unique, so repeated inserts leave several rows, and readers that order by _propid see the
     * oldest first.
     */
    private static final String DATABASE_CREATE_APP_PROPS =
            "create table app_props(_propid integer primary key autoincrement, prop_name text, prop_value text, "
                    + "prop_type text, created_by text, updated_by text, cdate date, udate date );";

    /**
     * One row per item attached to a client: docuri names the item and misc holds its description
     * or value. Custom field values are found here by a docuri equal to an app_props prop_name, as
     * getGroupedPatientMany does.
     */
    private static final String DATABASE_CREATE_PATIENT_MANY_IF_EXISTS =
            "create table if not exists patient_many (_pidmany integer primary key autoincrement, "
                    + "_pid integer not null, docuri text not null, misc text, cdate date );";

    /**
     * Rows read and written by the ET methods. created_on and updated_on hold epoch milliseconds,
     * the form in which updateET writes the current time.
     */
    private static final String DATABASE_CREATE_ET =
            "create table if not exists et( _etid integer primary key autoincrement, name text,  et_desc text,  "
                    + "sub text,  body text,  header text,  footer text,  image1 text,  image2 text,  type text,  "
                    + "created_on integer,  updated_on integer,  status text,  misc1 text,  misc2 text  );";

    /**
     * The UNIQUE on _pid allows only one extension row per client. The cascade removes that row
     * when its patient row is deleted, as long as foreign keys are on, which open() ensures.
     */
    private static final String DATABASE_CREATE_CLIENT_EXT =
            "create table if not exists client_ext( _client_ext_id integer primary key autoincrement, "
                    + "_pid integer NOT NULL UNIQUE,  first_name text,  last_name text,  title text,  "
                    + "middle_name text,  social1 text,  social2 text,  fb_url text,  insta_url text,  "
                    + "twitter_url text,  linkedin_url text,  snap_url text,  website_url text,  address2 text,  "
                    + "address3 text,  anniversary integer,  event1 integer,  event2 integer,  created_on integer,  "
                    + "updated_on integer,  misc1 text,  misc2 text,    CONSTRAINT fk_client_id     "
                    + "FOREIGN KEY (_pid)     REFERENCES patient(_pid) \t ON DELETE CASCADE  );";
    /**
     * phone is the primary key, so each phone number can hold only one lead and a second insert
     * for the same phone fails. The table is not WITHOUT ROWID, so its implicit rowid still gives
     * insertion order to getLeads and getAllLeads.
     */
    private static final String DATABASE_CREATE_LEAD =
            "create table if not exists lead( phone text primary key, _pid integer,  lead_desc text,  "
                    + "phone2 text,  lead_desc2 text,  reminder_date integer,  created_on integer,  "
                    + "updated_on integer,  status text,  doer text,  call_history text,  misc1 text,  misc2 text );";
    /**
     * One row per file attached to a visit. Rows are looked up by _vid and removed one at a time
     * by _vidmany.
     */
    private static final String DATABASE_CREATE_VISITS_MANY_IF_EXISTS =
            "create table if not exists visits_many (_vidmany integer primary key autoincrement, "
                    + "_vid integer not null, docuri text not null, misc text, cdate date );";

    /**
     * A project may point at a group, a visit and a client. These links have no ON DELETE action,
     * so with foreign keys on, deleting a group, visit or client that a project still references
     * fails.
     */
    private static final String DATABASE_CREATE_PROJECT =
            "create table if not exists project( _projectid integer primary key autoincrement, "
                    + "_groupsid integer, _pid integer,  _vid integer,  project_name text,  project_desc text,  "
                    + "reminder_date integer,  due_date integer,  created_on integer,  updated_on integer,  "
                    + "status text,  doer text,  misc1 text,  misc2 text,    CONSTRAINT fk_group_id     "
                    + "FOREIGN KEY (_groupsid)     REFERENCES groups(_groupsid),   CONSTRAINT fk_vid     "
                    + "FOREIGN KEY (_vid)     REFERENCES visits(_vid),   CONSTRAINT fk_client_id     "
                    + "FOREIGN KEY (_pid)     REFERENCES patient(_pid) );";
    /**
     * Appointment rows are found by _vid. getEventIDFromVisitID reads the first match,
     * updateAppointment rewrites every match, and deleteVisit and deletePatient remove them
     * together with the visit or client.
     */
    private static final String DATABASE_CREATE_APPT =
            "create table if not exists appt(_apptid integer primary key autoincrement, _pid integer, "
                    + "_vid integer, eventid long, duration integer, reminder integer, extra1 text, extra2 text, "
                    + "extra3 text, created_by text, updated_by text, cdate date, udate date );";
    /**
     * The appointment is stored as separate numbers, and month_appt holds a zero-based Calendar
     * month, which is why the display and report queries add one to it. The balance reports treat
     * cbal on a client's highest _vid as that client's current balance.
     */
    private static final String DATABASE_CREATE_VISITS =
            "create table visits (_vid integer primary key autoincrement, _pid integer not null, details text, "
                    + "meds text, lbal integer, fees integer, payment integer, cbal integer,cdate date, "
                    + "month_appt integer, day_appt integer, year_appt integer, hours_appt integer, "
                    + "min_appt integer, notes text);";
    /**
     * Holds lat and lng per client. Nothing makes _pid unique here, so updateGC and deleteGC act
     * on every row of a client.
     */
    private static final String DATABASE_CREATE_GC =
            "create table if not exists gc( _gcid integer primary key autoincrement, _pid integer, lat real, lng real  );";
    /**
     * Amounts are stored as text and dates as integers. createInvoice and updateInvoice take
     * caller-built ContentValues, so their keys must match these column names.
     */
    static final String DATABASE_CREATE_INVOICE =
            "create table if not exists invoice( _invoiceid integer primary key autoincrement, _pid integer, "
                    + "invoice_number text, invoice_date integer, invoice_term text, due_date integer, "
                    + "due_date_type text, invoice_name text, invoice_desc text, status text, reminder_date integer, "
                    + "sub_total text, discount text, tax text, total text, paid text, amount_due text, "
                    + "payment_instructions text, notes text, e_signature text, paid_date integer, items text );";
    /**
     * A task may point at a group, visit, project and client, but only the project link cascades.
     * Deleting a project therefore removes its tasks, while deleting a referenced group, visit or
     * client is refused as long as a task points at it and foreign keys are on.
     */
    private static final String DATABASE_CREATE_TASK =
            "create table if not exists task( _taskid integer primary key autoincrement, _groupsid integer, "
                    + "_pid integer,  _vid integer,  _projectid integer,  task_name text,  task_desc text,  "
                    + "reminder_date integer,  due_date integer,  created_on integer,  updated_on integer,  "
                    + "status text,  doer text,  misc1 text,  misc2 text,    CONSTRAINT fk_group_id     "
                    + "FOREIGN KEY (_groupsid)     REFERENCES groups(_groupsid),   CONSTRAINT fk_vid     "
                    + "FOREIGN KEY (_vid)     REFERENCES visits(_vid),   CONSTRAINT fk_project_id     "
                    + "FOREIGN KEY (_projectid)     REFERENCES project(_projectid) \t ON DELETE CASCADE ,   "
                    + "CONSTRAINT fk_client_id     FOREIGN KEY (_pid)     REFERENCES patient(_pid) );";
    /**
     * Link rows between tags and clients. Both links cascade, so deleting a tag or a client
     * removes its memberships, and the same pair may appear more than once.
     */
    private static final String DATABASE_CREATE_TAGS_CLIENTS =
            "create table if not exists tags_clients( _tagsclientsid integer primary key autoincrement, "
                    + "_tagsid integer not null, _pid integer not null, misc1 text, misc2 text,   "
                    + "CONSTRAINT fk_tag_id     FOREIGN KEY (_tagsid)     REFERENCES tags(_tagsid)     "
                    + "ON DELETE CASCADE,   CONSTRAINT fk_client_id     FOREIGN KEY (_pid)     "
                    + "REFERENCES patient(_pid)     ON DELETE CASCADE );";
    /**
     * Only an id and a name per group; membership lives in groups_clients.
     */
    private static final String DATABASE_CREATE_GROUPS =
            "create table if not exists groups( _groupsid integer primary key autoincrement, groupname text  );";
    /**
     * Same cascade pattern as tags_clients: removing a group or a client drops its link rows, and
     * nothing stops a pair from being inserted twice.
     */
    private static final String DATABASE_CREATE_GROUPS_CLIENTS =
            "create table if not exists groups_clients( _groupsclientsid integer primary key autoincrement, "
                    + "_groupsid integer not null, _pid integer not null,    CONSTRAINT fk_group_id     "
                    + "FOREIGN KEY (_groupsid)     REFERENCES groups(_groupsid)     ON DELETE CASCADE,   "
                    + "CONSTRAINT fk_client_id     FOREIGN KEY (_pid)     REFERENCES patient(_pid)     "
                    + "ON DELETE CASCADE );";
    /**
     * Context given to open(). close() reads a setting through it and resetSettings() loads a
     * string resource from it, so both need open() to have run.
     */
    private Context mCtx;
    /**
     * Created anew by each open() call; close() and forceGalvotroClose() close it.
     */
    private DatabaseHelper mDbHelper;
    /**
     * Writable connection behind every statement. It is null until open() runs, so any other call
     * made before open() throws a NullPointerException.
     */
    private SQLiteDatabase mDb;
    static Context mCtxNewDB;

    /**
     * Builds a new DatabaseHelper from ctx and takes its writable database. Calling open() again
     * replaces both references with fresh ones. It returns this so the caller can chain its first
     * call.
     */
    @Override
    public synchronized PatientDbAdapterInterface open(Context ctx) {
        this.mCtx = ctx;
        mDbHelper = new DatabaseHelper(this.mCtx);
        mDb = mDbHelper.getWritableDatabase();
        mDb.execSQL("PRAGMA foreign_keys=ON");
        return this;
    }

    /**
     * Closes the helper only when ctx is set and Utils.isCloseDBEnabledAfterActivityDestroy
     * returns true for it. Otherwise nothing is closed, and later calls keep using mDb.
     */
    @Override
    public synchronized void close() {
        Context ctx = this.mCtx;
        if (ctx != null && Utils.isCloseDBEnabledAfterActivityDestroy(ctx)) {
            mDbHelper.close();
        }
    }

    /**
     * Closes the helper and then the connection without checking the setting that close()
     * consults. Any later call on this adapter needs a new open() first.
     */
    public void forceGalvotroClose() {

        mDbHelper.close();
        mDb.close();

    }

    /**
     * File path of the open connection; needs open() first.
     */
    public String getDBPath() {
        return mDb.getPath();
    }

    /**
     * Starts a transaction on mDb. Pair every call with endTX on the same thread, usually in a
     * finally block, and call successTX before endTX to keep the changes.
     */
    @Override
    public synchronized void beginTX() {
        mDb.beginTransaction();
    }

    /**
     * Marks the transaction begun by beginTX as successful. Without this call, endTX rolls back
     * every change made since beginTX.
     */
    @Override
    public synchronized void successTX() {
        mDb.setTransactionSuccessful();
    }

    /**
     * Commits if successTX was called since beginTX and rolls back otherwise. Each beginTX needs
     * exactly one endTX.
     */
    @Override
    public synchronized void endTX() {
        mDb.endTransaction();
    }

    /**
     * Each create...TableDDL method runs a CREATE TABLE IF NOT EXISTS. Calling one again on an
     * existing table changes nothing, and an existing table that has older columns is left as it
     * is.
     */
    @Override
    public void createApptTableDDL() {
        mDb.execSQL(DATABASE_CREATE_APPT);
    }

    @Override
    public void createClientExtTableDDL() {
        mDb.execSQL(DATABASE_CREATE_CLIENT_EXT);
    }

    @Override
    public void createLeadTableDDL() {
        mDb.execSQL(DATABASE_CREATE_LEAD);
    }

    @Override
    public synchronized void createETTableDDL() {
        mDb.execSQL(DATABASE_CREATE_ET);
    }

    /**
     * SQLite accepts a foreign key to a table that does not exist yet, so the order of these
     * create calls is free. Writes that set the group, visit or client links, however, need those
     * tables in place.
     */
    @Override
    public void createProjectTableDDL() {
        mDb.execSQL(DATABASE_CREATE_PROJECT);
    }

    @Override
    public void createInvoiceTableDDL() {
        mDb.execSQL(DATABASE_CREATE_INVOICE);
    }

    /**
     * Create project before writing tasks that carry a _projectid, since that link is checked
     * against project once foreign keys are on.
     */
    @Override
    public void createTaskTableDDL() {
        mDb.execSQL(DATABASE_CREATE_TASK);
    }

    /**
     * tags holds a name plus fgcolor and bgcolor text; createTag and updateTags set only tagname.
     */
    @Override
    public void createTagsTableDDL() {
        mDb.execSQL("create table if not exists tags( _tagsid integer primary key autoincrement, tagname text, "
                + "fgcolor text, bgcolor text, misc1 text, misc2 text  );");
    }

    /**
     * Both links of tags_clients are checked and cascade, so tags and patient must exist before
     * link rows are written.
     */
    @Override
    public void createTags_ClientsTableDDL() {
        mDb.execSQL(DATABASE_CREATE_TAGS_CLIENTS);
    }

    @Override
    public void createGroupsTableDDL() {
        mDb.execSQL(DATABASE_CREATE_GROUPS);
    }

    @Override
    public void createGroups_ClientsTableDDL() {
        mDb.execSQL(DATABASE_CREATE_GROUPS_CLIENTS);
    }

    @Override
    public void createGCTableDDL() {
        mDb.execSQL(DATABASE_CREATE_GC);
    }

    /**
     * Index on appt._vid for the lookups and deletes that filter appointments by visit. IF NOT
     * EXISTS makes a repeat call a no-op.
     */
    @Override
    public synchronized void createIndexonAPPT_VID() {
        Trace myTrace = FirebasePerformance.startTrace("createIndexonAPPT_VIDTrace");
        mDb.execSQL("create index if not exists siyu_appt_vid on appt (_vid)");
        myTrace.stop();
    }

    /**
     * Index on patient_many.docuri. The drop methods below remove these three indexes by the same
     * names, so create and drop names must stay in step.
     */
    @Override
    public synchronized void createIndexonPM_DOCURI() {
        Trace myTrace = FirebasePerformance.startTrace("createIndexonPM_DOCURITrace");
        mDb.execSQL("create index if not exists siyu_pm_docuri on patient_many (docuri)");
        myTrace.stop();
    }

    /**
     * Index on patient_many._pid, which matches the filter used by countPatientMany,
     * getPatientMany and deletePatient.
     */
    @Override
    public synchronized void createIndexonPM_PID() {
        Trace myTrace = FirebasePerformance.startTrace("createIndexonPM_PIDTrace");
        mDb.execSQL("create index if not exists siyu_pm_pid on patient_many (_pid)");
        myTrace.stop();
    }

    /**
     * Composite index matching the _pid and docuri filter of createClientMany's lookup and of
     * updateClientMany. Its leading _pid column also serves lookups on _pid alone.
     */
    @Override
    public synchronized void createIndexonPM_PID_DOCURI() {
        Trace myTrace = FirebasePerformance.startTrace("createIndexonPM_PID_DOCURITrace");
        mDb.execSQL("create index if not exists siyu_pm_pid_docuri on patient_many (_pid, docuri)");
        myTrace.stop();
    }

    /**
     * Each drop uses IF EXISTS, so dropping an index that was never created does not fail.
     */
    @Override
    public synchronized void dropIndexonPM_DOCURI() {
        Trace myTrace = FirebasePerformance.startTrace("dropIndexonPM_DOCURITrace");
        mDb.execSQL("drop index if exists siyu_pm_docuri");
        myTrace.stop();
    }

    @Override
    public synchronized void dropIndexonPM_PID() {
        Trace myTrace = FirebasePerformance.startTrace("dropIndexonPM_PIDTrace");
        mDb.execSQL("drop index if exists siyu_pm_pid");
        myTrace.stop();
    }

    @Override
    public synchronized void dropIndexonPM_PID_DOCURI() {
        Trace myTrace = FirebasePerformance.startTrace("dropIndexonPM_PID_DOCURITrace");
        mDb.execSQL("drop index if exists siyu_pm_pid_docuri");
        myTrace.stop();
    }

    /**
     * Returns 0 for a null pid without touching the table; otherwise it returns the new row id, or
     * -1 when SQLiteDatabase.insert fails. Nothing checks for an existing row, so calling this
     * twice for one client leaves two rows.
     */
    @Override
    public synchronized long createGC(Long pid, double lat, double lng) {
        Trace myTrace = FirebasePerformance.startTrace("createGCTrace");

        if (pid == null) {
            myTrace.stop();
            return 0;
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("_pid", pid);
        initialValues.put("lat", lat);
        initialValues.put("lng", lng);

        long retValLong = mDb.insert(DATABASE_TABLE_GC, null, initialValues);
        myTrace.stop();

        return retValLong;

    }

    /**
     * Returns true whenever pid is non-null, even when no row matched, because the delete count is
     * discarded. A null pid is logged to Crashlytics and gives false.
     */
    @Override
    public synchronized boolean deleteGC(Long pid) {
        Trace myTrace = FirebasePerformance.startTrace("deleteGCTrace");

        if (pid == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("NULL CID in deleteGC"));
            myTrace.stop();
            return false;
        }
        mDb.delete(DATABASE_TABLE_GC, "_pid=" + pid, null);
        myTrace.stop();
        return true;
    }

    /**
     * True only when at least one row for pid changed. A client with no gc row yet gets false and
     * needs createGC instead; a client with several rows has all of them rewritten.
     */
    @Override
    public synchronized boolean updateGC(Long pid, double lat, double lng) {
        Trace myTrace = FirebasePerformance.startTrace("updateGCTrace");

        if (pid == null) {
            myTrace.stop();
            return false;
        }

        ContentValues args = new ContentValues();
        args.put("_pid", pid);
        args.put("lat", lat);
        args.put("lng", lng);

        boolean retVal = mDb.update(DATABASE_TABLE_GC, args, "_pid=" + pid, null) > 0;
        myTrace.stop();
        return retVal;
    }

    /**
     * Inner join, so only lat/lng rows that have a matching client appear, together with all of
     * that client's columns. The cursor comes back on its first row, so callers read it before
     * moving.
     */
    @Override
    public synchronized Cursor getAllGC() {
        Trace myTrace = FirebasePerformance.startTrace("getAllGCTrace");

        Cursor c = mDb.rawQuery("select * from gc g, patient p where g._pid = p._pid", new String[]{});

        if (c != null) {
            c.moveToFirst();
        }
        myTrace.stop();
        return c;

    }

    /**
     * groupsId must be non-null, since toString() is called on it. DISTINCT in the subquery
     * applies to the whole selected row, so two identical membership rows for one client collapse
     * into one result row, while two different gc rows for that client still give two.
     */
    @Override
    public synchronized Cursor getAllGCForGroup(Long groupsId) {
        Trace myTrace = FirebasePerformance.startTrace("getAllGCForGroupTrace");

        Cursor c = mDb.rawQuery("select g2._pid, g2.lat, g2.lng, p.name from patient p, (select  distinct(g._pid), g.* from gc g, groups_clients gr where g._pid = gr._pid and  gr._groupsid = ?) as g2 where p._pid=g2._pid",
                new String[]{groupsId.toString()});

        if (c != null) {
            c.moveToFirst();
        }
        myTrace.stop();
        return c;

    }

    /**
     * Same shape as getAllGCForGroup, with tags_clients in place of groups_clients; tagsId must be
     * non-null.
     */
    @Override
    public synchronized Cursor getAllGCForTag(Long tagsId) {
        Trace myTrace = FirebasePerformance.startTrace("getAllGCForTagTrace");

        Cursor c = mDb.rawQuery("select g2._pid, g2.lat, g2.lng, p.name from patient p, (select  distinct(g._pid), g.* from gc g, tags_clients gr where g._pid = gr._pid and  gr._tagsid = ?) as g2 where p._pid=g2._pid",
                new String[]{tagsId.toString()});

        if (c != null) {
            c.moveToFirst();
        }
        myTrace.stop();
        return c;

    }

    /**
     * Lists clients that have an address but no usable coordinates. The left outer join keeps
     * clients with no gc row at all, whose g.lat and g.lng are NULL and so pass the first
     * condition. A client whose row holds numbers in both lat and lng is left out.
     */
    @Override
    public synchronized Cursor getEmptyGCCursor() {
        Trace myTrace = FirebasePerformance.startTrace("getEmptyGCCursorTrace");

        Cursor c = mDb.rawQuery("select p._pid, g.lat,  g.lng, p.address from patient p left outer join  gc g on p._pid=g._pid  where  (g.lat is null or g.lng is null or length(g.lat) <=0 or length(g.lng) <= 0) and (length(p.address) >0) and (p.address is not null) ", new String[]{});

        if (c != null) {
            c.moveToFirst();
        }
        myTrace.stop();
        return c;

    }

    /**
     * count(*) always yields exactly one row, so moveToFirst succeeds and total is 0 for a type
     * with no rows. The cursor is closed here.
     */
    @Override
    public synchronized long countTotalAppPropsByPropType(String propType) {
        Trace myTrace = FirebasePerformance.startTrace("countTotalAppPropsByPropTypeTrace");

        long total = 0;
        String queryCountTotal = "select count(*) as total from " + DATABASE_TABLE_APP_PROPS + " where prop_type=?";

        Cursor c = mDb.rawQuery(queryCountTotal, new String[]{propType});
        if (c != null) {
            c.moveToFirst();
            total = c.getLong(c.getColumnIndexOrThrow("total"));
            c.close();
        }
        myTrace.stop();
        return total;
    }

    /**
     * cid must be non-null. Returns how many patient_many rows the client has, using the same
     * single-row count pattern as countTotalAppPropsByPropType.
     */
    @Override
    public synchronized long countPatientMany(Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("countPatientManyTrace");
        long total = 0;
        String queryCountTotal = "select count(*) as total from " + DATABASE_TABLE_PATIENT_MANY + " where _pid=?";

        Cursor c = mDb.rawQuery(queryCountTotal, new String[]{cid.toString()});
        if (c != null) {
            c.moveToFirst();
            total = c.getLong(c.getColumnIndexOrThrow("total"));
            c.close();
        }
        myTrace.stop();
        return total;
    }

    /**
     * Same contract as deleteGC: true for any non-null id, whether or not a row existed.
     */
    @Override
    public synchronized boolean deleteET(Long etid) {
        Trace myTrace = FirebasePerformance.startTrace("deleteETTrace");

        if (etid == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("NULL ETId in deleteET"));
            myTrace.stop();
            return false;
        }
        mDb.delete(DATABASE_TABLE_ET, "_etid=" + etid, null);
        myTrace.stop();
        return true;
    }

    /**
     * Rewrites name, sub and body and stamps updated_on with the current epoch milliseconds.
     * Returns false for a null id or when no row has that id.
     */
    @Override
    public synchronized boolean updateET(Long etid, String name, String subject, String body) {
        Trace myTrace = FirebasePerformance.startTrace("updateETTrace");

        if (etid == null) {
            myTrace.stop();
            return false;
        }

        ContentValues args = new ContentValues();
        args.put("name", name);
        args.put("sub", subject);
        args.put("body", body);
        args.put("updated_on", Calendar.getInstance().getTimeInMillis());

        boolean retVal = mDb.update(DATABASE_TABLE_ET, args, "_etid=" + etid, null) > 0;
        myTrace.stop();
        return retVal;
    }

    /**
     * All ET rows, newest first by _etid, positioned on the first row.
     */
    @Override
    public synchronized Cursor getETs() {
        Trace myTrace = FirebasePerformance.startTrace("getETsTrace");

        Cursor c = mDb.rawQuery("select * from et order by _etid desc", new String[]{});
        if (c != null) {
            c.moveToFirst();
        }

        myTrace.stop();
        return c;
    }

    /**
     * Null for a null id. Otherwise it returns a cursor on the matching row, which is empty when
     * the id is unknown, so check getCount() before reading.
     */
    @Override
    public synchronized Cursor getET(Long etid) {
        Trace myTrace = FirebasePerformance.startTrace("getETTrace");

        if (etid == null) {
            myTrace.stop();
            return null;
        }

        String customerId = etid.toString();
        Cursor c = mDb.rawQuery("select * from et where _etid = ? ", new String[]{customerId});
        if (c != null) {
            c.moveToFirst();
        }

        myTrace.stop();
        return c;
    }

    /**
     * Same contract as getET: null only for a null pid, otherwise a possibly empty cursor resting
     * on the first of the client's rows.
     */
    @Override
    public synchronized Cursor getGC(Long pid) {
        Trace myTrace = FirebasePerformance.startTrace("getGCTrace");

        if (pid == null) {
            myTrace.stop();
            return null;
        }

        String customerId = pid.toString();
        Cursor c = mDb.rawQuery("select * from gc where _pid=?",
                new String[]{customerId});

        if (c != null) {
            c.moveToFirst();
        }
        myTrace.stop();
        return c;
    }

    /**
     * Removes every appointment row of the visit and always returns true. A null recordId builds
     * the clause _vid=null, which matches no row in SQL.
     */
    @Override
    public boolean deleteAppointmentRowForRecordId(Long recordId) {
        Trace myTrace = FirebasePerformance.startTrace("deleteAppointmentRowForRecordIdTrace");

        mDb.delete(DATABASE_TABLE_APPT, "_vid=" + recordId, null);

        myTrace.stop();

        return true;
    }

    /**
     * Unlike most readers here, this cursor is returned before its first row, so callers iterate
     * with moveToNext or call moveToFirst themselves. Rows come in insertion order by _propid.
     */
    @Override
    public synchronized Cursor getAppProps(String propType) {
        Trace myTrace = FirebasePerformance.startTrace("getAppPropsTrace");

        Cursor res = mDb.rawQuery("select * from app_props where prop_type=? order by _propid asc",
                new String[]{propType});

        myTrace.stop();

        return res;
    }

    /**
     * Matches on name alone, so rows with that name under different prop_type values all come
     * back. The cursor is not positioned.
     */
    @Override
    public synchronized Cursor getAppPropByName(String propName) {
        Trace myTrace = FirebasePerformance.startTrace("getAppPropByNameTrace");

        Cursor res = mDb.rawQuery("select * from app_props where prop_name=? order by _propid asc",
                new String[]{propName});

        myTrace.stop();

        return res;
    }

    /**
     * Returns null, after logging the error and the SQL to Crashlytics, only when rawQuery throws;
     * a name and type with no rows give an empty cursor. The finally block stops the trace on both
     * paths, including after the return inside try.
     */
    @Override
    public synchronized Cursor getAppPropByNameAndType(String propName, String propType) {
        Trace myTrace = FirebasePerformance.startTrace("getAppPropByNameAndTypeTrace");

        String sql = "";
        try {

            sql = "select * from app_props where prop_name=? and prop_type=? order by _propid asc";

            return mDb.rawQuery(sql, new String[]{propName, propType});

        } catch (Throwable t) {

            FirebaseCrashlytics.getInstance().recordException(t);
            FirebaseCrashlytics.getInstance().recordException(new Exception("App Prop Name SQL=" + sql));
            return null;

        } finally {
            myTrace.stop();
        }
    }

    /**
     * Gives the prop_value of the oldest matching row, or the empty string when there is none or
     * an error is thrown; a stored NULL comes back as null. Calling getAppPropByNameAndType takes
     * the same monitor again, which Java's reentrant locks allow.
     */
    @Override
    public synchronized String getAppPropStringByNameAndType(String propName, String propType) {
        Trace myTrace = FirebasePerformance.startTrace("getAppPropStringByNameAndTypeTrace");

        Cursor c = null;
        String propValue = "";
        try {
            c = getAppPropByNameAndType(propName, propType);
            if (c != null && c.moveToFirst()) {
                propValue = c.getString(c.getColumnIndex("prop_value"));
            }
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            if (c != null) {
                c.close();
            }
            myTrace.stop();
        }

        return propValue;
    }

    /**
     * The delete runs first, so whatever rows mDbHelper.createSettings and insertAppPropsInit
     * write afterwards survive it. SQLite's LIKE ignores case for ASCII letters, so a type ending
     * in lower-case "settings" is removed too. The three steps share no transaction unless the
     * caller opened one with beginTX.
     */
    @Override
    public synchronized void resetSettings() {
        // SETTINGS and every <KEY>_SETTINGS group (notification, logger, calendar, reminder and per-feature switches).
        mDb.delete(DATABASE_TABLE_APP_PROPS, "prop_type like ?", new String[]{"%SETTINGS"});
        // Reads the default theme from a string resource through mCtx, so this needs an adapter
        // that open() has set up.
        mDbHelper.createSettings(mDb);
        mDbHelper.insertAppPropsInit(mDb, "COLOR_THEME", mCtx.getString(com.galvotro.apps.crshared.R.string.SETTING_DEFAULT_COLOR_THEME), "SETTINGS");
    }

    /**
     * True when at least one row was removed. Every row with that name and type goes, not just the
     * oldest.
     */
    @Override
    public synchronized boolean deleteAppProp(String propName, String propType) {
        Trace myTrace = FirebasePerformance.startTrace("deleteAppPropTrace");

        boolean retunStatus =
                mDb.delete(DATABASE_TABLE_APP_PROPS, "prop_name=? and prop_type=?", new String[]{propName, propType}) > 0;
        myTrace.stop();

        return retunStatus;
    }

    /**
     * Inserts the client first and adds the visit only when that insert returned a positive id.
     * The return value is the client id, so a failed visit insert is not visible to the caller,
     * and the client row stays unless the caller wrapped this call in beginTX and endTX without
     * successTX.
     */
    @Override
    public synchronized long createPV(String name, String phone, String details,
                                      String meds, String lbal, String fees,
                                      String payment, String cbal, String addons,
                                      String imageuri, String age, String sex, String email,
                                      String address, String hphone, String wphone,
                                      int appointMonth, int appointDay, int appointYear,
                                      int appointHours, int appointMin, String pnotes, String vnotes) {
        Trace myTrace = FirebasePerformance.startTrace("createPVTrace");

        long pid = createPatient(name, phone, imageuri, age, sex,
                email, address, hphone, wphone, pnotes);

        if (pid > 0)
            createVisit(pid, details, meds, lbal, fees, payment, cbal,
                    addons, appointMonth, appointDay,
                    appointYear, appointHours, appointMin, vnotes);
        myTrace.stop();

        return pid;
    }

    @Override
    public synchronized String report() {
        Trace myTrace = FirebasePerformance.startTrace("reportTrace");

        String result = "";

        // Each client yields one line per union branch it satisfies: name, operator and count. A
        // client with 3 patient_many rows gives "Name !=3" and "Name <3", while one with 100 gives
        // only "Name =100". Grouping by pm._pid puts all clients without patient_many rows into
        // one NULL group with count 0. The last branch adds "app props count = N" for
        // CLIENTFORMCUSTOMFIELDS rows.
        Cursor c1 = mDb.rawQuery(" select p.name || ' !='  || count(_pidmany) as res," +
                " count(_pidmany) as tot from  patient p " +
                " left outer join patient_many pm on pm._pid=p._pid group by pm._pid having tot != 100 " +
                " union " +
                " select p.name || ' <'  || count(_pidmany) as res," +
                " count(_pidmany) as tot from  patient p " +
                " left outer join patient_many pm on pm._pid=p._pid group by pm._pid having tot < 100 " +
                " union " +
                " select p.name || ' >'  || count(_pidmany) as res," +
                " count(_pidmany) as tot from  patient p " +
                " left outer join patient_many pm on pm._pid=p._pid group by pm._pid having tot > 100 " +
                " union " +
                " select p.name || ' ='  || count(_pidmany) as res," +
                " count(_pidmany) as tot from  patient p " +
                " left outer join patient_many pm on pm._pid=p._pid group by pm._pid having tot = 100 " +
                " union " +
                " select 'app props count' || ' = '||count(prop_type) as res," +
                " count(prop_type) as tot from app_props group by prop_type having prop_type = 'CLIENTFORMCUSTOMFIELDS' ", new String[]{});

        // Every line, the last one included, ends with a newline. A database with no clients and
        // no CLIENTFORMCUSTOMFIELDS rows gives the empty string.
        if (null != c1) {
            if (c1.moveToFirst()) {
                do {
                    String res = c1.getString(c1.getColumnIndexOrThrow("res"));
                    result += res + "\n" ;
                } while (c1.moveToNext());
            }
            c1.close();
        }
        myTrace.stop();

        return result;

    }

    /**
     * Always inserts, even when a row with the same name and type exists; updateAppProps changes a
     * value in place instead. cdate and udate stay unset.
     */
    @Override
    public synchronized void insertAppProps(String propName, String propValue,
                                            String propType, String createdBy) {
        Trace myTrace = FirebasePerformance.startTrace("insertAppPropsTrace");

        ContentValues cv = new ContentValues();
        cv.put("prop_name", propName);
        cv.put("prop_value", propValue);
        cv.put("prop_type", propType);
        cv.put("created_by", createdBy);
        mDb.insert(DATABASE_TABLE_APP_PROPS, null, cv);
        myTrace.stop();

    }

    /**
     * Same as the four-argument form, but without created_by.
     */
    @Override
    public synchronized void insertAppProps(String propName, String propValue,
                                            String propType) {
        Trace myTrace = FirebasePerformance.startTrace("insertAppPropsTrace");

        ContentValues cv = new ContentValues();
        cv.put("prop_name", propName);
        cv.put("prop_value", propValue);
        cv.put("prop_type", propType);
        mDb.insert(DATABASE_TABLE_APP_PROPS, null, cv);
        myTrace.stop();

    }

    /**
     * Rewrites prop_value and created_by on every row matching name and type; prop_type is not
     * changed. String.valueOf turns a null name or type into the text "null", which then matches
     * only rows literally holding that text.
     */
    @Override
    public synchronized boolean updateAppProps(String propName, String propValue,
                                               String propType, String createdBy) {
        Trace myTrace = FirebasePerformance.startTrace("updateAppPropsTrace");

        ContentValues cv = new ContentValues();
        cv.put("prop_name", propName);
        cv.put("prop_value", propValue);
        cv.put("created_by", createdBy);
        boolean retval = mDb.update(DATABASE_TABLE_APP_PROPS, cv, "prop_name=? and prop_type=?",
                new String[]{String.valueOf(propName), String.valueOf(propType)}) > 0;
        myTrace.stop();

        return retval;
    }

    /**
     * Rewrites prop_value on every row matching name and type; created_by keeps its value.
     */
    @Override
    public synchronized boolean updateAppProps(String propName, String propValue,
                                               String propType) {
        Trace myTrace = FirebasePerformance.startTrace("updateAppPropsTrace");

        ContentValues cv = new ContentValues();
        cv.put("prop_name", propName);
        cv.put("prop_value", propValue);
        boolean retval = mDb.update(DATABASE_TABLE_APP_PROPS, cv, "prop_name=? and prop_type=?",
                new String[]{propName, propType}) > 0;
        myTrace.stop();

        return retval;
    }

    /**
     * Sets created_by on the matching rows and leaves prop_value alone. prop_name is written back
     * with the same value it is matched on.
     */
    @Override
    public synchronized boolean updateAppPropsKeyTypeCreatedBy(String propName, String propType,
                                                               String createdBy) {
        Trace myTrace = FirebasePerformance.startTrace("updateAppPropsKeyTypeCreatedByTrace");

        ContentValues cv = new ContentValues();
        cv.put("prop_name", propName);
        cv.put("created_by", createdBy);
        boolean retval = mDb.update(DATABASE_TABLE_APP_PROPS, cv, "prop_name=? and prop_type=?",
                new String[]{String.valueOf(propName), String.valueOf(propType)}) > 0;
        myTrace.stop();

        return retval;
    }

    /**
     * criteria and orderBy are pasted into the SQL text rather than bound. orderBy must start with
     * a space or be empty, for example " order by name", and the criteria must be a complete
     * boolean expression. The inner join with visits means only clients with at least one visit
     * can match, and group by _id folds their visits into one row.
     */
    @Override
    public synchronized Cursor advancedSearch(String advSrchCriteria, String orderBy) {
        Trace myTrace = FirebasePerformance.startTrace("advancedSearchTrace");
        Cursor result = null;

        String sql = "";
        try {

            sql = "select name, phone, imageuri, dobage, sex, email, address, hphone, wphone, fax, " +
                    "p.notes as notes, p._pid as _id" +
                    " from patient p, visits v where p._pid = v._pid and " +
                    advSrchCriteria + // criteria is a ready SQL fragment with its single quotes escaped
                    " group by _id" + orderBy;

            result = mDb.rawQuery(sql, new String[]{});

        } catch (Throwable t) {

            FirebaseCrashlytics.getInstance().recordException(t);
            FirebaseCrashlytics.getInstance().recordException(new Exception("ADV srch SQL=" + sql));
            return null;

        } finally {

            myTrace.stop();

        }

        return result;

    }

    /**
     * UNION adds the clients that have no visit. adv_search_criteria_lv is appended right after
     * "v._pid is null ", so it must be empty or begin with "and ...". The orderBy after the second
     * group by sorts the whole union, so SQLite requires it to name result columns such as name.
     */
    @Override
    public synchronized Cursor advancedSearch(String adv_search_criteria,
                                              String adv_search_criteria_lv, String orderBy) {
        Trace myTrace = FirebasePerformance.startTrace("advancedSearchTrace");

        Cursor result = null;

        String sql = "";
        try {

            sql = "select name, phone, imageuri, dobage, sex, email, address, hphone, wphone, fax, " +
                    "p.notes as notes, p._pid as _id" +
                    " from patient p, visits v where p._pid = v._pid and " +
                    adv_search_criteria + " group by _id" + " union " +

                    // clients without any visit
                    "select name, phone, imageuri, dobage, sex, email, address, hphone, wphone, fax, " +
                    "p.notes as notes, p._pid as _id" +
                    " from patient p  left outer join visits v on " +
                    " p._pid = v._pid " + "where " +
                    "v._pid is null " +
                    adv_search_criteria_lv +
                    " group by _id " + orderBy;

            result = mDb.rawQuery(sql, new String[]{});

        } catch (Throwable t) {

            FirebaseCrashlytics.getInstance().recordException(t);
            FirebaseCrashlytics.getInstance().recordException(new Exception("ADV srch SQL=" + sql));
            return null;

        } finally {
            myTrace.stop();
        }

        return result;

    }

    // operations for APPOINTMENTS START
    @Override
    public synchronized long createAppointment(Long pid, Long vid, Long eventid, Long duration,
                                               Long reminder, String extra1, String extra2, String extra3) {
        // Runs no null checks: each null argument is stored as NULL, and nothing stops a second
        // row for the same _vid. Returns the new row id, or -1 on failure.
        Trace myTrace = FirebasePerformance.startTrace("createAppointmentTrace");

        ContentValues cv = new ContentValues();

        cv.put("_pid", pid);
        cv.put("_vid", vid);
        cv.put("eventid", eventid);
        cv.put("duration", duration);
        cv.put("reminder", reminder);
        cv.put("extra1", extra1);
        cv.put("extra2", extra2);
        cv.put("extra3", extra3);

        long retval = mDb.insert(DATABASE_TABLE_APPT, null, cv);

        myTrace.stop();

        return retval;

    }

    /**
     * Null for a null vid. Otherwise it returns a cursor on the first appointment row of the
     * visit, which is empty when there is none.
     */
    @Override
    public synchronized Cursor getAppointmentRowForRecordId(Long vid) {
        Trace myTrace = FirebasePerformance.startTrace("getAppointmentRowForRecordId");

        if (vid == null) {
            myTrace.stop();
            return null;
        }

        Cursor c = mDb.rawQuery("select * from " + DATABASE_TABLE_APPT + " where " + "_vid=?",
                new String[]{vid.toString()});

        if (c != null) {
            c.moveToFirst();
        }

        myTrace.stop();

        return c;
    }

    @Override
    public synchronized Long getEventIDFromVisitID(Long vid) {
        Trace myTrace = FirebasePerformance.startTrace("getEventIDFromVisitIDTrace");

        if (vid == null) {
            myTrace.stop();
            return null;
        }

        String vidStr = vid.toString();
        Cursor c = null;
        try {
            c = mDb.rawQuery("select * from appt where _vid=?", new String[]{vidStr});

            if (c == null) return null;

            // An empty result gives null rather than 0, so callers can tell that no appointment
            // exists. A stored NULL eventid, however, reads as 0 through getLong.
            if (c.getCount() <= 0 || !c.moveToFirst()) return null;

            return c.getLong(c.getColumnIndexOrThrow("eventid"));

        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return null;
        } finally {
            // The finally block closes the cursor on every path, including the early returns
            // above.
            if (c != null) {
                c.close();
            }
            myTrace.stop();
        }
    }

    /**
     * Rewrites every column, so any argument passed as null clears that column. vid goes into the
     * clause as text, and a null vid gives _vid=null, which matches nothing, so the result is
     * false.
     */
    @Override
    public synchronized boolean updateAppointment(Long pid, Long vid, Long eventid, Long duration,
                                                  Long reminder, String extra1, String extra2, String extra3) {
        Trace myTrace = FirebasePerformance.startTrace("updateAppointmentTrace");

        ContentValues cv = new ContentValues();

        cv.put("_pid", pid);
        cv.put("_vid", vid);
        cv.put("eventid", eventid);
        cv.put("duration", duration);
        cv.put("reminder", reminder);
        cv.put("extra1", extra1);
        cv.put("extra2", extra2);
        cv.put("extra3", extra3);

        boolean updateSucceed = mDb.update(DATABASE_TABLE_APPT, cv, "_vid=" + vid,
                null) > 0;

        myTrace.stop();

        return updateSucceed;

    }

    // operations for APPOINTMENTS END

    // /////////////////////////////////////////////////////////////////

    // LEAD operations START
    @Override
    public synchronized long createLead(String phone, String desc, String desc2, long reminderDate,
                                        String status, Long pidLong) {
        // Returns 0 for a null phone or a thrown error, and -1 when insert fails, for instance
        // when the phone is already present, because insert reports constraint failures through
        // its return value rather than throwing.
        Trace myTrace = FirebasePerformance.startTrace("createLeadTrace");

        try {
            if (phone == null) return 0;

            ContentValues cv = new ContentValues();

            cv.put("phone", phone);
            cv.put("lead_desc", desc);
            cv.put("lead_desc2", desc2);
            cv.put("reminder_date", reminderDate);
            cv.put("status", status);
            // When pidLong is null, _pid stays NULL, so getLeadByCid will not find this lead.
            if (pidLong != null) cv.put("_pid", pidLong);

            return mDb.insert(DATABASE_TABLE_LEAD, null, cv);

        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return 0;
        } finally {
            myTrace.stop();
        }

    }

    /**
     * Finds the lead by its phone key and rewrites both descriptions, reminder_date and status;
     * phone and _pid stay as they are. Returns false when no lead has that phone.
     */
    @Override
    public synchronized boolean updateLeadByPhone(String phone, String desc,
                                                  String status, String desc2, long reminderDate) {
        Trace myTrace = FirebasePerformance.startTrace("updateLeadByPhoneTrace");

        try {
            if (phone == null) return false;

            ContentValues cv = new ContentValues();

            cv.put("lead_desc", desc);
            cv.put("lead_desc2", desc2);
            cv.put("reminder_date", reminderDate);
            cv.put("status", status);

            return mDb.update(DATABASE_TABLE_LEAD, cv, "phone=?",
                    new String[]{phone})> 0 ;

        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return false;
        } finally {
            myTrace.stop();
        }

    }

    /**
     * Rewrites phone and lead_desc on every lead linked to cid. Because phone is the primary key,
     * giving two linked leads the same phone, or taking a phone another lead holds, makes update
     * throw a constraint error, which the outer catch turns into false.
     */
    @Override
    public synchronized boolean updateLeadByCid(String phone, String desc,
                                                Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("updateLeadByCidTrace");

        try {
            if (cid == null) return false;

            String cidToString = "";
            try {
                cidToString = String.valueOf(cid.longValue());
            } catch (Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                return false;
            }

            ContentValues cv = new ContentValues();

            cv.put("phone", phone);
            cv.put("lead_desc", desc);

            return mDb.update(DATABASE_TABLE_LEAD, cv, "_pid=?",
                    new String[]{cidToString}) > 0;

        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return false;
        } finally {
            myTrace.stop();
        }

    }

    /**
     * Changes only status; returns false for a null phone or one that no lead has.
     */
    @Override
    public synchronized boolean markLead(String phone, String status) {
        Trace myTrace = FirebasePerformance.startTrace("markLeadTrace");

        try {
            if (phone == null) return false;

            ContentValues cv = new ContentValues();

            cv.put("status", status);

            return mDb.update(DATABASE_TABLE_LEAD, cv, "phone=?",
                    new String[]{phone}) > 0;

        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return false;
        } finally {
            myTrace.stop();
        }

    }

    /**
     * Sets status on every lead linked to the client; returns false for a null cid or when none is
     * linked.
     */
    @Override
    public synchronized boolean markLeadByCid(Long cid, String status) {
        Trace myTrace = FirebasePerformance.startTrace("markLeadByCidTrace");

        try {
            if (cid == null) return false;

            ContentValues cv = new ContentValues();

            cv.put("status", status);

            return mDb.update(DATABASE_TABLE_LEAD, cv, "_pid=?",
                    new String[]{cid.toString()}) > 0;

        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return false;
        } finally {
            myTrace.stop();
        }

    }

    /**
     * TextUtils.isEmpty rejects both null and "", and the rejection is logged to Crashlytics.
     * Errors from delete are not caught here and reach the caller, though finally still stops the
     * trace.
     */
    @Override
    public synchronized boolean deleteLead(String phone) {
        Trace myTrace = FirebasePerformance.startTrace("deleteLeadTrace");

        try {

            if (TextUtils.isEmpty(phone)) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("NULL phone in deleteLead"));
                return false;
            }

            return mDb.delete(DATABASE_TABLE_LEAD, "phone= ?", new String[]{phone}) > 0;

        } finally {
            myTrace.stop();
        }

    }

    /**
     * Trims the phone before matching, so the stored key has to be in trimmed form to be found.
     * Returns null for a null phone or an error, and an empty cursor for an unknown phone.
     */
    @Override
    public synchronized Cursor getLead(String phone) {
        Trace myTrace = FirebasePerformance.startTrace("getLeadTrace");

        try {
            if (phone == null) return null;

            Cursor c0 = mDb.rawQuery("select * from " + DATABASE_TABLE_LEAD + " where phone = ? ",
                    new String[]{phone.trim()});

            if (c0 != null) {
                c0.moveToFirst();
            }

            return c0;

        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return null;
        } finally {
            myTrace.stop();
        }

    }

    /**
     * Filters on the exact status and orders by the implicit rowid, newest insert first. A null
     * status makes rawQuery reject the bind argument, and the catch turns that into a Crashlytics
     * report and a null return.
     */
    @Override
    public synchronized Cursor getLeads(String status) {
        Trace myTrace = FirebasePerformance.startTrace("getLeadsTrace");

        try {

            String queryStringLead = "select * from " + DATABASE_TABLE_LEAD + " where status= ? order by rowid desc";
            Cursor c1 = mDb.rawQuery(queryStringLead, new String[]{status});
            if (c1 != null) {
                c1.moveToFirst();
            }

            return c1;

        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return null;
        } finally {
            myTrace.stop();
        }

    }

    /**
     * Every lead, newest insert first, positioned on the first row.
     */
    @Override
    public synchronized Cursor getAllLeads() {
        Trace myTrace = FirebasePerformance.startTrace("getAllLeadsTrace");

        try {

            String queryStringLead = "select * from " + DATABASE_TABLE_LEAD + " order by rowid desc";

            Cursor c1 = mDb.rawQuery(queryStringLead, new String[]{});
            if (c1 != null) {
                c1.moveToFirst();
            }

            return c1;

        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return null;
        } finally {
            myTrace.stop();
        }

    }

    /**
     * Leads linked to the client, positioned on the first of them; the cursor is empty when none
     * is linked.
     */
    @Override
    public synchronized Cursor getLeadByCid(Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("getLeadByCidTrace");

        try {
            if (cid == null) return null;

            Cursor c0 = mDb.rawQuery("select * from " + DATABASE_TABLE_LEAD + " where _pid = ? ",
                    new String[]{cid.toString()});

            if (c0 != null) {
                c0.moveToFirst();
            }

            return c0;

        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return null;
        } finally {
            myTrace.stop();
        }

    }

    @Override
    public synchronized boolean updateLeadCid(String phone, Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("updateLeadCidTrace");

        try {
            if (phone == null) return false;

            ContentValues cv = new ContentValues();

            // A null cid is stored as 0 rather than NULL. Since SQLite autoincrement ids start at
            // 1, this detaches the lead from every real client.
            if (cid == null) cid = (long) 0;

            cv.put("_pid", cid);

            return mDb.update(DATABASE_TABLE_LEAD, cv, "phone=?",
                    new String[]{phone}) > 0;

        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return false;
        } finally {
            myTrace.stop();
        }

    }

    /**
     * Changes only lead_desc2 on the lead with that phone.
     */
    @Override
    public synchronized boolean updateLeadDesc2(String phone, String desc2) {
        Trace myTrace = FirebasePerformance.startTrace("updateLeadDesc2Trace");

        try {
            if (phone == null) return false;

            ContentValues cv = new ContentValues();

            cv.put("lead_desc2", desc2);

            return mDb.update(DATABASE_TABLE_LEAD, cv, "phone=?",
                    new String[]{phone}) > 0;

        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return false;
        } finally {
            myTrace.stop();
        }

    }

    // LEAD operations END

    // /////////////////////////////////////////////////////////////////

    // ET operations START
    @Override
    public synchronized long createET(String name, String subject, String body) {
        // Null or empty names give 0 without inserting. Otherwise it returns the new row id, or -1
        // on failure; created_on is not set here.
        Trace myTrace = FirebasePerformance.startTrace("createETTrace");

        try {
            if (TextUtils.isEmpty(name)) return 0;

            ContentValues initialValues = new ContentValues();
            initialValues.put("name", name);
            initialValues.put("sub", subject);
            initialValues.put("body", body);

            return mDb.insert(DATABASE_TABLE_ET, null, initialValues);

        } finally {
            myTrace.stop();
        }

    }
    // ET operations END

    // /////////////////////////////////////////////////////////////////

    @Override
    public synchronized Cursor getClientCursorByPhone(String phone) {
        // Returns null both when nothing matches and when the query yields no cursor, closing the
        // empty cursor first. Otherwise it returns a cursor on the first client whose phone,
        // hphone or wphone equals the argument. Columns follow the order noted beside ROW_VALUES,
        // with fax at index 3.
        Trace myTrace = FirebasePerformance.startTrace("getClientCursorByPhoneTrace");

        String[] ROW_VALUES = new String[]{
                "_pid",  // 0
                "name ", // 1
                "phone ", // 2
                "fax"}; // 3

        final String WHERE_VALUES = " phone = ? or hphone = ? or wphone = ? ";

        final String[] WHERE_ARGS = {phone, phone, phone};

        Cursor patientCursor = mDb.query(DATABASE_TABLE_PATIENT, ROW_VALUES, WHERE_VALUES, WHERE_ARGS
                , null, null, null);

        if (patientCursor == null) {
            myTrace.stop();
            return null;
        }

        if (!patientCursor.moveToFirst()) {
            patientCursor.close();
            myTrace.stop();
            return null;

        }

        myTrace.stop();
        return patientCursor;

    }

    /**
     * Null for an empty phone. Unlike getClientCursorByPhone, an unmatched phone gives an empty
     * cursor rather than null, and every patient column is returned.
     */
    @Override
    public synchronized Cursor getClientMasterOnlyByPhone(String phone) {
        Trace myTrace = FirebasePerformance.startTrace("getClientMasterOnlyByPhoneTrace");

        if (TextUtils.isEmpty(phone)) {
            myTrace.stop();
            return null;
        }

        String selectStatement = "select * from  patient p where p.phone=? or p.hphone=? or p.wphone=?";

        Cursor mCursor = mDb.rawQuery(selectStatement, new String[]{phone, phone, phone});

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        myTrace.stop();
        return mCursor;

    }

    /**
     * An unknown cid gives an empty cursor, so callers check getCount() before reading.
     */
    @Override
    public synchronized Cursor getClientMasterOnly(Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("fetchPatientMasterTrace");

        // without an id the query would return no specific client
        if (cid == null) {
            myTrace.stop();
            return null;
        }

        String selectStatement = "select * from  patient p where p._pid=?";
        Cursor mCursor = mDb.rawQuery(selectStatement, new String[]{cid.toString()});

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        myTrace.stop();

        return mCursor;
    }

    /**
     * Exact match under SQLite's default case-sensitive comparison. A cursor comes back even when
     * nothing matches, so existence is read from getCount(); null is returned only for an empty
     * name or an error.
     */
    @Override
    public synchronized Cursor doesCustomerExistByName(String name) {
        Trace myTrace = FirebasePerformance.startTrace("deleteInvoiceTrace");

        if (TextUtils.isEmpty(name)) {
            myTrace.stop();
            return null;
        }

        try {
            Cursor c = mDb.rawQuery("select * from patient where name =?", new String[]{name});
            if (c != null) {
                c.moveToFirst();
            }
            return c;
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return null;
        } finally {
            myTrace.stop();
        }
    }

    /**
     * Stores fileUri in the fax column, which getClientCursorByPhone reads back at index 3.
     * Returns true when the client row exists.
     */
    @Override
    public synchronized boolean updateClientMetaData(long cID, String fileUri) {
        Trace myTrace = FirebasePerformance.startTrace("updateClientMetaDataTrace");

        ContentValues cv = new ContentValues();

        cv.put("fax", fileUri);

        boolean retVal = mDb.update(DATABASE_TABLE_PATIENT, cv, "_pid=" + cID, null) > 0;

        myTrace.stop();

        return retVal;

    }

    /**
     * Returns the existing _pidmany when the client already has a row with this docuri, without
     * touching its misc, and inserts otherwise. Calls with (5, "a.pdf", "x") and then (5, "a.pdf",
     * "y") both return one id and keep "x". pid and filename must be non-null, since
     * pid.toString() runs and rawQuery rejects null bind arguments.
     */
    @Override
    public synchronized long createClientMany(Long pid, String filename, String description) {
        Trace myTrace = FirebasePerformance.startTrace("createClientManyTrace");

        Cursor c = mDb.rawQuery("select _pidmany as id from " + DATABASE_TABLE_PATIENT_MANY
                + " where _pid=? and docuri=?", new String[]{pid.toString(), filename});

        long id = 0;

        if ((c != null) && (c.moveToFirst())) {

            id = c.getLong(c.getColumnIndexOrThrow("id"));

        }

        if (c != null) {
            c.close();
        }

        if (id > 0) {

            myTrace.stop();

            return id;

        }

        Utils.getSqliteDate();

        ContentValues cv = new ContentValues();

        cv.put("_pid", pid);
        cv.put("docuri", filename);
        cv.put("misc", description);

        long tmpId = mDb.insert(DATABASE_TABLE_PATIENT_MANY, null, cv);

        myTrace.stop();

        return tmpId;

    }

    /**
     * Inserts without the existence check, so repeated calls for one pid and filename add
     * duplicate rows. Returns the new id, or -1 on failure.
     */
    @Override
    public synchronized long createClientManyNoCheck(Long pid, String filename, String description) {
        Trace myTrace = FirebasePerformance.startTrace("createClientManyNoCheckTrace");

        Utils.getSqliteDate();

        ContentValues cv = new ContentValues();

        cv.put("_pid", pid);
        cv.put("docuri", filename);
        cv.put("misc", description);

        long tmpId = mDb.insert(DATABASE_TABLE_PATIENT_MANY, null, cv);

        myTrace.stop();

        return tmpId;

    }

    /**
     * Null for a null pid. The cursor is not positioned, so iterate from before the first row.
     */
    @Override
    public synchronized Cursor getPatientMany(Long pid) {
        Trace myTrace = FirebasePerformance.startTrace("getPatientManyTrace");

        if (pid == null) {
            myTrace.stop();
            return null;
        }

        Cursor c = mDb.rawQuery("select * from " + DATABASE_TABLE_PATIENT_MANY
                + " where _pid=?", new String[]{pid.toString()});

        myTrace.stop();

        return c;

    }

    /**
     * vid must be non-null. Rows come newest attachment first, and the cursor is not positioned.
     */
    @Override
    public synchronized Cursor getFilesAttached(Long vid) {
        Trace myTrace = FirebasePerformance.startTrace("getFilesAttachedTrace");

        String vidStr = vid.toString();

        Cursor c = mDb.rawQuery("select * from " + DATABASE_TABLE_VISITS_MANY
                + " where _vid=? order by _vidmany desc", new String[]{vidStr});

        myTrace.stop();

        return c;

    }

    /**
     * All attachments across all visits of the client, newest first. Each row also carries the
     * client and visit columns. cid must be non-null, and the cursor is not positioned.
     */
    @Override
    public synchronized Cursor getFilesAttachedByPatient(Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("getFilesAttachedByPatientTrace");

        String cidStr = cid.toString();

        Cursor c = mDb.rawQuery("select * from patient p, visits v, visits_many vm " +
                "where p._pid=v._pid and " +
                "v._pid=? and " +
                "v._vid=vm._vid " +
                "order by _vidmany desc", new String[]{cidStr});

        myTrace.stop();

        return c;

    }

    /**
     * Changes only misc on the rows matching client and docuri. String.valueOf turns null
     * arguments into the text "null".
     */
    @Override
    public synchronized boolean updateClientMany(Long pid, String filename, String description) {
        Trace myTrace = FirebasePerformance.startTrace("updateClientManyTrace");

        Utils.getSqliteDate();

        ContentValues cv = new ContentValues();

        cv.put("misc", description);

        boolean retVal = mDb.update(DATABASE_TABLE_PATIENT_MANY, cv,
                "_pid=? and docuri=?",
                new String[]{String.valueOf(pid), String.valueOf(filename)}) > 0;

        myTrace.stop();

        return retVal;

    }

    /**
     * Delete the Patient with the given rowId
     *
     * @param pid    id of patient to delete
     * @return true if deleted, false otherwise
     */
    @Override
    public synchronized boolean deletePatient(long pid) {
        // Child rows go first and the patient row last. client_ext, groups_clients and
        // tags_clients rows go through their cascades, while visits_many, lead, invoice, task and
        // project rows are left. A task or project still pointing at one of the client's visits,
        // or at the client, makes a delete throw; the catch then returns false after the earlier
        // deletes have run, unless the caller holds a transaction. True comes back even when no
        // row had that id.
        Trace myTrace = FirebasePerformance.startTrace("deletePatientTrace");

        try {

            mDb.delete(DATABASE_TABLE_APPT, "_pid=" + pid, null);

            mDb.delete(DATABASE_TABLE_PATIENT_MANY, "_pid=" + pid, null);

            mDb.delete(DATABASE_TABLE_GC, "_pid=" + pid, null);

            mDb.delete(DATABASE_TABLE_VISITS, "_pid=" + pid, null);

            mDb.delete(DATABASE_TABLE_PATIENT, "_pid=" + pid, null);

            return true;

        } catch (Throwable e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            return false;

        } finally {
            myTrace.stop();
        }

    }

    /**
     * String.valueOf(null) yields "null", which matches no _invoiceid, so a null id deletes
     * nothing. The number of removed rows is not reported.
     */
    @Override
    public synchronized void deleteInvoice(Long invoiceId) {
        Trace myTrace = FirebasePerformance.startTrace("deleteInvoiceTrace");
        mDb.delete(DATABASE_TABLE_INVOICE, "_invoiceid=?", new String[]{String.valueOf(invoiceId)});
        myTrace.stop();
    }

    /**
     * Passes the caller's ContentValues straight to insert. A key that is not an invoice column
     * makes the insert fail and return -1.
     */
    @Override
    public synchronized long createInvoice(ContentValues values) {
        Trace myTrace = FirebasePerformance.startTrace("createInvoiceTrace");
        long retValLong = mDb.insert(DATABASE_TABLE_INVOICE, null, values);
        myTrace.stop();
        return retValLong;
    }

    /**
     * Writes only the keys present in values, leaving other columns as they are. Returns true when
     * the invoice exists.
     */
    @Override
    public synchronized boolean updateInvoice(Long invoiceId, ContentValues values) {
        Trace myTrace = FirebasePerformance.startTrace("updateInvoiceTrace");
        boolean retVal = mDb.update(DATABASE_TABLE_INVOICE, values, "_invoiceid=?", new String[]{String.valueOf(invoiceId)}) > 0;
        myTrace.stop();
        return retVal;
    }

    /**
     * All invoices, newest first, positioned on the first row.
     */
    @Override
    public synchronized Cursor getInvoices() {
        Trace myTrace = FirebasePerformance.startTrace("getInvoicesTrace");
        Cursor c = mDb.rawQuery("select * from " + DATABASE_TABLE_INVOICE + " order by _invoiceid desc", new String[]{});
        if (c != null)
            c.moveToFirst();
        myTrace.stop();
        return c;
    }

    /**
     * Cursor on the invoice with that id; it is empty when the id is unknown.
     */
    @Override
    public synchronized Cursor getInvoice(Long invoiceId) {
        Trace myTrace = FirebasePerformance.startTrace("getInvoiceTrace");
        Cursor c = mDb.rawQuery("select * from " + DATABASE_TABLE_INVOICE + " where _invoiceid=?", new String[]{String.valueOf(invoiceId)});
        if (c != null)
            c.moveToFirst();
        myTrace.stop();
        return c;
    }

    // CLIENT-EXT operations START
    @Override
    public synchronized long createClientExt(String fName, String lName, Long cid) {
        // Returns 0 for a null cid or a thrown error, and -1 when the client already has an
        // extension row because _pid is UNIQUE, or when cid names no client while foreign keys are
        // on.
        Trace myTrace = FirebasePerformance.startTrace("createClientExtTrace");

        try {
            if(cid == null) return 0;
            long retval = 0;

            ContentValues cv = new ContentValues();

            cv.put("first_name", fName);
            cv.put("last_name", lName);
            cv.put("_pid", cid);

            retval = mDb.insert(DATABASE_TABLE_CLIENT_EXT, null, cv);

            return retval;

        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return 0;
        } finally {
            myTrace.stop();
        }

    }

    /**
     * Rewrites only the first and last name of the client's extension row. Returns false when the
     * client has none yet, in which case createClientExt is needed.
     */
    @Override
    public synchronized boolean updateClientExtCid(String fName, String lName, Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("updateClientExtCidTrace");

        try {
            if(cid == null) return false;
            ContentValues cv = new ContentValues();

            cv.put("first_name", fName);
            cv.put("last_name", lName);

            return mDb.update(DATABASE_TABLE_CLIENT_EXT, cv, "_pid=?",
                    new String[]{cid.toString()}) > 0;

        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return false;
        } finally {
            myTrace.stop();
        }

    }

    /**
     * At most one row, because of the UNIQUE on _pid; the cursor is empty when the client has
     * none.
     */
    @Override
    public synchronized Cursor getClientExtByCid(Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("getClientExtByCidTrace");

        try {
            if (cid == null) return null;

            Cursor c0 = mDb.rawQuery("select * from " + DATABASE_TABLE_CLIENT_EXT + " where _pid = ? ",
                    new String[]{cid.toString()});

            if (c0 != null) {
                c0.moveToFirst();
            }

            return c0;

        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return null;
        } finally {
            myTrace.stop();
        }

    }

    // CLIENT-EXT operations END

    // TAG GROUP operations START
    @Override
    public synchronized long createGroup(String groupName) {
        // A null name gives 0. An empty name is accepted, and duplicate names are allowed.
        Trace myTrace = FirebasePerformance.startTrace("createGroupsTrace");

        if (groupName == null) {
            myTrace.stop();
            return 0;
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("groupname", groupName);
        long retValLong = mDb.insert(DATABASE_TABLE_GROUPS, null, initialValues);
        myTrace.stop();

        return retValLong;

    }

    /**
     * Returns 0 when either id is null, and -1 when either id names no row while foreign keys are
     * on. Nothing checks for an existing membership, so repeating the call adds a second link row
     * for the same pair.
     */
    @Override
    public synchronized long createGroupsClients(Long groupid, Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("createGroupsClientTrace");

        if (groupid == null || cid == null) {
            myTrace.stop();
            return 0;
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("_groupsid", groupid);
        initialValues.put("_pid", cid);
        long retValLong = mDb.insert(DATABASE_TABLE_GROUPS_CLIENT, null, initialValues);

        myTrace.stop();

        return retValLong;

    }

    /**
     * The cascade drops the group's groups_clients rows. A project or task that still references
     * the group makes the delete throw, and that error is not caught here. Returns true whenever
     * groupid is non-null.
     */
    @Override
    public synchronized boolean deleteGroup(Long groupid) {
        Trace myTrace = FirebasePerformance.startTrace("deleteGroupTrace");

        if (groupid == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("NULL groupId in deleteGroup"));
            myTrace.stop();
            return false;
        }

        mDb.delete(DATABASE_TABLE_GROUPS, "_groupsid=" + groupid, null);
        myTrace.stop();

        return true;

    }

    /**
     * Removes every link row for the pair, duplicates included, and returns true for any non-null
     * pair even if nothing matched.
     */
    @Override
    public synchronized boolean deleteGroupClient(Long gid, Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("deleteGroupsClientsTrace");

        if (gid == null || cid == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("NULL groupId or clientid in deleteGroup"));
            myTrace.stop();
            return false;
        }

        mDb.delete(DATABASE_TABLE_GROUPS_CLIENT, "_groupsid= ? and _pid= ?", new String[]{gid.toString(), cid.toString()});

        myTrace.stop();

        return true;

    }

    /**
     * Removes the client from every group; returns true for any non-null cid.
     */
    @Override
    public synchronized boolean deleteGroupClientByClient(Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("deleteGroupClientByClient");

        if (cid == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("NULL clientid in deleteGroupClientByClient"));
            myTrace.stop();
            return false;
        }

        mDb.delete(DATABASE_TABLE_GROUPS_CLIENT, "_pid= ?", new String[]{cid.toString()});
        myTrace.stop();

        return true;

    }

    @Override
    public boolean deleteAllClientsInGroup(Long groupid) {
        return false;
    }

    /**
     * Renames the group; returns false for a null id or an unknown one.
     */
    @Override
    public synchronized boolean updateGroups(Long groupid, String groupname) {
        Trace myTrace = FirebasePerformance.startTrace("updateGroupTrace");

        if (groupid == null) {
            myTrace.stop();
            return false;
        }
        ContentValues args = new ContentValues();
        args.put("groupname", groupname);

        boolean retVal = mDb.update(DATABASE_TABLE_GROUPS, args, "_groupsid=" + groupid, null) > 0;

        myTrace.stop();

        return retVal;

    }

    /**
     * All groups, newest first, positioned on the first row.
     */
    @Override
    public synchronized Cursor getGroups() {
        Trace myTrace = FirebasePerformance.startTrace("getGroupsTrace");
        Cursor c = mDb.rawQuery("select * from " + DATABASE_TABLE_GROUPS + " order by _groupsid desc", new String[]{});
        if (c != null)
            c.moveToFirst();
        myTrace.stop();

        return c;
    }

    /**
     * Null for a null id; otherwise a cursor on the group row, which is empty when the id is
     * unknown.
     */
    @Override
    public synchronized Cursor getGroup(Long groupId) {
        Trace myTrace = FirebasePerformance.startTrace("getGroupTrace");

        if (groupId == null) {
            myTrace.stop();
            return null;
        }

        String groupIdString = groupId.toString();
        Cursor c = mDb.rawQuery("select * from " + DATABASE_TABLE_GROUPS + " where _groupsid = ? ", new String[]{groupIdString});
        if (c != null)
            c.moveToFirst();

        myTrace.stop();

        return c;
    }

    /**
     * One row per membership with the group's name, ordered by client and then group, so each
     * client's groups sit on consecutive rows. Clients in no group do not appear.
     */
    @Override
    public synchronized Cursor getGroupClientsAll() {
        Trace myTrace = FirebasePerformance.startTrace("getGroupClientsAllTrace");
        Cursor c = mDb.rawQuery("select _pid, g._groupsid as _groupsid, g.groupname as groupname from " +
                "groups_clients as gpc, " + "groups as g " + "where g._groupsid=gpc._groupsid order by _pid, g._groupsid",
                new String[]{});

        if (c != null)
            c.moveToFirst();
        myTrace.stop();

        return c;
    }

    @Override
    public synchronized Cursor getGroupClientByClient(Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("getGroupClientByClientTrace");

        // The null check has to come first, because comparing a Long with the int literal 0
        // unboxes it and unboxing null throws. 0 is treated like null since SQLite autoincrement
        // ids start at 1.
        if (cid == null || cid == 0) {
            myTrace.stop();
            return null;
        }

        String cidString = cid.toString();
        Cursor c = mDb.rawQuery("select * from " + DATABASE_TABLE_GROUPS_CLIENT + " where _pid=?",
                new String[]{cidString});
        if (c != null)
            c.moveToFirst();

        myTrace.stop();

        return c;
    }

    /**
     * Same checks as getGroupClientByClient. Returns link rows only, without client details.
     */
    @Override
    public synchronized Cursor getGroupClientByGroup(Long groupId) {
        Trace myTrace = FirebasePerformance.startTrace("getGroupClientByGroupTrace");

        if (groupId == null || groupId == 0) {
            myTrace.stop();
            return null;
        }

        String gidString = groupId.toString();
        Cursor c = mDb.rawQuery("select * from " + DATABASE_TABLE_GROUPS_CLIENT + " where _groupsid = ? ",
                new String[]{gidString});

        if (null != c)
            c.moveToFirst();

        myTrace.stop();

        return c;
    }

    // clients of a group, joined with their client records
    @Override
    public synchronized Cursor getGroupClientByGroup20(Long gid) {
        Trace myTrace = FirebasePerformance.startTrace("getGroupClientByGroup20Trace");

        if (gid == null || gid == 0) {
            myTrace.stop();
            return null;
        }

        String groupIdString = gid.toString();

        // Inner join, so only link rows whose client exists come back. Both tables contribute
        // their columns, including two named _pid.
        Cursor c = mDb.rawQuery(
                "select * from groups_clients g, patient p " +
                        "where g._groupsid=? and g._pid = p._pid",
                new String[]{groupIdString});
        if (c != null)
            c.moveToFirst();
        myTrace.stop();

        return c;
    }

    /**
     * Same contract as createGroup: a null name gives 0, while empty and duplicate names are
     * accepted.
     */
    @Override
    public synchronized long createTag(String tagname) {
        Trace myTrace = FirebasePerformance.startTrace("createTagsTrace");

        if (tagname == null) {
            myTrace.stop();
            return 0;
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("tagname", tagname);
        long retValLong = mDb.insert(DATABASE_TABLE_TAGS, null, initialValues);

        myTrace.stop();

        return retValLong;

    }

    /**
     * Mirrors createGroupsClients for tags, including the missing duplicate check and the -1
     * return for unknown ids while foreign keys are on.
     */
    @Override
    public synchronized long createTagsClients(Long tagsid, Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("createTagsClientTrace");

        if (tagsid == null || cid == null) {
            myTrace.stop();
            return 0;
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("_tagsid", tagsid);
        initialValues.put("_pid", cid);
        long retValLong = mDb.insert(DATABASE_TABLE_TAGS_CLIENT, null, initialValues);

        myTrace.stop();

        return retValLong;

    }

    /**
     * The cascade removes the tag's tags_clients rows. Returns true whenever tagid is non-null.
     */
    @Override
    public synchronized boolean deleteTag(Long tagid) {
        Trace myTrace = FirebasePerformance.startTrace("deleteTagTrace");

        if (tagid == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("NULL tagId in deleteTag"));
            myTrace.stop();
            return false;
        }

        mDb.delete(DATABASE_TABLE_TAGS, "_tagsid=" + tagid, null);

        myTrace.stop();

        return true;

    }

    /**
     * Removes every link row for the tag and client pair, and returns true for any non-null pair.
     */
    @Override
    public synchronized boolean deleteTagClient(Long tagid, Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("deleteTagsClientsTrace");

        if (tagid == null || cid == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("NULL tagId or clientid in deleteTag"));
            myTrace.stop();
            return false;
        }

        mDb.delete(DATABASE_TABLE_TAGS_CLIENT, "_tagsid= ? and _pid= ?", new String[]{tagid.toString(), cid.toString()});

        myTrace.stop();

        return true;

    }

    /**
     * Removes the client from every tag; returns true for any non-null cid.
     */
    @Override
    public synchronized boolean deleteTagClientByClient(Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("deleteTagClientByClient");

        if (cid == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("NULL clientid in deleteTagClientByClient"));
            myTrace.stop();
            return false;
        }

        mDb.delete(DATABASE_TABLE_TAGS_CLIENT, "_pid= ?", new String[]{cid.toString()});

        myTrace.stop();

        return true;

    }

    @Override
    public boolean deleteAllClientsInTag(Long tagid) {
        return false;
    }

    /**
     * Renames the tag and leaves fgcolor and bgcolor as they are. Returns false for a null or
     * unknown id.
     */
    @Override
    public synchronized boolean updateTags(Long tagid, String tagname) {
        Trace myTrace = FirebasePerformance.startTrace("updateTagTrace");

        if (tagid == null) {
            myTrace.stop();
            return false;
        }
        ContentValues args = new ContentValues();
        args.put("tagname", tagname);

        boolean retVal = mDb.update(DATABASE_TABLE_TAGS, args, "_tagsid=" + tagid, null) > 0;

        myTrace.stop();

        return retVal;

    }

    /**
     * All tags, newest first, positioned on the first row.
     */
    @Override
    public synchronized Cursor getTags() {
        Trace myTrace = FirebasePerformance.startTrace("getTagsTrace");
        Cursor c = mDb.rawQuery("select * from " + DATABASE_TABLE_TAGS + " order by _tagsid desc", new String[]{});
        if (c != null)
            c.moveToFirst();

        myTrace.stop();

        return c;
    }

    /**
     * Null for a null id; otherwise a possibly empty cursor on the tag row.
     */
    @Override
    public synchronized Cursor getTag(Long tagId) {
        Trace myTrace = FirebasePerformance.startTrace("getTagTrace");

        if (tagId == null) {
            myTrace.stop();
            return null;
        }

        String tagIdString = tagId.toString();
        Cursor c = mDb.rawQuery("select * from " + DATABASE_TABLE_TAGS + " where _tagsid = ? ", new String[]{tagIdString});
        if (c != null)
            c.moveToFirst();

        myTrace.stop();

        return c;
    }

    /**
     * Null for a null id; otherwise a possibly empty cursor on the task row.
     */
    @Override
    public synchronized Cursor getTask(Long taskId) {
        Trace myTrace = FirebasePerformance.startTrace("getTaskTrace");

        if (taskId == null) {
            myTrace.stop();
            return null;
        }

        Cursor c = mDb.rawQuery("select * from " + DATABASE_TABLE_TASK + " where _taskid = ? ", new String[]{taskId.toString()});
        if (c != null)
            c.moveToFirst();

        myTrace.stop();

        return c;
    }

    /**
     * Tag counterpart of getGroupClientsAll: one row per membership with the tag name, ordered by
     * client and then tag.
     */
    @Override
    public synchronized Cursor getTagClientsAll() {
        Trace myTrace = FirebasePerformance.startTrace("getTagClientsAllTrace");
        Cursor c = mDb.rawQuery("select _pid, g._tagsid as _tagsid, g.tagname as tagname from " +
                "tags_clients as gpc, " + "tags as g " + "where g._tagsid=gpc._tagsid order by _pid, g._tagsid",
                new String[]{});

        if (c != null)
            c.moveToFirst();
        myTrace.stop();

        return c;
    }

    /**
     * Null for a null or zero id, with the null check first for the same unboxing reason as in
     * getGroupClientByClient; otherwise the link rows for the client.
     */
    @Override
    public synchronized Cursor getTagClientByClient(Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("getTagClientByClientTrace");

        if (cid == null || cid == 0) {
            myTrace.stop();
            return null;
        }

        String cidString = cid.toString();
        Cursor c = mDb.rawQuery("select * from " + DATABASE_TABLE_TAGS_CLIENT + " where _pid=?",
                new String[]{cidString});
        if (c != null)
            c.moveToFirst();

        myTrace.stop();

        return c;
    }

    /**
     * Null for a null or zero id; otherwise the link rows for the tag, positioned on the first.
     */
    @Override
    public synchronized Cursor getTagClientByTag(Long tagId) {
        Trace myTrace = FirebasePerformance.startTrace("getTagClientByTagTrace");

        if (tagId == null || tagId == 0) {
            myTrace.stop();
            return null;
        }

        String gidString = tagId.toString();
        Cursor c = mDb.rawQuery("select * from " + DATABASE_TABLE_TAGS_CLIENT + " where _tagsid = ? ",
                new String[]{gidString});

        if (null != c)
            c.moveToFirst();

        myTrace.stop();

        return c;
    }

    // clients of a tag, joined with their client records
    @Override
    public synchronized Cursor getTagClientByTag20(Long gid) {
        // Inner join of the tag's link rows with their client rows, positioned on the first row.
        Trace myTrace = FirebasePerformance.startTrace("getTagClientByTag20Trace");

        if (gid == null || gid == 0) {
            myTrace.stop();
            return null;
        }

        String tagIdString = gid.toString();

        Cursor c = mDb.rawQuery(
                "select * from " + DATABASE_TABLE_TAGS_CLIENT + " g, patient p " +
                        "where g._tagsid=? and g._pid = p._pid",
                new String[]{tagIdString});
        if (c != null)
            c.moveToFirst();
        myTrace.stop();

        return c;
    }

    // TAG GROUPS operations END

    // TASK operations START
    @Override
    public synchronized long createTask(String name, String desc, long reminderDate, String status, Long projectId) {
        // A null name gives 0 without inserting. reminderDate is written to both reminder_date and
        // created_on, so created_on does not hold the insertion time. _projectid stays NULL when
        // projectId is null, and an unknown project id makes the insert return -1 while foreign
        // keys are on.
        Trace myTrace = FirebasePerformance.startTrace("createTaskTrace");

        if (name == null) {
            myTrace.stop();
            return 0;
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("task_name", name);
        initialValues.put("task_desc", desc);
        initialValues.put("reminder_date", reminderDate);
        initialValues.put("status", status);
        initialValues.put("created_on", reminderDate);
        if (projectId != null)
            initialValues.put("_projectid", projectId);
        long retValLong = mDb.insert(DATABASE_TABLE_TASK, null, initialValues);

        myTrace.stop();

        return retValLong;

    }

    /**
     * Returns true for any non-null id, whether or not the task existed; a null id is logged to
     * Crashlytics.
     */
    @Override
    public synchronized boolean deleteTask(Long taskId) {
        Trace myTrace = FirebasePerformance.startTrace("deleteTaskTrace");

        if (taskId == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("NULL groupId in deleteTask"));
            myTrace.stop();
            return false;
        }
        mDb.delete(DATABASE_TABLE_TASK, "_taskid=" + taskId, null);

        myTrace.stop();

        return true;

    }

    /**
     * A null projectId leaves the task's current project in place rather than clearing it, and
     * updated_on gets the current epoch milliseconds. Returns false for a null id or an unknown
     * task.
     */
    @Override
    public synchronized boolean updateTask(Long taskId, String name, String status, String desc,
                                           long reminderDate, Long projectId) {
        Trace myTrace = FirebasePerformance.startTrace("updateTaskTrace");

        if (taskId == null) {
            myTrace.stop();
            return false;
        }
        ContentValues args = new ContentValues();
        args.put("task_name", name);
        args.put("task_desc", desc);
        args.put("reminder_date", reminderDate);
        args.put("status", status);
        args.put("updated_on", Calendar.getInstance().getTimeInMillis());
        if (projectId != null)
            args.put("_projectid", projectId);

        boolean retVal = mDb.update(DATABASE_TABLE_TASK, args, "_taskid=" + taskId, null) > 0;

        myTrace.stop();

        return retVal;

    }

    /**
     * Every task, newest first, positioned on the first row.
     */
    @Override
    public synchronized Cursor getTasks() {
        Trace myTrace = FirebasePerformance.startTrace("getTasksTrace");
        Cursor c = null;

        c = mDb.rawQuery("select * from "
                + DATABASE_TABLE_TASK + " order by _taskid desc", new String[]{});

        if (c != null)
            c.moveToFirst();

        myTrace.stop();

        return c;
    }

    /**
     * Only tasks whose status is exactly 'I', newest first; no other status value counts as
     * incomplete here.
     */
    @Override
    public synchronized Cursor getIncompleteTasks() {
        Trace myTrace = FirebasePerformance.startTrace("getIncompleteTasksTrace");
        Cursor c = null;

        c = mDb.rawQuery("select * from "
                + DATABASE_TABLE_TASK + " where status = 'I' order by _taskid desc", new String[]{});

        if (c != null)
            c.moveToFirst();

        myTrace.stop();

        return c;
    }

    // incomplete tasks with a reminder during the current day
    @Override
    public synchronized Cursor getTaskForNotification() {
        Trace myTrace = FirebasePerformance.startTrace("getTasksForNotificationTrace");
        Cursor c = null;

        Calendar calAppt = Calendar.getInstance();
        int year = calAppt.get(Calendar.YEAR);
        int month = calAppt.get(Calendar.MONTH);
        int day = calAppt.get(Calendar.DAY_OF_MONTH);
        Calendar calApptSt = Calendar.getInstance();
        // Midnight at the start of today, in the device's default time zone.
        calApptSt.set(year, month, day, 0, 0, 0);

        long startTimeEpoch = calApptSt.getTimeInMillis();
        // Adds 86,400,000 ms, that is 24 × 60 × 60 × 1000, to reach the next midnight. Both bounds
        // are exclusive, so a reminder set exactly at midnight is not included.
        long endTimeEpoch = startTimeEpoch + 24 * 60 * 60 * 1000;

        // The bounds are numbers taken from the clock and concatenated into the SQL rather than
        // bound. reminder_date must hold epoch milliseconds for the comparison to hold.
        String query = "select * from " + DATABASE_TABLE_TASK +
                " where status = 'I' " +
                "and " + startTimeEpoch + " < reminder_date and " +
                "reminder_date < " + endTimeEpoch;

        c = mDb.rawQuery(query, new String[]{});

        if (c != null)
            c.moveToFirst();

        myTrace.stop();

        return c;
    }

    // TASK operations END

    /**
     * Delete the visit with the given rowId and its appointment row
     *
     * @param recordId row id of record to delete
     * @return true if both deleted, false otherwise
     */
    @Override
    public synchronized boolean deleteVisit(long recordId) {
        // A visit with no appointment row is still deleted, yet the method returns false. Both
        // deletes run even when the first removes nothing, and the visit's visits_many rows are
        // not removed.
        Trace myTrace = FirebasePerformance.startTrace("deleteVisitTrace");

        boolean success1 = false;
        boolean success2 = false;
        success1 = mDb.delete(DATABASE_TABLE_VISITS, "_vid=" + recordId, null) > 0;

        success2 = mDb.delete(DATABASE_TABLE_APPT, "_vid=" + recordId, null) > 0;

        boolean success = false;
        success = success1 && success2;

        myTrace.stop();

        return success;

    }


    /**
     * Removes one attachment row by _vidmany; returns true when it existed.
     */
    @Override
    public synchronized boolean deleteAttachment(long visitsmanyId) {
        Trace myTrace = FirebasePerformance.startTrace("deleteAttachmentTrace");

        boolean retVal = mDb.delete(DATABASE_TABLE_VISITS_MANY, "_vidmany=" + visitsmanyId,
                null) > 0;

        myTrace.stop();

        return retVal;

    }

    /**
     * Update the patient using the details provided. The pid indicated which
     * record to be updated, and other parameters indicate the values to update
     * it with.
     *
     * @param pid unique id of patient
     * @param name name of patient
     * @param phone phone number of patient
     * @param imageUri name of image file of patient
     * @param age age of patient
     * @param sex sex of patient
     * @param email email id of patient
     * @param address address of patient
     * @param hphone phone number at place of residence of patient
     * @param wphone phone number of workplace of patient
     * @param notes notes about patient
     * @return true if the patient was successfully updated, false otherwise
     */
    @Override
    public synchronized boolean updatePatient(long pid, String name, String phone, String imageUri,
                                              String age, String sex, String email, String address,
                                              String hphone, String wphone, String notes) {

        // Every listed column is overwritten, so a null argument clears the stored value. fax and
        // the _pid key are not touched.
        Trace myTrace = FirebasePerformance.startTrace("updatePatientTrace");

        ContentValues args = new ContentValues();

        args.put("name", name);
        args.put("phone", phone);
        args.put("imageuri", imageUri);
        args.put("dobage", age);
        args.put("sex", sex);
        args.put("email", email);
        args.put("address", address);
        args.put("hphone", hphone);
        args.put("wphone", wphone);
        args.put("notes", notes);

        boolean result = mDb.update(DATABASE_TABLE_PATIENT, args, "_pid=" + pid, null) > 0;

        myTrace.stop();

        return result;

    }

    /**
     * Only _pid, name and phone of every client; the cursor is not positioned.
     */
    @Override
    public synchronized Cursor fetchAllPatients() {
        Trace myTrace = FirebasePerformance.startTrace("fetchAllPatientsTrace");

        Cursor mCursor = mDb.query(DATABASE_TABLE_PATIENT, new String[]{"_pid", "name", "phone"},
                null, null, null, null, null);

        myTrace.stop();

        return mCursor;
    }

    /**
     * Return a Cursor over all visits of the given client, each with its count of attached files
     *
     * @return Cursor over the client's visits, or null if no client id is given
     */
    @Override
    public synchronized Cursor fetchAllVisitsWithAttachCount(Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("fetchAllVisitsWithAttachCountTrace");

        if (cid == null) {
            myTrace.stop();
            return null;
        }

        // att_count comes from a correlated subquery per visit. appt_date builds display text:
        // month_appt gets one added, hours above 12 lose 12 and get PM, 12 gets PM and any other
        // hour AM, and minutes are not padded. month 2, day 9, hours 15 and minutes 7 give "-3-9
        // 3:7 PM" after the year. When year_appt is 0 no AM/PM is added, and the all-zero text
        // "0-1-0  0:0" is replaced by the empty string.
        Cursor mCursor = mDb.rawQuery("select ( select count(*) from visits_many where _vid=visits._vid) " +
                "as att_count," +
                "patient._pid, " +
                "visits._vid as _id, " +
                "visits.details as details," +
                "CASE WHEN (visits.year_appt = 0) THEN  " +
                "replace((visits.year_appt||'-'||(visits.month_appt+1)||'-'||visits.day_appt||'  '||" +
                "visits.hours_appt||':'||visits.min_appt),'0-1-0  0:0', '') " +
                "WHEN (visits.hours_appt > 12) THEN  " +
                "(visits.year_appt||'-'||(visits.month_appt+1)||'-'||visits.day_appt||'  '||" +
                "(visits.hours_appt - 12)||':'||visits.min_appt||' PM') " +
                "WHEN(visits.hours_appt = 12) THEN (visits.year_appt||'-'||(visits.month_appt+1)||'-'||" +
                "visits.day_appt||'  '||(visits.hours_appt)||':'||visits.min_appt||' PM') ELSE " +
                "(visits.year_appt||'-'||(visits.month_appt+1)||'-'||visits.day_appt||'  '||" +
                "visits.hours_appt||':'||visits.min_appt||' AM') END as appt_date, " +
                "* from patient, visits where patient._pid = visits._pid" +
                " and patient._pid=? order by _vid desc", new String[]{cid.toString()});
        myTrace.stop();

        return mCursor;

    }

    /**
     * Create a new patient using the name, phone, etc. provided. If the patient is successfully
     * created return the new rowId for that patient, otherwise return a -1 to indicate failure.
     *
     * @param name name of patient
     * @param phone phone number of patient
     * @param imageUri name of image file of patient
     * @param age age of patient
     * @param sex sex of patient
     * @param email email id of patient
     * @param address address of patient
     * @param hphone phone number at place of residence of patient
     * @param wphone phone number of workplace of patient
     * @param notes notes about patient
     * @return rowId or -1 if failed
     */
    @Override
    public synchronized long createPatient(String name, String phone, String imageUri,
                                           String age, String sex, String email, String address,
                                           String hphone, String wphone, String notes) {

        // name is NOT NULL in the patient table, so a null name makes the insert fail and return
        // -1. fax is not set here.
        Trace myTrace = FirebasePerformance.startTrace("createPatientTrace");
        ContentValues initialValues = new ContentValues();
        initialValues.put("name", name);
        initialValues.put("phone", phone);
        initialValues.put("imageuri", imageUri);
        initialValues.put("dobage", age);
        initialValues.put("sex", sex);
        initialValues.put("email", email);
        initialValues.put("address", address);
        initialValues.put("hphone", hphone);
        initialValues.put("wphone", wphone);
        initialValues.put("notes", notes);

        long retval = mDb.insert(DATABASE_TABLE_PATIENT, null, initialValues);

        myTrace.stop();

        return retval;

    }

    /**
     * Return a Cursor over the list of matching patients in the database
     *
     * @return Cursor over matching patients, or null if none match
     */
    @Override
    public synchronized Cursor getPatientMatches(String start, String[] columns) {
        Trace myTrace = FirebasePerformance.startTrace("getPatientMatchesTrace");

        String selectStatement = "name like ? or phone like ? or email like ? or address like ? or " +
                "hphone like ? or wphone like ? order by name COLLATE NOCASE";

        // start is wrapped in % on both sides and matched against six columns, so "55" finds any
        // client with 55 anywhere in those fields. A % or _ inside start also acts as a wildcard,
        // and SQLite's LIKE ignores case for ASCII letters. The order by clause rides at the end
        // of the selection text, which works because query() is given no groupBy, having or
        // orderBy of its own.
        start = "%" + start + "%";

        Cursor mCursor = mDb.query(DATABASE_TABLE_PATIENT, columns,
                selectStatement, new String[]{start, start, start, start, start, start}, null, null,
                null);

        if (mCursor == null) {
            myTrace.stop();
            return null;
        }

        if (!mCursor.moveToFirst()) {
            mCursor.close();
            myTrace.stop();
            return null;
        }

        myTrace.stop();
        return mCursor;

    }

    /**
     * Create a new visit for a patient using the details, medication, fees,
     * balance, payment and notes provided. If the visit is successfully created return the new
     * rowId for that visit, otherwise return a -1 to indicate failure.
     *
     * @param pid    ID of the patient
     * @param details   The details string you'd like to save to the database
     * @param meds     The meds customer wants refilled
     * @param lbal     The last balance
     * @param fees     The fees of this visit
     * @param payment     The payment made for this visit
     * @param cbal     The current balance
     * @param addons     Not stored
     * @param appointMonth     Appointment month
     * @param appointDay     Appointment day
     * @param appointYear     Appointment year
     * @param appointHours     Appointment hours
     * @param appointMin     Appointment min
     * @param vnotes     The notes of the visit
     * @return rowId or -1 if failed
     */
    @Override
    public synchronized long createVisit(Long pid, String details, String meds,
                                         String lbal, String fees, String payment,
                                         String cbal, String addons,
                                         int appointMonth, int appointDay,
                                         int appointYear, int appointHours,
                                         int appointMin, String vnotes) {
        // cdate comes from Utils.getSqliteDate(). The collection reports later read its first ten
        // characters as the day.
        Trace myTrace = FirebasePerformance.startTrace("createVisitTrace");

        String datetime = Utils.getSqliteDate();
        ContentValues initialValues = new ContentValues();
        initialValues.put("_pid", pid);
        initialValues.put("details", details);
        initialValues.put("meds", meds);
        initialValues.put("lbal", lbal);
        initialValues.put("fees", fees);
        initialValues.put("payment", payment);
        initialValues.put("cbal", cbal);

        // creation date is set on insert
        initialValues.put("cdate", datetime);

        // The second put replaces the first, so the value sent is the text "0" followed by the
        // month. The column's integer affinity then stores well-formed integer text such as "03"
        // as the integer 3.
        initialValues.put("month_appt", appointMonth);

        initialValues.put("month_appt", "0" + appointMonth);

        initialValues.put("day_appt", appointDay);
        initialValues.put("year_appt", appointYear);

        initialValues.put("hours_appt", appointHours);
        initialValues.put("min_appt", appointMin);
        initialValues.put("notes", vnotes);

        long retval = mDb.insert(DATABASE_TABLE_VISITS, null, initialValues);

        myTrace.stop();

        return retval;
    }

    /**
     * Rewrites every visit column except cdate, so null strings clear values, and month_appt is
     * written as the plain number. _vid is written back with its own value. Returns false when no
     * visit has that vid.
     */
    @Override
    public synchronized boolean updateVisit(Long pid, Long vid, String details, String meds,
                                            String lbal, String fees, String payment,
                                            String cbal, String addons,
                                            int appointMonth, int appointDay,
                                            int appointYear, int appointHours,
                                            int appointMin, String vnotes) {
        Trace myTrace = FirebasePerformance.startTrace("updateVisitTrace");

        ContentValues args = new ContentValues();
        args.put("_pid", pid);
        args.put("_vid", vid);
        args.put("details", details);
        args.put("meds", meds);
        args.put("lbal", lbal);
        args.put("fees", fees);
        args.put("payment", payment);
        args.put("cbal", cbal);
        args.put("month_appt", appointMonth);
        args.put("day_appt", appointDay);
        args.put("year_appt", appointYear);
        args.put("hours_appt", appointHours);
        args.put("min_appt", appointMin);
        args.put("notes", vnotes);

        boolean retVal = mDb.update(DATABASE_TABLE_VISITS, args, "_vid=" + vid, null) > 0;

        myTrace.stop();

        return retVal;
    }

    /**
     * The third argument lands in misc, while cdate gets the current time from
     * Utils.getSqliteDate(). docuri is NOT NULL, so a null filename makes the insert return -1.
     */
    @Override
    public synchronized long createVisitMany(Long vid, String filename,
                                             String sqliteDate) {
        Trace myTrace = FirebasePerformance.startTrace("createVisitManyTrace");

        String datetime = Utils.getSqliteDate();

        ContentValues initialValues = new ContentValues();
        initialValues.put("_vid", vid);
        initialValues.put("docuri", filename);
        initialValues.put("misc", sqliteDate);
        initialValues.put("cdate", datetime);

        long retval = mDb.insert(DATABASE_TABLE_VISITS_MANY, null,
                initialValues);

        myTrace.stop();

        return retval;

    }

    /**
     * Builds yyyy-MM-dd bounds r1 and r2 from today's date and yesOrNo, then selects visits whose
     * appointment date falls between them, both ends included, ordered by that date. The bounds
     * are concatenated into the SQL text rather than bound.
     */
    @Override
    public synchronized Cursor fetchApptReport(Integer yesOrNo) {
        Trace myTrace = FirebasePerformance.startTrace("fetchApptReportTrace");

        // A null argument falls back to Constants.VIEW_APPT_TODAY.
        if (yesOrNo == null) yesOrNo = Constants.VIEW_APPT_TODAY;

        // r1 and r2 are the first and last day (yyyy-MM-dd) of the report range
        Calendar calAppt = Calendar.getInstance();

        // For 1 the shift happens before r1 is built and the later shift is skipped, so r1 and r2
        // both name tomorrow.
        if (yesOrNo == 1) calAppt.add(Calendar.DATE, yesOrNo);

        int year = calAppt.get(Calendar.YEAR);
        int month = calAppt.get(Calendar.MONTH) + 1;
        int day = calAppt.get(Calendar.DAY_OF_MONTH);

        String yearStr = new Integer(year).toString();
        String monthStr = new Integer(month).toString();
        String dayStr = new Integer(day).toString();
        if (yearStr.length() == 2) yearStr = "20" + yearStr;
        if (monthStr.length() == 1) monthStr = "0" + monthStr;
        if (dayStr.length() == 1) dayStr = "0" + dayStr;

        String r1 = yearStr + "-" + monthStr + "-" + dayStr;

        // For every other value r1 already holds today, and this shift makes r2 today plus yesOrNo
        // days; for 0 both bounds stay today, for 7 the range covers eight days.
        if (yesOrNo != 1) calAppt.add(Calendar.DATE, yesOrNo);

        year = calAppt.get(Calendar.YEAR);
        month = calAppt.get(Calendar.MONTH) + 1;
        day = calAppt.get(Calendar.DAY_OF_MONTH);

        yearStr = new Integer(year).toString();
        monthStr = new Integer(month).toString();
        dayStr = new Integer(day).toString();
        if (yearStr.length() == 2) yearStr = "20" + yearStr;
        if (monthStr.length() == 1) monthStr = "0" + monthStr;
        if (dayStr.length() == 1) dayStr = "0" + dayStr;

        String r2 = yearStr + "-" + monthStr + "-" + dayStr;

        // A negative value discards both bounds computed above and uses the fixed start set on
        // calSt through yesterday instead.
        if (yesOrNo < 0) {
            // past appointments: from 2018-07-01 up to yesterday
            Calendar calSt = Calendar.getInstance();
            calSt.set(2018, Calendar.JULY, 1);

            year = calSt.get(Calendar.YEAR);
            month = calSt.get(Calendar.MONTH) + 1;
            day = calSt.get(Calendar.DAY_OF_MONTH);

            yearStr = new Integer(year).toString();
            monthStr = new Integer(month).toString();
            dayStr = new Integer(day).toString();
            if (yearStr.length() == 2) yearStr = "20" + yearStr;
            if (monthStr.length() == 1) monthStr = "0" + monthStr;
            if (dayStr.length() == 1) dayStr = "0" + dayStr;
            r1 = yearStr + "-" + monthStr + "-" + dayStr;

            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);

            year = yesterday.get(Calendar.YEAR);
            month = yesterday.get(Calendar.MONTH) + 1;
            day = yesterday.get(Calendar.DAY_OF_MONTH);

            yearStr = new Integer(year).toString();
            monthStr = new Integer(month).toString();
            dayStr = new Integer(day).toString();
            if (yearStr.length() == 2) yearStr = "20" + yearStr;
            if (monthStr.length() == 1) monthStr = "0" + monthStr;
            if (dayStr.length() == 1) dayStr = "0" + dayStr;
            r2 = yearStr + "-" + monthStr + "-" + dayStr;
        }

        // month_appt holds a zero-based month, so the date is built from that number and moved
        // forward one month. For month_appt 2 and day 5, "Y-02-5" is rejected by date() as NULL,
        // then "Y-02-05" gives "Y-03-05". For month_appt 11 only "Y-11-05" parses, and the shift
        // rolls into January of the next year. The length tests in the WHERE pick the same padding
        // pattern for the range check.
        String query = "select v._vid as _id,*, ifnull( date(v.year_appt||'-0'||v.month_appt||'-'||v.day_appt,'+1 month' ), " +
                "ifnull(date(v.year_appt||'-0'||v.month_appt||'-0'||v.day_appt,'+1 month' )," +
                "ifnull(date(v.year_appt||'-'||v.month_appt||'-0'||v.day_appt,'+1 month' )," +
                "date(v.year_appt||'-'||v.month_appt||'-'||v.day_appt,'+1 month' )))) as appt_date, " +
                "CASE WHEN(v.hours_appt > 12) THEN ((v.hours_appt - 12)||':'||v.min_appt||' PM')  \t   " +
                "WHEN(v.hours_appt = 12) THEN (v.hours_appt||':'||v.min_appt||' PM')       " +
                "ELSE (v.hours_appt||':'||v.min_appt||' AM') END as appt_time " +
                "from patient p ,visits v where v.month_appt != 0 " +
                "and ((length(v.day_appt)=2 and length(v.month_appt)=1 and ( date(v.year_appt||'-0'||v.month_appt||'-'||v.day_appt,'+1 month' ) between date('" + r1 + "') and date('" + r2 + "')) and p._pid=v._pid" +
                ") or (length(v.day_appt)=2 and length(v.month_appt)=2 and ( date(v.year_appt||'-'||v.month_appt||'-'||v.day_appt,'+1 month' ) between date('" + r1 + "') and date('" + r2 + "')) and p._pid=v._pid" +
                " ) or ( length(v.day_appt)=1 and length(v.month_appt)=2 and ( date(v.year_appt||'-'||v.month_appt||'-0'||v.day_appt,'+1 month' ) between date('" + r1 + "') and date('" + r2 + "')) and p._pid=v._pid" +
                " ) or ( length(v.day_appt)=1 and length(v.month_appt)=1 and ( date(v.year_appt||'-0'||v.month_appt||'-0'||v.day_appt,'+1 month' ) between date('" + r1 + "') and date('" + r2 + "')) and p._pid=v._pid))" +

                " union " +

                "select v._vid as _id,*,  ifnull(date(v.year_appt||'-01'||'-0'||v.day_appt)," +
                "\t\tdate(v.year_appt||'-01'||'-' ||v.day_appt )) as appt_date, " +
                "CASE WHEN(v.hours_appt > 12) THEN ((v.hours_appt - 12)||':'||v.min_appt||' PM')  \t   " +
                "WHEN(v.hours_appt = 12) THEN (v.hours_appt||':'||v.min_appt||' PM')       " +
                "ELSE (v.hours_appt||':'||v.min_appt||' AM') END as appt_time " +
                "from patient p ,visits v where  v.month_appt = 0 and  ( (length(v.day_appt)=2  and  " +
                "( date(v.year_appt||'-01'||'-'||v.day_appt ) between date('" + r1 + "') and date('" + r2 + "')) and p._pid=v._pid)" +
                "  or " +
                "( length(v.day_appt)=1  and  " +
                "( date(v.year_appt||'-01'||'-0'||v.day_appt ) between date('" + r1 + "') and date('" + r2 + "'))" +
                " and p._pid=v._pid) )" +
                "  order by appt_date;";

        // The second SELECT of the union covers month_appt 0, that is January, building "Y-01-dd"
        // with no month added, since no earlier month exists to shift from. Both parts share the
        // same appt_time CASE, and the whole result is sorted by appt_date.
        Cursor c2 = mDb.rawQuery(query, new String[]{});

        if (null != c2) {
            c2.moveToFirst();
        }

        myTrace.stop();

        return c2;

    }

    @Override
    public synchronized Cursor fetchTotalBalanceReport() {
        Trace myTrace = FirebasePerformance.startTrace("fetchTotalBalanceReportTrace");

        // The inner query relies on SQLite's rule that, with a single max() aggregate, bare
        // columns come from the row holding the maximum, so cbal is each client's balance on their
        // highest _vid. The outer sum totals those balances, skipping zero, NULL and empty ones.
        // The cursor holds one row and is not positioned.
        String query = "select sum(cbal) as total from " +
                "( select max(_vid), vv._pid as _id, name, phone, email, cbal from patient pp," +
                DATABASE_TABLE_VISITS + " vv where pp._pid=vv._pid group by vv._pid)" +
                " where cbal!=0 and cbal is not null and length(cbal) >0;";

        Cursor mCursor = mDb.rawQuery(query, new String[]{});
        myTrace.stop();

        return mCursor;

    }

    /**
     * Same inner query as fetchTotalBalanceReport, but it returns one row per client with a
     * nonzero latest balance instead of the sum; the cursor is not positioned.
     */
    @Override
    public synchronized Cursor fetchBalanceReport() {
        Trace myTrace = FirebasePerformance.startTrace("fetchBalanceReportTrace");

        String query = "select * from ( " +
                "select max(_vid), vv._pid as _id, name, phone, email, cbal from patient pp," +
                DATABASE_TABLE_VISITS + " vv where pp._pid=vv._pid group by vv._pid)" +
                " where cbal!=0 and cbal is not null and length(cbal) >0;";

        Cursor mCursor = mDb.rawQuery(query, new String[]{});
        myTrace.stop();

        return mCursor;

    }

    @Override
    public synchronized Cursor getAllPV() {
        Trace myTrace = FirebasePerformance.startTrace("getAllPVTrace");

        // The left outer join keeps each client without a visit as one row with NULL visit
        // columns. The p._pid and p.notes aliases keep the client's values reachable as _pid and
        // pnotes next to the visit's copies. Rows come per client, latest visit first, and the
        // cursor is not positioned.
        Cursor mCursor = mDb.rawQuery("select *, p._pid as _pid, p.notes as pnotes, v.notes as vnotes"
                        + " from patient p left outer join visits v on p._pid=v._pid"
                        + " order by p._pid asc, v._vid desc",
                new String[]{});

        myTrace.stop();

        return mCursor;

    }

    @Override
    public synchronized Cursor getLatestRecordForClient(Long cid) {
        Trace myTrace = FirebasePerformance.startTrace("getLatestRecordForClientTrace");

        if (cid == null) {
            myTrace.stop();
            return null;
        }

        // Aggregate without group by, so exactly one row comes back: the columns of the visit with
        // the highest _vid plus that id as latest, or all NULLs when the client has no visit.
        Cursor c = mDb.rawQuery("select *, max(_vid) as latest from "
                        + DATABASE_TABLE_VISITS + " where _pid=?",
                new String[]{cid.toString()});

        if (c != null) {
            c.moveToFirst();
        }

        myTrace.stop();

        return c;
    }

    /**
     * vid must be non-null, since toString() is called on it; the cursor is not positioned.
     */
    @Override
    public synchronized Cursor getRecordDetailsFromVisitId(Long vid) {
        Trace myTrace = FirebasePerformance.startTrace("getRecordDetailsFromVisitIdTrace");

        Cursor c = mDb.rawQuery("select * from visits where _vid = ?", new String[]{vid.toString()});

        myTrace.stop();

        return c;
    }

    @Override
    public synchronized Cursor getMaxPatientIdWithVisit() {
        Trace myTrace = FirebasePerformance.startTrace("getMaxPatientIdWithVisitTrace");

        // Single row holding the highest _pid among named clients that have at least one visit, or
        // NULL when none qualify.
        Cursor c = mDb.rawQuery("select max(patient._pid) as _pid from patient , visits  where " +
                "patient._pid=visits._pid and patient.name is not null and length(patient.name)>0",
                new String[]{});

        if (c != null) {
            c.moveToFirst();
        }

        myTrace.stop();

        return c;
    }

    /**
     * Return a Cursor positioned at the last visit record for the given patient
     *
     * @param pid ID of the patient
     * @return Cursor positioned to matching record, if found
     */
    @Override
    public synchronized Cursor getClientWithLastVisitBuggy(Long pid) {
        Trace myTrace = FirebasePerformance.startTrace("fetchPatientTrace");

        String pidStr = pid.toString();

        // pid must be non-null and is bound three times. The client id and the latest-visit
        // subquery sit in the join condition rather than in a WHERE, so the client row survives
        // with NULL visit columns when there is no visit, and the outer filter keeps only that
        // client.
        Cursor mCursor =

                mDb.rawQuery("select * from (select * from patient p " +
                                "left outer join visits v " +
                                "on p._pid=? and p._pid=v._pid and " +
                                "v._vid= ( select max(_vid) from visits vv where vv._pid=?)" +
                                ")" +
                                " where _pid=?",
                        new String[]{pidStr, pidStr, pidStr});

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        myTrace.stop();

        return mCursor;

    }

    @Override
    public synchronized Cursor getRecentlyVisitedPatients() {
        Trace myTrace = FirebasePerformance.startTrace("getRecentlyVisitedPatientsTrace");

        Cursor mCursor = null;
        String queryStmt = "";
        try {

            // The subquery takes the three most recent distinct (_pid, cdate) pairs, so one client
            // with two recent visits fills two slots and the outer DISTINCT merges them: visits by
            // A, A and B give two rows. Returns null when no visit exists at all.
            queryStmt = "select distinct p.name, p._pid from patient p, " +
                    "( select distinct _pid, cdate from visits v1 order by v1.cdate desc limit 3 ) as " +
                    "v where p._pid = v._pid order by v.cdate desc";

            mCursor = mDb.rawQuery(queryStmt, new String[]{});

            if (mCursor == null) { return null; }

            if (!mCursor.moveToFirst()) {

                mCursor.close();
                return null;

            }

        } catch (Throwable t) {

            FirebaseCrashlytics.getInstance().recordException(t);

            return null;

        } finally {

            myTrace.stop();

        }
        return mCursor;

    }

    @Override
    public synchronized Cursor getCollectionByDateRange(String fromDate, String toDate) {
        Trace myTrace = FirebasePerformance.startTrace("getCollectionByDateRangeTrace");

        Utils.getSqliteDate().substring(0, 10);

        // Inclusive day range on the first ten characters of cdate; fromDate and toDate must be
        // yyyy-MM-dd text that date() understands. total_patients counts visits, not distinct
        // clients, and the sums are NULL when no visit falls in the range. A null bound becomes
        // the text "null", which date() turns into NULL, so nothing matches.
        String queryStat =
                "select count(*) as total_patients " +
                        ",sum(lbal) as total_lbal" +
                        ",sum(fees) as total_fees" +
                        ", sum(payment) total_payment" +
                        ", sum(cbal) as total_cbal" +
                        " from " + DATABASE_TABLE_VISITS + " " +
                        " where date(substr(cdate,1,10)) " +
                        " >= date(?) and " +
                        " date(substr(cdate,1,10)) " +
                        " <= date(?);";

        Cursor mCursor =
                mDb.rawQuery(queryStat, new String[]{String.valueOf(fromDate), String.valueOf(toDate)});

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        myTrace.stop();

        return mCursor;

    }

    @Override
    public synchronized Cursor getDailyCollection() {
        Trace myTrace = FirebasePerformance.startTrace("getDailyCollectionTrace");

        // Takes the first ten characters of Utils.getSqliteDate(), the same form createVisit
        // stores in cdate, and applies the range query's aggregates to that one day.
        String currDateYYYYMMDD = Utils.getSqliteDate().substring(0, 10);

        String queryStat =
                "select count(*) as total_patients " +
                        ",sum(lbal) as total_lbal" +
                        ",sum(fees) as total_fees" +
                        ", sum(payment) total_payment" +
                        ", sum(cbal) as total_cbal" +
                        " from " + DATABASE_TABLE_VISITS + " " +
                        " where date(substr(cdate,1,10)) " +
                        " = date('" + currDateYYYYMMDD + "');";

        Cursor mCursor =
                mDb.rawQuery(queryStat, new String[]{});

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        myTrace.stop();

        return mCursor;

    }

    /**
     * Return a Cursor over the list of all patients in the database
     *
     * @return Cursor over all patients, or null if there are none
     */
    @Override
    public synchronized Cursor getAllPatients() {
        Trace myTrace = FirebasePerformance.startTrace("getAllPatientsTrace");

        // _pid is repeated as _id, the column name Android's CursorAdapter requires. An empty
        // table is reported to Crashlytics as a non-fatal exception and gives null, the same
        // result as a missing cursor.
        Cursor mCursor = mDb.rawQuery("select _pid as _id, * "
                + " from " + DATABASE_TABLE_PATIENT, new String[]{});

        if (mCursor == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(" null customer cursor"));
            myTrace.stop();
            return null;

        }

        if (!mCursor.moveToFirst()) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(" Empty customer cursor"));
            mCursor.close();
            myTrace.stop();
            return null;

        }

        myTrace.stop();

        return mCursor;

    }

    // clients whose dobage holds a plain integer value
    @Override
    public synchronized Cursor getBirthdays() {
        Trace myTrace = FirebasePerformance.startTrace("getBirthdaysTrace");

        // printf("%d", dobage) renders the integer SQLite reads from the text, so the equality
        // holds only for plain integer text. "123" passes, "0123" renders as "123" and fails, and
        // text such as a date renders as just its leading number and fails.
        Cursor mCursor =
                mDb.rawQuery("select _pid as _id, *  " +
                                "from patient where length(dobage) > 0 and printf(\"%d\", dobage) = dobage",
                        new String[]{});

        if (mCursor == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(" null getBirthdays cursor"));
            myTrace.stop();
            return null;

        }

        if (!mCursor.moveToFirst()) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(" Empty getBirthdays cursor"));
            mCursor.close();
            myTrace.stop();
            return null;

        }

        myTrace.stop();

        return mCursor;

    }

    @Override
    public synchronized Cursor getBirthDayCustomers() {
        Trace myTrace = FirebasePerformance.startTrace("getBirthDayCustomersTrace");

        // CAST reads the leading integer of dobage, so "20000" and "-5" are selected, while "abc"
        // casts to 0 and is left out. Rows come by _pid ascending, positioned on the first.
        String query = "select * from " + DATABASE_TABLE_PATIENT + " where " +
                "CAST(dobage as integer) > 10000 or CAST(dobage as integer)  < 0" +
                " order by _pid asc";

        Cursor mCursor =
                mDb.rawQuery(query, new String[]{});

        if (null != mCursor)
            mCursor.moveToFirst();
        myTrace.stop();

        return mCursor;

    }

    // returns the custom field labels that follow the seventh '|' separator
    @Override
    public synchronized String getGroupedCustomFieldLabels() {
        Trace myTrace = FirebasePerformance.startTrace("getGroupedCustomFieldLabelsTrace");

        String result = "";

        // group_concat yields exactly one row even when there are no CLIENTFORMCUSTOMFIELDS rows;
        // in that case the concatenation is NULL and result stays empty.
        Cursor c = mDb.rawQuery("select group_concat(p,'|') as customFieldLabelsKeys, " +
                "group_concat(v,'|') as customFieldLabels from (select prop_name as p, prop_value as v " +
                "from app_props where prop_type='CLIENTFORMCUSTOMFIELDS' order by _propid)", new String[]{});

        if (c != null) {
            c.moveToFirst();
            String labels = c.getString(c.getColumnIndexOrThrow("customFieldLabels"));
            c.close();

            if (labels != null) {
                // ordinalIndexOf gives the index of the seventh '|', or -1 when there are fewer,
                // and the pre-increment steps past it. For "a|b|c|d|e|f|g|h|i" the seventh '|'
                // sits at index 13, so the result is "h|i". When that '|' is the last character,
                // the length test fails and the result stays empty.
                int start = StringUtils.ordinalIndexOf(labels, "|", 7);
                if (start != -1 && labels.length() > ++start) {
                    result = labels.substring(start);
                }
            }
        }

        myTrace.stop();

        return result;
    }

    @Override
    public synchronized String getGroupedPatientMany(String cid) {
        Trace myTrace = FirebasePerformance.startTrace("getGroupedPatientManyTrace");

        // A null, empty or whitespace-only cid gives "" without querying.
        if (cid == null || cid.trim().equalsIgnoreCase("")) {
            myTrace.stop();
            return "";
        }

        String values = "";

        // For each custom field name containing a digit, as the GLOB requires, the left join takes
        // the client's patient_many row whose docuri equals that name and uses its misc, or a
        // single space when the client has none. Every field thus contributes one element to the
        // '|'-joined list: fields F1 and F2 with only F2 set to "x" give " |x", in the order
        // SQLite concatenates them.
        Cursor c = mDb.rawQuery("select group_concat(d,'|') as customFieldLabels, " +
                "group_concat(m,'|') as customFieldValues from (select distinct a.prop_name d, " +
                "ifnull(p.misc,' ') m from app_props a left  join patient_many p on a.prop_name=p.docuri  " +
                "and p._pid=? where a.prop_type='CLIENTFORMCUSTOMFIELDS' and a.prop_name GLOB '*[0-9]*')\n",
                new String[]{cid});

        if (c != null) {
            c.moveToFirst();
            String customFieldValues = c.getString(c.getColumnIndexOrThrow("customFieldValues"));
            c.close();
            if (customFieldValues != null) {
                values = customFieldValues;
            }
        }

        myTrace.stop();

        return values;
    }

    /**
     * One-row cursor holding the visit count in total, positioned on that row.
     */
    @Override
    public synchronized Cursor countVisits() {
        Trace myTrace = FirebasePerformance.startTrace("countVisitsTrace");

        Cursor c = mDb.rawQuery("select count(*) as total from " + DATABASE_TABLE_VISITS,
                new String[]{});
        if (c != null) {
            c.moveToFirst();

        }

        myTrace.stop();

        return c;
    }

    /**
     * One-row cursor holding the client count in total, positioned on that row.
     */
    @Override
    public synchronized Cursor countPatients() {
        Trace myTrace = FirebasePerformance.startTrace("countPatientsTrace");

        Cursor c = mDb.rawQuery("select count(*) as total from " + DATABASE_TABLE_PATIENT,
                new String[]{});
        if (c != null) {
            c.moveToFirst();
        }

        myTrace.stop();

        return c;
    }
}
