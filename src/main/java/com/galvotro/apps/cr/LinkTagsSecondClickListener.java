/*
 * Opens LinkCustomerToTagsActivity for the history screen's client, passing the client id as a
 * long extra on each click.
 */
package com.galvotro.apps.cr;

import android.content.Intent;
import android.view.View;

import com.galvotro.apps.cr.ui.tag.linkcustomer.LinkCustomerToTagsActivity;

class LinkTagsSecondClickListener implements View.OnClickListener {
    final ClientHistory history;

    LinkTagsSecondClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(View view) {
        Intent i = new Intent(history, LinkCustomerToTagsActivity.class);
        // The client id goes under the same tag-link key, and unboxing mPid throws if it is null.
        i.putExtra("com.galvotro.apps.addclientotag.CID", history.mPid.longValue());
        history.startActivity(i);
    }
}
