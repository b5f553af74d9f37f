/*
 * Searches for a customer by phone off the main thread and posts the result to the view model's
 * LiveData.
 */
package com.galvotro.apps.cr.ui.callpopup;

import com.galvotro.apps.cr.CustomerSrchModel;

class FindMatchTask implements Runnable {
    private final CallPopUpViewModel viewModel;
    private final String phone;

    FindMatchTask(CallPopUpViewModel callPopUpViewModel, String phone) {
        this.viewModel = callPopUpViewModel;
        this.phone = phone;
    }

    @Override
    public void run() {
        CustomerSrchModel customerSrchModel = CustomerSrchModel.findCustomerByPhone(phone, "CallPopUpViewModel");
        // postValue is used because this runs on a worker thread; the observer receives the value
        // on the main thread and closes the pop-up when it is null.
        viewModel.observableCustomer.postValue(customerSrchModel);
    }
}
