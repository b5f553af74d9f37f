/*
 * Builds an observable list of customer search models from balance-due records. Each record's _pid
 * is resolved through CustomerSrchModel.getCustomer, and the list is published through LiveData
 * that starts empty and is read via getmObservableCustomersList.
 */
package com.galvotro.apps.cr.ui.balance;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvotro.apps.cr.BalanceDue;
import com.galvotro.apps.cr.CustomerSrchModel;

import java.util.ArrayList;
import java.util.List;

public class BalanceDueListViewModel extends ViewModel {

    MutableLiveData observableCustomersList;

    public BalanceDueListViewModel() {
        super();

        observableCustomersList = new MutableLiveData();
        observableCustomersList.setValue(new ArrayList());
    }

    public LiveData getmObservableCustomersList() {
        return observableCustomersList;
    }

    /**
     * A null array keeps the previous list. Otherwise the list is rebuilt from scratch,
     * one entry per balance, in array order.
     */
    public void populateCustomerListLiveData(BalanceDue[] customerListParam) {
        if ( customerListParam != null ) {
            List<CustomerSrchModel> list = new ArrayList();
            for (BalanceDue customer : customerListParam) {
                CustomerSrchModel customerSrchModel = CustomerSrchModel.getCustomer(customer._pid, "BalanceDueListViewModel", false);
                // A record whose lookup returns null or a cid of zero or less adds no entry. For
                // example, three balances where one customer is missing publish a two-element
                // list.
                if ( customerSrchModel != null && customerSrchModel.getCid() > 0L ) {
                    list.add( customerSrchModel );
                }
            }

            // setValue must be called on the main thread, and it notifies active observers right
            // away.
            observableCustomersList.setValue( list );
        }
    }

    /**
     * Observers registered on the previous LiveData are not moved to the replacement object.
     */
    public void setmObservableCustomersList(MutableLiveData list) {
        this.observableCustomersList = list;
    }
}
