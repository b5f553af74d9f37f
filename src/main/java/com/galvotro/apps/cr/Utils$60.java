/*
 * Confirm handler for the welcome-SMS dialog: it saves the dialog's two checkbox settings and the
 * welcome text as app properties, then sends the welcome SMS to the given phone. It first requires
 * the SEND_SMS permission. Without it, the user gets a message with email and settings options,
 * and nothing is saved or sent. A database adapter is opened for each click, used for every write,
 * and closed in finally only when the close-after-destroy setting allows it.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

final class Utils$60 implements DialogInterface.OnClickListener {
    final Activity val$activity;
    final String val$dbKey;
    final CheckBox val$autoWelcomeSmsBox;
    final CheckBox val$welcomeTextBox;
    final EditText val$welcomeTextField;
    final String val$phone;
    final CustomerSrchModel val$customer;

    Utils$60(Activity activity, String dbKey, CheckBox autoWelcomeSmsBox, CheckBox welcomeTextBox, EditText welcomeTextField, String phone, CustomerSrchModel customer) {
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
        // Any result other than 0 (PERMISSION_GRANTED) counts as not granted.
        if (ContextCompat.checkSelfPermission(this.val$activity, "android.permission.SEND_SMS") != 0) {
            Utils.showMsgEmailAndSettingsOption(this.val$activity, R.string.send_sms_permissions_needed_title, R.string.send_sms_permissions_needed_text, this.val$dbKey, "ASK_SEND_SMS_PERMISSION");
        } else {
            String welcomeTextTxt = null;
            PatientDbAdapterInterface dbAdapter = PatientDbAdapterFactory.getDPInstance(this.val$activity, this.val$dbKey, Utils.getAndroidID());

            try {
                // For each key, the default-insert helper runs before that key's update. It is
                // given the string-resource default and the same section name that the update
                // uses.
                Utils.insertAppPropsKeyWithDefaultValueForExistingInstalls(this.val$activity, this.val$dbKey, dbAdapter, "AUTO_WELCOME_SMS", this.val$activity.getString(R.string.SETTING_DEFAULT_AUTO_WELCOME_SMS), "AUTO_WELCOME_SMS_SETTINGS");
                // The auto-send checkbox is stored on every click, as Y when checked and N
                // otherwise.
                if (this.val$autoWelcomeSmsBox.isChecked()) {
                    dbAdapter.updateAppProps("AUTO_WELCOME_SMS", "Y", "AUTO_WELCOME_SMS_SETTINGS");
                } else {
                    dbAdapter.updateAppProps("AUTO_WELCOME_SMS", "N", "AUTO_WELCOME_SMS_SETTINGS");
                }

                boolean isChecked = this.val$welcomeTextBox.isChecked();
                Utils.insertAppPropsKeyWithDefaultValueForExistingInstalls(this.val$activity, this.val$dbKey, dbAdapter, "AUTO_WELCOME_SMS_TEXT", this.val$activity.getString(R.string.SETTING_DEFAULT_AUTO_WELCOME_SMS_TEXT), "AUTO_WELCOME_SMS_TEXT_SETTINGS");
                welcomeTextTxt = this.val$welcomeTextField.getText().toString().trim();
                // The text is stored only when its checkbox is checked; when it is unchecked, the
                // saved text is left as it was. The trimmed field text is still passed to the send
                // call below either way.
                if (isChecked && welcomeTextTxt != null) {
                    dbAdapter.updateAppProps("AUTO_WELCOME_SMS_TEXT", welcomeTextTxt, "AUTO_WELCOME_SMS_TEXT_SETTINGS");
                }

                // A null or empty phone shows a Snackbar on the content view instead of sending.
                // The settings above have already been saved by this point.
                if (TextUtils.isEmpty(this.val$phone)) {
                    Snackbar.make(this.val$activity.findViewById(android.R.id.content), this.val$activity.getString(R.string.phone_empty_error_welcome), 0).show();
                } else {
                    Utils.sendWelcomeSMSDirectly(this.val$dbKey, this.val$phone, welcomeTextTxt, this.val$customer);
                }
            } catch (Throwable e) {
                // A failure in any save or in the send is reported to Crashlytics, and steps
                // already done are not undone.
                FirebaseCrashlytics.getInstance().recordException(e);
            } finally {
                if (Utils.isCloseDBEnabledAfterActivityDestroy(MyApp.getContext()) && dbAdapter != null) {
                    dbAdapter.close();
                }

            }
        }

    }
}
