/*
 * Holds customer search results for a results screen as observable LiveData. The LiveData starts
 * out holding an empty list, and populateCustomerListLiveData replaces that list with a copy of
 * any non-empty array it is given.
 */
package com.galvotro.apps.cr.ui.advsrch;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvotro.apps.cr.CustomerSrchModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdvSearchResultstListViewModel extends ViewModel {

    MutableLiveData observableCustomersList;

    public AdvSearchResultstListViewModel() {
        observableCustomersList = new MutableLiveData();
        observableCustomersList.setValue(new ArrayList());
    }

    public LiveData getmObservableCustomersList() {
        return observableCustomersList;
    }

    public void populateCustomerListLiveData(CustomerSrchModel[] customerListParam) {
        // A null or zero-length array leaves the current list unchanged instead of clearing it.
        if ( customerListParam != null && customerListParam.length != 0 ) {
            // Wrapping the fixed-size Arrays.asList view in an ArrayList gives observers a
            // resizable list that is separate from the caller's array.
            List<CustomerSrchModel> list = new ArrayList(Arrays.asList(customerListParam));
            observableCustomersList.setValue( list );
        }
    }

    /**
     * Replacing the field changes what later getter calls return, but observers already attached
     * to the old LiveData keep watching the old object.
     */
    public void setmObservableCustomersList(MutableLiveData list) {
        this.observableCustomersList = list;
    }
}
