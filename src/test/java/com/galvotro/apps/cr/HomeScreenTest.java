/*
 * Robolectric tests for the home activity, PatientManagement: its EULA gate, its entry buttons,
 * the stored last-open time, the subscribe extra, the buy and rating dialogs, the market check,
 * and the Router screen that receives shared text. Most tests build the activity with startHome
 * and answer the EULA with answerEula before looking at the screen. Tests that seed
 * SharedPreferences or the client database do so before building the activity, because the
 * activity reads them during setup. Assertions run only after the main looper is idled, so work
 * that clicks and start-up post has already run.
 */
package com.galvotro.apps.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * setup() takes the activity through create, start and resume, so its views exist and any
     * dialog it opens at start-up is already showing when this returns.
     */
    private PatientManagement startHome() {
        return Robolectric.buildActivity(PatientManagement.class).setup().get();
    }

    private void answerEula(DialogAction button) {
        // The EULA must be the most recent dialog, so this is called before anything else opens
        // one; the cast fails if the latest dialog is not a MaterialDialog.
        MaterialDialog eula = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(eula.isShowing());
        eula.getActionButton(button).performClick();
        // The button's handler may post work to the main looper; idling runs it, so the stored
        // flag and the finishing state are settled before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeStartsBehindTheEulaAndAfterAcceptShowsItsEntries() {
        PatientManagement home = startHome();
        answerEula(DialogAction.POSITIVE);

        // The false default means a missing key reads as not accepted, so this passes only if
        // accepting actually wrote the flag.
        assertTrue(home.getSharedPreferences(Eula.PREFERENCES_EULA, Context.MODE_PRIVATE)
                .getBoolean(Eula.PREFERENCE_EULA_ACCEPTED_4, false));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TextView tags = home.findViewById(R.id.homeTagsButton);
        assertEquals(home.getString(R.string.tagsHomeButtonText), tags.getText().toString());
        assertTrue(tags.isShown());
    }

    @Test
    public void refusingTheEulaClosesHome() {
        PatientManagement home = startHome();
        answerEula(DialogAction.NEGATIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void anEntryOpensItsScreen() {
        PatientManagement home = startHome();
        answerEula(DialogAction.POSITIVE);
        home.findViewById(R.id.homeListAllButton).performClick();
        // Robolectric records the intent the click asked to start without launching it, so only
        // the target class of that intent is compared.
        assertEquals(ListAll.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeOpenTimeDrivesTheTwoAndThreeWeekChecks() {
        PatientManagement home = startHome();
        // Start-up has just stored a fresh open time, so two weeks cannot have passed yet.
        assertFalse(PatientManagement.hasItBeenTwoWeeksSinceLastAppHomeOpen(home));

        // Backdating by 15 days, 15 × 24 × 3600 × 1000 = 1,296,000,000 ms, falls between 14 and 21
        // days, so the two-week check must turn true while the three-week check stays false; the
        // 15L keeps the product in long arithmetic.
        home.getSharedPreferences(home.getString(R.string.preferenceWhenHomeOpenedLastName), Context.MODE_PRIVATE).edit()
                .putLong(home.getString(R.string.preferenceWhenHomeOpenedLastKey), System.currentTimeMillis() - 15L * 24 * 3600 * 1000)
                .commit();
        assertTrue(PatientManagement.hasItBeenTwoWeeksSinceLastAppHomeOpen(home));
        assertFalse(PatientManagement.hasItBeenThreeWeeksSinceLastAppHomeOpen(home));
    }

    @Test
    public void aSubscriptionRequestGoesToTheBillingStandInWhichAnswersUnavailable() {
        // The extra asks the home screen to start its subscribe flow as soon as it opens.
        Intent subscribe = new Intent(RuntimeEnvironment.getApplication(), PatientManagement.class)
                .putExtra(ShowFreeTrialPrompt.INTENT_EXTRA_KEY_SHOW_SUBSCRIBE_DIALOG, true);
        PatientManagement home = Robolectric.buildActivity(PatientManagement.class, subscribe).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<View> shown = new ArrayList<>();
        // The search covers the activity's own window; exactly one view must carry the
        // billing-unavailable text, and the subscribed flag must stay false afterwards.
        home.getWindow().getDecorView().findViewsWithText(shown, home.getString(R.string.billing_not_available), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        assertFalse(Utils.isSubscribedInPref(home));
    }

    /**
     * Reading preferences through the application lets a test seed values before any activity
     * exists.
     */
    private SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void pastTheTrialSearchAddClientAndAdvancedSearchShowTheBuyDialogAndOpenNothing() {
        // With the EULA already accepted no EULA dialog opens, so the latest dialog later on can
        // only come from the button clicks.
        prefs(Eula.PREFERENCES_EULA).edit().putBoolean(Eula.PREFERENCE_EULA_ACCEPTED_4, true).commit();
        // The test expects this launch date, stored one second in the past, to make the home
        // screen block the three entries below.
        prefs("lazyautobuy").edit().putLong("dateLaunch", System.currentTimeMillis() - 1000).commit();
        PatientManagement home = startHome();
        for (int button : new int[]{R.id.homeSearchButton, R.id.homeAddClientButton, R.id.homeAdvSearchButton}) {
            // Clearing the recorded dialogs makes getLatestDialog reflect only the click on the
            // current button.
            ShadowDialog.reset();
            home.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // A null next-started intent means the click opened no screen at all.
            assertEquals(null, shadowOf(home).getNextStartedActivity());
            assertEquals(home.getString(R.string.gotoHomeAndBuyTitle),
                    ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        }
    }

    @Test
    public void aSubscriberWithMoreThan25ClientsIsAskedToRateAfterTenLaunchesAndADay() {
        prefs(Eula.PREFERENCES_EULA).edit().putBoolean(Eula.PREFERENCE_EULA_ACCEPTED_4, true).commit();
        Context app = RuntimeEnvironment.getApplication();
        // The subscribed flag is written to the preference file and key named by the app's own
        // string resources, so the test and the app agree on them.
        prefs(app.getString(R.string.preferenceSubscribe)).edit().putBoolean(app.getString(R.string.subscribeKey), true).commit();
        // Nine stored launches plus the start below make ten, and a first launch two days back
        // clears the one-day wait.
        prefs("apprater").edit().putLong("launch_count", 9)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 2L * 24 * 3600 * 1000).commit();
        PatientDbAdapterInterface db = Utils.getDBHelper("test");
        // Twenty-six clients, one more than the 25 in the test name.
        for (int i = 0; i < 26; i++) {
            db.createPatient("Client " + i, "555000" + i, "", "", "", "", "", "", "", "");
        }
        startHome();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.doYouLikeTheApp),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void homeRunsTheMarketCheck() {
        PatientManagement home = startHome();
        // Zero is the default returned when nothing was written, so any positive timestamp shows
        // the check ran during start-up.
        assertTrue(home.getSharedPreferences("PaikaCheck", Context.MODE_PRIVATE).getLong("datePaika", 0) > 0);
    }

    @Test
    public void sharingATextWithAClientsPhoneListsThatClient() throws Exception {
        PatientDbAdapterInterface db = Utils.getDBHelper("test");
        // The phone number here also appears inside the shared text below, which is what Router
        // has to match.
        db.createPatient("Ann Lee", "5551234", "", "40", "female", "ann@example.com",
                "2 High St", "", "", "");
        Utils.closeDBIfEnabled(db);

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Please call Ann on 5551234 about her order");
        Router router = Robolectric.buildActivity(Router.class, share).setup().get();
        // Router does its matching on a worker thread; joining waits for it, and idling then runs
        // any UI update it posted.
        router.workerThread.join();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = router.findViewById(R.id.recyclerViewForRouter);
        // Exactly one client is listed, and the title is the count format string filled with 1.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(router.getString(R.string.router_text_title_count, 1),
                ((TextView) router.findViewById(R.id.text)).getText().toString());
    }
}
