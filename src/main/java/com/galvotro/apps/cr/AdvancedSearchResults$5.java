/*
 * Bulk-text button handler that copies the current results into a new ArrayList. It stores that
 * list in SingletonCache.selectedClientsForBulkMessage and opens the bulk message screen with the
 * same list.
 */
package com.galvotro.apps.cr;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class AdvancedSearchResults$5 implements View.OnClickListener {
    final AdvancedSearchResults results;
    AdvancedSearchResults$5(final AdvancedSearchResults results) {
        this.results = results;
    }
    @Override
    public void onClick(View arg0) {
        // customers stays null until the query results have loaded, so a press before then does
        // nothing.
        if (results.customers == null) {
            return;
        }
        List<CustomerSrchModel> customers = Arrays.asList(results.customers);
        ArrayList<CustomerSrchModel> customAdvSearchClients = new ArrayList<>(customers);
        SingletonCache.getInstance().selectedClientsForBulkMessage = customAdvSearchClients;
        Utils.showSendBulkSMSMessageActivity(results,
                customAdvSearchClients);
    }
}
