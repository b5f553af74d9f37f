/*
 * Stand-in for Google Play billing. It answers unpaid: no purchase ever completes, the list of
 * purchased SKUs is always empty, and a purchase flow is never launched. The free trial, the
 * paid-app checks and the subscription checks therefore stay in force.
 */
package com.galvotro.apps.cr.billing;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class UnpaidBillingSource {
    /** Purchased SKUs as the Play billing client would report them: always none. */
    public final MutableLiveData<List<String>> purchases = new MutableLiveData<>(new ArrayList<>());

    public void refreshPurchasesAsync() {
        purchases.postValue(new ArrayList<>());
    }

    /** Returns false: no billing flow can be started, so nothing is bought. */
    public boolean launchBillingFlow(Activity activity) {
        return false;
    }
}
