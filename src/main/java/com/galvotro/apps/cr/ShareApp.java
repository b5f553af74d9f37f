/*
 * Reads a raw resource into text: readFile opens the resource through a BufferedReader and appends
 * each line to a StringBuilder, and closeStream closes the reader in the finally block, recording
 * any close failure to Crashlytics instead of throwing.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShareApp extends Us {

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
			in = new BufferedReader(new InputStreamReader(activity.getResources().openRawResource(id)));
			String line;
			StringBuilder buffer = new StringBuilder();
			// readLine strips line endings, so '\n' is added back: lines "a" and "b" give
			// "a\nb\n"; an IOException returns "" instead.
			while ((line = in.readLine()) != null)
				buffer.append(line).append('\n');
			return buffer;
		} catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
		} finally {
			closeStream(in);
		}
	}
}
