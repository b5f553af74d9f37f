/*
 * Opens LinkCustomerToGroupsActivity for the client shown on the history screen when its view is
 * clicked.
 */
package com.galvotro.apps.cr;

import android.content.Intent;
import android.view.View;

import com.galvotro.apps.cr.ui.groups.linkcustomer.LinkCustomerToGroupsActivity;

class LinkGroupsClickListener implements View.OnClickListener {
    final ClientHistory history;

    LinkGroupsClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(View view) {
        Intent i = new Intent(history, LinkCustomerToGroupsActivity.class);
        // mPid is unboxed with longValue, so the extra is a primitive long; a null mPid would
        // throw here.
        i.putExtra("com.galvotro.apps.addclientogroup.CID", history.mPid.longValue());
        history.startActivity(i);
    }
}
