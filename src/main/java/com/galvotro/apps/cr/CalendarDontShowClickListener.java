/*
 * Handles the button that turns off the Add Record calendar prompt. It dismisses the dialog, sets
 * a boolean flag to true in a private SharedPreferences file, and then opens the calendar using
 * the owning activity's database helper and user id.
 */
package com.galvotro.apps.cr;

import android.content.Context;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Objects;

/** {@link MaterialDialog.SingleButtonCallback} that remembers not to show the calendar dialog again and shows the calendar. */
public final class CalendarDontShowClickListener implements MaterialDialog.SingleButtonCallback {
  @NonNull public final RecordAdd.CalendarPromptHandler recordAddOwner;

  public CalendarDontShowClickListener(@NonNull final RecordAdd.CalendarPromptHandler recordAddOwner) {
    this.recordAddOwner = recordAddOwner;
  }

  @Override
  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
    // Fails with NullPointerException before any side effect if the handler reference is null.
    Objects.requireNonNull(recordAddOwner);

    dialog.dismiss();
    // commit() writes synchronously, so the flag is stored before the calendar is opened.
    recordAddOwner.activity.getSharedPreferences("preferenceDontshowagainCalendarDialogRA", Context.MODE_PRIVATE).edit().putBoolean("preferenceKeyDontshowagainCalendarDialogRA", true).commit();
    Utils.showCalendar(recordAddOwner.activity, "Add Record", recordAddOwner.activity.mDbHelper, recordAddOwner.activity.userId);
  }
}
