/*
 * Turns an array of appointments into an observable list of customer search models for an
 * appointment list screen. Each appointment's _pid is resolved through
 * CustomerSrchModel.getCustomer, and the resulting list is published through LiveData that starts
 * out empty.
 */
package com.galvotro.apps.cr.ui.appt;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvotro.apps.cr.Appointment;
import com.galvotro.apps.cr.CustomerSrchModel;

import java.util.ArrayList;
import java.util.List;

public class ApptListViewModel extends ViewModel {

    MutableLiveData observableCustomersList;

    public ApptListViewModel() {
        super();

        observableCustomersList = new MutableLiveData();
        observableCustomersList.setValue(new ArrayList());
    }

    public LiveData getmObservableCustomersList() {
        return observableCustomersList;
    }

    public void populateCustomerListLiveData(Appointment[] appointmentsParam) {
        // A null array keeps the previous list, while an empty array publishes an empty list.
        if ( appointmentsParam != null ) {
            List<CustomerSrchModel> list = new ArrayList();
            for (Appointment appointment : appointmentsParam) {
                CustomerSrchModel customer = CustomerSrchModel.getCustomer(appointment._pid, "ApptListViewModel", false);
                // Lookups that return null or a cid of zero or less are dropped, so the list can
                // be shorter than the array. The kept entries stay in appointment order.
                if ( customer != null && customer.getCid() > 0L ) {
                    list.add( customer );
                }
            }

            observableCustomersList.setValue( list );
        }
    }

    public void setmObservableCustomersList(MutableLiveData list) {
        this.observableCustomersList = list;
    }
}
