/*
 * Save handler for the outgoing-call auto-reply SMS dialog. Opening its own adapter for the given
 * source, it ensures AUTO_REPLY_OUTGOING_CALL_SMS and AUTO_REPLY_OUTGOING_CALL_SMS_TEXT exist with
 * their resource defaults, then replaces them with the checkbox as Y or N and the trimmed text.
 * Crashlytics receives any failure, and the adapter is closed only when the close-DB option says
 * so.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

final class Settings$46 implements DialogInterface.OnClickListener {
    Settings$46(Activity activity, String str, CheckBox checkBox, EditText editText) {
        this.activity = activity;
        this.source = str;
        this.checkBox = checkBox;
        this.textInput = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // A new adapter per click, because the handler only has the Activity that showed the
        // dialog, not a Settings screen's patientDb.
        PatientDbAdapterInterface db = PatientDbAdapterFactory.getDPInstance(activity, source,
                Utils.getAndroidID());
        try {
            Utils.insertAppPropsKeyWithDefaultValueForExistingInstalls(activity, source, db,
                    "AUTO_REPLY_OUTGOING_CALL_SMS",
                    activity.getString(R.string.SETTING_DEFAULT_AUTO_REPLY_OUTGOING_CALL_SMS),
                    "AUTO_REPLY_OUTGOING_CALL_SMS_SETTINGS");

            if (checkBox.isChecked()) {
                db.updateAppProps("AUTO_REPLY_OUTGOING_CALL_SMS",
                        "Y",
                        "AUTO_REPLY_OUTGOING_CALL_SMS_SETTINGS");
            } else {
                db.updateAppProps("AUTO_REPLY_OUTGOING_CALL_SMS",
                        "N",
                        "AUTO_REPLY_OUTGOING_CALL_SMS_SETTINGS");
            }

            // If new install (existing is null) add new value, otherwise do nothing
            Utils.insertAppPropsKeyWithDefaultValueForExistingInstalls(activity, source, db,
                    "AUTO_REPLY_OUTGOING_CALL_SMS_TEXT",
                    activity.getString(R.string.SETTING_DEFAULT_AUTO_REPLY_OUTGOING_CALL_SMS_TEXT),
                    "AUTO_REPLY_OUTGOING_CALL_SMS_TEXT_SETTINGS");
            // Stored whatever it holds: "  On my way " saves as "On my way", and whitespace only
            // saves an empty string.
            String welcomeText = textInput.getText().toString().trim();
            if (null != welcomeText) {
                db.updateAppProps("AUTO_REPLY_OUTGOING_CALL_SMS_TEXT",
                        welcomeText,
                        "AUTO_REPLY_OUTGOING_CALL_SMS_TEXT_SETTINGS");
            }
        } catch (Throwable t) {
            // Errors of any kind are recorded and swallowed, so the dialog closes just as after a
            // good save.
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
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
