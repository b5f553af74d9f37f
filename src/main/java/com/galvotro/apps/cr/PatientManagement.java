package com.galvotro.apps.cr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.cr.plugin.PluginInstallerPrompt;
import com.galvotro.apps.cr.ui.birthday.BirthdayActivity;
import com.galvotro.apps.cr.ui.bulkmail.BulkMailActivity;
import com.galvotro.apps.cr.ui.groups.GroupsActivity;
import com.galvotro.apps.cr.ui.invoices.list.InvoiceListMainActivity;
import com.galvotro.apps.cr.ui.leads.LeadsActivity;
import com.galvotro.apps.cr.ui.tag.landing.TagsActivity;
import com.galvotro.apps.cr.ui.tasks.TasksActivity;
import com.galvotro.apps.crshared.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Home screen and launcher: shows the licence on first start, runs the start prompts, records when
 * home was last opened and offers every screen of the app.
 */
public class PatientManagement extends AppCompatActivity implements AutoBuyerPrompt.AutoBuyerPromptInterface {

    public static final String SCREEN_NAME = "/home";
    private static final String EVENT_NAME = "HOME";
    static final String INTENT_EXTRA_KEY_SHOW_BUY_POPUP = "com.galvotro.apps.showbuypopup_key";
    private static final String DAILY_NOTIFICATION = "com.galvotro.apps.cr.daily_notification_";
    private static final String CLOUD_NOTIFICATION = "com.galvotro.apps.cr.cloudcrm.daily_notification_";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private PatientDbAdapterInterface mDbHelper;
    private String androidId = "";
    CRMRepository crmRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidId = SingletonCache.getInstance().getAndroidID();
        FirebaseCrashlytics.getInstance().setUserId(androidId);
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, androidId);
        Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, androidId);

        setContentView(R.layout.patient_management);
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        setTitle(R.string.app_name);
        ViewGroup mainLayout = (ViewGroup) findViewById(R.id.mainLayout);
        Utils.setFontAllView(mainLayout);

        findViewById(R.id.homeSearchButton).setOnClickListener(v -> inTrial(this::onSearchRequested));
        findViewById(R.id.homeAddClientButton).setOnClickListener(v -> inTrial(() -> Utils.createClient(this)));
        findViewById(R.id.homeListAllButton).setOnClickListener(v -> Utils.listAll(this));
        findViewById(R.id.homeAdvSearchButton).setOnClickListener(v -> inTrial(() -> Utils.advSearch(this)));
        findViewById(R.id.homeApptButton).setOnClickListener(v -> Utils.todayAppt(this));
        findViewById(R.id.homeBalanceButton).setOnClickListener(v -> open(BalanceReport.class));
        findViewById(R.id.homeDailyCollectionButton).setOnClickListener(v -> Utils.dailyCollection(this, SCREEN_NAME, mDbHelper, androidId));
        findViewById(R.id.homeMoreCollectionButton).setOnClickListener(v -> Utils.moreCollection(this, SCREEN_NAME, mDbHelper, androidId));
        findViewById(R.id.homeBulkSmsButton).setOnClickListener(v -> open(BulkSMSSelectCustomers.class));
        findViewById(R.id.homeBulkEmailButton).setOnClickListener(v -> open(BulkMailActivity.class));
        findViewById(R.id.homeTagsButton).setOnClickListener(v -> open(TagsActivity.class));
        findViewById(R.id.homeGroupsButton).setOnClickListener(v -> open(GroupsActivity.class));
        findViewById(R.id.homeLeadsButton).setOnClickListener(v -> open(LeadsActivity.class));
        findViewById(R.id.homeTasksButton).setOnClickListener(v -> open(TasksActivity.class));
        findViewById(R.id.homeBirthdaysButton).setOnClickListener(v -> open(BirthdayActivity.class));
        findViewById(R.id.homeInvoicesButton).setOnClickListener(v -> open(InvoiceListMainActivity.class));
        findViewById(R.id.homeMapButton).setOnClickListener(v -> Utils.showClientMapActivity(this, EVENT_NAME, null));
        findViewById(R.id.homeBackupButton).setOnClickListener(v -> open(Backup.class));
        findViewById(R.id.homeRestoreButton).setOnClickListener(v -> open(Restore.class));
        findViewById(R.id.homeExportImportButton).setOnClickListener(v -> open(ExportImport.class));
        findViewById(R.id.homeSettingsButton).setOnClickListener(v -> Utils.settings(this, null));

        crmRepository = new CRMRepository(getApplication());
        crmRepository.purchases.observe(this, new CrmSubscriptionObserver(crmRepository));
        crmRepository.purchases.observe(this, new GasTankObserver(crmRepository.gasManager));
        crmRepository.messages.observe(this, new SnackbarMessageObserver(this, mainLayout));

        Eula.showEulaIfNotAccepted(this);
        runStartPrompts();
        handleExtras(getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleExtras(intent.getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
        homePrefs(this).edit().putLong(getString(R.string.preferenceWhenHomeOpenedLastKey), System.currentTimeMillis()).apply();
    }

    private void runStartPrompts() {
        String price = getString(R.string.see_price);
        try {
            // The paid edition first moves the free edition's data over, once.
            if (Utils.isThisAPaidApp(this) && !Utils.isDMDone(this)) {
                Utils.doMigrateData(this, "Migr-Home", mDbHelper, EVENT_NAME);
            }
            AutoBuyerPrompt.app_launched(this, androidId, price);
            ShowFreeTrialPrompt.showAppLockedDialog(this, price);
            try (Cursor count = mDbHelper.countPatients()) {
                SingletonCache.getInstance().setTotalP(count.getLong(count.getColumnIndexOrThrow("total")));
            }
            AppRaterPrompt.app_launched(this, getPackageName());
            PluginInstallerPrompt.app_launched(this, EVENT_NAME);
            if (Boolean.parseBoolean(getString(R.string.mkt_availability_check_enabled))) {
                MarketAvailableChecker.check(this, SCREEN_NAME, mDbHelper, androidId);
            }
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    /** Runs the action, or, past the free trial of an unbought app, shows the buy dialog as the client list does. */
    private void inTrial(Runnable action) {
        if (Utils.isFreeAppAboveTrialPeriod(this)) {
            Utils.displayGotoHomeDialogForAppBuy(this);
        } else {
            action.run();
        }
    }

    /** Extras from the buy dialog of other screens and from the daily tip notifications. */
    private void handleExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        if (extras.getBoolean(INTENT_EXTRA_KEY_SHOW_BUY_POPUP)) {
            AutoBuyerPrompt.showBYPASSAUTOBuyDialog(this, androidId, getString(R.string.see_price));
        }
        if (extras.getBoolean(ShowFreeTrialPrompt.INTENT_EXTRA_KEY_SHOW_SUBSCRIBE_DIALOG)) {
            ShowFreeTrialPrompt.showSubscriptionOptions(this);
        }
        if (extras.containsKey(DAILY_NOTIFICATION + "index")) {
            showTip(extras.getInt(DAILY_NOTIFICATION + "index"), R.array.dailyNotificationsTitleArray, R.array.dailyNotificationsTextArray);
        } else if (extras.containsKey(CLOUD_NOTIFICATION + "index")) {
            showTip(extras.getInt(CLOUD_NOTIFICATION + "index"), R.array.dailyCloudCRMNotificationsTitleArray, R.array.dailyCloudCRMNotificationsTextArray);
        }
    }

    /** Shows in full the tip whose notification was tapped. */
    private void showTip(int index, int titles, int texts) {
        try {
            new MaterialDialog.Builder(this)
                    .title(getResources().getStringArray(titles)[index])
                    .content(getResources().getStringArray(texts)[index])
                    .positiveText(R.string.ok)
                    .show();
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    private void open(Class<?> screen) {
        Utils.startActivity(new Intent(this, screen), this, EVENT_NAME, androidId);
    }

    @Override
    public void launchPurchaseFlow() {
        crmRepository.launchPurchaseFlow(this);
    }

    private static SharedPreferences homePrefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.preferenceWhenHomeOpenedLastName), Context.MODE_PRIVATE);
    }

    private static boolean hasItBeenDaysSinceLastAppHomeOpen(Context context, int days) {
        long last = homePrefs(context).getLong(context.getString(R.string.preferenceWhenHomeOpenedLastKey), 0);
        return last > 0 && System.currentTimeMillis() - last >= days * DAY_MILLIS;
    }

    public static boolean hasItBeenTwoWeeksSinceLastAppHomeOpen(Context context) {
        return hasItBeenDaysSinceLastAppHomeOpen(context, 14);
    }

    public static boolean hasItBeenThreeWeeksSinceLastAppHomeOpen(Context context) {
        return hasItBeenDaysSinceLastAppHomeOpen(context, 21);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (Utils.optionMenu(this, item, R.string.help_home, false)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.destroyCommon(this, mDbHelper);
    }
}
