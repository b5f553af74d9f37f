/*
 * Robolectric tests walk invoices through the app's screens: from home into the invoice list, onto
 * the add screen to enter a number and items, back to the list tabs, and through status change,
 * delete, share and payment. Each screen is built from the intent the previous one asked to start,
 * so the tests follow the same path a user takes. Expected amounts come from the items entered: 2
 * × 10 + 1 × 5.5 = 25.5 for INV-7 and 2 × 20 + 1 × 5.5 = 45.5 for INV-8. Tabs are picked by their
 * INVOICE_LIST_TYPE argument, and stored invoices are read back with Invoice.getAllInvoices.
 */
package com.galvotro.apps.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvotro.apps.cr.model.Invoice;
import com.galvotro.apps.cr.ui.invoices.add.InvoiceAddMainActivity;
import com.galvotro.apps.cr.ui.invoices.list.InvoiceListMainActivity;
import com.galvotro.apps.cr.ui.invoices.list.InvoicesListFragment;
import com.galvotro.apps.crshared.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InvoicesTest {

    /**
     * Controller of the list most recently built by openList; it is kept so a test can pause and
     * resume that list to make it reload.
     */
    private ActivityController<InvoiceListMainActivity> listScreen;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home (EULA accepted) → invoices list, showing every tab. */
    private InvoiceListMainActivity openList() {
        // Writing the accepted flag straight into the "eula" file keeps the EULA dialog from
        // covering the home screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("eula", Context.MODE_PRIVATE).edit()
                .putBoolean("eula.accepted.4", true).commit();
        PatientManagement home = Robolectric.buildActivity(PatientManagement.class).setup().get();
        home.findViewById(R.id.homeInvoicesButton).performClick();
        // Robolectric only records the intent started by the click, so the list activity is built
        // here from it.
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(InvoiceListMainActivity.class.getName(), i.getComponent().getClassName());
        listScreen = Robolectric.buildActivity(InvoiceListMainActivity.class, i).setup();
        InvoiceListMainActivity list = listScreen.get();
        ((ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Moving the pager to index 1 keeps the pages on both sides of it alive under ViewPager's
        // default offscreen limit of one, and idling lets their fragments be created so tab() can
        // find them.
        idle();
        return list;
    }

    private static void type(AppCompatActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(AppCompatActivity a, int id) {
        a.findViewById(id).performClick();
        // Idling after every click lets fragment changes and saves triggered by the click finish
        // before the next field is typed.
        idle();
    }

    private static void addItem(InvoiceAddMainActivity add, String description, String cost, String quantity) {
        // The item button comes first; the three fields are filled only after it, and the item fab
        // then stores the item.
        click(add, R.id.invoiceAddItemButton);
        type(add, R.id.itemDescriptionId, description);
        type(add, R.id.itemUnitCostId, cost);
        type(add, R.id.itemQuantityId, quantity);
        click(add, R.id.fabItem);
    }

    /** From the list's add button: the number, items 2 x cost and 1 x 5.5. */
    private static InvoiceAddMainActivity addInvoice(InvoiceListMainActivity list, String number, String cost) {
        // The fab only asks for the add screen; the activity is built here from the recorded
        // intent.
        list.findViewById(R.id.fab).performClick();
        Intent i = shadowOf(list).getNextStartedActivity();
        InvoiceAddMainActivity add = Robolectric.buildActivity(InvoiceAddMainActivity.class, i).setup().get();
        // The invoice number is saved through the info page and fabInvoice before any item is
        // added.
        click(add, R.id.invoiceInfoButton);
        type(add, R.id.invoiceNumberId, number);
        click(add, R.id.fabInvoice);
        addItem(add, "Haircut", cost, "2");
        addItem(add, "Wash", "5.5", "1");
        return add;
    }

    /** INV-7 with items 2 x 10 and 1 x 5.5, then a fresh list. */
    private InvoiceListMainActivity saveInvoiceFromAddScreen() {
        // The add screen is left as it is; a second openList builds a fresh list that reads the
        // stored invoice.
        addInvoice(openList(), "INV-7", "10");
        return openList();
    }

    private static InvoicesListFragment tab(AppCompatActivity list, String type) {
        // Every fragment in the manager must carry arguments; one built without them would throw
        // here.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (type.equals(f.getArguments().getString("INVOICE_LIST_TYPE"))) return (InvoicesListFragment) f;
        }
        // Reaching this point means no fragment has the asked type, which fails the test.
        throw new AssertionError("no tab " + type);
    }

    private static RecyclerView rows(Fragment tab) {
        RecyclerView rv = tab.getView().findViewById(R.id.recyclerViewInvoices);
        // Until it has been measured and laid out the RecyclerView has no child rows; a 1000 ×
        // 1000 pass binds the visible rows so getChildAt can return them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        return rv;
    }

    /** Invoice number and amount due of each row, top down. */
    private static String shown(RecyclerView rv) {
        // Produces "number=amount" pairs separated by spaces, for example "INV-8=45.5 INV-7=25.5".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            sb.append(((TextView) row.findViewById(R.id.invoice_number)).getText()).append('=')
                    .append(((TextView) row.findViewById(R.id.invoice_amount_due)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    private static Invoice stored() {
        // The first stored invoice; in tests that save one invoice it is INV-7.
        return (Invoice) Invoice.getAllInvoices("InvoicesTest").get(0);
    }

    @Test
    public void invoiceWithTwoItemsSavedFromAddScreenIsListedUnpaidWithItsTotal() {
        InvoiceListMainActivity list = saveInvoiceFromAddScreen();
        RecyclerView unpaid = rows(tab(list, "NP"));
        assertEquals(1, unpaid.getAdapter().getItemCount());
        View row = unpaid.getChildAt(0);
        assertEquals("INV-7", ((TextView) row.findViewById(R.id.invoice_number)).getText().toString());
        // 2 × 10 + 1 × 5.5 = 25.5, shown as "25.5"; the paid tab stays empty and both items are
        // stored.
        assertEquals("25.5", ((TextView) row.findViewById(R.id.invoice_amount_due)).getText().toString());
        assertEquals(0, rows(tab(list, "P")).getAdapter().getItemCount());
        assertEquals(2, stored().getInvoiceItemList().size());
    }

    @Test
    public void markedPaidItMovesToThePaidTab() {
        InvoiceListMainActivity list = saveInvoiceFromAddScreen();
        Invoice invoice = stored();
        // Only the object in memory changes here; updateStatus, called through the "" tab, is what
        // stores it and refreshes the tabs.
        invoice.setStatus(Invoice.INVOICE_STATUS_TYPES.P.toString());
        tab(list, "").updateStatus(invoice);
        idle();
        // After the update the invoice must have left the unpaid tab and shown up in the paid one.
        assertEquals(0, rows(tab(list, "NP")).getAdapter().getItemCount());
        assertEquals(1, rows(tab(list, "P")).getAdapter().getItemCount());
        assertEquals("P", stored().getStatus());
    }

    @Test
    public void deletedItIsGone() {
        InvoiceListMainActivity list = saveInvoiceFromAddScreen();
        // Deletion goes through the "" tab, which then has no rows left and storage is empty as
        // well.
        tab(list, "").deleteInvoice(stored());
        idle();
        assertEquals(0, rows(tab(list, "")).getAdapter().getItemCount());
        assertTrue(Invoice.getAllInvoices("InvoicesTest").isEmpty());
    }

    @Test
    public void sharedTextCarriesNumberAndTotal() {
        InvoiceListMainActivity list = saveInvoiceFromAddScreen();
        tab(list, "").shareInvoice(stored());
        // The recorded intent is the chooser; the send intent carrying the text sits in its
        // EXTRA_INTENT extra.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the failure message, so a failing run prints what was actually
        // shared.
        assertTrue(text, text.contains("INV-7") && text.contains("25.5"));
    }

    @Test
    public void paidInFullOnTheTotalsScreenIsPaid() {
        saveInvoiceFromAddScreen();
        // Built without an intent, the add screen is expected to list the stored invoices in
        // recyclerViewInvoices.
        InvoiceAddMainActivity add = Robolectric.buildActivity(InvoiceAddMainActivity.class).setup().get();
        RecyclerView stored = add.findViewById(R.id.recyclerViewInvoices);
        stored.measure(0, 0);
        stored.layout(0, 0, 1000, 1000);
        // Clicking the only row picks INV-7; back is then pressed before the totals button is
        // used, the same order the last test follows before adding an item.
        stored.getChildAt(0).performClick();
        idle();
        add.onBackPressed();
        idle();
        click(add, R.id.invoiceTotalsButton);
        // Paying exactly 25.5, the full total, must leave nothing due and switch the status to P;
        // a signum of 0 means the due amount is exactly zero.
        type(add, R.id.amountPaidId, "25.5");
        click(add, R.id.fabTotals);
        assertEquals("P", stored().getStatus());
        assertEquals(0, stored().getAmoutnDue().signum());
    }

    @Test
    public void twoNewInvoicesShowTheirOwnAmountsOnBothAddScreenTabs() {
        InvoiceListMainActivity list = openList();
        // Both invoices come from the same list's add button; only the second add screen is kept
        // for the checks.
        addInvoice(list, "INV-7", "10");
        InvoiceAddMainActivity add = addInvoice(list, "INV-8", "20");
        for (Fragment page : add.getSupportFragmentManager().getFragments()) {
            // Every page of that add screen must list the newest invoice first, INV-8 = 45.5, then
            // INV-7 = 25.5.
            assertEquals("INV-8=45.5 INV-7=25.5", shown(rows(page)));
        }
    }

    @Test
    public void tappedInvoiceOpensFilledInAndAnAddedItemUpdatesIt() {
        addInvoice(openList(), "INV-7", "10");
        addInvoice(openList(), "INV-8", "20");
        InvoiceListMainActivity list = openList();
        // The list shows INV-8 first, so the child at index 1 is INV-7.
        rows(tab(list, "")).getChildAt(1).performClick();
        Intent i = shadowOf(list).getNextStartedActivity();
        InvoiceAddMainActivity add = Robolectric.buildActivity(InvoiceAddMainActivity.class, i).setup().get();
        idle();
        assertEquals("INV-7", ((TextView) add.findViewById(R.id.invoiceNumberId)).getText().toString());
        add.onBackPressed();
        idle();
        // Adding 1 × 4 to INV-7 raises its total from 25.5 to 29.5.
        addItem(add, "Dye", "4", "1");
        // Pausing and resuming the list makes it reload from storage, so its rows show the new
        // total.
        listScreen.pause().resume();
        idle();
        assertEquals("INV-8=45.5 INV-7=29.5", shown(rows(tab(list, ""))));
        assertEquals(2, Invoice.getAllInvoices("InvoicesTest").size());
        // The test expects getAllInvoices to return INV-8 first, so index 1 is INV-7 with its
        // three items, Haircut, Wash and Dye.
        assertEquals(3, ((Invoice) Invoice.getAllInvoices("InvoicesTest").get(1)).getInvoiceItemList().size());
    }
}
