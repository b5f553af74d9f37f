/*
 * Runs a periodic auto-backup for the history screen and then records the run in preferences; its
 * UI is blocked behind a progress bar for the whole task.
 */
package com.galvotro.apps.cr;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

class PeriodicBackupRunnable implements Runnable {
    final ClientHistory history;
    final long previousTotal;

    PeriodicBackupRunnable(ClientHistory history, long previousTotal) {
        this.history = history;
        this.previousTotal = previousTotal;
    }

    public void run() {
        // Views may only change on the UI thread, so the progress display is posted there instead
        // of being set directly.
        history.runOnUiThread(new ShowProgressRunnable(this));

        // Execute the Periodic backup
        Utils.doPeriodicAutoBackup(history,
                "/viewClientHistoryScreen", history.mDbHelper, history.userId);
        SharedPreferences preferences = history.getSharedPreferences(
                "PeriodicBackUpPreferenceStore", Context.MODE_PRIVATE);
        preferences.edit().putLong("PeriodicBackupTotalPrevious",
                previousTotal).commit();
        // Stored in whole seconds; integer division drops the remainder, so 5,999 ms becomes 5.
        long lastTime = Calendar.getInstance().getTimeInMillis() / 1000L;
        preferences.edit().putLong("PeriodicBackupLastTime",
                lastTime).commit();

        // Posted only after both commits, so touches stay blocked until the backup and both writes
        // have finished.
        history.runOnUiThread(new HideProgressRunnable(this));
    }
}
