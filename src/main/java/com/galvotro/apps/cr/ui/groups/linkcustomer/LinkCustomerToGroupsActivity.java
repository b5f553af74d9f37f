/*
 * Lets the user choose which groups one client belongs to and edit the groups themselves. onCreate
 * reads the client id and observes the group list from GroupsViewModel. Each emission rebuilds the
 * checkbox list in showGroups from the links currently stored. Ticks write the whole set of linked
 * groups back through Group.linkGroupsToClient, while create, rename and delete go through the
 * view model, with askName supplying the name dialog.
 */
package com.galvotro.apps.cr.ui.groups.linkcustomer;

import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.cr.Group;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.ui.groups.GroupsViewModel;
import com.galvotro.apps.crshared.R;

import java.util.HashMap;
import java.util.List;

/**
 * Links one client (extra com.galvotro.apps.addclientogroup.CID) to groups: each tick or untick is
 * saved at once. The FAB creates a group; a long press renames or deletes one.
 */
public class LinkCustomerToGroupsActivity extends AppCompatActivity {
    private static final String EVENT_NAME = "LinkCustomerToGroupsActivity";
    private PatientDbAdapterInterface mDbHelper;
    GroupsViewModel mViewModel;
    /**
     * Maps each group id the client is linked to onto "Y". It is replaced on every showGroups call
     * and written back whole on each tick.
     */
    HashMap linkedGroups = new HashMap();
    Long cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), EVENT_NAME, Utils.getAndroidID());
        Utils.setColorTheme(this, EVENT_NAME, mDbHelper, Utils.getAndroidID());
        setContentView(R.layout.link_customer_activity);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.link_groups_title);
        ((TextView) findViewById(R.id.linkHelpText)).setText(R.string.link_client_to_groups_help);
        ((TextView) findViewById(R.id.textEmptyView)).setText(R.string.link_groups__to_client_subtitle_empty);

        // Defaults to 0 if the intent lacks the extra, and the lookups and saves then use client
        // id 0.
        cid = getIntent().getLongExtra("com.galvotro.apps.addclientogroup.CID", 0);
        mViewModel = ViewModelProviders.of(this).get(GroupsViewModel.class);
        // The observer gets the current list on subscribe and again on each change, so any new
        // list redraws every box.
        mViewModel.getGroups().observe(this, groups -> showGroups((List) groups));
        // The new name is passed on exactly as typed, without trimming.
        findViewById(R.id.fab).setOnClickListener(v -> askName(R.string.new_group_name_title, "",
                (dialog, input) -> mViewModel.createNewGroup(input.toString())));
    }

    /** One checkbox per group, ticked when the client is in it; the links are read afresh each time. */
    void showGroups(List groups) {
        // Links are read from storage on each redraw, so boxes reflect what was last saved.
        linkedGroups = Group.getGroupClientByClient(cid, EVENT_NAME);
        LinearLayout list = findViewById(R.id.linkList);
        // Clearing first stops a redraw from duplicating boxes.
        list.removeAllViews();
        // The empty text shows for a null or empty list, and a null list then stops here.
        findViewById(R.id.textEmptyView).setVisibility(groups == null || groups.isEmpty() ? View.VISIBLE : View.GONE);
        if (groups == null) {
            return;
        }
        for (Object o : groups) {
            Group group = (Group) o;
            CheckBox box = new CheckBox(this);
            box.setText(group.getName());
            // The box is ticked before its listener is attached, so setting the initial state does
            // not trigger a save.
            box.setChecked(linkedGroups.containsKey(group.getGroupId()));
            box.setOnCheckedChangeListener((button, checked) -> {
                if (checked) {
                    linkedGroups.put(group.getGroupId(), "Y");
                } else {
                    linkedGroups.remove(group.getGroupId());
                }
                // The full map is written on every change, e.g. unticking B when the client is in
                // A and B saves just A.
                Group.linkGroupsToClient(linkedGroups, cid, EVENT_NAME);
            });
            // Returning true consumes the long press, so releasing it does not also toggle the
            // box.
            box.setOnLongClickListener(v -> {
                new MaterialDialog.Builder(this).title(group.getName())
                        .items(getString(R.string.menu_change_group_name), getString(R.string.menu_delete_group))
                        .itemsCallback((dialog, view, which, text) -> {
                            // Item 0 is rename. The only other item, delete, takes effect without
                            // a confirmation step.
                            if (which == 0) {
                                askName(R.string.change_group_name_title, group.getName(),
                                        (d, input) -> mViewModel.changeGroupName(group, input.toString()));
                            } else {
                                mViewModel.deleteGroup(group);
                            }
                        }).show();
                return true;
            });
            list.addView(box);
        }
    }

    /**
     * Shared by create and rename. The false argument disallows empty input, so the positive
     * button stays disabled until something is typed.
     */
    void askName(int title, String prefill, MaterialDialog.InputCallback callback) {
        new MaterialDialog.Builder(this).title(title).inputType(InputType.TYPE_CLASS_TEXT)
                .positiveText(R.string.save_button_text_SAVE).negativeText(R.string.cancel)
                .input(getString(R.string.change_group_name_hint), prefill, false, callback).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passes this screen's help string. True means Utils handled the item itself.
        if (Utils.optionMenuFinishThisToShowPreviousPage(this, item, R.string.link_client_to_groups_help, false)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper opened in onCreate.
        Utils.destroyCommon(this, mDbHelper);
    }
}
