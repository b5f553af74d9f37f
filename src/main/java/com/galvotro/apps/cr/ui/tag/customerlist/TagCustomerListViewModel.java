/*
 * Holds the customer list for one chosen tag as LiveData. Callers first set the tag with
 * setmSelectedTagLabel. populateCustomersLiveDataFromTag then fetches that tag's customers through
 * TagLabel, updates the empty flag and publishes the list. addClientsToTag writes new members and
 * then repopulates the list.
 */
package com.galvotro.apps.cr.ui.tag.customerlist;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvotro.apps.cr.model.TagLabel;

import java.util.ArrayList;
import java.util.List;

public class TagCustomerListViewModel extends ViewModel {
    /**
     * Starts true to match the empty list seeded in the constructor, and is recomputed on each
     * populate.
     */
    boolean empty = true;
    MutableLiveData customers;

    private TagLabel mSelectedTagLabel;

    public TagCustomerListViewModel() {
        customers = new MutableLiveData();
        // Observers get an empty, non-null list before any tag is chosen.
        customers.setValue(new ArrayList<>());
    }

    public void addClientsToTag(List mMultipleClientsResultsListBacktoCaller) {
        TagLabel.addClientsToTag20(mMultipleClientsResultsListBacktoCaller, mSelectedTagLabel, "LeadsListViewModel");
        // Repopulating republishes the tag's membership with the newly added clients included.
        populateCustomersLiveDataFromTag();
    }

    public LiveData getCustomers() {
        return customers;
    }

    public TagLabel getmSelectedTagLabel() {
        return mSelectedTagLabel;
    }

    public void populateCustomersLiveDataFromTag() {
        // Precondition: setmSelectedTagLabel must have run, because getTagId is called on the
        // field.
        List customersInTheTag = TagLabel.getCustomersInTheTag20(mSelectedTagLabel.getTagId(), "LeadsListViewModel");
        // A null result and a zero-size result both count as empty, but the raw result, null
        // included, is still published.
        if (customersInTheTag == null || customersInTheTag.size() == 0) {
            empty = true;
        } else {
            empty = false;
        }
        customers.setValue(customersInTheTag);
    }

    public void setCustomers(MutableLiveData customers) {
        // Observers attached to the previous LiveData object receive no further updates after this
        // swap.
        this.customers = customers;
    }

    public void setmSelectedTagLabel(TagLabel mSelectedTagLabel) {
        this.mSelectedTagLabel = mSelectedTagLabel;
    }
}
