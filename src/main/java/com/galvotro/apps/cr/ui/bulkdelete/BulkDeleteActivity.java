/*
 * Acts as a pass-through screen for bulk deletion. On first creation it sets up the database
 * helper and theme, then launches BulkSMSSelectCustomers with the "ActionBulkDelete" action and
 * request code 100. When the picker returns OK, Utils.listAll runs and the activity finishes. A
 * cancelled result or an unexpected request code just finishes it, and an unexpected code is also
 * recorded to Crashlytics. The helper obtained in onCreate is handed to Utils.destroyCommon in
 * onDestroy.
 */
package com.galvotro.apps.cr.ui.bulkdelete;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.BulkSMSSelectCustomers;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.SingletonCache;
import com.galvotro.apps.cr.Utils;

public class BulkDeleteActivity extends AppCompatActivity {

    private String android_id = "";
    private BulkDeleteViewModel bulkDeleteViewModel;

    private static final String EVENT_NAME = "BulkDeleteActivity";
    private static final String SCREEN_NAME = "/" + EVENT_NAME;

    private PatientDbAdapterInterface mDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A builder with nothing enabled yields a VM policy with no detections, and setVmPolicy
        // replaces whatever VM policy was in effect.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        bulkDeleteViewModel = ViewModelProviders.of(this).get(BulkDeleteViewModel.class);

        // The cached device id serves as the Crashlytics user id and is passed to both the
        // database factory and the theme helper.
        android_id = SingletonCache.getInstance().getAndroidID();
        FirebaseCrashlytics.getInstance().setUserId(android_id);

        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, android_id);
        Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, android_id);


        // Runs only on a fresh start, because after recreation the picker launched earlier is
        // still pending and its result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }

        Utils.showPaidAppAlreadyInstalledMessage(this);
    }


    /**
     * A new intent for a running instance restarts the screen, so the fresh instance's onCreate
     * runs handleIntent again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.destroyCommon(this, mDbHelper);
    }

    private void handleIntent(Intent intent) {
        // Open the customer picker in bulk delete mode
        Intent selectClientsIntent = new Intent(BulkDeleteActivity.this, BulkSMSSelectCustomers.class);
        selectClientsIntent.setAction("ActionBulkDelete");
        // Request code 100 must match the check in onActivityResult.
        startActivityForResult(selectClientsIntent, 100);
    }

    public void selectCustomers() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 100) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                Utils.listAll(this);
                finish();
            }
            else {
                finish();
            }
        }
        else {
            FirebaseCrashlytics.getInstance().recordException(new Exception("mismtached request code. Received=" + requestCode));
            finish();
        }
    }
}
