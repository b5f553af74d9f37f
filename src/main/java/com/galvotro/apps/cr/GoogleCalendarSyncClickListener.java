/*
 * Button callback for the Add Record calendar prompt. It closes the prompt and then opens the
 * Google Calendar sync dialog, passing the owner activity, its database helper and its user id. A
 * null handler makes it throw before anything is dismissed.
 */
package com.galvotro.apps.cr;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Objects;

/** {@link MaterialDialog.SingleButtonCallback} that dismisses the dialog and shows the Google Calendar sync dialog. */
public final class GoogleCalendarSyncClickListener implements MaterialDialog.SingleButtonCallback {
  @NonNull public final RecordAdd.CalendarPromptHandler recordAddOwner;

  public GoogleCalendarSyncClickListener(@NonNull final RecordAdd.CalendarPromptHandler recordAddOwner) {
    this.recordAddOwner = recordAddOwner;
  }

  @Override
  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
    Objects.requireNonNull(recordAddOwner);

    dialog.dismiss();
    Utils.showGoogleCalendarSyncDialog(recordAddOwner.activity, "Add Record", recordAddOwner.activity.mDbHelper, recordAddOwner.activity.userId);
  }
}
