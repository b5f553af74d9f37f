/*
 * Robolectric tests for the screens behind the home page's settings, backup, restore and
 * export/import buttons. Each one is opened by tapping its home button and building whatever
 * activity that button starts. The home screen is built before every test, after the licence
 * preference is set, storage permission is granted and external storage is marked mounted. Work a
 * screen does off the main thread is awaited with waitFor, which polls a condition while draining
 * the main looper. Files are looked for under ClientRecords on external storage.
 */
package com.galvotro.apps.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SettingsBackupTest {

    private PatientManagement home;

    @Before
    public void openHome() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("eula", Context.MODE_PRIVATE).edit().putBoolean("eula.accepted.4", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // External storage is reported as mounted so the screens that read or write files find it
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home = Robolectric.buildActivity(PatientManagement.class).setup().get();
    }

    /** Taps a home entry and starts the screen it asks for. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int homeButton) throws ClassNotFoundException {
        home.findViewById(homeButton).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The activity class is read from the started intent, so one helper serves every home
        // button; the cast from that class is why unchecked warnings are suppressed.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickAlert(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idling afterwards runs what the button's handler posts to the main thread.
        idle();
    }

    /** Lets a screen's worker thread finish, running what it posts to the main thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds; each round idles the main looper so
        // results the worker posts are applied.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        // Fails the test if the condition never became true within the limit.
        assertTrue(done.getAsBoolean());
    }

    private static int clients(PatientDbAdapterInterface db) {
        try (Cursor c = db.getAllPatients()) {
            return c.getCount();
        }
    }

    private static File appFolder(String sub) {
        // The folder is created up front so a test can write input into it or list it before the
        // app has made it.
        File dir = new File(Environment.getExternalStorageDirectory(), "ClientRecords/" + sub);
        dir.mkdirs();
        return dir;
    }

    @Test
    public void businessNameSavedInSettingsHeadsTheStatementPreview() throws Exception {
        Settings settings = open(R.id.homeSettingsButton);
        settings.findViewById(R.id.companyname_button_id).performClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("Acme Shop");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        // The value typed into the dialog is stored as the CLINIC_NAME setting.
        assertEquals("Acme Shop", Utils.getSettings("CLINIC_NAME", settings.patientDb));

        settings.findViewById(R.id.preview_stmt_button).performClick();
        File dir = appFolder("Clients");
        // The statement preview is written on a worker thread, so the test waits until a file
        // ending in "_stmt.html" appears in the Clients folder.
        waitFor(() -> dir.list((d, n) -> n.endsWith("_stmt.html")).length > 0);
        File stmt = dir.listFiles((d, n) -> n.endsWith("_stmt.html"))[0];
        assertTrue(new String(Files.readAllBytes(stmt.toPath()), "UTF-8").contains("Acme Shop"));
    }

    @Test
    public void chosenColourThemeIsStoredAndSettingsReopens() throws Exception {
        Settings settings = open(R.id.homeSettingsButton);
        settings.findViewById(R.id.color_button).performClick();
        // Picks the third colour; the stored theme must equal the third entry of color_array.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        idle();
        assertEquals(settings.getResources().getStringArray(R.array.color_array)[2], Utils.getSettings("COLOR_THEME", settings.patientDb));
        assertTrue(settings.isFinishing());
        // Choosing a colour finishes Settings and starts it again.
        assertEquals(Settings.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetPutsChangedSettingsBackToTheSeededValuesOnce() throws Exception {
        Settings settings = open(R.id.homeSettingsButton);
        PatientDbAdapterInterface db = settings.patientDb;
        db.updateAppProps("CLINIC_NAME", "Acme Shop", "SETTINGS");
        db.updateAppProps("COLOR_THEME", "Red", "SETTINGS");
        db.updateAppProps("APP_PROP_KEY_SMS_LOGGER", "Y", "LOGGER_SETTINGS");
        // One setting of each kind is changed before the reset, so the checks below cover the
        // settings table, the logger settings and lead generation.
        db.insertAppProps("AUTO_GENERATE_LEADS", "Y", "AUTO_GENERATE_LEADS_SETTINGS");

        settings.findViewById(R.id.reset_settings_button).performClick();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(settings.getString(R.string.SETTING_DEFAULT_CLINIC), Utils.getSettings("CLINIC_NAME", db));
        assertEquals(settings.getString(R.string.SETTING_DEFAULT_COLOR_THEME), Utils.getSettings("COLOR_THEME", db));
        assertEquals(settings.getString(R.string.SETTING_DEFAULT_SMS_LOGGER), SingletonCache.getLoggerSettings("APP_PROP_KEY_SMS_LOGGER", settings));
        assertFalse(Utils.isAutoLeadGenerationEnabled("test"));
        try (Cursor c = db.getAppPropByNameAndType("CLINIC_NAME", "SETTINGS")) {
            // Exactly one CLINIC_NAME row remains, so the reset restored the value without adding
            // a second row.
            assertEquals(1, c.getCount());
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backupThenRestoreFromTheirScreensBringsBackADeletedClient() throws Exception {
        Backup backup = open(R.id.homeBackupButton);
        PatientDbAdapterInterface db = Utils.getDBHelper("test");
        long pid = db.createPatient("Ann Backup", "5550001", null, null, null, null, null, null, null, null);
        backup.findViewById(R.id.backupButton).performClick();
        // Confirms the backup dialog; the client is deleted only after the backup is taken.
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        db.deletePatient(pid);

        Restore restore = open(R.id.homeRestoreButton);
        restore.findViewById(R.id.restoreButton).performClick();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // A fresh helper is fetched after the restore, and the deleted client must be found again
        // by its old id.
        try (Cursor c = Utils.getDBHelper("test").getClientMasterOnly(pid)) {
            assertTrue(c.moveToFirst());
            assertEquals("Ann Backup", c.getString(c.getColumnIndexOrThrow("name")));
        }
    }

    @Test
    public void csvImportFromTheExportImportScreenAddsItsClients() throws Exception {
        try (FileWriter w = new FileWriter(new File(appFolder("Import"), "clients.csv"))) {
            // A header line and two clients, so the import adds exactly two.
            w.write("Name,Phone\nAnn Csv,5550001\nBob Csv,5550002\n");
        }
        ExportImport screen = open(R.id.homeExportImportButton);
        PatientDbAdapterInterface db = Utils.getDBHelper("test");
        int before = clients(db);
        screen.findViewById(R.id.import_button).performClick();
        // The import runs off the main thread, so the test waits for the client count to grow by
        // two.
        waitFor(() -> clients(db) == before + 2);
    }

    @Test
    public void importFromContactsOpensTheContactPicker() throws Exception {
        ExportImport screen = open(R.id.homeExportImportButton);
        screen.findViewById(R.id.import_button_from_contacts).performClick();
        // The contacts button starts the system contact picker for a result, under the screen's
        // own request code.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ExportImport.CONTACT_PICKER_REQUEST, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
    }

    @Test
    public void optionsMenuShareOnWhatsAppOffersAShareChooser() throws Exception {
        Settings settings = open(R.id.homeSettingsButton);
        shadowOf(settings).clickMenuItem(R.id.whatsAppMenu);
        // The menu item asks for confirmation first; the positive button leads to the chooser.
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a share intent whose text is the app's social link.
        assertEquals(Utils.getSocialHttpUrl(settings), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
