/*
 * Checks the database layer on a fresh install: the schema is created with one demo client and two
 * demo visits, default settings, six bulk SMS templates, seven ETs and no tasks. It also checks
 * that starting the app schedules the daily job, and that a client written through createPatient
 * reads back through CustomerSrchModel and the data helper. A link to a tag that does not exist is
 * refused.
 */
package com.galvotro.apps.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.evernote.android.job.JobManager;
import com.galvotro.apps.crshared.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void freshInstallCreatesSchemaWithDemoClientVisitsAndSettings() {
        Context ctx = MyApp.getContext();
        PatientDbAdapterInterface db = Utils.getDBHelper("test");

        Cursor client = db.getAllPatients();
        assertEquals(1, client.getCount());
        assertEquals(ctx.getString(R.string.DEMO_NAME), client.getString(client.getColumnIndexOrThrow("name")));
        long pid = client.getLong(client.getColumnIndexOrThrow("_pid"));
        client.close();
        Cursor visits = db.fetchAllVisitsWithAttachCount(pid);
        assertTrue(visits.moveToFirst());
        // The first visit row returned holds the text of the demo's second visit.
        assertEquals(ctx.getString(R.string.DEMO_DETAILS_2), visits.getString(visits.getColumnIndexOrThrow("details")));
        assertEquals(2, count(visits));

        assertEquals(ctx.getString(R.string.SETTING_DEFAULT_CURRENCY), db.getAppPropStringByNameAndType("CURRENCY", "SETTINGS"));
        assertEquals("Y", db.getAppPropStringByNameAndType("SEND_SMS_APPT_REMIDNER", "APPT_REMINDER_SETTINGS"));
        assertEquals(6, db.countTotalAppPropsByPropType("TEMPLATE_BULK_SMS"));
        assertEquals(7, count(db.getETs()));
        assertEquals(0, count(db.getTasks()));
        Utils.closeDBIfEnabled(db);
    }

    @Test
    public void appStartSchedulesTheDailyJob() {
        // Only app start has run here, so exactly one request is expected under the daily job's
        // tag.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(CRMDailyJob.TAG).size());
    }

    @Test
    public void clientWrittenThroughPrdapReadsBack() {
        PatientDbAdapterInterface db = Utils.getDBHelper("test");
        long cid = db.createPatient("Ann Lee", "5551234", "", "40", "female", "ann@example.com",
                "2 High St", "5550001", "5550002", "likes mornings");
        Utils.closeDBIfEnabled(db);

        CustomerSrchModel c = CustomerSrchModel.getCustomer(cid, "test", false);
        assertEquals("Ann Lee", c.getName());
        assertEquals("5551234", c.getPhone());
        assertEquals("2 High St", c.getAddress());
        assertTrue(Utils.getPatientDataTxt20(cid, "test").get("TXT").toString().contains("likes mornings"));
    }

    @Test
    public void linkToMissingTagIsRefusedByForeignKeys() {
        PatientDbAdapterInterface db = Utils.getDBHelper("test");
        long cid = db.createPatient("Bo", "5559999", "", "", "", "", "", "", "", "");

        // No tag has id 424242, so the link is refused with -1 and no tag row exists for the
        // client.
        assertEquals(-1, db.createTagsClients(424242L, cid));
        assertEquals(0, count(db.getTagClientByClient(cid)));
        Utils.closeDBIfEnabled(db);
    }
}
