/*
 * Shows a cancelable dialog whose message is read from a raw resource; OK opens a share chooser
 * and Cancel only closes the dialog. readFile and closeStream load the text line by line, log I/O
 * failures to Crashlytics and return empty text instead of throwing.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class FacebookUs extends Us {

    static void showFacebookUsDialog(final Activity activity){
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.facebookus);
        dialog.setCancelable(true);
        dialog.setNegativeButton(R.string.cancel, new FacebookUs$1());
        dialog.setPositiveButton(R.string.ok, new FacebookUs$2(activity));
        dialog.setMessage(readFile(activity,R.raw.facebookus));
        dialog.create().show();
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
                    activity.getResources().openRawResource(id)));
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = in.readLine()) != null) {
                buffer.append(line).append('\n');
            }
            return buffer;
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            closeStream(in);
        }
        // Reached only after an IOException; the finally block has already closed the reader, and
        // partly read text is dropped.
        return "";
    }
}
