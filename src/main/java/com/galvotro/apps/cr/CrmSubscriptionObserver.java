/*
 * Observer that receives a list of purchased SKU strings from LiveData. For each subscription SKU
 * it asks the repository's billing source to refresh purchases, then posts the subscribed message
 * to the repository's messages.
 */
package com.galvotro.apps.cr;

import androidx.lifecycle.Observer;

import java.util.Iterator;
import java.util.List;

public final class CrmSubscriptionObserver implements Observer {
    public final CRMRepository repository;

    @Override
    public final void onChanged(Object object) {
        CRMRepository repository = this.repository;
        List purchases = (List) object;

        Iterator purchaseIterator = ((List) purchases).iterator();

        // The outer loop runs only once, because the inner loop drains the iterator and then the
        // break exits.
        while (true) {
            while (purchaseIterator.hasNext()) {
                String sku = (String) purchaseIterator.next();
                // Any other SKU does nothing. A list holding two subscription SKUs runs the
                // refresh and the message twice.
                switch (sku) {
                    case "premium_app_monthly":
                    case "discounted_premium_app_yearly":
                    case "premium_app_monthly_20":
                        repository.billingSource.refreshPurchasesAsync();
                        repository.messages.setValue(com.galvotro.apps.crshared.R.string.message_subscribed);
                    default:
                        break;
                }
            }
            break;
        }
    }

    public CrmSubscriptionObserver(CRMRepository crmRepository) {
        repository = crmRepository;
    }
}
