/*
 * Holds the selected group and its customer list as LiveData for the fragment, starting with an
 * empty list and isEmpty true. setmSelectedGroup must be called before
 * populateCustomersLiveDataFromGroup or addClientsToGroup, since both read the group. A reload
 * sets isEmpty before publishing the list, so observers read a matching flag.
 */
package com.galvotro.apps.cr.ui.groups.customerlist;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvotro.apps.cr.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupCustomerListViewModel extends ViewModel {
    MutableLiveData customers;
    boolean isEmpty = true;
    private Group mSelectedGroup;

    public GroupCustomerListViewModel() {
        this.customers = new MutableLiveData();
        ArrayList arrayList = new ArrayList();
        this.customers.setValue(arrayList);
    }

    public void addClientsToGroup(List selectedMultipleClientsResultsList) {
        Group.addClientsToGroup20(selectedMultipleClientsResultsList, this.mSelectedGroup, "GroupsCustomerListViewModel");
        this.populateCustomersLiveDataFromGroup();
    }

    public LiveData getCustomers() {
        return this.customers;
    }

    public Group getmSelectedGroup() {
        return this.mSelectedGroup;
    }

    public void populateCustomersLiveDataFromGroup() {
        List tmpCustomerList = Group.getCustomersInTheGroup20(this.mSelectedGroup.getGroupId(), "GroupsCustomerListViewModel");
        // A null or zero-size result marks the group empty; a null list is still published.
        if ((tmpCustomerList == null || tmpCustomerList.size() == 0)) {
            this.isEmpty = true;
        } else {
            this.isEmpty = false;
        }
        this.customers.setValue(tmpCustomerList);
    }

    /**
     * Replaces the LiveData instance; observers already attached to the old one get no later
     * values.
     */
    public void setCustomers(MutableLiveData customers) {
        this.customers = customers;
    }

    public void setmSelectedGroup(Group mSelectedGroup) {
        this.mSelectedGroup = mSelectedGroup;
    }
}
