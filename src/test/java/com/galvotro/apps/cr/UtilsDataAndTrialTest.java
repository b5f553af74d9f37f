/*
 * Robolectric tests of the Utils data operations: backup and restore, CSV import and export, the
 * free trial gate, data migration and the paid edition check. Each test hosts Utils on a bare
 * AppCompatActivity and confirms any dialog Utils shows by clicking its positive button. It then
 * idles the main looper so posted work finishes, and reads the result from the database or from
 * files under ClientRecords on external storage.
 */
package com.galvotro.apps.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UtilsDataAndTrialTest {

    /**
     * One day in milliseconds, 86,400,000, kept as a long for the date arithmetic with
     * System.currentTimeMillis.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Activity screen() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a button of the newest platform AlertDialog, then idles so the work it starts
     * completes.
     */
    private static void clickLatestAlert(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /**
     * Counts client rows, treating a null cursor as zero, and closes the cursor.
     */
    private static int clients(PatientDbAdapterInterface db) {
        Cursor c = db.getAllPatients();
        int n = c == null ? 0 : c.getCount();
        if (c != null) c.close();
        return n;
    }

    /**
     * Returns the folder ClientRecords/sub on external storage, creating it if missing; the
     * backup, import and export assertions look in these folders.
     */
    private static File appFolder(String sub) {
        File dir = new File(Environment.getExternalStorageDirectory(), "ClientRecords/" + sub);
        dir.mkdirs();
        return dir;
    }

    /**
     * Overwrites clients.csv in the Import folder; try-with-resources closes the writer so the
     * text is flushed before importcsv reads it.
     */
    private static void writeImportCsv(String text) throws IOException {
        try (FileWriter w = new FileWriter(new File(appFolder("Import"), "clients.csv"))) {
            w.write(text);
        }
    }

    @Test
    public void backupFileIsWrittenAndRestoreBringsBackADeletedClient() {
        Activity a = screen();
        PatientDbAdapterInterface db = Utils.getDBHelper("test");
        long pid = db.createPatient("Ann Backup", "5550001", null, null, null, null, null, null, null, null);
        // Backup asks for confirmation first; after the positive click, the file pms in the Backup
        // folder must be non-empty.
        Utils.backup(a, "test", db, "id");
        clickLatestAlert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(appFolder("Backup"), "pms").length() > 0);

        db.deletePatient(pid);
        // Restore also confirms through a dialog; the deleted client must be found again under its
        // old id.
        Utils.restore(a, "test", db, "id");
        clickLatestAlert(DialogInterface.BUTTON_POSITIVE);
        Cursor c = db.getClientMasterOnly(pid);
        assertTrue(c.moveToFirst());
        assertEquals("Ann Backup", c.getString(c.getColumnIndexOrThrow("name")));
        c.close();
    }

    @Test
    public void csvOfThreeClientsImportsThreeRowsAndExportWritesTheirNames() throws IOException {
        Activity a = screen();
        PatientDbAdapterInterface db = Utils.getDBHelper("test");
        Handler h = new Handler(Looper.getMainLooper());
        ProgressBar bar = new ProgressBar(a);
        // The count before import is the baseline, so the assertion only checks the rows this file
        // adds.
        int before = clients(db);
        // A header plus three data rows, two with an empty trailing email field; all three must be
        // added.
        writeImportCsv("Name,Phone,Email\nAnn Csv,5550001,ann@example.com\nBob Csv,5550002,\nCy Csv,5550003,\n");
        Utils.importcsv(null, h, bar, a, "/importcsv", db, "id");
        idle();
        assertEquals(before + 3, clients(db));

        Utils.exportCSV20(null, h, bar, a, "/exportcsv", db, "id");
        idle();
        File[] exported = appFolder("Export").listFiles();
        // Exactly one exported file is expected in the Export folder, with the Client ID, Name,
        // Phone header and all three names.
        assertEquals(1, exported.length);
        String csv = new String(Files.readAllBytes(exported[0].toPath()), "UTF-8");
        assertTrue(csv.startsWith("Client ID,Name,Phone"));
        assertTrue(csv.contains("Ann Csv") && csv.contains("Bob Csv") && csv.contains("Cy Csv"));
    }

    @Test
    public void csvRowWithoutANameIsReportedAndNotImported() throws IOException {
        Activity a = screen();
        PatientDbAdapterInterface db = Utils.getDBHelper("test");
        int before = clients(db);
        // Counting the header as row 1, the row with an empty name is row 3, and that number must
        // appear in the reported message; only Ann is added.
        writeImportCsv("Name,Phone\nAnn Csv,5550001\n,5550002\n");
        Utils.importcsv(null, new Handler(Looper.getMainLooper()), new ProgressBar(a), a, "/importcsv", db, "id");
        idle();
        assertEquals(before + 1, clients(db));
        String message = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
        assertTrue(message, message.contains(a.getString(R.string.import_csv_bad_row, 3, a.getString(R.string.import_csv_row_no_name))));
    }

    @Test
    public void trialIsOpenOnDayOneAndClosedAfterDayFifteenWhenAGatedButtonShowsTheBuyDialog() {
        Activity a = screen();
        assertFalse(Utils.isFreeAppAboveTrialPeriod(a));
        // First launch 16 days ago and the last launch 15 days after it, one day ago. With these
        // stored the trial must count as over, while the fresh state checked above is still open.
        long firstLaunch = System.currentTimeMillis() - 16 * DAY;
        a.getSharedPreferences("lazyautobuy", Activity.MODE_PRIVATE).edit()
                .putLong("dateLaunchForPariksha", firstLaunch).putLong("dateLaunch", firstLaunch + 15 * DAY).commit();
        assertTrue(Utils.isFreeAppAboveTrialPeriod(a));

        ListAll list = Robolectric.buildActivity(ListAll.class).setup().get();
        // Tapping the gated sort button on the list screen must show a MaterialDialog titled
        // gotoHomeAndBuyTitle.
        list.findViewById(R.id.sort_button).performClick();
        idle();
        MaterialDialog buy = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(buy);
        assertEquals(a.getString(R.string.gotoHomeAndBuyTitle), buy.getTitleView().getText().toString());
    }

    @Test
    public void transferFileOfTheFreeEditionBringsItsClientsBackThroughTheMigration() {
        Activity a = screen();
        PatientDbAdapterInterface db = Utils.getDBHelper("test");
        long pid = db.createPatient("Mia Transfer", "5550009", null, null, null, null, null, null, null, null);
        // Writes an automatic backup that holds the client, deletes the client, then migrates from
        // that backup after granting the write permission.
        Utils.doAutoBackup(a, "AutoBuy", "id", "auto2");
        db.deletePatient(pid);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Utils.doMigrateData(a, "Migr", db, "id");
        clickLatestAlert(DialogInterface.BUTTON_POSITIVE);
        // After confirming, the migration must be marked done and a newly obtained helper must
        // find the client under its old id.
        assertTrue(Utils.isDMDone(a));
        PatientDbAdapterInterface reopened = Utils.getDBHelper("test");
        Cursor c = reopened.getClientMasterOnly(pid);
        assertTrue(c.moveToFirst());
        c.close();
        Utils.closeDBIfEnabled(reopened);
    }

    @Test
    public void theInstalledFreeEditionIsNotPaid() {
        Activity a = screen();
        // The package name is the free edition's, and isThisAPaidApp must report false for it.
        assertEquals("com.galvotro.apps.cr", a.getPackageName());
        assertFalse(Utils.isThisAPaidApp(a));
    }
}
