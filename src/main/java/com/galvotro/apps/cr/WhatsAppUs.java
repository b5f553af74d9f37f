/*
 * Shows a cancelable dialog whose message is read from a raw text resource. Cancel does nothing,
 * and OK opens the share chooser through WhatsAppUs$2. Reading the file and closing its stream
 * both report IO errors to Crashlytics and do not throw.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class WhatsAppUs extends Us {

    /**
     * The message is read on the calling thread before the dialog is created, so a slow read
     * delays the show.
     */
    static void showWhatsAppUsDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(com.galvotro.apps.crshared.R.string.whatsappus);
        builder.setCancelable(true);
        builder.setNegativeButton(com.galvotro.apps.crshared.R.string.cancel, new WhatsAppUs$1());
        builder.setPositiveButton(com.galvotro.apps.crshared.R.string.ok, new WhatsAppUs$2(activity));
        builder.setMessage(readFile(activity, com.galvotro.apps.crshared.R.raw.whatsappus));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Ignores null, so a reader that never opened can be passed, and a close failure is only
     * recorded.
     */
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }


    /**
     * The result is built before the dialog needs it. On an IOException it returns an empty
     * string, so the dialog shows a blank message.
     */
    private static CharSequence readFile(Activity activity, int resource) {
        // Reads a raw resource, keeping a '\n' after every line
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(activity.getResources().openRawResource(resource)));
            String line;
            StringBuilder buffer = new StringBuilder();
            // readLine strips line terminators, so each line gets '\n' back: "a\r\nb" becomes
            // "a\nb\n".
            while ((line = in.readLine()) != null) {
                buffer.append(line).append('\n');
            }
            return buffer.toString();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        } finally {
            // Runs on success and on failure alike, so the stream is closed either way.
            closeStream(in);
        }
    }


}
