/*
 * Bulk SMS template button handler: runs TemplateCRUD for TEMPLATE_BULK_SMS, passing screenName
 * for both name arguments and the device id from Utils.getAndroidID rather than userId.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$37 implements View.OnClickListener {
    final Settings settings;

    Settings$37(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        new TemplateCRUD(true, "TEMPLATE_BULK_SMS", settings.screenName, settings.screenName, settings, null,
                Utils.getAndroidID(), null).process();
    }
}
