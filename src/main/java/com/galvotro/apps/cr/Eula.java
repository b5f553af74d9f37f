/*
 * Shows a one-time licence dialog and remembers the answer in the private "eula" preferences file.
 * showEulaIfNotAccepted reads the acceptance flag and, when it is unset, loads the licence text
 * from a raw resource and shows the dialog. Accepting stores the flag, while refusing or
 * cancelling finishes the activity. readFile and closeStream report I/O failures to Crashlytics
 * instead of throwing.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class Eula {

    /**
     * The lookup defaults to false, so changing this key string makes every user see the dialog
     * again.
     */
    public static final String PREFERENCE_EULA_ACCEPTED_4 = "eula.accepted.4";

    public static final String PREFERENCES_EULA = "eula";

    static void accept(SharedPreferences preferences) {
        // commit writes synchronously, so the flag is on disk before the accept callback goes on
        // to the paid-app check.
        preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED_4, true).commit();
    }

    static void showEulaIfNotAccepted(final Activity activity){
        final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA , Context.MODE_PRIVATE);
        if(!preferences.getBoolean(PREFERENCE_EULA_ACCEPTED_4, false)){
            // The dialog is not cancelable, so back press and outside touch do not dismiss it; the
            // cancel listener maps any other cancellation to refusal.
            new MaterialDialog.Builder(activity)
                    .title(R.string.eula_title)
                    .content(readFile(activity,R.raw.eula_4))
                    .positiveText(R.string.eula_accept)
                    .negativeText(R.string.eula_refuse)
                    .cancelable(false)
                    .cancelListener(new Eula$3(activity))
                    .onPositive(new Eula$2(preferences, activity))
                    .onNegative(new Eula$1(activity))
                    .show();
        }
    }

    static void refuse(Activity activity) {
        activity.finish();
    }
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
    private static CharSequence readFile(Activity activity, int id) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(
                    activity.getResources().openRawResource(id), "UTF-8"));
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = in.readLine()) != null) {
                // readLine strips line terminators, so '\n' is appended back to each line, leaving
                // one trailing newline.
                buffer.append(line).append('\n');
            }
            return buffer;
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            closeStream(in);
        }
        // Reached only after an IOException, so the dialog shows empty text and any partly read
        // text is dropped.
        return "";
    }

}
