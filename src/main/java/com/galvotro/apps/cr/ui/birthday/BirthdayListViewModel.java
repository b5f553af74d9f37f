/*
 * Loads the birthday customer list through CustomerSrchModel.getBirthdayList and publishes it
 * through LiveData, keeping the isEmpty flag in step with it. The constructor loads once, and
 * populateCustomersLiveData can be called again to refresh.
 */
package com.galvotro.apps.cr.ui.birthday;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvotro.apps.cr.CustomerSrchModel;

import java.util.ArrayList;
import java.util.List;

public class BirthdayListViewModel extends ViewModel {

    MutableLiveData customersLiveData;
    public List customerList = new ArrayList();
    /**
     * The flag is true for a null or zero-size result. It is updated before setValue, so observers
     * that read it during onChanged see the matching value.
     */
    boolean isEmpty = true;

    public BirthdayListViewModel() {
        super();
        customersLiveData = new MutableLiveData();
        customersLiveData.setValue(new ArrayList());
        populateCustomersLiveData( );
    }

    public LiveData getCustomers() {
        return customersLiveData;
    }

    public void populateCustomersLiveData(){
        customerList = CustomerSrchModel.getBirthdayList( "BirthdayListViewModel");

        if ( customerList != null && customerList.size() != 0 ) {
            isEmpty = false;
        }
        else {
            isEmpty = true;
        }
        // A null result is published as null, and the fragment's observer then skips the adapter
        // update.
        customersLiveData.setValue(customerList );
    }

    public void setCustomers(MutableLiveData customersLiveData) {
        this.customersLiveData = customersLiveData;
    }
}
