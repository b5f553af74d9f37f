/*
 * Opens LinkCustomerToTagsActivity for the client shown on the history screen when its view is
 * clicked.
 */
package com.galvotro.apps.cr;

import android.content.Intent;
import android.view.View;

import com.galvotro.apps.cr.ui.tag.linkcustomer.LinkCustomerToTagsActivity;

class LinkTagsClickListener implements View.OnClickListener {
    final ClientHistory history;

    LinkTagsClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(View view) {
        Intent i = new Intent(history, LinkCustomerToTagsActivity.class);
        // mPid is unboxed with longValue, so the extra is a primitive long; a null mPid would
        // throw here.
        i.putExtra("com.galvotro.apps.addclientotag.CID", history.mPid.longValue());
        history.startActivity(i);
    }
}
