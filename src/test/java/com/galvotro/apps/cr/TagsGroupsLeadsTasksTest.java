/*
 * Robolectric tests that drive the app the way a user would. Each flow starts from a home-screen
 * button, then checks both the rows the RecyclerViews bind and what the model classes read back
 * from the store named by EV. fromHome builds the home activity, clicks a button and hands over to
 * open, which asserts which activity was started and builds it from that same intent so its extras
 * arrive. Dialog input goes through answer, list rows through row, and popup menus through
 * tapMenu. Each of these idles the main looper or forces a layout first, so posted work and view
 * binding are done before anything is asserted.
 */
package com.galvotro.apps.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.cr.model.Lead;
import com.galvotro.apps.cr.model.TagLabel;
import com.galvotro.apps.cr.ui.birthday.BirthdayActivity;
import com.galvotro.apps.cr.ui.groups.GroupsActivity;
import com.galvotro.apps.cr.ui.groups.GroupsFragment;
import com.galvotro.apps.cr.ui.groups.linkcustomer.LinkCustomerToGroupsActivity;
import com.galvotro.apps.cr.ui.leads.LeadsActivity;
import com.galvotro.apps.cr.ui.leads.LeadsListFragment;
import com.galvotro.apps.cr.ui.tag.customerlist.TagCustomerListViewModel;
import com.galvotro.apps.cr.ui.tag.landing.TagsActivity;
import com.galvotro.apps.cr.ui.tag.landing.TagsFragment;
import com.galvotro.apps.cr.ui.tag.linkcustomer.LinkCustomerToTagsActivity;
import com.galvotro.apps.cr.ui.tasks.TasksActivity;
import com.galvotro.apps.crshared.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TagsGroupsLeadsTasksTest {
    /**
     * Store name passed to every model query and Utils.getDBHelper call below, so each test reads
     * back through it what it created through the screens.
     */
    private static final String EV = "test";

    /**
     * Runs before each test and uses commit, which writes synchronously, so the accepted flag is
     * stored before any activity in the test is built.
     */
    @Before
    public void acceptEula() {
        MyApp.getContext().getSharedPreferences("eula", Context.MODE_PRIVATE).edit().putBoolean("eula.accepted.4", true).commit();
    }

    /**
     * Runs every task queued on the main looper, so work posted by a click, such as a started
     * activity or a refreshed list, is done before the next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so a start request posted by the last click is recorded, then pops the next
     * started intent of from. If nothing was started, the intent is null and the getComponent call
     * throws. Building the target from that same intent keeps the extras the caller put on it.
     */
    private static <T extends Activity> T open(Class<T> type, Activity from) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Every screen under test is reached this way, through a freshly built home activity and a
     * click on its button.
     */
    private static <T extends Activity> T fromHome(int button, Class<T> type) {
        PatientManagement home = Robolectric.buildActivity(PatientManagement.class).setup().get();
        home.findViewById(button).performClick();
        return open(type, home);
    }

    /** Types into the open input dialog and saves. */
    private static void answer(String text) {
        // Assumes the newest dialog is a MaterialDialog with an input field; any other dialog
        // makes the cast or getInputEditText fail. The idle afterwards lets the save and the list
        // refresh run.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /**
     * RecyclerView binds no rows until it is measured and laid out, so each call forces an exact
     * 1080 by 1920 layout, which also rebinds rows after the data changed. Only positions that fit
     * in that area get a view holder, so an off-screen position returns null and the itemView
     * access throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the shown text of a view inside a row; the id must belong to a TextView in that row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** From the client card, opens the link screen and ticks the first entry. */
    private static void linkFromCard(long cid, int button, Class<? extends Activity> linkScreen) {
        // Opens the client card with the client id in the _pid extra, taps the given button and
        // continues on the link screen it starts. Clicking child 0 of linkList needs at least one
        // entry; the callers create exactly one tag or group beforehand.
        ClientHistory card = Robolectric.buildActivity(ClientHistory.class,
                new Intent(MyApp.getContext(), ClientHistory.class).putExtra("_pid", cid)).setup().get();
        card.findViewById(button).performClick();
        Activity link = open(linkScreen, card);
        ((LinearLayout) link.findViewById(R.id.linkList)).getChildAt(0).performClick();
    }

    /**
     * Walks a tag through its life: creation from the fab dialog, links from two client cards, the
     * member list reached by tapping the tag row, a rename and a delete, after which the empty
     * view shows and Ann has no tag links left.
     */
    @Test
    public void tagIsCreatedLinkedToTwoClientsListedRenamedAndDeleted() {
        TagsActivity screen = fromHome(R.id.homeTagsButton, TagsActivity.class);
        screen.findViewById(R.id.fab).performClick();
        answer("VIP");
        // The tag was made through the UI, so it is fetched from the store; get(0) assumes it is
        // the only tag there.
        TagLabel vip = (TagLabel) TagLabel.getAllTags(EV).get(0);
        long ann = CustomerSrchModel.createClient(EV, "Ann Tag", "5550301");
        long bob = CustomerSrchModel.createClient(EV, "Bob Tag", "5550302");
        linkFromCard(ann, R.id.gotoTagsButton, LinkCustomerToTagsActivity.class);
        linkFromCard(bob, R.id.gotoTagsButton, LinkCustomerToTagsActivity.class);

        // Tapping the tag row shows the member list; idle lets the fragment transaction and the
        // member query finish.
        row(screen.findViewById(R.id.recyclerViewTags), 0).performClick();
        idle();
        RecyclerView members = screen.findViewById(R.id.recyclerViewCustomerListFragment);
        assertEquals(2, members.getAdapter().getItemCount());
        assertEquals("Ann Tag", text(row(members, 0), R.id.name));
        // A refresh after Ann's phone changed rebinds her row with the new number.
        Utils.getDBHelper(EV).updatePatient(ann, "Ann Tag", "5550399", null, "", "", "", "", "", "", "");
        // Reloads the members through the activity-scoped view model; the row read after it forces
        // a new layout, so the rebound phone is what gets checked.
        new ViewModelProvider(screen).get(TagCustomerListViewModel.class).populateCustomersLiveDataFromTag();
        assertEquals("5550399", text(row(members, 0), R.id.phone));

        // Pops the member list off the back stack so the TagsFragment is again the fragment in
        // mainLayout.
        screen.getSupportFragmentManager().popBackStackImmediate();
        TagsFragment tags = (TagsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mainLayout);
        // changeTagName opens an input dialog like the one used for creation, so answer fills and
        // saves it.
        tags.changeTagName(vip);
        answer("Gold");
        assertEquals("Gold", text(row(screen.findViewById(R.id.recyclerViewTags), 0), R.id.name));
        tags.deleteTag(vip);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textEmptyView).getVisibility());
        assertTrue(TagLabel.getTagClientByClient(ann, EV).isEmpty());
    }

    @Test
    public void groupIsCreatedLinkedToTwoClientsListedRenamedAndDeleted() {
        GroupsActivity screen = fromHome(R.id.homeGroupsButton, GroupsActivity.class);
        screen.findViewById(R.id.fab).performClick();
        answer("Team");
        Group team = (Group) Group.getAllGroups(EV).get(0);
        long ann = CustomerSrchModel.createClient(EV, "Ann Group", "5550311");
        long bob = CustomerSrchModel.createClient(EV, "Bob Group", "5550312");
        linkFromCard(ann, R.id.gotoGroupsButton, LinkCustomerToGroupsActivity.class);
        linkFromCard(bob, R.id.gotoGroupsButton, LinkCustomerToGroupsActivity.class);

        row(screen.findViewById(R.id.recyclerViewGroups), 0).performClick();
        idle();
        RecyclerView members = screen.findViewById(R.id.recyclerViewCustomerListFragment);
        assertEquals(2, members.getAdapter().getItemCount());
        // Bob was linked second and is expected on the second row.
        assertEquals("Bob Group", text(row(members, 1), R.id.name));

        screen.getSupportFragmentManager().popBackStackImmediate();
        GroupsFragment groups = (GroupsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mainLayout);
        groups.changeGroupName(team);
        answer("Crew");
        assertEquals("Crew", text(row(screen.findViewById(R.id.recyclerViewGroups), 0), R.id.name));
        groups.deleteGroup(team);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textEmptyView).getVisibility());
        assertTrue(Group.getGroupClientByClient(bob, EV).isEmpty());
    }

    @Test
    public void newLeadByPhoneIsActiveAndMovesToLost() {
        LeadsActivity screen = fromHome(R.id.homeLeadsButton, LeadsActivity.class);
        screen.findViewById(R.id.fab).performClick();
        answer("5550401");
        RecyclerView list = screen.findViewById(R.id.recyclerViewLeadsListFragment);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("5550401", text(row(list, 0), R.id.phone));

        LeadsListFragment leads = (LeadsListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mainLayout);
        leads.markLostLead((Lead) Lead.getLeadsByType("L", EV).get(0));
        // The same RecyclerView is reused for the lost list after the button tap, so the list read
        // first must be empty and then show the lead again.
        assertEquals(0, list.getAdapter().getItemCount());
        screen.findViewById(R.id.lostLeadsButton).performClick();
        assertEquals(screen.getString(R.string.lost_leads_title), screen.getTitle().toString());
        assertEquals("5550401", text(row(list, 0), R.id.phone));

        // Saving the card's status dialog without a tap keeps the preselected lost status.
        Long cid = ((Lead) Lead.getLeadsByType("LL", EV).get(0)).getCid();
        ClientHistory card = Robolectric.buildActivity(ClientHistory.class,
                new Intent(MyApp.getContext(), ClientHistory.class).putExtra("_pid", cid)).setup().get();
        // The status dialog is a platform AlertDialog rather than a MaterialDialog, so it is
        // confirmed through getButton.
        card.findViewById(R.id.changeLeadStatusButtonId).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, Lead.getLeadsByType("LL", EV).size());
    }

    /**
     * Builds a fresh client card and its tag link screen and returns the container whose children
     * the test treats as CheckBoxes. Each call builds new activities, so the ticks shown reflect
     * what is stored.
     */
    private static LinearLayout linkScreenBoxes(long cid) {
        ClientHistory card = Robolectric.buildActivity(ClientHistory.class,
                new Intent(MyApp.getContext(), ClientHistory.class).putExtra("_pid", cid)).setup().get();
        card.findViewById(R.id.gotoTagsButton).performClick();
        return open(LinkCustomerToTagsActivity.class, card).findViewById(R.id.linkList);
    }

    @Test
    public void linkScreenTicksCurrentLinksAndUntickingDropsOnlyThatOne() {
        PatientDbAdapterInterface db = Utils.getDBHelper(EV);
        // createTag returns the new tag's id, which the final containsKey check looks up.
        long a = db.createTag("A");
        db.createTag("B");
        long cid = CustomerSrchModel.createClient(EV, "Cy Link", "5550321");
        LinearLayout boxes = linkScreenBoxes(cid);
        boxes.getChildAt(0).performClick();
        boxes.getChildAt(1).performClick();

        boxes = linkScreenBoxes(cid);
        assertTrue(((CheckBox) boxes.getChildAt(0)).isChecked());
        assertTrue(((CheckBox) boxes.getChildAt(1)).isChecked());
        boxes.getChildAt(0).performClick(); // newest first: B
        // getTagClientByClient is keyed by tag id; one entry must remain and it must be A's.
        assertEquals(1, TagLabel.getTagClientByClient(cid, EV).size());
        assertTrue(TagLabel.getTagClientByClient(cid, EV).containsKey(a));
    }

    @Test
    public void samePhoneCannotBecomeASecondLead() {
        LeadsActivity screen = fromHome(R.id.homeLeadsButton, LeadsActivity.class);
        screen.findViewById(R.id.fab).performClick();
        answer("5550402");
        screen.findViewById(R.id.fab).performClick();
        answer("5550402");
        assertEquals(1, Lead.getAllLeads(EV).size());
        MaterialDialog refused = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.lead_exists_msg), refused.getContentView().getText().toString());
    }

    @Test
    public void taskWithReminderIsListedAndCompletes() {
        TasksActivity screen = fromHome(R.id.homeTasksButton, TasksActivity.class);
        // The first fab tap opens the task editor; idle lets its views appear before the fields
        // are filled.
        screen.findViewById(R.id.fab).performClick();
        idle();
        ((EditText) screen.findViewById(R.id.taskName)).setText("Call supplier");
        ((SwitchCompat) screen.findViewById(R.id.reminder_on_off_switch)).setChecked(true);
        // Turning the reminder switch on opens a DatePickerDialog; idle lets it be shown so
        // getLatestDialog finds it.
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero based, so JANUARY is 0; the date is set on the picker and then
        // confirmed.
        picker.updateDate(2030, Calendar.JANUARY, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The second fab tap saves the task, after which the task list holds one row.
        screen.findViewById(R.id.fab).performClick();
        idle();

        RecyclerView list = screen.findViewById(R.id.recyclerViewTasks);
        assertEquals(1, list.getAdapter().getItemCount());
        View taskRow = row(list, 0);
        assertEquals("Call supplier", text(taskRow, R.id.name));
        Task task = (Task) Task.getAllTasks(EV).get(0);
        // The reminder is stored in epoch milliseconds; decoded in the default time zone it must
        // give year 2030 and day 15 as picked.
        Calendar reminder = Calendar.getInstance();
        reminder.setTimeInMillis(task.getReminderDate());
        assertEquals(2030, reminder.get(Calendar.YEAR));
        assertEquals(15, reminder.get(Calendar.DAY_OF_MONTH));

        // Ticking the row's checkbox marks the task complete, stored as status C.
        taskRow.findViewById(R.id.selectCheckBox).performClick();
        assertEquals("C", Task.getTaskObject(task.getTaskId(), EV).getStatus());
    }

    @Test
    public void clientWithBirthdayTodayIsListed() {
        // Subtracting 30 years keeps today's month and day, so the client has a birthday on the
        // day the test runs. The birth date is stored as a string of epoch milliseconds.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        Utils.getDBHelper(EV).createPatient("Bea Day", "5550501", "", String.valueOf(born.getTimeInMillis()),
                "", "", "", "", "", "");
        BirthdayActivity screen = fromHome(R.id.homeBirthdaysButton, BirthdayActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewCustomerListFragment);
        boolean listed = false;
        // The expected birthday text uses the pattern MMM d, yyyy in the default locale, for
        // example Jan 5, 1995.
        String bornOn = new SimpleDateFormat("MMM d, yyyy").format(born.getTime());
        // Other clients may also be listed, so every row is scanned for one that matches both name
        // and birthday.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            listed |= "Bea Day".equals(text(row(list, i), R.id.name)) && bornOn.equals(text(row(list, i), R.id.birthday));
        }
        assertTrue(listed);
    }

    /**
     * Depth-first search that returns the first ListView in the view tree, or null when there is
     * none.
     */
    private static ListView popupList(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView list = popupList(((ViewGroup) v).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** Taps the item of the popup menu shown last. */
    private static void tapMenu(int itemId) {
        // Popups are their own windows, so the last root view registered with WindowManagerGlobal
        // is searched for the menu list. An item id that is absent is simply not clicked; a window
        // without a ListView gives null and the loop throws.
        idle();
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        ListView list = popupList(WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // performItemClick with position i and id i runs the list's item click handling for
            // that menu entry.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) list.performItemClick(null, i, i);
        }
        idle();
    }

    /** Birthdays list with two clients born Jan 2, 1980 and Feb 3, 1985, in that order. */
    private static RecyclerView twoBirthdays() {
        // Calendar.set changes only year, month and day, so the stored millis keep the current
        // time of day; one Calendar is reused for both clients.
        Calendar born = Calendar.getInstance();
        born.set(1980, Calendar.JANUARY, 2);
        Utils.getDBHelper(EV).createPatient("Al Share", "5550601", "", String.valueOf(born.getTimeInMillis()), "", "al@x.com", "", "", "", "");
        born.set(1985, Calendar.FEBRUARY, 3);
        Utils.getDBHelper(EV).createPatient("Bo Share", "5550602", "", String.valueOf(born.getTimeInMillis()), "", "bo@x.com", "", "", "", "");
        // Both clients are inserted before the birthday screen is built, so its list query sees
        // them.
        return fromHome(R.id.homeBirthdaysButton, BirthdayActivity.class).findViewById(R.id.recyclerViewCustomerListFragment);
    }

    private static void shareFromRow(RecyclerView list, int position, int item) {
        // Opens the row's overflow menu, then the share submenu, then the given share item;
        // tapMenu waits for each popup.
        row(list, position).findViewById(R.id.buttonViewOption).performClick();
        tapMenu(R.id.menu_share_client);
        tapMenu(item);
    }

    @Test
    public void shareWhatsAppAndEmailStatementFromBirthdayRows() {
        RecyclerView list = twoBirthdays();
        Activity screen = (Activity) list.getContext();
        String[][] clients = {{"Al Share", "5550601", "al@x.com"}, {"Bo Share", "5550602", "bo@x.com"}};
        for (int i = 0; i < 2; i++) {
            shareFromRow(list, i, R.id.share_button);
            Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(clients[i][0]));
            shareFromRow(list, i, R.id.whatsAppButton);
            assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains(clients[i][1]));
            shareFromRow(list, i, R.id.email_stmt_button);
            Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(clients[i][2], mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        }
    }

    @Test
    public void copiedProfileShowsTheDateOfBirth() {
        RecyclerView list = twoBirthdays();
        shareFromRow(list, 0, R.id.copypaste_profile_button);
        ClipboardManager clip = (ClipboardManager) MyApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("Date of birth: Wed, Jan 2, 1980\n"));
        shareFromRow(list, 1, R.id.copypaste_profile_button);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("Date of birth: Sun, Feb 3, 1985\n"));
    }
}
