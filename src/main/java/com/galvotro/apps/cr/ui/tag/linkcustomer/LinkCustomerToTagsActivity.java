/*
 * Lists every tag as a checkbox for one client. A box is ticked when the view model's linkedTags
 * map holds that tag's id, and the whole map is written back through TagLabel.linkTagsToClient
 * after each change. Tags come from the view model's LiveData, which is filled only when the model
 * has none yet; each new value rebuilds the checkbox column. Create, rename and delete go through
 * the view model, and askName's input dialog collects the names.
 */
package com.galvotro.apps.cr.ui.tag.linkcustomer;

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
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.model.TagLabel;
import com.galvotro.apps.crshared.R;

import java.util.List;

/**
 * Links one client (extra com.galvotro.apps.addclientotag.CID) to tags: each tick or untick is
 * saved at once. The FAB creates a tag; a long press renames or deletes one.
 */
public class LinkCustomerToTagsActivity extends AppCompatActivity {
    private static final String EVENT_NAME = "LinkCustomerToTagsActivity";
    /**
     * Used only to style the activity and for the shared teardown in onDestroy.
     */
    private PatientDbAdapterInterface mDbHelper;
    LinkCustomerToTagsViewModel mViewModel;
    /**
     * 0 when the intent carries no client id extra.
     */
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
        setTitle(R.string.link_tags_title);
        ((TextView) findViewById(R.id.linkHelpText)).setText(R.string.link_client_to_tags_help);
        ((TextView) findViewById(R.id.textEmptyView)).setText(R.string.link_tags__to_client_subtitle_empty);

        cid = getIntent().getLongExtra("com.galvotro.apps.addclientotag.CID", 0);
        mViewModel = ViewModelProviders.of(this).get(LinkCustomerToTagsViewModel.class);
        // The view model outlives configuration changes. A null LiveData means it was never
        // populated, so a rotated activity reuses the tags and linkedTags it has already loaded
        // instead of reading them again.
        if (mViewModel.getTags() == null) {
            mViewModel.populate(cid);
        }
        // The observer is tied to this activity's lifecycle, and each emitted value rebuilds the
        // whole list.
        mViewModel.getTags().observe(this, tags -> showTags((List) tags));
        findViewById(R.id.fab).setOnClickListener(v -> askName(R.string.new_tag_name_title, "",
                (dialog, input) -> mViewModel.createNewTag(input.toString())));
    }

    /** One checkbox per tag, ticked when the client is linked to it. */
    void showTags(List tags) {
        LinearLayout list = findViewById(R.id.linkList);
        // Clearing first stops repeated emissions from stacking duplicate checkboxes.
        list.removeAllViews();
        // The empty view is shown for both a null list and an empty one.
        findViewById(R.id.textEmptyView).setVisibility(tags == null || tags.isEmpty() ? View.VISIBLE : View.GONE);
        if (tags == null) {
            return;
        }
        for (Object o : tags) {
            TagLabel tag = (TagLabel) o;
            CheckBox box = new CheckBox(this);
            box.setText(tag.getName());
            // The checked state is set before the listener is attached, so restoring it does not
            // trigger a save.
            box.setChecked(mViewModel.linkedTags.containsKey(tag.getTagId()));
            box.setOnCheckedChangeListener((button, checked) -> {
                if (checked) {
                    // Only whether the key is present matters, since showTags checks with
                    // containsKey. The stored value is never read here.
                    mViewModel.linkedTags.put(tag.getTagId(), "Y");
                } else {
                    mViewModel.linkedTags.remove(tag.getTagId());
                }
                // The full map is written on every toggle, not just the tag that changed.
                TagLabel.linkTagsToClient(mViewModel.linkedTags, cid, EVENT_NAME);
            });
            box.setOnLongClickListener(v -> {
                new MaterialDialog.Builder(this).title(tag.getName())
                        .items(getString(R.string.menu_change_tag_name), getString(R.string.menu_delete_tag))
                        .itemsCallback((dialog, view, which, text) -> {
                            // which follows the order of the items: 0 is rename and 1 is delete.
                            if (which == 0) {
                                askName(R.string.change_tag_name_title, tag.getName(),
                                        (d, input) -> mViewModel.changeTagName(tag, input.toString()));
                            } else {
                                mViewModel.deleteTag(tag);
                            }
                        }).show();
                // Returning true consumes the long press so it does not also toggle the checkbox.
                return true;
            });
            list.addView(box);
        }
    }

    void askName(int title, String prefill, MaterialDialog.InputCallback callback) {
        // Passing false for empty input keeps the positive button disabled while the field is
        // blank, so a callback never receives an empty name.
        new MaterialDialog.Builder(this).title(title).inputType(InputType.TYPE_CLASS_TEXT)
                .positiveText(R.string.save_button_text_SAVE).negativeText(R.string.cancel)
                .input(getString(R.string.change_tag_name_hint), prefill, false, callback).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper returns true when it has handled the up arrow or the help entry for linking
        // tags.
        if (Utils.optionMenuFinishThisToShowPreviousPage(this, item, R.string.link_client_to_tags_help, false)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the helper opened in onCreate to the shared teardown.
        Utils.destroyCommon(this, mDbHelper);
    }
}
