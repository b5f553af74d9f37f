/*
 * Closes the Add Record calendar prompt and opens the calendar using the owning activity's
 * database helper and user id. Unlike the don't-show variant, it writes no preference.
 */
package com.galvotro.apps.cr;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Objects;

/** {@link MaterialDialog.SingleButtonCallback} that dismisses the dialog and shows the calendar. */
public final class RecordAddCalendarShowClickListener implements MaterialDialog.SingleButtonCallback {
  @NonNull public final RecordAdd.CalendarPromptHandler recordAddOwner;

  public RecordAddCalendarShowClickListener(@NonNull final RecordAdd.CalendarPromptHandler recordAddOwner) {
    this.recordAddOwner = recordAddOwner;
  }

  @Override
  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
    // Throws before dismissing if the handler is null, which leaves the dialog open.
    Objects.requireNonNull(recordAddOwner);

    dialog.dismiss();
    Utils.showCalendar(recordAddOwner.activity, "Add Record", recordAddOwner.activity.mDbHelper, recordAddOwner.activity.userId);
  }
}
