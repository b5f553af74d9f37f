/*
 * Billing repository. Its billing source is UnpaidBillingSource (stubs/), a stand-in for Google
 * Play billing that answers unpaid: no purchase ever completes, so purchases stays empty and the
 * purchase flow only posts a "not available" message.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.LiveData;

import com.galvotro.apps.cr.billing.UnpaidBillingSource;
import com.galvotro.apps.cr.db.GameStateModel;
import com.galvotro.apps.cr.ui.SingleMediatorLiveEvent;
import com.galvotro.apps.crshared.R;

public class CRMRepository {
    static final int GAS_TANK_MIN = 0;

    final UnpaidBillingSource billingSource = new UnpaidBillingSource();
    /** Purchased SKUs (List of String). */
    public final LiveData purchases = billingSource.purchases;
    /** String resource ids to show to the user. */
    public final SingleMediatorLiveEvent messages = new SingleMediatorLiveEvent();
    public final GameStateModel gasManager = new GameStateModel();

    public CRMRepository(Application application) {
    }

    void sendMessage(int strRes) {
        messages.setValue(strRes);
    }

    public void launchPurchaseFlow(Activity activity) {
        if (!billingSource.launchBillingFlow(activity)) {
            sendMessage(R.string.billing_not_available);
        }
    }
}
