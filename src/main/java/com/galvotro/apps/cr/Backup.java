/*
 * Shows the backup screen and runs a backup when its button is pressed, provided storage
 * permission is granted and storage is available. onCreate resolves the device ID, opens a
 * database helper through PatientDbAdapterFactory, applies the color theme, then inflates the
 * layout and wires the buttons; the same helper feeds the theme, the storage description and the
 * backup, and is handed to Utils.destroyCommon on destroy.
 */
package com.galvotro.apps.cr;

import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.galvotro.apps.crshared.R;

public class Backup extends AppCompatActivity {

    public static final String SCREEN_NAME = "/backUp";
    private static final String EVENT_NAME = "backup";
    private PatientDbAdapterInterface mDbHelper;
    /**
     * Protected, like runBackup, so subclasses can reach it; empty until onCreate reads it from
     * SingletonCache.
     */
    protected String androidId = "";
    protected void runBackup() {
        Utils.backup(this, SCREEN_NAME, mDbHelper, androidId);

    }

    private ProgressBar progressBarBackup;
    private Handler progressHandlerBackup = new Handler();

    /**
     * The annotation and the manual Trace both time this method; the manual trace ends at
     * backupTrace.stop at the bottom.
     */
    @AddTrace(name="onCreateBackupTrace", enabled = true)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Trace backupTrace = FirebasePerformance.startTrace("onCreateBackupTrace");
        super.onCreate(savedInstanceState);
        // Installs a VM policy built with no detections, replacing any VM policy set earlier in
        // the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        int title = R.string.app_name;

        setTitle(title);

        androidId = SingletonCache.getInstance().getAndroidID();

        FirebaseCrashlytics.getInstance().setUserId(androidId);

        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(),
                SCREEN_NAME,
                androidId);


        // Runs before setContentView so whatever it applies is in place when the layout inflates;
        // it needs mDbHelper, so the helper is created first.
        Utils.setColorTheme(this,SCREEN_NAME, mDbHelper, androidId);

        setContentView(R.layout.backup);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        // Runs after the toolbar becomes the action bar, so this title replaces the app_name set
        // above.
        setTitle(R.string.titleBackup);

        Utils.setFontAllView((ViewGroup) findViewById(R.id.mainLayout));

        progressBarBackup = (ProgressBar)findViewById(R.id.progressBarBackup);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String notificationTitle = extras.getString("com.galvotro.apps.cr.backup_notification_title");
        }

        Button backupButton = (Button) findViewById(R.id.backupButton);
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backup runs only when both checks pass; a missing permission shows a security
                // message with email and settings options, while a failed storage check leaves its
                // handling to checkAndShowErrorIfStorageNotAvailable.
                if (Utils.isStoragePermissionGranted()) {
                    if(Utils.checkAndShowErrorIfStorageNotAvailable(Backup.this, EVENT_NAME)) {
                        runBackup();
                    }
                } else {
                    Utils.showMsgEmailAndSettingsOption(Backup.this, R.string.securityErrorTitle, R.string.securityErrorDetail, EVENT_NAME, getString(R.string.need_more_info_security));
                }

            }
        });

        TextView descBackupId = (TextView) findViewById(R.id.descBackupId);
        descBackupId.setText(Utils.getRootInternalStorageDirectory(R.string.descBackup, Backup.this, EVENT_NAME, mDbHelper, androidId));

        Button homeMenu = (Button) findViewById(R.id.homeMenu);
        // The null check lets layouts without a home button use this activity.
        if(homeMenu != null) {
            homeMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.gotoHome(Backup.this);
                }
            });
        }

        Utils.checkPermissions(this);

        Utils.showPaidAppAlreadyInstalledMessage(this);

        backupTrace.stop();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.destroyCommon(this, mDbHelper);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Utils.optionMenu gets the first chance at the item with the backup help text; unhandled
        // items fall through to the default.
        if (Utils.optionMenu(this, item, R.string.help_backup, false)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
