/*
 * Confirm handler for a welcome-SMS dialog that saves the auto-send flag and the welcome text as
 * app properties, then sends the welcome SMS through Utils.sendWelcomeSMSDirectly20. Unlike
 * Utils$60, it does no SEND_SMS permission check before saving and sending. One database adapter
 * is opened for each click, used for all writes, and closed in finally only when the
 * close-after-destroy setting is on.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

final class Utils$62 implements DialogInterface.OnClickListener {
    final Activity val$activity;
    final String val$dbKey;
    final CheckBox val$autoWelcomeSmsBox;
    final CheckBox val$welcomeTextBox;
    final EditText val$welcomeTextField;
    final String val$phone;
    final CustomerSrchModel val$customer;

    Utils$62(Activity activity, String dbKey, CheckBox autoWelcomeSmsBox, CheckBox welcomeTextBox, EditText welcomeTextField, String phone, CustomerSrchModel customer) {
        this.val$activity = activity;
        this.val$dbKey = dbKey;
        this.val$autoWelcomeSmsBox = autoWelcomeSmsBox;
        this.val$welcomeTextBox = welcomeTextBox;
        this.val$welcomeTextField = welcomeTextField;
        this.val$phone = phone;
        this.val$customer = customer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String welcomeTextTxt = null;
        PatientDbAdapterInterface dbAdapter = PatientDbAdapterFactory.getDPInstance(this.val$activity, this.val$dbKey, Utils.getAndroidID());

        try {
            // Each key goes through the default-insert helper, with its resource default, before
            // it is updated in the same section.
            Utils.insertAppPropsKeyWithDefaultValueForExistingInstalls(this.val$activity, this.val$dbKey, dbAdapter, "AUTO_WELCOME_SMS", this.val$activity.getString(R.string.SETTING_DEFAULT_AUTO_WELCOME_SMS), "AUTO_WELCOME_SMS_SETTINGS");
            // Stored as Y when the auto-send box is checked and N otherwise, on every click.
            if (this.val$autoWelcomeSmsBox.isChecked()) {
                dbAdapter.updateAppProps("AUTO_WELCOME_SMS", "Y", "AUTO_WELCOME_SMS_SETTINGS");
            } else {
                dbAdapter.updateAppProps("AUTO_WELCOME_SMS", "N", "AUTO_WELCOME_SMS_SETTINGS");
            }

            boolean isChecked = this.val$welcomeTextBox.isChecked();
            Utils.insertAppPropsKeyWithDefaultValueForExistingInstalls(this.val$activity, this.val$dbKey, dbAdapter, "AUTO_WELCOME_SMS_TEXT", this.val$activity.getString(R.string.SETTING_DEFAULT_AUTO_WELCOME_SMS_TEXT), "AUTO_WELCOME_SMS_TEXT_SETTINGS");
            welcomeTextTxt = this.val$welcomeTextField.getText().toString().trim();
            // The welcome text is saved only when its box is checked. The trimmed text is still
            // used for the send even when it is not saved.
            if (isChecked && welcomeTextTxt != null) {
                dbAdapter.updateAppProps("AUTO_WELCOME_SMS_TEXT", welcomeTextTxt, "AUTO_WELCOME_SMS_TEXT_SETTINGS");
            }

            // A null or empty phone shows a Snackbar and skips sending, after the settings have
            // already been written.
            if (TextUtils.isEmpty(this.val$phone)) {
                Snackbar.make(this.val$activity.findViewById(android.R.id.content), this.val$activity.getString(R.string.phone_empty_error_welcome), 0).show();
            } else {
                Utils.sendWelcomeSMSDirectly20(this.val$dbKey, this.val$phone, welcomeTextTxt, this.val$customer);
            }
        } catch (Throwable e) {
            // Failures are reported to Crashlytics and not rethrown, and earlier writes stay in
            // place.
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (Utils.isCloseDBEnabledAfterActivityDestroy(MyApp.getContext()) && dbAdapter != null) {
                dbAdapter.close();
            }

        }

    }
}
