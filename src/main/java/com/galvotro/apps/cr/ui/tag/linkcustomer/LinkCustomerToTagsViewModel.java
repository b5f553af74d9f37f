/*
 * Holds one customer's tag data: the full tag list and the map of tags linked to that customer.
 * The tag list is exposed through LiveData for a screen to observe. populate must run first,
 * because it stores the customer id, creates the LiveData and loads both collections. Each rename,
 * create or delete writes through a new DB helper, then reloads both collections and pushes the
 * new list.
 */
package com.galvotro.apps.cr.ui.tag.linkcustomer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.model.TagLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinkCustomerToTagsViewModel extends ViewModel {
    /**
     * True when the last load returned null or no tags; only populateTagsLiveData sets it.
     */
    boolean tagsEmpty = true;
    public List tagsList = new ArrayList();
    /**
     * Replaced with a new map on each reload, so a reference taken earlier keeps pointing at the
     * old map.
     */
    public HashMap linkedTags = new HashMap();
    MutableLiveData tagsLiveData;

    /**
     * Customer whose linked tags are loaded; null until populate is called.
     */
    Long clientId;

    private void populateLinkedTags() {
        linkedTags = TagLabel.getTagClientByClient(clientId, "LinkCustomerToTagsViewModel");
    }

    private void populateTagsList() {
        tagsList = TagLabel.getAllTags("LinkCustomerToTagsViewModel");
    }

    /**
     * Renames the tag by its id, then reloads. Any Throwable from opening the helper, from the
     * update or from the reload is reported to Crashlytics and not rethrown. The helper is closed
     * afterwards in both outcomes. Only a failure of the reporting itself is rethrown, after
     * closing.
     */
    public void changeTagName(TagLabel t, String name) {
        PatientDbAdapterInterface dbHelper = null;
        try {
            dbHelper = Utils.getDBHelper("LinkCustomerToTagsViewModel");
            dbHelper.updateTags(t.getTagId(), name);
            populateTagsLiveData();
        } catch (Throwable t1) {
            try {
                FirebaseCrashlytics.getInstance().recordException(t1);
            } catch (Throwable t2) {
                Utils.closeDBIfEnabled(dbHelper);
                throw t2;
            }
        }
        Utils.closeDBIfEnabled(dbHelper);
    }

    /**
     * Same reporting and closing pattern as changeTagName, with a create in place of the rename.
     */
    public void createNewTag(String tName) {
        PatientDbAdapterInterface dbHelper = null;
        try {
            dbHelper = Utils.getDBHelper("LinkCustomerToTagsViewModel");
            dbHelper.createTag(tName);
            populateTagsLiveData();
        } catch (Throwable t1) {
            try {
                FirebaseCrashlytics.getInstance().recordException(t1);
            } catch (Throwable t2) {
                Utils.closeDBIfEnabled(dbHelper);
                throw t2;
            }
        }
        Utils.closeDBIfEnabled(dbHelper);
    }

    /**
     * Same reporting and closing pattern as changeTagName; the tag is deleted by its id.
     */
    public void deleteTag(TagLabel t) {
        PatientDbAdapterInterface dbHelper = null;
        try {
            dbHelper = Utils.getDBHelper("LinkCustomerToTagsViewModel");
            dbHelper.deleteTag(t.getTagId());
            populateTagsLiveData();
        } catch (Throwable t1) {
            try {
                FirebaseCrashlytics.getInstance().recordException(t1);
            } catch (Throwable t2) {
                Utils.closeDBIfEnabled(dbHelper);
                throw t2;
            }
        }
        Utils.closeDBIfEnabled(dbHelper);
    }

    public LiveData getTags() {
        return tagsLiveData;
    }

    public void populate(Long clientId) {
        this.clientId = clientId;
        // Seeded with an empty list before the load; the load then replaces it, with null if no
        // list comes back.
        tagsLiveData = new MutableLiveData();
        tagsLiveData.setValue(new ArrayList<TagLabel>());
        populateTagsLiveData();
    }

    /**
     * Links load before the tag list, and both reload on every call; LiveData.setValue must be
     * called on the main thread.
     */
    public void populateTagsLiveData() {
        populateLinkedTags();
        populateTagsList();
        // A null list or one with zero elements marks the tags empty; a list of three tags sets
        // tagsEmpty to false.
        if (tagsList == null || tagsList != null && tagsList.size() == 0) {
            tagsEmpty = true;
        } else {
            tagsEmpty = false;
        }
        tagsLiveData.setValue(tagsList);
    }

    /**
     * Observers attached to the previous LiveData stay on it and receive no later updates.
     */
    public void setTags(MutableLiveData tagsLiveData) {
        this.tagsLiveData = tagsLiveData;
    }
}
