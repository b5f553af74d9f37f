/*
 * Checks a phone number typed into an input dialog and sends a test SMS to it through
 * Utils.sendTextSMS with the stored title and tag. On success the positive button is enabled.
 * Empty or invalid input replaces the dialog text with an error and disables the button. A
 * throwable from sending is recorded in Crashlytics, and a generic error dialog with an email
 * option is shown.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.telephony.PhoneNumberUtils;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class TestSmsSendInputCallback implements MaterialDialog.InputCallback {
  @NonNull public final String smsTitle;
  @NonNull public final String smsTag;
  @NonNull public final Activity activity;

  public TestSmsSendInputCallback(
          @NonNull final String smsTitle,
          @NonNull final String smsTag,
          @NonNull final Activity activity) {
    this.smsTitle = smsTitle;
    this.smsTag = smsTag;
    this.activity = activity;
  }

  @Override
  public void onInput(MaterialDialog dialog, CharSequence input) {

    final String smsTitle = this.smsTitle;
    final String smsTag = this.smsTag;
    final Activity activity = this.activity;

    // The tests run in order (null, then empty, then address shape), so a null input never reaches
    // toString.
    if (input != null && !"".equals(input.toString()) && PhoneNumberUtils.isWellFormedSmsAddress(input.toString())) {

      try {

        // If this call throws, the button-enable step below is skipped and the catch block runs
        // instead.
        Utils.sendTextSMS(input.toString(), smsTitle, smsTag);

        // enable ok button
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
      } catch (Throwable t) {
        // Logged before the message is shown, so the report is kept even if showing the message
        // fails.
        FirebaseCrashlytics.getInstance().recordException(t);
        Utils.showMsgEmailOption(activity, com.galvotro.apps.crshared.R.string.generic_throwable_title, com.galvotro.apps.crshared.R.string.generic_throwable_text, smsTag, "TestSMS - Error", Utils.getAndroidID());
      }

    } else {
      dialog.setContent(com.galvotro.apps.crshared.R.string.test_sms_dialog_error);
      // disable ok button
      dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
    }
  }
}
