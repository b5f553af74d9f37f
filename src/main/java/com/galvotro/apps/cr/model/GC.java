/*
 * Reads stored rows of id, name, latitude and longitude into GC objects, and can attach an android
 * Location to each. getAllGC gets a helper for screenName and turns each cursor row into a GC. In
 * finally it closes the cursor and passes the helper to Utils.closeDBIfEnabled. Failures are
 * reported to FirebaseCrashlytics, and the list built so far is returned. phone, selected and
 * errorMessage are set here only through their setters.
 */
package com.galvotro.apps.cr.model;

import android.database.Cursor;
import android.location.Location;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GC implements Serializable {
    boolean selected;
    Long cid;
    String name = "";
    /**
     * Null unless set. getAllGC fills it only when needLocationToUpdate is true.
     */
    Location location = null;
    double lat;
    double lng;
    String phone = "";

    String errorMessage = "";

    /**
     * Returns one GC per row, with cid from _pid plus name, lat and lng. getColumnIndexOrThrow
     * makes a missing column throw. That throw ends the loop, is reported, and leaves the GCs
     * already added in the returned list.
     */
    public static List getAllGC(String screenName, boolean needLocationToUpdate) {
        Cursor cursorAllGC = null;
        List gcLi = new ArrayList<>();
        PatientDbAdapterInterface pdai = null;

        try {
            pdai = Utils.getDBHelper(screenName);
            cursorAllGC = pdai.getAllGC();
            if (cursorAllGC != null) {
                int cursorCntAllGC = cursorAllGC.getCount();
                for (int i = 0; i < cursorCntAllGC; i++) {
                    GC gcObject = new GC();
                    Long cid = cursorAllGC.getLong(cursorAllGC.getColumnIndexOrThrow("_pid"));
                    String name = cursorAllGC.getString(cursorAllGC.getColumnIndexOrThrow("name"));
                    double lat = cursorAllGC.getDouble(cursorAllGC.getColumnIndexOrThrow("lat"));
                    double lng = cursorAllGC.getDouble(cursorAllGC.getColumnIndexOrThrow("lng"));
                    gcObject.setCid(cid);
                    gcObject.setName(name);
                    gcObject.setLat(lat);
                    gcObject.setLng(lng);
                    gcLi.add(gcObject);
                    // The Location gets an empty provider name and copies lat and lng, so a row at
                    // 48.85, 2.35 gives a Location at exactly those coordinates.
                    if (needLocationToUpdate) {
                        Location locationObject = new Location("");
                        locationObject.setLatitude(gcObject.getLat());
                        locationObject.setLongitude(gcObject.getLng());

                        gcObject.setLocation(locationObject);
                    }
                    // Stops as soon as the cursor cannot move on, so the loop never runs more than
                    // getCount() times.
                    if (!cursorAllGC.moveToNext()) {
                        break;
                    }
                }
            } else {
                Exception e = new Exception(screenName + " null cursorAllGC ");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } catch (Throwable t) {
            try {
                FirebaseCrashlytics.getInstance().recordException(t);
            } catch (Throwable t1) {
                // reporting failed; return what was read so far
            }
        } finally {
            if (cursorAllGC != null) {
                cursorAllGC.close();
            }
            Utils.closeDBIfEnabled(pdai);
        }
        return gcLi;
    }

    public Long getCid() {
        return cid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Formats as "name : lat,lng : <lat>,<lng>". For example, name Depot at 1.5, 2.0 gives "Depot
     * : lat,lng : 1.5,2.0".
     */
    public String getGCBasicText() {
        return this.name + " : " +
                "lat,lng : " + this.lat + "," + this.lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public Location getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
