/*
 * Copies records of a name, subject and body between ET objects and the database helper returned
 * by Utils.getDBHelper, and formats one record as labelled text. Each static method gets a helper
 * for the given screenName and makes one call on it. In finally it closes any cursor it opened and
 * passes the helper to Utils.closeDBIfEnabled, so no helper or cursor stays open between calls. A
 * failure in the database work is reported to FirebaseCrashlytics rather than thrown, so callers
 * get an empty list, null or 0 instead of an exception.
 */
package com.galvotro.apps.cr.model;

import android.database.Cursor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.crshared.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable value holder. name, subject and body start as empty strings, but etId stays null
 * until a setter or a loader fills it.
 */
public class ET implements Serializable {
    Long etId;
    String name = "";
    String subject = "";
    String body = "";


    /**
     * Writes name, subject and body to the row etId through the helper. A failure is reported and
     * swallowed. Only a failure of the reporting itself is rethrown, and finally has still closed
     * the helper by then.
     */
    public static void updateET(long etId, String name, String subject, String body, String screenName) {

        // Stays null if getDBHelper throws, and it is then passed as null to closeDBIfEnabled in
        // finally.
        PatientDbAdapterInterface pdai = null;

        try {
            pdai = Utils.getDBHelper(screenName);
            pdai.updateET(etId, name, subject, body);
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
     * Builds one ET per cursor row, in cursor order, from the columns name, _etid, sub and body. A
     * null cursor is reported and gives an empty list. If reading throws partway through, the ETs
     * built before that point are returned.
     */
    public static List getAllETs(String screenName) {

        Cursor cursor = null;
        List etLi = new ArrayList<>();

        PatientDbAdapterInterface pdai = null;

        try {
            pdai = Utils.getDBHelper(screenName);
            cursor = pdai.getETs();

            if (cursor != null) {
                int max = cursor.getCount();
                String name, subject, body;
                Long etId;
                // Runs exactly getCount() times and moves the cursor after each ET is added, so a
                // 3-row cursor yields 3 ETs.
                for (int i = 0; i < max; i++) {
                    ET etObject = new ET();
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    etId = cursor.getLong(cursor.getColumnIndex("_etid"));

                    etObject.setName(name);
                    etObject.setETId(etId);
                    etObject.setSubject(cursor.getString(cursor.getColumnIndex("sub")));
                    etObject.setBody(cursor.getString(cursor.getColumnIndex("body")));
                    etLi.add(etObject);
                    cursor.moveToNext();
                }
            } else {
                Exception e = new Exception(" null ETs cursor from getETs");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } catch (Throwable t) {
            try {
                FirebaseCrashlytics.getInstance().recordException(t);
            } catch (Throwable t1) {
                // reporting failed; return what was read so far
            }
        } finally {
            // On every path, including after a caught failure, the cursor is closed before the
            // helper is released.
            if (cursor != null) {
                cursor.close();
            }
            Utils.closeDBIfEnabled(pdai);
        }
        return etLi;
    }

    /**
     * Inserts a new row and returns its id boxed as a Long. When getting the helper or the insert
     * throws, the failure is reported and 0 is returned instead.
     */
    public static Long createET(String name, String subject, String body, String screenName) {
        long etId;

        PatientDbAdapterInterface pdai = null;

        try {
            pdai = Utils.getDBHelper(screenName);
            etId = pdai.createET(name, subject, body);

            // finally still releases the helper before this value reaches the caller.
            return new Long(etId);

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
     * Loads one row by etId into a new ET. It returns null when the cursor is null, has no rows,
     * or reading throws, and each case is reported with screenName in the message. The id is set
     * from the argument, not read from the cursor.
     */
    public static ET getETObject(Long etId, String screenName) {
        ET etObject = new ET();
        PatientDbAdapterInterface pdai = null;
        Cursor cursor = null;
        try {

            pdai = Utils.getDBHelper(screenName);

            cursor = pdai.getET(etId);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    Exception e = new Exception(" zero ETs cursor count from getETsObject E=" + screenName);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return null;
                }

                // Only the cursor's current row is read; any further rows are ignored.
                etObject.setName(cursor.getString(cursor.getColumnIndex("name")));
                etObject.setETId(etId);
                etObject.setSubject(cursor.getString(cursor.getColumnIndex("sub")));
                etObject.setBody(cursor.getString(cursor.getColumnIndex("body")));
            } else {
                Exception e = new Exception(" null ETs cursor from getETsObject E=" + screenName);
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
        return etObject;
    }


    public String getBody() {
        return body;
    }

    public Long getETId() {
        return etId;
    }

    public String getName() {
        return name;
    }

    public String getSubject() {
        return subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setETId(Long etId) {
        this.etId = etId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Builds three lines, each a localized label from the app resources, then " : " and the field
     * value, ending in a newline. Because of string concatenation, a null field shows as the text
     * null.
     */
    public String toStringToShare() {
        return new StringBuffer()
                .append(MyApp.getContext().getString(R.string.et_name_tostring)+" : "+name)
                .append("\n")
                .append(MyApp.getContext().getString(R.string.et_subject_tostring)+" : "+subject)
                .append("\n")
                .append(MyApp.getContext().getString(R.string.et_body_tostring)+" : "+body)
                .append("\n")
                .toString();
    }
}
