/*
 * Returns from the collection report to the home screen through Utils.gotoHome on click.
 */
package com.galvotro.apps.cr;

import android.view.View;

class HomeClickListener implements View.OnClickListener {
    final CollectionReport report;

    HomeClickListener(CollectionReport report) {
        this.report = report;
    }

    public void onClick(View view) {
        Utils.gotoHome(report);
    }
}
