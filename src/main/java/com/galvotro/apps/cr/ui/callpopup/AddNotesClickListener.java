/*
 * Handles the pop-up's add-notes button by passing the matched customer's cid, the activity's
 * event name and the device id to Utils.editRecord, then closing the pop-up through cleanup.
 */
package com.galvotro.apps.cr.ui.callpopup;

import android.view.View;

import com.galvotro.apps.cr.CustomerSrchModel;
import com.galvotro.apps.cr.Utils;

class AddNotesClickListener implements View.OnClickListener {
    private final CallPopUpObserver owner;
    /**
     * This listener keeps the customer it was built with, because every observer update builds a
     * new set of listeners.
     */
    private final CustomerSrchModel customer;

    AddNotesClickListener(CallPopUpObserver owner, CustomerSrchModel customer) {
        this.owner = owner;
        this.customer = customer;
    }

    @Override
    public void onClick(View view) {
        long clientId = customer.getCid();
        Utils.editRecord(owner.activity, clientId, 0, 1, owner.activity.EVENT_NAME, null, Utils.getAndroidID());
        owner.activity.cleanup();
    }
}
