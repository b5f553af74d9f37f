/*
 * Manages tags and their links to customers in a per-event database, and holds one tag's id and
 * name. Every static method opens an adapter with Utils.getDBHelper(event_name) and reads or
 * writes through it. In finally it closes any cursor and passes the adapter to
 * Utils.closeDBIfEnabled. Failures are caught as Throwable and reported to Crashlytics instead of
 * being thrown, so callers get false, null, or an empty or partly filled collection.
 * getTagClientByClient and linkTagsToClient share one map shape keyed by tag id, so a map read
 * with one can be edited and written back with the other.
 */
package com.galvotro.apps.cr.model;

import android.database.Cursor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.CustomerSrchModel;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serializable holder for one tag; getAllTags and getTagObject fill it from the tagname and
 * _tagsid columns.
 */
public class TagLabel implements Serializable {



   /**
    * Makes the tag's links match clients by computing a diff against the current links rather than
    * clearing them. For current {A, B} and requested {B, C}, toDelete is {A}, toAdd is {C}, and B
    * is left alone. removeAll decides membership by CustomerSrchModel equality. Returns false for
    * a null tag or any throwable, and links already changed by the loops before a throwable stay
    * changed.
    */
   public static boolean addClientsToTag20(List<CustomerSrchModel> clients,
                                            TagLabel tag, String event_name) {
        // Note: Instead of removing everything and adding again,
        // identify exact changes(deletes and adds) and delete and add!


       //get current list of customers in the tag,
        // remove and add, if needed
       if(tag == null){
           return false;
       }

       // A tag id of null or 0 gives an empty list here, so every requested client lands in toAdd.
       List<CustomerSrchModel> selCustomers = getCustomersInTheTag20(tag.getTagId(), event_name);



       //what is there and not in clients list are to be deleted from the tag
       ArrayList<CustomerSrchModel> toDelete = new ArrayList<CustomerSrchModel>(selCustomers);
       toDelete.removeAll(clients);

        //what is there in clients and there in selCustomers are already in tag, nothing to be done
        ArrayList<CustomerSrchModel> toAdd = new ArrayList<CustomerSrchModel>(clients);
       toAdd.removeAll(selCustomers);

       PatientDbAdapterInterface dbHelper = null;

       try {
           dbHelper = Utils.getDBHelper(event_name);

           for(CustomerSrchModel delCust: toDelete){
               dbHelper.deleteTagClient(tag.getTagId(), delCust.getCid());
           }
           for(CustomerSrchModel addCust: toAdd){
               dbHelper.createTagsClients(tag.getTagId(), addCust.getCid());
           }

       } catch (Throwable th) {
           try {
               FirebaseCrashlytics.getInstance().recordException(th);
           } catch (Throwable t) {
           }

           return false;
       }finally {
           Utils.closeDBIfEnabled(dbHelper);
       }

       return true;
    }


    /**
     * Loads every tag as a TagLabel, one per cursor row, calling moveToNext after each row. A null
     * cursor is reported and gives an empty list. A throwable mid-loop gives the tags built so
     * far.
     */
    public static List getAllTags(String event_name) {
        List tags = new ArrayList();
        Cursor cursor = null;

        PatientDbAdapterInterface dbHelper = null;

        try {
            dbHelper = Utils.getDBHelper(event_name);
            cursor = dbHelper.getTags();

            TagLabel tag;

            if (cursor == null) {
                FirebaseCrashlytics.getInstance().recordException(
                        new Exception(" null tags cursor from getTags"));
            } else {
                int cLength = cursor.getCount();
                for (int i = 0; i < cLength; i++) {
                    tag = new TagLabel();

                    String tagName = cursor.getString(cursor
                            .getColumnIndex("tagname"));
                    Long tagsId = cursor.getLong(cursor.getColumnIndex("_tagsid"));


                    tag.setName(tagName);
                    tag.setTagId(tagsId);

                    tags.add(tag);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable th) {

            try {
                FirebaseCrashlytics.getInstance().recordException(th);
            } catch (Throwable t) {
            }

        } finally {

            if (cursor != null) {
                cursor.close();
            }

            Utils.closeDBIfEnabled(dbHelper);
        }

        return tags;
    }


    /**
     * Looks up one tag by id. Returns null when the cursor is null, has no rows, or any step
     * throws. Otherwise returns a TagLabel whose id is the argument itself and whose name is read
     * from tagname. The early returns inside try still run finally, so the cursor and adapter are
     * released on every path.
     */
    public static TagLabel getTagObject(Long tagId, String event_name) {
        TagLabel tag = new TagLabel();
        Cursor cursor = null;
        List tags = new ArrayList();

        PatientDbAdapterInterface dbHelper = null;

        try {
            dbHelper = Utils.getDBHelper(event_name);
            cursor = dbHelper.getTag(tagId);

            if (cursor == null) {
                FirebaseCrashlytics.getInstance().recordException(
                        new Exception(" null tags cursor from getTagsObject E="
                                + event_name));
                return null;
            } else if (cursor.getCount() == 0) {
                FirebaseCrashlytics.getInstance().recordException(
                        new Exception(
                                " zero tags cursor count from getTagsObject E="
                                        + event_name));
                return null;
            } else {
                tag.setName(cursor.getString(cursor.getColumnIndex("tagname")));
                tag.setTagId(tagId);

            }
        } catch (Throwable th) {

            FirebaseCrashlytics.getInstance().recordException(th);
            return null;

        } finally {

            if (cursor != null) {
                cursor.close();
            }

            Utils.closeDBIfEnabled(dbHelper);
        }

        return tag;
    }




    /**
     * Lists the customers linked to a tag as CustomerSrchModel objects filled from _pid, name,
     * phone, email and imageuri. A null or 0 id is reported and answered with an empty list before
     * any database is opened. getColumnIndexOrThrow throws when a column is absent, and the catch
     * then yields the list built so far.
     */
    public static List getCustomersInTheTag20(Long selTagId, String event_name) {
        List custmoers = new ArrayList();
        Cursor cursor = null;
        if (selTagId == null || selTagId == 0l) {
            FirebaseCrashlytics.getInstance().recordException(
                    new Exception(
                            "null or 0 tag id in Event ="
                                    + event_name));
            return custmoers;
        }

        PatientDbAdapterInterface dbHelper = null;

        try {
            dbHelper = Utils.getDBHelper(event_name);

            cursor = dbHelper.getTagClientByTag20(selTagId);

            if (cursor == null) {
                FirebaseCrashlytics.getInstance().recordException(
                        new Exception(
                                " null customer cursor from getCustomers"));
            } else {
                int cLength = cursor.getCount();

                if (cLength == 0) {
                    // Returning here still runs finally, which closes the cursor and the adapter.
                    return custmoers;
                }
                for (int i = 0; i < cLength; i++) {

                    CustomerSrchModel customerSrchModel = new CustomerSrchModel();

                    Long pid = cursor.getLong(cursor
                            .getColumnIndexOrThrow("_pid"));
                    String name = cursor.getString(cursor.
                            getColumnIndexOrThrow("name"));

                    String phone = cursor.getString(cursor.
                            getColumnIndexOrThrow("phone"));

                    String email = cursor.getString(cursor.
                            getColumnIndexOrThrow("email"));

                    String imageUri =  cursor.getString(cursor
                            .getColumnIndexOrThrow("imageuri"));



                    customerSrchModel.setCid(pid);
                    customerSrchModel.setName(name);
                    customerSrchModel.setPhone(phone);
                    customerSrchModel.setEmail(email);
                    customerSrchModel.setImageUriString(imageUri);

                    custmoers.add(customerSrchModel);

                    cursor.moveToNext();

                }
            }
        } catch (Throwable th) {

            try {
                FirebaseCrashlytics.getInstance().recordException(th);
            } catch (Throwable t) {
            }

        } finally {

            if (cursor != null) {
                cursor.close();
            }

            Utils.closeDBIfEnabled(dbHelper);
        }

        return custmoers;
    }




    /**
     * Collects the ids of every tag linked to a client as keys of a map whose values are all "Y".
     * The map works as a set, so a tag linked twice appears once. linkTagsToClient expects this
     * same shape back.
     */
    public static HashMap getTagClientByClient(Long client, String event_name) {
        HashMap tagscl = new HashMap();
        Cursor cursor = null;

        PatientDbAdapterInterface dbHelper = null;

        try {

            dbHelper = Utils.getDBHelper(event_name);

            cursor = dbHelper.getTagClientByClient(client);

            if (cursor == null) {
                FirebaseCrashlytics.getInstance().recordException(
                        new Exception(
                                " null tags cursor from getTagClientByClient"));
            } else {
                int cLength = cursor.getCount();

                for (int i = 0; i < cLength; i++) {

                    Long tagsId = cursor.getLong(cursor
                            .getColumnIndex("_tagsid"));

                    tagscl.put(tagsId, "Y");

                    cursor.moveToNext();
                }
            }
        } catch (Throwable th) {

            try {
                FirebaseCrashlytics.getInstance().recordException(th);
            } catch (Throwable t) {
            }

        } finally {

            if (cursor != null) {
                cursor.close();
            }

            Utils.closeDBIfEnabled(dbHelper);
        }

        return tagscl;
    }


    /**
     * Replaces all of a client's tag links with the keys of tags, ignoring the values, so a map
     * from getTagClientByClient can be passed back after edits. An empty map leaves the client
     * with no tags. A null client or null map returns false without touching the database.
     */
    public static boolean linkTagsToClient(HashMap tags, Long client, String event_name) {

        if (client == null || tags == null) {
            return false;
        }

        //delete all existing links of the client, then add the given tags again

        PatientDbAdapterInterface dbHelper = null;
        try {
            dbHelper = Utils.getDBHelper(event_name);
            // Removal comes first so that tags absent from the map are dropped. If a later insert
            // throws, the client keeps only the links added before that point.
            dbHelper.deleteTagClientByClient(client);


            Set set = tags.entrySet();
            Iterator i = set.iterator();

            while (i.hasNext()) {
                Map.Entry me = (Map.Entry) i.next();

                // Each key must be a Long; any other key type throws ClassCastException, which the
                // catch reports and turns into false.
                dbHelper.createTagsClients((Long) me.getKey(), client);

            }

        } catch (Throwable th) {
            try {
                FirebaseCrashlytics.getInstance().recordException(th);

            } catch (Throwable t) {

            }
            return false;

        } finally {
            Utils.closeDBIfEnabled(dbHelper);
        }

        return true;
    }


    /**
     * Until the setters run, the name is empty and the id is null.
     */
    String name = "";
    Long tagId = null;


    public TagLabel() {
        super();
    }


    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
