/*
 * Runnable that ends a failed contact import: it marks the import as no longer running, lets the
 * window accept touches again, and shows an error dialog that offers to email the details.
 * Utils$59$1 reads the email subject and body back from this object later, when its button is
 * pressed.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

final class Utils$59 implements Runnable {
    final ImportViewModel val$importViewModel;
    final Activity val$activity;
    final String val$emailSubject;
    final String val$emailBody;
    final String val$errorMsg;

    Utils$59(ImportViewModel importViewModel, Activity activity, String emailSubject, String emailBody, String errorMsg) {
        this.val$importViewModel = importViewModel;
        this.val$activity = activity;
        this.val$emailSubject = emailSubject;
        this.val$emailBody = emailBody;
        this.val$errorMsg = errorMsg;
    }

    @Override
    public void run() {
        try {
            // The import flag and the touch block are cleared before any dialog work. If building
            // or showing the dialog then throws, the screen is still usable.
            this.val$importViewModel.setImportInProgress(false);
            this.val$activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            AlertDialog.Builder b = new AlertDialog.Builder(this.val$activity);
            b.setTitle(R.string.import_contact_error_title);
            b.setCancelable(true);
            b.setPositiveButton(R.string.send_email, new Utils$59$1(this));
            b.setNegativeButton(R.string.cancel, new Utils$59$2(this));
            b.setMessage(this.val$errorMsg);
            AlertDialog errorDialog = b.create();
            errorDialog.show();
        } catch (Throwable e) {
            // Any failure, such as showing a dialog on an activity that is finishing, is reported
            // to Crashlytics instead of escaping from run.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
