/*
 * Activity for exporting data to CSV and importing it from CSV or from picked contacts. onCreate
 * gets the user id and database helper, builds the UI and wires listeners that run exportData and
 * importData on worker threads. Intent extras can restrict the screen to export only or import
 * only. Contact picker results return through onActivityResult and go to Utils together with the
 * ImportViewModel, whose in-progress LiveData drives the import progress bar. The helper and user
 * id are shared by all these paths and passed to Utils.destroyCommon in onDestroy.
 */
package com.galvotro.apps.cr;

import common.util.device.helper.AndroidIdProvider;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

public class ExportImport extends AppCompatActivity {
    /**
     * Ties the contact picker started by the contacts button to its case in onActivityResult;
     * other request codes fall through the switch untouched.
     */
    public static final int CONTACT_PICKER_REQUEST = 991;
    public static final String SCREEN_NAME = "/exportimportScreen";
    private static final String EVENT_NAME = "exportImport";
    /**
     * Boolean extras that restrict the screen to one section. If both are true, the import-only
     * block runs second and wins: export card hidden, import cards shown, import-only title.
     */
    public static String INTENT_EXTRA_SHOW_EXPORT_ONLY_KEY = "com.galvotro.apps.exportimport.showexportonly";
    public static String INTENT_EXTRA_SHOW_IMPORT_ONLY_KEY = "com.galvotro.apps.exportimport.showimportonly";
    /**
     * Obtained in onCreate through ViewModelProviders, so the same instance survives configuration
     * changes; it is passed to the contact import and error helpers.
     */
    ImportViewModel importViewModel;
    /**
     * Empty until onCreate fills it from AndroidIdProvider; every database and Utils call on this
     * screen passes it along.
     */
    protected String userId = "";
    /**
     * Created once in onCreate and shared by export, import, theme and contact import calls.
     */
    private PatientDbAdapterInterface mDbHelper;
    private Button importMenuButton;
    private Button exportMenuButton;
    private Button exportButton;
    private Button importButton;
    private Button importFromContactsButton;
    private ProgressBar progressBarExport;
    /**
     * Package-private so the ExportImport$7 observer can toggle its visibility.
     */
    ProgressBar progressBarImport;
    private boolean showExportOnly;
    private boolean showImportOnly;

    /**
     * Handler() binds to the looper of the thread constructing the activity, which is the main
     * thread, so these are main-thread handlers given to the worker-thread export and import
     * calls.
     */
    private Handler progressHandlerExport = new Handler();
    private Handler progressHandlerImport = new Handler();

    /**
     * Runs on the worker thread started by the export button; it gives Utils.exportCSV20 the
     * button, handler, progress bar, database helper and user id.
     */
    protected void exportData() {
        Utils.exportCSV20(exportButton, progressHandlerExport, progressBarExport, this, "/exportcsv", mDbHelper, userId);
    }


    protected void importData() {
        // The bulk update below starts only after importcsv returns, on the same worker thread.
        Utils.importcsv(importButton, progressHandlerImport, progressBarImport, this, "/importcsv", mDbHelper, userId);
        Utils.createOrUpdateGCInBulk(EVENT_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CONTACT_PICKER_REQUEST:
                // RESULT_OK carries the picked contact in data; any result code other than OK or
                // CANCELED is ignored.
                if (resultCode == RESULT_OK) {
                    Utils.importContactsAndGCIntoDatabase(data, this, "ImportContacts", mDbHelper, userId, importViewModel);
                } else if (resultCode == RESULT_CANCELED) {
                    Utils.showImportContactsError(importViewModel, getString(R.string.received_results_cancelled_error), this, EVENT_NAME, "RESULT_CANCELED code from contacts Picker on ImportPage");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = AndroidIdProvider.getUserId();
        setTitle(R.string.app_name);
        FirebaseCrashlytics.getInstance().setUserId(userId);
        // The helper is created before Utils.setColorTheme, which needs it, and that call comes
        // before setContentView.
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, userId);
        Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, userId);
        setContentView(R.layout.exportimport);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Replaces the app_name title set earlier; the export-only or import-only branches below
        // may replace it again.
        setTitle(R.string.title_export);
        Utils.setFontAllView((ViewGroup) findViewById(R.id.mainLayout));

        this.progressBarExport = (ProgressBar) this.findViewById(R.id.progressBarExport);
        this.progressBarImport = (ProgressBar) this.findViewById(R.id.progressBarImport);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.getString("com.galvotro.apps.cr.daily_notification_title");
            // A missing key reads as false, so by default both sections and both menu buttons stay
            // visible.
            this.showExportOnly = extras.getBoolean(INTENT_EXTRA_SHOW_EXPORT_ONLY_KEY);
            this.showImportOnly = extras.getBoolean(INTENT_EXTRA_SHOW_IMPORT_ONLY_KEY);
        }

        Utils.checkPermissions(this);
        final CardView exportCard = (CardView) findViewById(R.id.card_view_export);
        final CardView importContactsCard = (CardView) findViewById(R.id.card_view_import_contacts);
        final CardView importCsvCard = (CardView) findViewById(R.id.card_view_import_csv);

        exportMenuButton = (Button) findViewById(R.id.export_menu_button);
        // Both menu listeners capture the same three cards and toggle between the export and
        // import sections.
        exportMenuButton.setOnClickListener(new ExportImport$1(this, exportCard, importCsvCard, importContactsCard));

        importMenuButton = (Button) findViewById(R.id.import_menu_button);
        importMenuButton.setOnClickListener(new ExportImport$2(this, exportCard, importCsvCard, importContactsCard));
        exportButton = (Button) findViewById(R.id.exportcsv_button);
        exportButton.setOnClickListener(new ExportImport$3(this));
        importButton = (Button) findViewById(R.id.import_button);
        importButton.setOnClickListener(new ExportImport$4(this));

        importFromContactsButton = (Button) findViewById(R.id.import_button_from_contacts);
        importFromContactsButton.setOnClickListener(new ExportImport$5(this));

        TextView textViewExport = (TextView) findViewById(R.id.export_info);
        // Both info texts come from the same helper and differ only in the string resource passed.
        String expInfo = Utils.getRootInternalStorageDirectory(R.string.export, this, EVENT_NAME, mDbHelper, userId);
        textViewExport.setText(expInfo);

        TextView textViewImport = (TextView) findViewById(R.id.import_info);
        textViewImport.setText(Utils.getRootInternalStorageDirectory(R.string.import_desc, this, EVENT_NAME, mDbHelper, userId));


        Button homeMenu = (Button) findViewById(R.id.homeMenu);
        // The layout may have no home button, so the listener is attached only when one is found.
        if (homeMenu != null) {
            homeMenu.setOnClickListener(new ExportImport$6(this));
        }

        if (showExportOnly == true) {
            exportCard.setVisibility(View.VISIBLE);
            importCsvCard.setVisibility(View.GONE);
            importContactsCard.setVisibility(View.GONE);
            exportMenuButton.setVisibility(View.GONE);
            importMenuButton.setVisibility(View.GONE);
            setTitle(R.string.title_export_only);
        }

        if (showImportOnly == true) {
            exportCard.setVisibility(View.GONE);
            importCsvCard.setVisibility(View.VISIBLE);
            importContactsCard.setVisibility(View.VISIBLE);
            exportMenuButton.setVisibility(View.GONE);
            importMenuButton.setVisibility(View.GONE);
            setTitle(R.string.title_import_only);

        }

        // ViewModelProviders.of(this) returns the same ImportViewModel across recreations of this
        // activity.
        importViewModel = ViewModelProviders.of(this).get(ImportViewModel.class);

        // Observed with this activity as lifecycle owner, so updates reach the progress bar only
        // while the activity is active and stop once it is destroyed.
        importViewModel.getImportInProgressLiveData().observe(this, new ExportImport$7(this));

        Utils.checkPermissions(this);
        Utils.showPaidAppAlreadyInstalledMessage(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        // The options menu is inflated first; the superclass result then decides whether it is
        // displayed.
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, then the shared database helper is handed to
        // Utils.destroyCommon.
        Utils.destroyCommon(this, mDbHelper);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isValueReturned = Utils.optionMenu(this, item, R.string.help_export_import, false);
        // A true result from Utils.optionMenu marks the item handled; otherwise the superclass
        // handles it.
        return isValueReturned == true ? true : super.onOptionsItemSelected(item);
    }

}
