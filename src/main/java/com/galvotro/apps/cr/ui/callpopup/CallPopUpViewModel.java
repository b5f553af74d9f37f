/*
 * Holds the customer lookup result for the pop-up. findMatch starts a FindMatchTask on a new
 * thread, and that task posts the found CustomerSrchModel, which may be null, into
 * observableCustomer for the activity's observer.
 */
package com.galvotro.apps.cr.ui.callpopup;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvotro.apps.cr.CustomerSrchModel;

public class CallPopUpViewModel extends ViewModel {
    MutableLiveData<CustomerSrchModel> observableCustomer;


    public CallPopUpViewModel() {
        observableCustomer = new MutableLiveData<>();
    }

    public void findMatch(String phone) {
        FindMatchTask findMatchRunnable = new FindMatchTask(this, phone);
        new Thread(findMatchRunnable).start();
    }

    public MutableLiveData<CustomerSrchModel> getObservableCustomer() {
        return observableCustomer;
    }

    /**
     * An observer that is already registered stays on the replaced LiveData.
     */
    public void setObservableCustomer(MutableLiveData<CustomerSrchModel> observableCustomer) {
        this.observableCustomer = observableCustomer;
    }


}
