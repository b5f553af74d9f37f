/*
 * Builds and seeds the app's local SQLite database on Android through SQLiteOpenHelper. The
 * constructor stores its context in the static PRDAP.mCtxNewDB. On the first open, onCreate
 * creates every table, fills app_props with default settings, adds one demo client with two
 * visits, and runs the version-2 seed script; each seed step reads string and integer resources
 * through that stored context. A database still at version 1 instead gets onUpgrade, which runs
 * only the version-2 script, so existing rows stay and the new template rows are added. The public
 * insert and update helpers take the database as a parameter and write one app_props or et row per
 * call.
 */
package com.galvotro.apps.cr;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvotro.apps.crshared.R;

/**
 * Package-private, so only code in this package can open the database through this helper.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Version handed to SQLiteOpenHelper; a stored database with a lower number makes the
     * framework call onUpgrade with both numbers, and onUpgrade as written acts only on the step
     * from 1 to 2.
     */
    private static final int DATABASE_VERSION = 2;
    DatabaseHelper(Context ctx) {
        // "pms" is the database file name. Nothing is opened here: SQLiteOpenHelper waits until
        // the first getReadableDatabase or getWritableDatabase call before it runs onCreate or
        // onUpgrade.
        super(ctx, "pms", null, DATABASE_VERSION);
        // Every resource lookup in the seed methods goes through this static field, so it must be
        // set before onCreate or onUpgrade runs; the deferred open guarantees that. Because the
        // field is static, the context of the most recently built helper is the one used.
        PRDAP.mCtxNewDB = ctx;
    }

    /**
     * Runs once, when the "pms" file has no schema yet. SQLiteOpenHelper wraps it in a
     * transaction, so an exception that escapes rolls back every table and row. Tables are created
     * before the seed calls at the end, because those inserts need app_props, patient, visits and
     * et to exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Client table; the autoincrement _pid is the id that the _pid columns of the other tables
        // hold. Only name is required.
        db.execSQL("create table patient (_pid integer primary key autoincrement, " +
            "name text not null, phone text, imageuri text, dobage text, " +
            "sex text, email text, address text, hphone text, wphone text, fax text, notes text " +
            " );");
        // Each visit belongs to a client through _pid, with no foreign key declared. The money
        // fields are integer columns, and the appointment time is split into five integer columns.
        db.execSQL("create table visits (_vid integer primary key autoincrement, " +
            "_pid integer not null, details text, meds text, lbal integer, fees integer, payment integer, " +
            "cbal integer," +
            "cdate date, month_appt integer, day_appt integer, year_appt integer, " +
            "hours_appt integer, min_appt integer, notes text" +
            ");");

        // Holds any number of document URIs per client, matched by _pid; docuri is required.
        db.execSQL("create table if not exists patient_many" +
            " (_pidmany integer primary key autoincrement, _pid integer not null, docuri text not null," +
            " misc text, cdate date" +
            " );");

        // Holds any number of document URIs per visit, matched by _vid.
        db.execSQL("create table if not exists visits_many" +
            " (_vidmany integer primary key autoincrement, _vid integer not null, docuri text not null," +
            " misc text, cdate date" +
            " );");

        // Key-value store: prop_name names a row and prop_type groups rows. There is no unique
        // constraint, so inserting the same name twice gives two rows, and updateAppPropsInit then
        // changes every row that matches both the name and the type.
        db.execSQL("create table app_props" + "(_propid integer primary key autoincrement, " +
            "prop_name text, prop_value text, prop_type text, created_by text, updated_by text," +
            " cdate date, udate date" +
            " );");

        /* Extra details of an appointment */
        db.execSQL("create table if not exists appt" +
            "(_apptid integer primary key autoincrement, _pid integer, _vid integer, " +
            "eventid long," +
            " duration integer, reminder integer, extra1 text," +
            " extra2 text, extra3 text, created_by text, updated_by text," +
            " cdate date, udate date" +
            " );");

        // Stores one lat and lng pair of reals against a _pid.
        db.execSQL("create table if not exists gc( _gcid integer primary key autoincrement, " +
            "_pid integer, lat real, lng real " +
            " );");


        // Group names only; membership lives in groups_clients.
        db.execSQL("create table if not exists groups( _groupsid integer primary key autoincrement, " +
            "groupname text " +
            " );");

        // Join table between groups and clients. SQLite applies ON DELETE CASCADE only on
        // connections where foreign key enforcement is on; with it on, deleting a group or a
        // client also removes its membership rows.
        db.execSQL("create table if not exists groups_clients( _groupsclientsid integer primary key autoincrement, " +
            "_groupsid integer not null, _pid integer not null, " +
            "   CONSTRAINT fk_group_id " +
            "    FOREIGN KEY (_groupsid) " +
            "    REFERENCES groups(_groupsid) " +
            "    ON DELETE CASCADE, " +
            "  CONSTRAINT fk_client_id " +
            "    FOREIGN KEY (_pid) " +
            "    REFERENCES patient(_pid) " +
            "    ON DELETE CASCADE" +
            " );");

        // A project may point to a group, a client and a visit. These foreign keys have no
        // cascade, so with enforcement on, deleting a referenced row that still has projects is
        // refused. Dates are stored in integer columns.
        db.execSQL("create table if not exists project( _projectid integer primary key autoincrement, " +
            "_groupsid integer, _pid integer,  _vid integer,  project_name text,  project_desc text, " +
            " reminder_date integer,  due_date integer,  created_on integer,  updated_on integer, " +
            " status text,  doer text,  misc1 text,  misc2 text, " +
            "   CONSTRAINT fk_group_id " +
            "    FOREIGN KEY (_groupsid) " +
            "    REFERENCES groups(_groupsid), " +
            "  CONSTRAINT fk_vid " +
            "    FOREIGN KEY (_vid) " +
            "    REFERENCES visits(_vid), " +
            "  CONSTRAINT fk_client_id " +
            "    FOREIGN KEY (_pid) " +
            "    REFERENCES patient(_pid)" +
            " );");

        // Same references as project, plus _projectid with cascade: with enforcement on, deleting
        // a project deletes its tasks, while the other references block deletes the way they do
        // for project.
        db.execSQL("create table if not exists task( _taskid integer primary key autoincrement, " +
            "_groupsid integer, _pid integer,  _vid integer,  _projectid integer,  task_name text,  task_desc text, " +
            " reminder_date integer,  due_date integer,  created_on integer,  updated_on integer, " +
            " status text,  doer text,  misc1 text,  misc2 text, " +
            "   CONSTRAINT fk_group_id " +
            "    FOREIGN KEY (_groupsid) " +
            "    REFERENCES groups(_groupsid), " +
            "  CONSTRAINT fk_vid " +
            "    FOREIGN KEY (_vid) " +
            "    REFERENCES visits(_vid), " +
            "  CONSTRAINT fk_project_id " +
            "    FOREIGN KEY (_projectid) " +
            "    REFERENCES project(_projectid) " +
            "\t ON DELETE CASCADE , " +
            "  CONSTRAINT fk_client_id " +
            "    FOREIGN KEY (_pid) " +
            "    REFERENCES patient(_pid)" +
            " );");

        // The only table whose definition lives outside this class.
        db.execSQL(PRDAP.DATABASE_CREATE_INVOICE);

        // Keyed by phone text rather than an autoincrement id, so inserting a second lead with the
        // same phone fails; _pid is an optional link to a client.
        db.execSQL("create table if not exists lead( phone text primary key, _pid integer,  lead_desc text, " +
            " phone2 text,  lead_desc2 text,  reminder_date integer,  " +
            "created_on integer,  updated_on integer, " +
            " status text,  doer text,  call_history text,  misc1 text,  misc2 text" +
            " );");

        // The UNIQUE constraint on _pid allows at most one extension row per client, and with
        // enforcement on that row is removed along with its client.
        db.execSQL("create table if not exists client_ext( _client_ext_id integer primary key autoincrement, " +
            "_pid integer NOT NULL UNIQUE, " +
            " first_name text,  last_name text,  title text,  middle_name text,  social1 text, " +
            " social2 text,  fb_url text,  insta_url text,  twitter_url text,  " +
            "linkedin_url text,  snap_url text,  website_url text,  address2 text,  address3 text, " +
            " anniversary integer,  event1 integer,  event2 integer," +
            "  created_on integer,  updated_on integer, " +
            " misc1 text,  misc2 text, " +
            "   CONSTRAINT fk_client_id " +
            "    FOREIGN KEY (_pid) " +
            "    REFERENCES patient(_pid) " +
            "\t ON DELETE CASCADE " +
            " );");

        // Email templates. insertETInit fills only name, sub and body, leaving the other columns
        // null.
        db.execSQL("create table if not exists et( _etid integer primary key autoincrement, name text, " +
            " et_desc text,  sub text,  body text,  header text,  footer text,  image1 text,  image2 text, " +
            " type text,  " +
            "created_on integer,  updated_on integer, " +
            " status text,  misc1 text,  misc2 text " +
            " );");

        // Tag names with foreground and background colour text.
        db.execSQL("create table if not exists tags( _tagsid integer primary key autoincrement, " +
            "tagname text, fgcolor text, bgcolor text, misc1 text, misc2 text " +
            " );");

        // Join table between tags and clients; with enforcement on, deleting either side removes
        // the link rows.
        db.execSQL("create table if not exists tags_clients( _tagsclientsid integer primary key autoincrement, " +
            "_tagsid integer not null, _pid integer not null, misc1 text, misc2 text, " +
            "  CONSTRAINT fk_tag_id " +
            "    FOREIGN KEY (_tagsid) " +
            "    REFERENCES tags(_tagsid) " +
            "    ON DELETE CASCADE, " +
            "  CONSTRAINT fk_client_id " +
            "    FOREIGN KEY (_pid) " +
            "    REFERENCES patient(_pid) " +
            "    ON DELETE CASCADE" +
            " );");

        // Seeding order: default settings first, then demo records. The version-2 script runs
        // last, so a fresh install at version 2 ends up with the same template rows that a
        // version-1 install gains through onUpgrade.
        createSettings(db);
        createDemoData(db);
        createScriptForV2(db);
    }

    /**
     * Runs on every open, after any onCreate or onUpgrade.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Turns write-ahead logging off each time the database opens, so the connection uses
        // SQLite's rollback journal even if WAL was turned on elsewhere.
        db.disableWriteAheadLogging();
    }

    /**
     * Only the step from 1 to 2 does anything; any other old and new pair leaves the database as
     * it is. Version 2 adds rows only and changes no table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion == 2 && oldVersion == 1) {
            // For example, a file at version 1 opened with DATABASE_VERSION 2 gives oldVersion 1
            // and newVersion 2. The script runs once, and the framework then records version 2, so
            // the script does not run again on later opens.
            createScriptForV2(db);
        }
    }

    /**
     * Adds the demo client and, when its insert returned a nonzero id, two demo visits. The
     * client's address field receives the device's country name rather than a street address.
     */
    private void createDemoData(SQLiteDatabase db) {
        String country;
        Resources res;

        // Used as the address when the locale gives no country.
        String defaultAddress = PRDAP.mCtxNewDB.getString(R.string.DEMO_ADDRESS);
        // Starts empty, so a failure in the lookup below still leaves a value that the next check
        // replaces.
        country = "";
        try {
            // getDisplayCountry gives the country name in the user's language, for example "United
            // States" for en_US, and an empty string for a locale with no country, such as plain
            // "en".
            country = PRDAP.mCtxNewDB.getResources().getConfiguration().locale.getDisplayCountry();
        } catch (Throwable ignore) {
        }
        /* fall back to the demo address when no country is available */
        if(country == null || country.trim().length() == 0) {
            country = defaultAddress;
        }

        // The country string is passed in the address position.
        long localPatientId = createPatientDemo(db, PRDAP.mCtxNewDB.getString(R.string.DEMO_NAME),
                PRDAP.mCtxNewDB.getString(R.string.DEMO_PHONE), PRDAP.mCtxNewDB.getString(R.string.DEMO_IMAGEURI),
                PRDAP.mCtxNewDB.getString(R.string.DEMO_DOBAGE), PRDAP.mCtxNewDB.getString(R.string.DEMO_SEX),
                PRDAP.mCtxNewDB.getString(R.string.DEMO_EMAIL), country,
                PRDAP.mCtxNewDB.getString(R.string.DEMO_HPHONE), PRDAP.mCtxNewDB.getString(R.string.DEMO_WPHONE),
                PRDAP.mCtxNewDB.getString(R.string.DEMO_PNOTES));

        if(localPatientId != 0) {
            // Needed for the R.integer lookups; strings come straight from the context.
            res = PRDAP.mCtxNewDB.getResources();
            // Both visits use localPatientId as their _pid, which links them to the demo client.
            // This first visit takes every value from the resources ending in _1.
            createVisitDemo(db, localPatientId, PRDAP.mCtxNewDB.getString(R.string.DEMO_DETAILS_1),
                    PRDAP.mCtxNewDB.getString(R.string.DEMO_MEDS_1), PRDAP.mCtxNewDB.getString(R.string.DEMO_LBAL_1),
                    PRDAP.mCtxNewDB.getString(R.string.DEMO_FEES_1), PRDAP.mCtxNewDB.getString(R.string.DEMO_PAYMENT_1),
                    PRDAP.mCtxNewDB.getString(R.string.DEMO_CBAL_1), PRDAP.mCtxNewDB.getString(R.string.DEMO_CDATE_1),
                    res.getInteger(R.integer.DEMO_MONTH_APPT_1), res.getInteger(R.integer.DEMO_DAY_APPT_1),
                    res.getInteger(R.integer.DEMO_YEAR_APPT_1), res.getInteger(R.integer.DEMO_HOURS_APPT_1),
                    res.getInteger(R.integer.DEMO_MIN_APPT_1), PRDAP.mCtxNewDB.getString(R.string.DEMO_VNOTES_1));
            // The second visit takes the matching resources ending in _2.
            createVisitDemo(db, localPatientId, PRDAP.mCtxNewDB.getString(R.string.DEMO_DETAILS_2),
                    PRDAP.mCtxNewDB.getString(R.string.DEMO_MEDS_2), PRDAP.mCtxNewDB.getString(R.string.DEMO_LBAL_2),
                    PRDAP.mCtxNewDB.getString(R.string.DEMO_FEES_2), PRDAP.mCtxNewDB.getString(R.string.DEMO_PAYMENT_2),
                    PRDAP.mCtxNewDB.getString(R.string.DEMO_CBAL_2), PRDAP.mCtxNewDB.getString(R.string.DEMO_CDATE_2),
                    res.getInteger(R.integer.DEMO_MONTH_APPT_2), res.getInteger(R.integer.DEMO_DAY_APPT_2),
                    res.getInteger(R.integer.DEMO_YEAR_APPT_2), res.getInteger(R.integer.DEMO_HOURS_APPT_2),
                    res.getInteger(R.integer.DEMO_MIN_APPT_2), PRDAP.mCtxNewDB.getString(R.string.DEMO_VNOTES_2));
        }
    }

    /**
     * Copies each argument into the column of the same name. It returns the new _pid, or -1 when
     * the insert fails, because SQLiteDatabase.insert reports failure through its return value
     * instead of throwing.
     */
    private long createPatientDemo(SQLiteDatabase db, String name, String phone, String imageuri, String dobage, String sex,
                               String email, String address, String hphone, String wphone, String notes) {

        ContentValues initialValues = new ContentValues();
        initialValues.put("name", name);
        initialValues.put("phone", phone);
        initialValues.put("imageuri", imageuri);
        initialValues.put("dobage", dobage);
        initialValues.put("sex", sex);
        initialValues.put("email", email);
        initialValues.put("address", address);
        initialValues.put("hphone", hphone);
        initialValues.put("wphone", wphone);
        initialValues.put("notes", notes);

        return db.insert("patient", null, initialValues);
    }

    private long createVisitDemo(SQLiteDatabase db, Long patientId, String details, String meds, String lbal, String fees, String payment, String cbal,
                            String cdate, int monthAppt, int dayAppt, int yearAppt, int hoursAppt, int minAppt, String notes) {

        // The cdate column gets this value, taken at insert time from Utils.getSqliteDate.
        String sqLiteDbDate = Utils.getSqliteDate();

        ContentValues initialValues = new ContentValues();
        // A null patientId would violate the NOT NULL constraint on _pid, and insert would then
        // return -1.
        initialValues.put("_pid", patientId);
        initialValues.put("details", details);
        initialValues.put("meds", meds);
        // The money values arrive as strings in integer columns. Under SQLite type affinity,
        // numeric text such as "150" is stored as the integer 150, while non-numeric text stays
        // text.
        initialValues.put("lbal", lbal);
        initialValues.put("fees", fees);
        initialValues.put("payment", payment);
        initialValues.put("cbal", cbal);
        initialValues.put("cdate", sqLiteDbDate);
        initialValues.put("month_appt", monthAppt);
        initialValues.put("month_appt", "0"+monthAppt);
        initialValues.put("day_appt", dayAppt);
        initialValues.put("year_appt", yearAppt);
        initialValues.put("hours_appt", hoursAppt);
        initialValues.put("min_appt", minAppt);
        initialValues.put("notes", notes);

        // Returns the new _vid, or -1 on failure.
        return db.insert("visits", null, initialValues);
    }

    /**
     * Inserts one client and, when the patient insert returned a positive id, one visit for that
     * client. It returns the patient id and drops the result of the visit insert.
     */
    public long createPVDemo(SQLiteDatabase db, String name, String phone, String details, String meds,
                             String lbal, String fees, String payment, String cbal,
                             String cdate, String imageuri, String dobage, String sex,
                             String email, String address, String hphone, String wphone, int monthAppt,
                             int dayAppt, int yearAppt, int hoursAppt, int minAppt, String notes, String vNotes) {

        long localPatientId = createPatientDemo(db, name, phone, imageuri, dobage,
                sex, email, address, hphone, wphone, notes);

        // Testing for a positive id skips the -1 failure value, so no visit is written that points
        // to a client that was never inserted.
        if(localPatientId > 0) {
            createVisitDemo(db, localPatientId, details, meds, lbal, fees, payment, cbal,
                    cdate, monthAppt, dayAppt, yearAppt, hoursAppt, minAppt, vNotes);
        }

        return localPatientId;
    }

    /**
     * Writes one row per default setting, with prop_type as its group; values come from resources
     * through PRDAP.mCtxNewDB. Calling it again on the same database adds a second copy of every
     * row, since app_props has no unique key.
     */
    public void createSettings(SQLiteDatabase db) {

        insertAppPropsInit(db, "HEADING", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_HEADING), "SETTINGS");
        insertAppPropsInit(db, "HEADING_RECORD", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_HEADING_RECORD), "SETTINGS");
        insertAppPropsInit(db, "NAME", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_DOCNAME), "SETTINGS");
        insertAppPropsInit(db, "CLINIC_NAME", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_CLINIC), "SETTINGS");
        insertAppPropsInit(db, "CLINIC_ADDRESS1", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_ADDRESS1), "SETTINGS");
        insertAppPropsInit(db, "CLINIC_ADDRESS2", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_ADDRESS2), "SETTINGS");
        insertAppPropsInit(db, "CLINIC_OFFICE_PHONES", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_OFFICEPHONES), "SETTINGS");
        insertAppPropsInit(db, "CLINIC_MOBILE_PHONES", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_MOBILEPHONES), "SETTINGS");
        insertAppPropsInit(db, "MISSION", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_MISSION), "SETTINGS");
        insertAppPropsInit(db, "ESIGN", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_ESIGN), "SETTINGS");
        insertAppPropsInit(db, "HOURS", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_HOURS), "SETTINGS");
        insertAppPropsInit(db, "CURRENCY", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_CURRENCY), "SETTINGS");
        insertAppPropsInit(db, "MISC1", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_MISC1), "SETTINGS");
        insertAppPropsInit(db, "MISC2", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_MISC2), "SETTINGS");
        insertAppPropsInit(db, "MISC3", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_MISC3), "SETTINGS");

        // Default message texts, stored under the same SETTINGS type as the ones above.
        insertAppPropsInit(db, "SMS_BAL_TEXT", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_SMSBAL), "SETTINGS");
        insertAppPropsInit(db, "EMAIL_BAL_TEXT", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_EMAILBAL), "SETTINGS");
        insertAppPropsInit(db, "SMS_APPT_TEXT", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_SMSAPPT), "SETTINGS");
        insertAppPropsInit(db, "EMAIL_APPT_TEXT", PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_EMAILAPPT), "SETTINGS");

        // Notification switches go in their own NOTIFICATION_SETTINGS group, so readers that
        // filter by type find them apart from general settings.
        insertAppPropsInit(db, "APP_PROP_KEY_RECEIVE_DAILY_NOTI",
                PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_RECEIVE_DAILY_NOTI), "NOTIFICATION_SETTINGS");
        insertAppPropsInit(db, "APP_PROP_KEY_RECEIVE_DAILY_APPT_NOTI",
                PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_RECEIVE_DAILY_APPT_NOTI),
                "NOTIFICATION_SETTINGS");
        // The SMS and call logger flags share the LOGGER_SETTINGS type.
        insertAppPropsInit(db, "APP_PROP_KEY_SMS_LOGGER",
                PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_SMS_LOGGER),
                "LOGGER_SETTINGS");
        insertAppPropsInit(db, "APP_PROP_KEY_CALL_LOGGER",
                PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_CALL_LOGGER),
                "LOGGER_SETTINGS");
        // The calendar id starts as an empty string.
        insertAppPropsInit(db, "USER_SELECTED_CALENDAR_ID",
                "", "CALENDAR_SETTINGS");
        // This value is the literal "Y" rather than a resource.
        insertAppPropsInit(db, "SEND_SMS_APPT_REMIDNER",
                "Y", "APPT_REMINDER_SETTINGS");
    }

    /**
     * Leaves created_by, updated_by, cdate and udate null. The id returned by insert is dropped,
     * so callers cannot tell whether the row was written.
     */
    public void insertAppPropsInit(SQLiteDatabase appPropsDb, String propName, String propValue, String propType) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("prop_name", propName);
        initialValues.put("prop_value", propValue);
        initialValues.put("prop_type", propType);
        appPropsDb.insert("app_props", null, initialValues);
    }

    /**
     * Writes only name, sub and body; every other et column stays null. As in insertAppPropsInit,
     * the insert result is dropped.
     */
    public void insertETInit(SQLiteDatabase etDatabase, String name, String sub, String body) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("name", name);
        initialValues.put("sub", sub);
        initialValues.put("body", body);
        etDatabase.insert("et", null, initialValues);
    }

    /*
	 * This method is made for updating app's properties.
	 * */
    public boolean updateAppPropsInit(SQLiteDatabase appPropsDb, String propName, String propValue, String propType) {

        // propType is used only to pick rows, not written. Writing prop_name back sets the same
        // value the WHERE clause matched on.
        ContentValues args = new ContentValues();
        args.put("prop_name", propName);
        args.put("prop_value", propValue);

        // Returns true when at least one row matched both the name and the type. For example, a
        // COLOR_THEME row stored under a type other than SETTINGS gives 0 rows and false.
        return appPropsDb.update("app_props", args, "prop_name=?" + " and " + "prop_type" + "=?",
                new String[]{String.valueOf(propName), String.valueOf(propType)}) > 0;
    }


    /**
     * Version-2 seed: a market flag, the colour theme, named note and medication templates grouped
     * by prop_type, bulk SMS templates in app_props and bulk email templates in et. The first
     * exception stops everything after it and is swallowed. Rows inserted before it stay, because
     * the transaction SQLiteOpenHelper opens around onCreate and onUpgrade still commits when
     * nothing escapes.
     */
    private void createScriptForV2(SQLiteDatabase db) {

        try {
            // The value comes from a resource and is filed under the MARKET type.
            insertAppPropsInit(db, "APP_AVAILABLITY_SALE",
                    PRDAP.mCtxNewDB.getString(R.string.APP_PROP_KEY_APP_AVAILABLE_VALUE_DEFAULT), "MARKET");

            // After all the templates, the script updates COLOR_THEME under SETTINGS to this same
            // default. On an upgrade that already had such a row, the update also resets that
            // older row, because every row matching both the name and the type changes.
            insertAppPropsInit(db, "COLOR_THEME",
                    PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_COLOR_THEME),
                    "SETTINGS");

            // Each template uses one resource as its name and another as its body, and prop_type
            // says which list it belongs to. The insert order sets the order of the autoincrement
            // ids.
            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_patient_notes_template),
                    PRDAP.mCtxNewDB.getString(R.string.demo_patient_notes_template),
                    "TEMPLATE_PATIENT_NOTES");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_patient_notes_template_2),
                    PRDAP.mCtxNewDB.getString(R.string.demo_patient_notes_template_2),
                    "TEMPLATE_PATIENT_NOTES");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_patient_notes_template_3),
                    PRDAP.mCtxNewDB.getString(R.string.demo_patient_notes_template_3),
                    "TEMPLATE_PATIENT_NOTES");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_patient_notes_template_4),
                    PRDAP.mCtxNewDB.getString(R.string.demo_patient_notes_template_4),
                    "TEMPLATE_PATIENT_NOTES");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_patient_notes_template_5),
                    PRDAP.mCtxNewDB.getString(R.string.demo_patient_notes_template_5),
                    "TEMPLATE_PATIENT_NOTES");

            // Clinical note templates, kept apart from patient notes by their prop_type.
            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_clinical_notes_template),
                    PRDAP.mCtxNewDB.getString(R.string.demo_clinical_notes_template),
                    "TEMPLATE_CLINICAL_NOTES");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_clinical_notes_template_2),
                    PRDAP.mCtxNewDB.getString(R.string.demo_clinical_notes_template_2),
                    "TEMPLATE_CLINICAL_NOTES");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_clinical_notes_template_3),
                    PRDAP.mCtxNewDB.getString(R.string.demo_clinical_notes_template_3),
                    "TEMPLATE_CLINICAL_NOTES");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_clinical_notes_template_4),
                    PRDAP.mCtxNewDB.getString(R.string.demo_clinical_notes_template_4),
                    "TEMPLATE_CLINICAL_NOTES");

            // Medication templates, grouped under TEMPLATE_MEDICATION.
            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_medication_template),
                    PRDAP.mCtxNewDB.getString(R.string.demo_medication_template),
                    "TEMPLATE_MEDICATION");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_medication_template_2),
                    PRDAP.mCtxNewDB.getString(R.string.demo_medication_template_2),
                    "TEMPLATE_MEDICATION");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_medication_template_3),
                    PRDAP.mCtxNewDB.getString(R.string.demo_medication_template_3),
                    "TEMPLATE_MEDICATION");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_medication_template_4),
                    PRDAP.mCtxNewDB.getString(R.string.demo_medication_template_4),
                    "TEMPLATE_MEDICATION");


            // Visit note templates; six are inserted under TEMPLATE_VISIT_NOTES.
            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_visit_notes_template),
                    PRDAP.mCtxNewDB.getString(R.string.demo_visit_notes_template),
                    "TEMPLATE_VISIT_NOTES");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_visit_notes_template_2),
                    PRDAP.mCtxNewDB.getString(R.string.demo_visit_notes_template_2),
                    "TEMPLATE_VISIT_NOTES");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_visit_notes_template_3),
                    PRDAP.mCtxNewDB.getString(R.string.demo_visit_notes_template_3),
                    "TEMPLATE_VISIT_NOTES");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_visit_notes_template_4),
                    PRDAP.mCtxNewDB.getString(R.string.demo_visit_notes_template_4),
                    "TEMPLATE_VISIT_NOTES");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_visit_notes_template_5),
                    PRDAP.mCtxNewDB.getString(R.string.demo_visit_notes_template_5),
                    "TEMPLATE_VISIT_NOTES");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_visit_notes_template_6),
                    PRDAP.mCtxNewDB.getString(R.string.demo_visit_notes_template_6),
                    "TEMPLATE_VISIT_NOTES");

            /* general sms template - start */
            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_sms_template_5),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_sms_template_5_details),
                    "TEMPLATE_BULK_SMS");

            // The bulk SMS templates go in numbered in the order 5, 6, 7, 4, 3, 2, so their ids
            // follow that order rather than their numbers.
            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_sms_template_6),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_sms_template_6_details),
                    "TEMPLATE_BULK_SMS");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_sms_template_7),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_sms_template_7_details),
                    "TEMPLATE_BULK_SMS");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_sms_template_4),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_sms_template_4_details),
                    "TEMPLATE_BULK_SMS");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_sms_template_3),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_sms_template_3_details),
                    "TEMPLATE_BULK_SMS");

            insertAppPropsInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_sms_template_2),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_sms_template_2_details),
                    "TEMPLATE_BULK_SMS");
			/* general sms template - end */

            /* general email template - start */
            insertETInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_template_5),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_subject_template_5),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_template_5_details));

            // Email templates go to the et table through insertETInit, each with a name, a subject
            // and a body resource.
            insertETInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_template_6),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_subject_template_6),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_template_6_details));

            insertETInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_template_7),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_subject_template_7),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_template_7_details));

            insertETInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_template_4),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_subject_template_4),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_template_4_details));

            insertETInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_template_1),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_subject_template_1),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_template_1_details));

            insertETInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_template_2),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_subject_template_2),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_template_2_details));

            // Last email template; the colour theme update runs after it, inside the same try
            // block.
            insertETInit(db, PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_template_3),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_subject_template_3),
                    PRDAP.mCtxNewDB.getString(R.string.template_name_demo_bulk_email_template_3_details));
            /* general email template - end */

            /* color theme update */
            updateAppPropsInit(db, "COLOR_THEME",
                    PRDAP.mCtxNewDB.getString(R.string.SETTING_DEFAULT_COLOR_THEME),
                    "SETTINGS");
        } catch (Throwable ignore) {
        }

    }
}
