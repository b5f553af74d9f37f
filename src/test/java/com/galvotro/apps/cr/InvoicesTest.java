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

@RunWith(RobolectricTestRunner.class)
public class InvoicesTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home (EULA accepted) → invoices list, showing every tab. */
    private InvoiceListMainActivity openList() {
        RuntimeEnvironment.getApplication().getSharedPreferences("eula", Context.MODE_PRIVATE).edit()
                .putBoolean("eula.accepted.4", true).commit();
        PatientManagement home = Robolectric.buildActivity(PatientManagement.class).setup().get();
        home.findViewById(R.id.homeInvoicesButton).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(InvoiceListMainActivity.class.getName(), i.getComponent().getClassName());
        InvoiceListMainActivity list = Robolectric.buildActivity(InvoiceListMainActivity.class, i).setup().get();
        ((ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        return list;
    }

    private static void type(AppCompatActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(AppCompatActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** From the list's add button: number INV-7, items 2 x 10 and 1 x 5.5. */
    private InvoiceListMainActivity saveInvoiceFromAddScreen() {
        InvoiceListMainActivity list = openList();
        list.findViewById(R.id.fab).performClick();
        Intent i = shadowOf(list).getNextStartedActivity();
        InvoiceAddMainActivity add = Robolectric.buildActivity(InvoiceAddMainActivity.class, i).setup().get();
        click(add, R.id.invoiceInfoButton);
        type(add, R.id.invoiceNumberId, "INV-7");
        click(add, R.id.fabInvoice);
        click(add, R.id.invoiceAddItemButton);
        type(add, R.id.itemDescriptionId, "Haircut");
        type(add, R.id.itemUnitCostId, "10");
        type(add, R.id.itemQuantityId, "2");
        click(add, R.id.fabItem);
        click(add, R.id.invoiceAddItemButton);
        type(add, R.id.itemDescriptionId, "Wash");
        type(add, R.id.itemUnitCostId, "5.5");
        type(add, R.id.itemQuantityId, "1");
        click(add, R.id.fabItem);
        return openList();
    }

    private static InvoicesListFragment tab(AppCompatActivity list, String type) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (type.equals(f.getArguments().getString("INVOICE_LIST_TYPE"))) return (InvoicesListFragment) f;
        }
        throw new AssertionError("no tab " + type);
    }

    private static RecyclerView rows(InvoicesListFragment tab) {
        RecyclerView rv = tab.getView().findViewById(R.id.recyclerViewInvoices);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        return rv;
    }

    private static Invoice stored() {
        return (Invoice) Invoice.getAllInvoices("InvoicesTest").get(0);
    }

    @Test
    public void invoiceWithTwoItemsSavedFromAddScreenIsListedUnpaidWithItsTotal() {
        InvoiceListMainActivity list = saveInvoiceFromAddScreen();
        RecyclerView unpaid = rows(tab(list, "NP"));
        assertEquals(1, unpaid.getAdapter().getItemCount());
        View row = unpaid.getChildAt(0);
        assertEquals("INV-7", ((TextView) row.findViewById(R.id.invoice_number)).getText().toString());
        assertEquals("25.5", ((TextView) row.findViewById(R.id.invoice_amount_due)).getText().toString());
        assertEquals(0, rows(tab(list, "P")).getAdapter().getItemCount());
        assertEquals(2, stored().getInvoiceItemList().size());
    }

    @Test
    public void markedPaidItMovesToThePaidTab() {
        InvoiceListMainActivity list = saveInvoiceFromAddScreen();
        Invoice invoice = stored();
        invoice.setStatus(Invoice.INVOICE_STATUS_TYPES.P.toString());
        tab(list, "").updateStatus(invoice);
        idle();
        assertEquals(0, rows(tab(list, "NP")).getAdapter().getItemCount());
        assertEquals(1, rows(tab(list, "P")).getAdapter().getItemCount());
        assertEquals("P", stored().getStatus());
    }

    @Test
    public void deletedItIsGone() {
        InvoiceListMainActivity list = saveInvoiceFromAddScreen();
        tab(list, "").deleteInvoice(stored());
        idle();
        assertEquals(0, rows(tab(list, "")).getAdapter().getItemCount());
        assertTrue(Invoice.getAllInvoices("InvoicesTest").isEmpty());
    }

    @Test
    public void sharedTextCarriesNumberAndTotal() {
        InvoiceListMainActivity list = saveInvoiceFromAddScreen();
        tab(list, "").shareInvoice(stored());
        Intent chooser = shadowOf(list).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("INV-7") && text.contains("25.5"));
    }

    @Test
    public void paidInFullOnTheTotalsScreenIsPaid() {
        saveInvoiceFromAddScreen();
        InvoiceAddMainActivity add = Robolectric.buildActivity(InvoiceAddMainActivity.class).setup().get();
        RecyclerView stored = add.findViewById(R.id.recyclerViewInvoices);
        stored.measure(0, 0);
        stored.layout(0, 0, 1000, 1000);
        stored.getChildAt(0).performClick();
        idle();
        add.onBackPressed();
        idle();
        click(add, R.id.invoiceTotalsButton);
        type(add, R.id.amountPaidId, "25.5");
        click(add, R.id.fabTotals);
        assertEquals("P", stored().getStatus());
        assertEquals(0, stored().getAmoutnDue().signum());
    }
}
