/*
 * Keeps the tag list as LiveData for the tags screen and carries out tag edits. Each edit fetches
 * a database helper, runs one update, reloads the full list through populateTagsLiveData, and
 * closes the helper in finally. A failure is only recorded in Crashlytics. The reload is skipped
 * when the update throws, so observers keep the previous list.
 */
package com.galvotro.apps.cr.ui.tag.landing;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.model.TagLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the tag list and an empty flag for the tags screen. The list is loaded as soon as the
 * model is constructed.
 */
public class TagsViewModel extends ViewModel {
    /**
     * Stays true until the first load finds at least one tag. Observers read it when deciding
     * whether to show the empty view.
     */
    boolean empty = true;
    MutableLiveData tagsLiveData;
    /**
     * Set from outside. addClientsToTag uses it as the target tag.
     */
    public TagLabel mSelectedTagLabel;

    public TagsViewModel() {
        // MutableLiveData.setValue must run on the main thread. So the model has to be constructed
        // there, and every method that reloads the list has to be called there too.
        tagsLiveData = new MutableLiveData();
        tagsLiveData.setValue(new ArrayList());
        populateTagsLiveData();
    }

    public void addClientsToTag(List clients) {
        // mSelectedTagLabel is set before the client picker is launched.
        TagLabel.addClientsToTag20(clients, mSelectedTagLabel, "TagsViewModel");
        // Reloading after the add gives observers a fresh copy of the tags.
        populateTagsLiveData();
    }

    public void changeTagName(TagLabel t, String name) {
        PatientDbAdapterInterface dbHelper = null;
        try {
            // A new helper is fetched for each edit, and finally closes it whether or not the
            // update succeeded.
            dbHelper = Utils.getDBHelper("TagsViewModel");
            dbHelper.updateTags(t.getTagId(), name);
            populateTagsLiveData();
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            Utils.closeDBIfEnabled(dbHelper);
        }
    }

    public void createNewTag(String tName) {
        PatientDbAdapterInterface dbHelper = null;
        try {
            dbHelper = Utils.getDBHelper("TagsViewModel");
            dbHelper.createTag(tName);
            populateTagsLiveData();
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            Utils.closeDBIfEnabled(dbHelper);
        }
    }

    public void deleteTag(TagLabel t) {
        PatientDbAdapterInterface dbHelper = null;
        try {
            dbHelper = Utils.getDBHelper("TagsViewModel");
            dbHelper.deleteTag(t.getTagId());
            populateTagsLiveData();
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            Utils.closeDBIfEnabled(dbHelper);
        }
    }

    public LiveData getTags() {
        return tagsLiveData;
    }

    /** empty is set before setValue, because observers read it during that call. */
    public void populateTagsLiveData() {
        // getAllTags may return null. In that case empty becomes true, and observers receive null
        // rather than a list.
        List tags = TagLabel.getAllTags("TagsViewModel");
        empty = tags == null || tags.size() == 0;
        tagsLiveData.setValue(tags);
    }
}
