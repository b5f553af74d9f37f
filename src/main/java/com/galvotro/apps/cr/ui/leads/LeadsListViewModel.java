/*
 * Holds the leads list as observable data along with the current status type and an empty flag.
 * populateLeadsListLiveData loads leads of one type through Lead, updates the flag, then publishes
 * the list.
 */
package com.galvotro.apps.cr.ui.leads;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvotro.apps.cr.model.Lead;

import java.util.ArrayList;
import java.util.List;

public class LeadsListViewModel extends ViewModel {

    // MutableLiveData is a subclass of LiveData that has a public setValue(T value) method.
    MutableLiveData mObservableLeadsList;
    Enum leadStatusType = Lead.LEAD_STATUS_TYPES.L;
    boolean empty = true;

    public LeadsListViewModel() {
        mObservableLeadsList = new MutableLiveData<List<Lead>>();
        // Starts with an empty list rather than null, which matches empty starting as true.
        mObservableLeadsList.setValue(new ArrayList<Lead>());
    }

    public LiveData getmObservableLeadsList() {
        return mObservableLeadsList;
    }

    public void setmObservableLeadsList(MutableLiveData mObservableLeadsList) {
        this.mObservableLeadsList = mObservableLeadsList;
    }

    public void populateLeadsListLiveData(Enum leadsListType) {

        List<Lead> leads = Lead.getLeadsByType(leadsListType.toString(), "LeadsListViewModel");
        // empty is set before setValue, which notifies active observers at once on the main
        // thread, so they read the updated flag; a null list and an empty list both set it true.
        if ((leads == null || leads.size() == 0)) {
            empty = true;
        } else {
            empty = false;
        }
        mObservableLeadsList.setValue(leads);
    }
}
