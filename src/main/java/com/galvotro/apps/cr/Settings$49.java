/*
 * Save handler for the new-client welcome SMS dialog. It opens a database adapter for the given
 * source, ensures AUTO_WELCOME_SMS and AUTO_WELCOME_SMS_TEXT exist with resource defaults, then
 * stores the checkbox as Y or N and the trimmed welcome text. Failures are reported to
 * Crashlytics, and the adapter is closed afterwards only when the close-DB option is on.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

final class Settings$49 implements DialogInterface.OnClickListener {
    Settings$49(Activity activity, String str, CheckBox checkBox, EditText editText) {
        this.activity = activity;
        this.source = str;
        this.checkBox = checkBox;
        this.textInput = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The dialog can be shown from any Activity, so the save opens its own adapter keyed by
        // source.
        PatientDbAdapterInterface db = PatientDbAdapterFactory.getDPInstance(activity, source,
                Utils.getAndroidID());
        try {
            Utils.insertAppPropsKeyWithDefaultValueForExistingInstalls(activity, source, db,
                    "AUTO_WELCOME_SMS",
                    activity.getString(R.string.SETTING_DEFAULT_AUTO_WELCOME_SMS),
                    "AUTO_WELCOME_SMS_SETTINGS");

            if (checkBox.isChecked()) {
                db.updateAppProps("AUTO_WELCOME_SMS",
                        "Y",
                        "AUTO_WELCOME_SMS_SETTINGS");
            } else {
                db.updateAppProps("AUTO_WELCOME_SMS",
                        "N",
                        "AUTO_WELCOME_SMS_SETTINGS");
            }

            // If new install (existing is null) add new value, otherwise do nothing
            Utils.insertAppPropsKeyWithDefaultValueForExistingInstalls(activity, source, db,
                    "AUTO_WELCOME_SMS_TEXT",
                    activity.getString(R.string.SETTING_DEFAULT_AUTO_WELCOME_SMS_TEXT),
                    "AUTO_WELCOME_SMS_TEXT_SETTINGS");
            // Always written, since trim never returns null; a blank box replaces the welcome text
            // with an empty string.
            String welcomeText = textInput.getText().toString().trim();
            if (null != welcomeText) {
                db.updateAppProps("AUTO_WELCOME_SMS_TEXT", welcomeText,
                        "AUTO_WELCOME_SMS_TEXT_SETTINGS");
            }
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            // Runs after success or failure; with the option off the adapter stays open.
            if (Utils.isCloseDBEnabledAfterActivityDestroy(MyApp.getContext())) {
                if (null != db) {
                    db.close();
                    db = null;
                }
            }
        }
    }

    final String source;
    final CheckBox checkBox;
    final EditText textInput;
    final Activity activity;
}
