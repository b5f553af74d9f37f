/*
 * Exercises client-record flows through the real screens: add, edit, search, customised forms,
 * delete, advanced search, list sorting, bulk delete and photo picking. Each screen is built from
 * the intent the previous screen started, and open checks the target class, so a test follows the
 * same navigation a user does. Outcomes are read directly from the database through column and
 * count. Screens that load rows on a queryThread are joined by waitForList before their customers
 * arrays or adapters are read.
 */
package com.galvotro.apps.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotro.apps.cr.ui.bulkdelete.BulkDeleteActivity;
import com.galvotro.apps.crshared.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ClientJobsTest {

    private PatientDbAdapterInterface db;

    @Before
    public void setUp() {
        // Stores the licence-accepted flag under its literal key so the screens open without the
        // licence prompt being involved.
        MyApp.getContext().getSharedPreferences("eula", Context.MODE_PRIVATE).edit().putBoolean("eula.accepted.4", true).commit();
        db = Utils.getDBHelper("test");
        // Drops any dataset held in the process-wide SingletonCache before the test starts.
        SingletonCache.getInstance().setmDataset(null);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once if the intent targets a different screen from the one the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity from) {
        // Idles first so that work posted by a click has run and its activity start has been
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    /** Home's "add client" entry opens the form. */
    private ClientAdd openAddForm() {
        PatientManagement home = Robolectric.buildActivity(PatientManagement.class).setup().get();
        home.findViewById(R.id.homeAddClientButton).performClick();
        return open(ClientAdd.class, next(home));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private long addClient(String name, String phone) {
        ClientAdd form = openAddForm();
        type(form, R.id.nameText, name);
        type(form, R.id.phoneText, phone);
        form.findViewById(R.id.confirm).performClick();
        Intent history = next(form);
        // Each new client's history screen is expected to carry the welcome-SMS flag.
        assertTrue(history.getBooleanExtra(Utils.INTENT_EXTRA_KEY_SEND_WELCOME_SMS, false));
        // Returns the new client's _pid from the history intent, or 0 if the extra is missing.
        return history.getLongExtra("_pid", 0);
    }

    private String column(long pid, String col) {
        Cursor c = db.getClientMasterOnly(pid);
        // Yields null when no row exists for the pid; the cursor is closed in either case.
        String v = c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(col)) : null;
        if (c != null) c.close();
        return v;
    }

    @Test
    public void addedClientIsFoundBySearch() {
        ClientAdd form = openAddForm();
        type(form, R.id.nameText, "Zoe Quill");
        type(form, R.id.phoneText, "5550199");
        type(form, R.id.firstNameText, "Zoe");
        form.findViewById(R.id.confirm).performClick();
        Intent history = next(form);
        assertEquals(ClientHistory.class.getName(), history.getComponent().getClassName());
        assertTrue(history.getBooleanExtra(Utils.INTENT_EXTRA_KEY_SEND_WELCOME_SMS, false));
        long pid = history.getLongExtra("_pid", 0);
        assertEquals("5550199", column(pid, "phone"));
        Cursor ext = db.getClientExtByCid(pid);
        assertEquals("Zoe", ext.getString(ext.getColumnIndexOrThrow("first_name")));
        ext.close();

        // A search for the surname "Quill" with a single match is expected to go straight to that
        // client's history, with the same pid.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Quill");
        search.setClass(MyApp.getContext(), SearchPatient.class);
        SearchPatient results = open(SearchPatient.class, search);
        Intent found = next(results);
        assertEquals(ClientHistory.class.getName(), found.getComponent().getClassName());
        assertEquals(pid, found.getLongExtra("_pid", 0));
    }

    @Test
    public void editFromClientCardUpdatesTheClient() {
        long pid = addClient("Ed Old", "5550100");
        ClientHistory card = open(ClientHistory.class, new Intent(MyApp.getContext(), ClientHistory.class).putExtra("_pid", pid));
        card.findViewById(R.id.editClient).performClick();
        ClientAdd form = open(ClientAdd.class, next(card));
        assertEquals("Ed Old", ((EditText) form.findViewById(R.id.nameText)).getText().toString());
        type(form, R.id.nameText, "Ed New");
        form.findViewById(R.id.confirm).performClick();
        assertEquals("Ed New", column(pid, "name"));
        assertEquals("5550100", column(pid, "phone"));
        assertEquals(pid, next(form).getLongExtra("_pid", 0));
    }

    @Test
    public void blankNameIsRefused() {
        long before = count(db.getAllPatients());
        ClientAdd form = openAddForm();
        type(form, R.id.phoneText, "5550111");
        // Confirms with a phone number but no name.
        form.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal shows a dialog, the form stays open and the client count does not change.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        assertEquals(before, count(db.getAllPatients()));
    }

    @Test
    public void customisedFormHidesFieldsAndNamesCustomFields() {
        // The extra's value is the key string itself; it opens the form in customisation mode
        // instead of adding a client.
        ClientAdd setup = open(ClientAdd.class, new Intent(MyApp.getContext(), ClientAdd.class)
                .putExtra(ClientAdd.INTENT_KEY_CUSTOMIZE_VIEW, ClientAdd.INTENT_KEY_CUSTOMIZE_VIEW));
        ((CheckBox) setup.findViewById(R.id.wPhoneHide)).setChecked(true);
        ((EditText) ((LinearLayout) setup.findViewById(R.id.customFieldsLayout)).getChildAt(0)).setText("Shoe size");
        setup.findViewById(R.id.confirm).performClick();
        assertTrue(setup.isFinishing());

        ClientAdd form = openAddForm();
        // The next add form hides the phone layout that was ticked and shows one custom field,
        // with the saved label as its hint.
        assertEquals(View.GONE, form.findViewById(R.id.wPhoneLayout).getVisibility());
        LinearLayout custom = form.findViewById(R.id.customFieldsLayout);
        assertEquals(1, custom.getChildCount());
        EditText shoe = (EditText) custom.getChildAt(0);
        assertEquals("Shoe size", shoe.getHint().toString());
        type(form, R.id.nameText, "Cy Foot");
        shoe.setText("44");
        form.findViewById(R.id.confirm).performClick();
        long pid = next(form).getLongExtra("_pid", 0);
        // The value typed into that field is stored under customFieldKey(1) for the new client.
        assertEquals("44", Utils.getCustomFieldValuesMap(form, db, pid).get(ClientAdd.customFieldKey(1)));
    }

    @Test
    public void deleteAsksThenRemovesTheClient() {
        long pid = addClient("Del Me", "5550122");
        ClientHistory card = open(ClientHistory.class, new Intent(MyApp.getContext(), ClientHistory.class).putExtra("_pid", pid));
        card.findViewById(R.id.deleteClient).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The row still exists while the dialog is open; only the positive button deletes it.
        assertNotNull(column(pid, "name"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, column(pid, "name"));
        assertTrue(card.isFinishing());
    }

    /** Types text into one field of the advanced search opened from home, searches and waits for the results. */
    private static AdvancedSearchResults advancedSearchFromHome(int field, String text) {
        PatientManagement home = Robolectric.buildActivity(PatientManagement.class).setup().get();
        home.findViewById(R.id.homeAdvSearchButton).performClick();
        AdvSearch form = open(AdvSearch.class, next(home));
        type(form, field, text);
        form.findViewById(R.id.advSearchButton).performClick();
        AdvancedSearchResults results = Robolectric.buildActivity(AdvancedSearchResults.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        waitForList(results.queryThread, results);
        return results;
    }

    @Test
    public void advancedSearchOnRecordDetailsFindsTheClient() {
        long root = addClient("Rita Root", "5550133");
        long other = addClient("Olga Other", "5550144");
        // Both visits have zero date fields; only the first client's details contain "root".
        db.createVisit(root, "root canal", "", "0", "0", "0", "0", "", 0, 0, 0, 0, 0, "");
        db.createVisit(other, "cleaning", "", "0", "0", "0", "0", "", 0, 0, 0, 0, 0, "");
        AdvancedSearchResults results = advancedSearchFromHome(R.id.details, "root");
        RecyclerView list = results.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Rita Root", results.customers[0].name);
    }

    @Test
    public void advancedSearchOnACustomFieldWhoseTextHoldsOrFindsTheClient() {
        long pid = addClient("Tea Drinker", "5550166");
        db.createClientMany(pid, ClientAdd.customFieldKey(1), "tea or coffee");
        AdvancedSearchResults results = advancedSearchFromHome(R.id.custom_field_1_edit_text, "tea or coffee");
        assertEquals("Tea Drinker", results.customers[0].name);
    }

    @Test
    public void listAllSortsByName() {
        // The lowercase "bob" tests ordering across letter case; the demo client from a fresh
        // install makes the third row.
        addClient("bob", "1");
        addClient("Carl", "2");
        PatientManagement home = Robolectric.buildActivity(PatientManagement.class).setup().get();
        home.findViewById(R.id.homeListAllButton).performClick();
        ListAll list = open(ListAll.class, next(home));
        waitForList(list.queryThread, list);
        String demo = list.getString(R.string.DEMO_NAME);
        // Each click on the sort button reverses the order, so the two clicks give opposite orders
        // with the demo client at one end.
        list.findViewById(R.id.sort_button).performClick();
        assertEquals(demo, list.customers[0].name);
        assertEquals("Carl", list.customers[1].name);
        assertEquals("bob", list.customers[2].name);
        list.findViewById(R.id.sort_button).performClick();
        assertEquals("bob", list.customers[0].name);
        assertEquals(demo, list.customers[2].name);
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void bulkDeleteFromListAllRemovesThePickedClient() throws Exception {
        long pid = addClient("Bulk Gone", "5550155");
        PatientManagement home = Robolectric.buildActivity(PatientManagement.class).setup().get();
        home.findViewById(R.id.homeListAllButton).performClick();
        ListAll list = open(ListAll.class, next(home));
        list.findViewById(R.id.bulkDeleteButtonId).performClick();
        BulkDeleteActivity bulk = open(BulkDeleteActivity.class, next(list));
        // Bulk delete opens the client picker for a result with the action "ActionBulkDelete".
        Intent pick = shadowOf(bulk).getNextStartedActivityForResult().intent;
        assertEquals("ActionBulkDelete", pick.getAction());
        BulkSMSSelectCustomers picker = Robolectric.buildActivity(BulkSMSSelectCustomers.class, pick).setup().get();
        RecyclerView rows = waitForList(picker.queryThread, picker);
        // Measures and lays out the list so row views exist; findViewHolderForAdapterPosition
        // returns null for rows not laid out, and a 4000-pixel height fits every row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        for (int i = 0; i < picker.mClientListAll.size(); i++) {
            // Picks only the row whose cid matches the client added here.
            if (((CustomerSrchModel) picker.mClientListAll.get(i)).cid == pid) {
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // The floating button asks for confirmation, and the positive button deletes the picked
        // clients.
        picker.findViewById(R.id.fab).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, column(pid, "name"));
        // Hands the picker's result back to the bulk-delete screen, which then starts ListAll and
        // finishes.
        shadowOf(bulk).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(ListAll.class.getName(), next(bulk).getComponent().getClassName());
        assertTrue(bulk.isFinishing());
    }

    private static RecyclerView waitForList(Thread query, Activity a) {
        try {
            // Waits up to ten seconds for the query thread; if it is still running, join returns
            // and the test goes on.
            query.join(10000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Idles so the rows the thread posted to the main looper reach the list before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.recyclerView);
    }

    private static long count(Cursor c) {
        // Reads the row count and closes the cursor, so callers can pass a query result straight
        // in.
        long n = c.getCount();
        c.close();
        return n;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picked file as a device does
    public void pickedPhotoShowsOnTheCardAndTapOpensTheLargeCopy() throws Exception {
        long pid = addClient("Pia Photo", "5550110");
        ClientHistory card = open(ClientHistory.class, new Intent(MyApp.getContext(), ClientHistory.class).putExtra("_pid", pid));
        card.findViewById(R.id.editClient).performClick();
        ClientAdd form = open(ClientAdd.class, next(card));
        form.findViewById(R.id.photoButton).performClick();
        // Writes an 800 by 600 PNG to the cache folder to serve as the file the picker returns.
        File picked = new File(MyApp.getContext().getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", picked);
        // Returns the file's URI as the result of the picker intent the photo button started.
        shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        form.findViewById(R.id.confirm).performClick();

        card = open(ClientHistory.class, next(form));
        // The card's stored image path names the small copy, and the card shows it.
        assertTrue(column(pid, "imageuri").endsWith("_small.jpg"));
        assertNotNull(((ImageView) card.findViewById(R.id.imageView1)).getDrawable());
        card.findViewById(R.id.imageView1).performClick();
        File large = new File(next(card).getData().getPath());
        assertTrue(large.getName().endsWith("_large.jpg"));
        // The large copy opened by tapping has the same byte length as the picked file.
        assertEquals(picked.length(), large.length());
    }
}
