/*
 * Shows a cancelable "tweet us" dialog whose message is the text of a raw resource. Confirming
 * opens a share chooser carrying a subject string and the app's social URL. The file is read line
 * by line and its stream is closed in every case, and read or close errors go to Crashlytics.
 */
package com.galvotro.apps.cr;

import app.common.support.helper.AndroidIdProvider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class TweetUs extends Us {
    static void showTweetUsDialog(final Activity a) {
        final AlertDialog.Builder b = new AlertDialog.Builder(a);
        b.setTitle(R.string.tweetus);
        b.setCancelable(true);
        // The empty listener does nothing of its own; the dialog still dismisses when the button
        // is pressed.
        b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                final Intent intent = AndroidIdProvider.createIntent(Intent.ACTION_SEND, "text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, a.getString(R.string.social_email_subject));
                intent.putExtra(Intent.EXTRA_TEXT, Utils.getSocialHttpUrl(a));
                // The chooser gets an empty title and lists the apps that accept a plain-text
                // ACTION_SEND.
                a.startActivity(Intent.createChooser(intent, ""));
            }
        });
        CharSequence editTextContent = readFile(a, R.raw.tweetus);
        b.setMessage(editTextContent);

        final AlertDialog alert = b.create();
        alert.show();
    }

    /**
     * Null-safe close. A close failure is recorded and swallowed so it cannot hide the read
     * result.
     */
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Each line gets '\n' appended, so lines "a" and "b" yield "a\nb\n". An IOException returns an
     * empty message.
     */
    private static CharSequence readFile(final Activity a,int id) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(a.getResources().openRawResource(id)));
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = in.readLine()) != null) {
                buffer.append(line).append('\n');
            }
            return buffer;
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        } finally {
            closeStream(in);
        }
    }
}
