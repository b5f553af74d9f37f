/*
 * Robolectric tests for smaller pieces: the rows of the client history list, TemplateCRUD's
 * create-then-pick flow, and the extras AdvSearch sends to its results screen. Each test compares
 * what a class shows or sends with values read from the same source that class uses.
 */
package com.galvotro.apps.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmallClassesTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyRowsShowTheVisitValuesClientHistoryRead() {
        // Uses the seeded database: the first patient and that patient's first visit are what row
        // 0 of the history list must show.
        PatientDbAdapterInterface db = Utils.getDBHelper("SmallClassesTest");
        Cursor client = db.getAllPatients();
        // The patient id is read without moving the cursor, so this relies on getAllPatients
        // returning it on its first row.
        long pid = client.getLong(client.getColumnIndexOrThrow("_pid"));
        client.close();
        Cursor visit = db.fetchAllVisitsWithAttachCount(pid);
        visit.moveToFirst();

        ClientHistory history = Robolectric.buildActivity(ClientHistory.class,
                new Intent(MyApp.getContext(), ClientHistory.class).putExtra("_pid", pid)).setup().get();
        ListView list = (ListView) history.findViewById(R.id.history_list);
        View row = list.getAdapter().getView(0, null, list);

        assertEquals(visit.getString(visit.getColumnIndexOrThrow("cdate")), text(row, R.id.cdate_row));
        assertEquals(visit.getString(visit.getColumnIndexOrThrow("details")), text(row, R.id.details_row));
        assertEquals(visit.getString(visit.getColumnIndexOrThrow("meds")), text(row, R.id.meds_row));
        assertEquals(visit.getString(visit.getColumnIndexOrThrow("notes")), text(row, R.id.vnotes));
        visit.close();
    }

    @Test
    public void templateCreatedThroughTemplateCrudIsPickedIntoTheEditText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText message = new EditText(activity);
        // Starts the template flow for the given message field; its first dialog's positive button
        // opens the form for a new template.
        new TemplateCRUD(true, "TEMPLATE_SMALL_TEST", "SmallClassesTest", "SmallClassesTest", activity, message,
                Utils.getAndroidID(), null).process();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        MaterialDialog form = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The form's custom view holds two text fields, the template's name and then its text.
        LinearLayout fields = (LinearLayout) form.getCustomView();
        ((EditText) fields.getChildAt(0)).setText("Greeting");
        ((EditText) fields.getChildAt(1)).setText("Hello @name, see you soon");
        form.getActionButton(DialogAction.POSITIVE).performClick();

        // After saving, the picker dialog lists the new template by name.
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Greeting", picker.getItems().get(0).toString());
        // Idling lets the picker's RecyclerView lay out its rows, which
        // findViewHolderForAdapterPosition needs.
        shadowOf(Looper.getMainLooper()).idle();
        picker.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        // Choosing the template copies its text into the message field unchanged.
        assertEquals("Hello @name, see you soon", message.getText().toString());
    }

    @Test
    public void advancedSearchIntentCarriesTheWhereClausesAdvSearchBuilt() {
        AdvSearch search = Robolectric.buildActivity(AdvSearch.class).setup().get();
        ((EditText) search.findViewById(R.id.name)).setText("Ann");
        ((EditText) search.findViewById(R.id.details)).setText("haircut");
        // The search button starts the results screen for a result.
        search.findViewById(R.id.advSearchButton).performClick();

        Intent intent = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(AdvancedSearchResults.class.getName(), intent.getComponent().getClassName());
        // Each extra is compared with the builder method's output and the criteria text after the
        // click, so the intent must carry exactly what AdvSearch builds from these fields.
        assertEquals(search.buildBasicWhereClause(), intent.getStringExtra("ADV_SEARCH_PATIENT"));
        assertEquals(search.buildWhereClause(), intent.getStringExtra("ADV_SEARCH"));
        assertEquals(search.criteriaDisplay.toString(), intent.getStringExtra(Constants.ADV_SEARCH_DISPLAY_CRITERIA_INTENT_KEY));
        assertTrue(intent.getStringExtra("ADV_SEARCH").contains("haircut"));
    }
}
