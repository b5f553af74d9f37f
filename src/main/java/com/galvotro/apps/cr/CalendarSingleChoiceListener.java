/*
 * Saves the calendar picked in a single-choice dialog. The chosen index selects an entry of the
 * calendars array, and that entry's id is written under USER_SELECTED_CALENDAR_ID in the
 * CALENDAR_SETTINGS group.
 */
package com.galvotro.apps.cr;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;

public final class CalendarSingleChoiceListener implements MaterialDialog.ListCallbackSingleChoice {

  @NonNull public final AppCalendar[] calendars;
  @NonNull public final PatientDbAdapterInterface dbAdapter;

  public CalendarSingleChoiceListener(
          @NonNull final AppCalendar[] calendars,
          @NonNull final PatientDbAdapterInterface dbAdapter) {
    this.calendars = calendars;
    this.dbAdapter = dbAdapter;
  }

  @Override
  public boolean onSelection(@NonNull MaterialDialog dialog, @Nullable View itemView, int which, @Nullable final CharSequence text) {
    final AppCalendar[] calendars = this.calendars;
    final PatientDbAdapterInterface dbAdapter = this.dbAdapter;

    // Skips the write for an index outside the array, such as a negative index or 3 when there are
    // three calendars.
    if (which >= 0 && which < calendars.length) {
      dbAdapter.updateAppProps("USER_SELECTED_CALENDAR_ID", calendars[which].id, "CALENDAR_SETTINGS");
    }

    // Returns true whether or not a value was written.
    return true;
  }
}
