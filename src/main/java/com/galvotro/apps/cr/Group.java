package com.galvotro.apps.cr;

import android.database.Cursor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A group with a name and id, plus static helpers that read and write groups and group-client
 * links through the DB helper chosen by event name (the groups twin of model/TagLabel). Every
 * helper catches all Throwables and reports them instead of throwing.
 */
public class Group implements Serializable {

    String name = "";
    Long groupId = null;

    public Long getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Returns a raw list of Group, never null; empty on a null cursor or any error. */
    public static List getAllGroups(String event_name) {
        List groups = new ArrayList();
        Cursor cursor = null;
        PatientDbAdapterInterface dbHelper = null;
        try {
            dbHelper = Utils.getDBHelper(event_name);
            cursor = dbHelper.getGroups();
            if (cursor == null) {
                FirebaseCrashlytics.getInstance().recordException(new Exception(" null groups cursor from getGroups"));
            } else {
                for (int i = 0; i < cursor.getCount(); i++) {
                    Group group = new Group();
                    group.setName(cursor.getString(cursor.getColumnIndex("groupname")));
                    group.groupId = cursor.getLong(cursor.getColumnIndex("_groupsid"));
                    groups.add(group);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable th) {
            FirebaseCrashlytics.getInstance().recordException(th);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Utils.closeDBIfEnabled(dbHelper);
        }
        return groups;
    }

    /** The clients linked to a group, never null. A null or 0 id returns empty without the DB. */
    public static List getCustomersInTheGroup20(Long selGroupId, String event_name) {
        List customers = new ArrayList();
        if (selGroupId == null || selGroupId == 0l) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("null or 0 group id in Event =" + event_name));
            return customers;
        }
        Cursor cursor = null;
        PatientDbAdapterInterface dbHelper = null;
        try {
            dbHelper = Utils.getDBHelper(event_name);
            cursor = dbHelper.getGroupClientByGroup20(selGroupId);
            if (cursor == null) {
                FirebaseCrashlytics.getInstance().recordException(new Exception(" null customer cursor from getGroupClientByGroup20"));
            } else {
                for (int i = 0; i < cursor.getCount(); i++) {
                    CustomerSrchModel customer = new CustomerSrchModel();
                    customer.setCid(cursor.getLong(cursor.getColumnIndexOrThrow("_pid")));
                    customer.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                    customer.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
                    customer.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
                    customer.setImageUriString(cursor.getString(cursor.getColumnIndexOrThrow("imageuri")));
                    customers.add(customer);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable th) {
            FirebaseCrashlytics.getInstance().recordException(th);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Utils.closeDBIfEnabled(dbHelper);
        }
        return customers;
    }

    /** Maps each group id the client is in to "Y"; empty on a null cursor or any error. */
    public static HashMap getGroupClientByClient(Long client, String event_name) {
        HashMap groupsCl = new HashMap();
        Cursor cursor = null;
        PatientDbAdapterInterface dbHelper = null;
        try {
            dbHelper = Utils.getDBHelper(event_name);
            cursor = dbHelper.getGroupClientByClient(client);
            if (cursor == null) {
                FirebaseCrashlytics.getInstance().recordException(new Exception(" null groups cursor from getGroupClientByClient"));
            } else {
                for (int i = 0; i < cursor.getCount(); i++) {
                    groupsCl.put(cursor.getLong(cursor.getColumnIndex("_groupsid")), "Y");
                    cursor.moveToNext();
                }
            }
        } catch (Throwable th) {
            FirebaseCrashlytics.getInstance().recordException(th);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Utils.closeDBIfEnabled(dbHelper);
        }
        return groupsCl;
    }

    /**
     * Makes the group's clients equal to the given list by deleting and adding only the
     * differences. Returns false for a null group or any failure.
     */
    public static boolean addClientsToGroup20(List<CustomerSrchModel> clients, Group group, String event_name) {
        if (group == null) {
            return false;
        }
        List<CustomerSrchModel> selCustomers = getCustomersInTheGroup20(group.getGroupId(), event_name);
        ArrayList<CustomerSrchModel> toDelete = new ArrayList<CustomerSrchModel>(selCustomers);
        toDelete.removeAll(clients);
        ArrayList<CustomerSrchModel> toAdd = new ArrayList<CustomerSrchModel>(clients);
        toAdd.removeAll(selCustomers);
        PatientDbAdapterInterface dbHelper = null;
        try {
            dbHelper = Utils.getDBHelper(event_name);
            for (CustomerSrchModel delCust : toDelete) {
                dbHelper.deleteGroupClient(group.getGroupId(), delCust.getCid());
            }
            for (CustomerSrchModel addCust : toAdd) {
                dbHelper.createGroupsClients(group.getGroupId(), addCust.getCid());
            }
        } catch (Throwable th) {
            FirebaseCrashlytics.getInstance().recordException(th);
            return false;
        } finally {
            Utils.closeDBIfEnabled(dbHelper);
        }
        return true;
    }

    /**
     * Replaces all group links of the client with the keys (Long group ids) of groups. Null
     * arguments return false without touching the DB.
     */
    public static boolean linkGroupsToClient(HashMap groups, Long client, String event_name) {
        if (client == null || groups == null) {
            return false;
        }
        PatientDbAdapterInterface dbHelper = null;
        try {
            dbHelper = Utils.getDBHelper(event_name);
            dbHelper.deleteGroupClientByClient(client);
            for (Object key : groups.keySet()) {
                dbHelper.createGroupsClients((Long) key, client);
            }
        } catch (Throwable th) {
            FirebaseCrashlytics.getInstance().recordException(th);
            return false;
        } finally {
            Utils.closeDBIfEnabled(dbHelper);
        }
        return true;
    }
}
