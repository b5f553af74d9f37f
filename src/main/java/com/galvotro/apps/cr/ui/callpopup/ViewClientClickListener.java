/*
 * Opens the matched customer's client history from the pop-up by passing its cid to
 * Utils.showClientHistory20, then finishes the pop-up through cleanup.
 */
package com.galvotro.apps.cr.ui.callpopup;

import android.view.View;

import com.galvotro.apps.cr.CustomerSrchModel;
import com.galvotro.apps.cr.Utils;

class ViewClientClickListener implements View.OnClickListener {
    private final CallPopUpObserver owner;
    private final CustomerSrchModel customer;

    ViewClientClickListener(CallPopUpObserver owner, CustomerSrchModel customer) {
        this.owner = owner;
        this.customer = customer;
    }

    @Override
    public void onClick(View view) {
        // The observer builds this listener only after checking that the cid is above zero.
        long clientId = customer.getCid();
        Utils.showClientHistory20(owner.activity, clientId, false, true, false);
        owner.activity.cleanup();
    }
}
