/*
 * Opens LinkCustomerToGroupsActivity for the history screen's client, passing the client id as a
 * long extra on each click.
 */
package com.galvotro.apps.cr;

import android.content.Intent;
import android.view.View;

import com.galvotro.apps.cr.ui.groups.linkcustomer.LinkCustomerToGroupsActivity;

class LinkGroupsSecondClickListener implements View.OnClickListener {
    final ClientHistory history;

    LinkGroupsSecondClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(View view) {
        Intent i = new Intent(history, LinkCustomerToGroupsActivity.class);
        // The client id goes under the same group-link key, and unboxing mPid throws if it is
        // null.
        i.putExtra("com.galvotro.apps.addclientogroup.CID", history.mPid.longValue());
        history.startActivity(i);
    }
}
