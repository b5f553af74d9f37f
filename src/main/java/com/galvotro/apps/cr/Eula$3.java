/*
 * Cancel listener for the licence dialog that treats any cancellation as a refusal, finishing the
 * stored activity through Eula.refuse.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;

final class Eula$3 implements DialogInterface.OnCancelListener {
    final Activity activity;

    Eula$3(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Eula.refuse(this.activity);
    }
}
