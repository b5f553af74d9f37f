/*
 * Stores the appointment-reminder SMS switch when the user confirms a multi-choice dialog. For
 * each option index below optionCount it checks whether that index is among the selected indices.
 * Index 0 then writes Y or N under the SEND_SMS_APPT_REMIDNER key in the APPT_REMINDER_SETTINGS
 * group through the database adapter. After the writes it asks the SingletonCache instance to
 * reload its reminder settings map for this activity and user, so the cache holds the value just
 * stored.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;

public final class ApptReminderChoiceListener implements MaterialDialog.ListCallbackMultiChoice {
  @NonNull public final Activity activity;
  @NonNull public final String userKey;
  public final int optionCount;
  @NonNull public final PatientDbAdapterInterface dbAdapter;

  public ApptReminderChoiceListener(
          @NonNull final Activity activity,
          @NonNull final String userKey,
          final int optionCount,
          @NonNull final PatientDbAdapterInterface dbAdapter) {
    this.activity = activity;
    this.userKey = userKey;
    this.optionCount = optionCount;
    this.dbAdapter = dbAdapter;
  }

  @Override
  public boolean onSelection(
          @NonNull final MaterialDialog dialog,
          @NonNull final Integer[] which,
          @Nullable CharSequence[] text) {
    final Activity activity = this.activity;
    final String userKey = this.userKey;
    final int optionCount = this.optionCount;
    final PatientDbAdapterInterface dbAdapter = this.dbAdapter;

    int optionId;
    boolean checked;

    // loop over options and check which is set;
    // perform toggles
    for (optionId = 0; optionId < optionCount; optionId++) {
      // Reset for each index so a match found for the previous option does not carry over.
      checked = false;
      // Linear scan of the selected indices; an empty array leaves every option unchecked, so
      // option 0 is written as N.
      for (Integer value : which) {
        if (optionId == value) {
          // checked
          checked = true;
          break;
        }
      } // end checked check

      // Only index 0 maps to a stored setting, and the other indices write nothing; for example
      // which = {0} stores Y, while which = {1} or {} stores N.
      if (optionId == 0) {
        if (checked) {
          dbAdapter.updateAppProps(
                  "SEND_SMS_APPT_REMIDNER",
                  "Y",
                  "APPT_REMINDER_SETTINGS");
        } else {
          dbAdapter.updateAppProps(
                  "SEND_SMS_APPT_REMIDNER",
                  "N",
                  "APPT_REMINDER_SETTINGS");
        }
      } // end toggles

    } // end options loop

    // Runs after the loop so the cached map is rebuilt from the value just written.
    SingletonCache.getInstance().refreshApptReminderSettingsMap(activity, userKey);

    return true;
  }
}
