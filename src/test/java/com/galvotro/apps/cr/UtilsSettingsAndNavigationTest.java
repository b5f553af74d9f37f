/*
 * Tests of the Utils settings and navigation helpers: a notification flag written by its dialog,
 * the stored colour theme, display formatting of query times, and which activities the record and
 * menu helpers start. Each test hosts the helpers on a bare AppCompatActivity and reads started
 * intents from its shadow.
 */
package com.galvotro.apps.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsSettingsAndNavigationTest {

    private Activity screen() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Sets the selected items of the newest multi-choice MaterialDialog, none when called without
     * arguments, and presses positive to save.
     */
    private void answerFlagDialog(Integer... checked) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndices(checked);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void inCallNotificationFlagReadsBackWhatItsSettingsDialogWrites() {
        Activity a = screen();
        // Saving with no index selected must turn the flag off; selecting index 0 must turn it on.
        Utils.showInCallPushNotificationSettingsDialog(a, "test");
        answerFlagDialog();
        assertFalse(Utils.isInCallPushNOtificationEnabled("test"));
        Utils.showInCallPushNotificationSettingsDialog(a, "test");
        answerFlagDialog(0);
        assertTrue(Utils.isInCallPushNOtificationEnabled("test"));
    }

    @Test
    public void colourThemeStoredInSettingsColoursTheNextScreen() {
        PatientDbAdapterInterface db = Utils.getDBHelper("test");
        Activity a = screen();
        // The green theme is saved under COLOR_THEME in the SETTINGS props, and the settings map
        // is refreshed before setColorTheme runs; the primary colour afterwards must be
        // green_primary.
        db.updateAppProps("COLOR_THEME", a.getString(R.string.SETTING_GREEN_COLOR_THEME), "SETTINGS");
        Utils.updateSettingsMap();
        Utils.setColorTheme(a, "test", db, "id");
        assertEquals(ContextCompat.getColor(a, R.color.green_primary), Utils.fetchColorPrimary(a));
    }

    @Test
    public void appointmentTimesOfTheQueriesConvertToDisplayForm() {
        // The US locale fixes the AM and PM markers.
        Locale.setDefault(Locale.US);
        // Single-digit minutes are padded: 2:5 PM becomes 2:05 PM.
        assertEquals("2:05 PM", Utils.convertSQLitetimeToLocal("2:5 PM"));
        // Month and day are padded and the double space becomes one: 2024-3-7  9:30 AM becomes
        // 2024-03-07 9:30 AM.
        assertEquals("2024-03-07 9:30 AM", Utils.convertSQLitetimeToLocal("2024-3-7  9:30 AM", null, "test", "id"));
        // The all-zero date and time must give null.
        assertNull(Utils.convertSQLitetimeToLocal("0-1-0  0:0"));
    }

    @Test
    public void editRecordStartsRecordAddForTheClientRecordAndType() {
        Activity a = screen();
        Utils.editRecord(a, 5L, 0L, 3, "Add Record", null, "id");
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(RecordAdd.class.getName(), started.getComponent().getClassName());
        // The -1 defaults make a missing extra fail; client 5, record 0 and type 3 must arrive as
        // passed.
        assertEquals(5L, started.getLongExtra(Utils.INTENT_EXTRA_KEY_CLIENT_ID, -1));
        assertEquals(0L, started.getLongExtra(Utils.INTENT_EXTRA_KEY_RECORD_ID, -1));
        assertEquals(3, started.getIntExtra(Utils.INTENT_EXTRA_KEY_RECORD_TYPE, -1));
    }

    @Test
    public void optionMenuHandlesItsItemsOnly() {
        Activity a = screen();
        // settingsMenu is handled and starts Settings, menu_call is not handled and starts
        // nothing, and the home item in the finishing variant finishes the activity.
        assertTrue(Utils.optionMenu(a, new RoboMenuItem(R.id.settingsMenu), R.string.help_list_all, false));
        assertEquals(Settings.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Utils.optionMenu(a, new RoboMenuItem(R.id.menu_call), R.string.help_list_all, false));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(Utils.optionMenuFinishThisToShowPreviousPage(a, new RoboMenuItem(android.R.id.home), R.string.help_list_all, false));
        assertTrue(a.isFinishing());
    }
}
