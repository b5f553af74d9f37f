/*
 * Sends a test SMS to the number typed into an input dialog. When the input is non-empty and a
 * well-formed SMS address, the stored message text goes out through the default SmsManager with a
 * broadcast PendingIntent aimed at ApptReportSmsSendAllBroadcastReceiver for the sent result, and
 * the positive button is enabled. Any throwable is logged to Crashlytics, and a generic error
 * message with an email option to the support address is shown. Invalid input instead replaces the
 * dialog text with an error and disables the positive button.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Random;

public final class TestSmsInputCallback implements MaterialDialog.InputCallback {
    public final Activity activity;
    public final String messageText;
    public final String supportEmail;

    public TestSmsInputCallback(Activity activity, String messageText, String supportEmail) {
        this.activity = activity;
        this.messageText = messageText;
        this.supportEmail = supportEmail;
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {

        // A null input stops at the first test, so toString is never called on null.
        if (input != null && !"".equals(input.toString()) && PhoneNumberUtils.isWellFormedSmsAddress(input.toString())) {

            try {

                Intent InSMSSent = new Intent("com.galvotro.apps.APPT_REMINDER_SMS_ALL_SENT");
                // The explicit class delivers the broadcast only to that receiver.
                InSMSSent.setClass(activity, ApptReportSmsSendAllBroadcastReceiver.class);
                // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT
                // does not overwrite one still waiting for its result; FLAG_MUTABLE lets the
                // system add result extras to it.
                PendingIntent PISMSSent = PendingIntent.getBroadcast(activity, new Random().nextInt(), InSMSSent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                SmsManager smsManager = SmsManager.getDefault();
                // A null service center uses the default one, and a null delivery intent requests
                // no delivery report.
                smsManager.sendTextMessage(input.toString(), null, messageText, PISMSSent, null);

                // enable ok button
                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
            } catch (Throwable t) {
                // Catching Throwable covers errors as well as exceptions, so nothing from sending
                // escapes the callback.
                FirebaseCrashlytics.getInstance().recordException(t);
                Utils.showMsgEmailOption(activity, com.galvotro.apps.crshared.R.string.generic_throwable_title, com.galvotro.apps.crshared.R.string.generic_throwable_text, supportEmail, "TestSMS - Error", Utils.getAndroidID());
            }

        } else {
            dialog.setContent(com.galvotro.apps.crshared.R.string.test_sms_dialog_error);
            // disable ok button
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
        }
    }
}
