/*
 * Runs on the worker thread that Router.queryResults starts. It pulls phone numbers and e-mail
 * addresses out of Router.sharedText and queries the Router's database helper once for each
 * non-blank value, phones first, then e-mails. Matching rows become CustomerSrchModel objects,
 * merged by customer id into one map whose values end up in Router.results. A single cursor
 * variable is reused, closed before each new query and again in the finally block. A Router$4$1 is
 * then posted to progressHandler, so displayResults runs on the UI thread whether the lookup
 * succeeded or failed.
 */
package com.galvotro.apps.cr;

import android.database.Cursor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Looks up customers whose phone numbers or e-mail addresses appear in the shared text,
 * then shows the matches on the UI thread.
 */
class Router$4 implements Runnable {
    final Router router;

    Router$4(Router router) {
        this.router = router;
    }

    public void run() {
        ArrayList<CustomerSrchModel> crpQResults = new ArrayList<CustomerSrchModel>();
        ArrayList<CustomerSrchModel> eQResults = new ArrayList<CustomerSrchModel>();
        // Keyed by customer id, so a customer matched by several values appears once; a later
        // match replaces the earlier model for that id.
        HashMap<Long, CustomerSrchModel> mapQResults = new HashMap<Long, CustomerSrchModel>();
        Cursor cursorMatches = null;
        // Projection passed to getPatientMatches; _pid is aliased to _id, which is the column name
        // the reads below look up.
        String[] fromKeys = new String[]{"_pid as _id", "name", "phone", "email", "dobage", "sex", "email", "address", "hphone", "wphone", "notes", "imageuri"};

        String partial;
        try {
            List<String> phones = Utils.getPhoneNumbersFromText(this.router.sharedText);
            List<String> emails = Utils.getEmailsFromText(this.router.sharedText);
            for (Iterator phone = phones.iterator(); phone.hasNext(); ) {
                partial = (String) phone.next();
                // Blank strings from the extractor are skipped, so no query runs for them.
                if (partial.trim().length() > 0) {
                    // The previous query's cursor is closed before the variable is replaced,
                    // leaving only the latest cursor for the finally block to close.
                    if (cursorMatches != null) {
                        cursorMatches.close();
                    }
                    cursorMatches = this.router.mDbHelper.getPatientMatches(partial, fromKeys);
                    if (cursorMatches != null) {
                        cursorMatches.getCount();
                        // moveToFirst returns false for an empty result, so a value with no
                        // matches adds nothing.
                        if (cursorMatches.moveToFirst()) {
                            do {
                                if (cursorMatches.isClosed()) {
                                    break;
                                }

                                // Resolves through the "_pid as _id" alias in fromKeys.
                                Long cid = cursorMatches.getLong(cursorMatches.getColumnIndex("_id"));
                                String name = cursorMatches.getString(cursorMatches.getColumnIndex("name"));
                                String phone1 = cursorMatches.getString(cursorMatches.getColumnIndex("phone"));
                                String email1 = cursorMatches.getString(cursorMatches.getColumnIndex("email"));
                                String iuri1 = cursorMatches.getString(cursorMatches.getColumnIndex("imageuri"));
                                CustomerSrchModel sr = new CustomerSrchModel();
                                sr.cid = cid;
                                sr.name = name;
                                sr.phone = phone1;
                                sr.email = email1;
                                sr.imageUriString = iuri1;
                                crpQResults.add(sr);
                                // Example: phone match gives id 7 and a later e-mail match also
                                // gives id 7; the map still holds one entry, now the e-mail one.
                                mapQResults.put(new Long(cid.longValue()), sr);
                            } while (cursorMatches.moveToNext());
                        }
                    }
                }
            }

            // Same lookup as the phone loop; because it runs second, its models win over phone
            // models with the same id.
            for (Iterator email = emails.iterator(); email.hasNext(); ) {
                partial = (String) email.next();
                if (partial.trim().length() > 0) {
                    if (cursorMatches != null) {
                        cursorMatches.close();
                    }
                    cursorMatches = this.router.mDbHelper.getPatientMatches(partial, fromKeys);
                    if (cursorMatches != null) {
                        cursorMatches.getCount();
                        if (cursorMatches.moveToFirst()) {
                            do {
                                if (cursorMatches.isClosed()) {
                                    break;
                                }

                                Long cid = cursorMatches.getLong(cursorMatches.getColumnIndex("_id"));
                                String name = cursorMatches.getString(cursorMatches.getColumnIndex("name"));
                                String phone1 = cursorMatches.getString(cursorMatches.getColumnIndex("phone"));
                                String email1 = cursorMatches.getString(cursorMatches.getColumnIndex("email"));
                                String iuri1 = cursorMatches.getString(cursorMatches.getColumnIndex("imageuri"));
                                CustomerSrchModel sr = new CustomerSrchModel();
                                sr.cid = cid;
                                sr.name = name;
                                sr.phone = phone1;
                                sr.email = email1;
                                sr.imageUriString = iuri1;
                                eQResults.add(sr);
                                mapQResults.put(new Long(cid.longValue()), sr);
                            } while (cursorMatches.moveToNext());
                        }
                    }
                }
            }

            // Order follows HashMap iteration, not query order; with no matches this is an empty
            // array, and the count shown becomes 0.
            this.router.results = (CustomerSrchModel[]) mapQResults.values().toArray(new CustomerSrchModel[0]);
        } catch (Throwable t) {
            // Any Throwable is reported and swallowed; results is not assigned then and keeps its
            // previous value, null before any successful run.
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            if (cursorMatches != null) {
                cursorMatches.close();
            }
        }

        // Posted after the try block so displayResults still hides the progress bar after a
        // failure.
        this.router.progressHandler.post(new Router$4$1(this));
    }
}
