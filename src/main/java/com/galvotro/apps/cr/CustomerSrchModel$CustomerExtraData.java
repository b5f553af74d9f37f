package com.galvotro.apps.cr;

import android.database.Cursor;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;

/**
 * Extra data stored per client id. Only firstName and lastName are read from or written to the
 * database here. The other fields keep their empty or zero defaults unless set through the
 * setters.
 */
public class CustomerSrchModel$CustomerExtraData implements Serializable {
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
     * Date fields default to 0 rather than null, so the getters return 0 until a value is set.
     */
    Long anniversary = 0L;
    Long event1 = 0L;
    Long event2 = 0L;


    public CustomerSrchModel$CustomerExtraData(){}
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
     * Returns null for a null clientId without opening the database. Otherwise it returns the
     * value from createClientExt, or 0 when a Throwable occurs before that value is assigned.
     */
    @Nullable
    public static Long createCustomerExtraData(String dbName, String firstName, String lastName, Long clientId) {
        Long newClientId = new Long(0);
        if (clientId == null)
            return null;
        PatientDbAdapterInterface dbHelper = null;
        try {
            dbHelper = Utils.getDBHelper(dbName);
            newClientId = dbHelper.createClientExt(firstName, lastName, clientId);
        }catch(Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
        finally{
            Utils.closeDBIfEnabled(dbHelper);
        }

        return newClientId;
    }
    @Nullable
    public static CustomerSrchModel$CustomerExtraData getCustomerExtraData(Long cid, String dbName, boolean careFullData){

        if (cid ==null || cid == 0)
            return null;

        Cursor allPatientsCursor = null;
        PatientDbAdapterInterface dbHelper = null;
        CustomerSrchModel$CustomerExtraData custEx = null;
        try {
            dbHelper = Utils.getDBHelper(dbName);
            allPatientsCursor = dbHelper.getClientExtByCid(cid);


            if(allPatientsCursor != null ){
                if (allPatientsCursor.getCount() > 0) {

                    Long pid = allPatientsCursor.getLong(allPatientsCursor.getColumnIndex("_pid"));
                    if(pid.longValue() != cid.longValue()){
                        // Returning here still runs finally, so the cursor and helper are closed.
                        return null;
                    }
                    custEx = new CustomerSrchModel$CustomerExtraData();
                    String firstName = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("first_name"));
                    String lastName = allPatientsCursor.getString(allPatientsCursor.getColumnIndex("last_name"));
                    custEx.firstName = firstName;
                    custEx.lastName = lastName;
                }
                else{
                    FirebaseCrashlytics.getInstance().recordException(new Exception(dbName + " No client extr data getCustomerExtraData cid=" + cid));

                }
            }else{

                FirebaseCrashlytics.getInstance().recordException(new Exception(dbName + " null client extra data getCustomerExtraData cid=" + cid));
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
     * A null clientId gives false without opening the database, and a Throwable also gives false.
     */
    public static boolean updateCustomerExtraData(String dbName, String firstName, String lastName, Long clientId) {
        if (clientId == null)
            return false;
        PatientDbAdapterInterface dbHelper = null;
        boolean result = false;
        try {
            dbHelper = Utils.getDBHelper(dbName);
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
