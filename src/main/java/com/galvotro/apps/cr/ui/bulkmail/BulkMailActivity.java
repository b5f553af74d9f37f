/*
 * Drives bulk email. On first creation it forwards at most one filter from the launching intent
 * (group id, tag id or lead type) to the BulkSMSSelectCustomers picker and waits for request code
 * 100. The picker's selection comes back through a shared SingletonCache field rather than the
 * result intent. The activity takes that list, clears the field, and stores the list with its id
 * and email arrays in BulkMailViewModel. It then shows a To/CC/BCC dialog whose listeners read
 * those arrays and send, while cancelling the dialog finishes the activity.
 */
package com.galvotro.apps.cr.ui.bulkmail;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.BulkSMSSelectCustomers;
import com.galvotro.apps.cr.CustomerSrchModel;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.SingletonCache;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.crshared.R;

import java.util.List;

public class BulkMailActivity extends AppCompatActivity {

    private String android_id = "";

    private static final String EVENT_NAME = "BulkMailActivity";
    private static final String SCREEN_NAME = "/" + EVENT_NAME;

    /**
     * Package-private so the dialog listener classes in this package can read the arrays and set
     * the flags directly.
     */
    BulkMailViewModel bulkMailViewModel;

    private PatientDbAdapterInterface mDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        bulkMailViewModel = ViewModelProviders.of(this).get(BulkMailViewModel.class);

        android_id = SingletonCache.getInstance().getAndroidID();
        FirebaseCrashlytics.getInstance().setUserId(android_id);

        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, android_id);
        Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, android_id);


        // Only on a fresh start; after recreation the pending picker result still reaches
        // onActivityResult, so launching again would open a second picker.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }

        Utils.showPaidAppAlreadyInstalledMessage(this);
    }


    /**
     * A new intent restarts the screen, so handleIntent reruns with the new filter extras.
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
        Long groupId;
        Long tagId;
        String leadType;

        Bundle b = intent.getExtras();
        if (null != b) {
            b.getString("com.galvotro.apps.cr.ui.tasks.reminder_notification_title");
        }

        // Missing id extras default to 0, which the checks below treat as no filter.
        groupId = intent.getLongExtra("GroupsDelegateGroupId", 0);
        tagId = intent.getLongExtra("TagsDelegateTagId", 0);
        leadType = intent.getStringExtra("com.galvotro.apps.send.bulk.sms.lead.type");



        Intent selectClientsIntent = new Intent(BulkMailActivity.this, BulkSMSSelectCustomers.class);
        selectClientsIntent.setAction("com.galvotro.apps.bulk.mail");

        // Pass on at most one filter: group first, then tag, then lead type
        if (groupId > 0) {
            // Example: groupId 5 with tagId 9 forwards only the group id, so the tag and the lead
            // type are dropped.
            selectClientsIntent.putExtra("GroupsDelegateGroupId", groupId.longValue());
        }
        else {
            if (tagId > 0) {
                selectClientsIntent.putExtra("TagsDelegateTagId", tagId.longValue());
            }
            else {
                // A null or empty lead type forwards nothing, and the picker opens with no filter.
                if (!TextUtils.isEmpty(leadType)) {
                    selectClientsIntent.putExtra("com.galvotro.apps.send.bulk.sms.lead.type", leadType);
                }
            }
        }

        // The code 100 is matched in onActivityResult.
        startActivityForResult(selectClientsIntent, 100);
    }

    /**
     * The positive button maps to BCC, negative to CC and neutral to To, and each one sends as
     * soon as it is pressed. Only cancelling finishes the activity here.
     */
    private void showChoseRecepientDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(R.string.bulk_email_select_to_cc_bcc);
        builder.setMessage(R.string.select_to_cc_bcc_content);
        builder.setPositiveButton(R.string.bcc, new BulkMailActivity$1(this));

        builder.setNegativeButton(R.string.cc, new BulkMailActivity$2(this));

        builder.setNeutralButton(R.string.to, new BulkMailActivity$3(this));

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnCancelListener(new BulkMailActivity$4(this));

        alertDialog.show();
    }

    public void selectCustomers() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 100) {
             if (resultCode == AppCompatActivity.RESULT_OK) {
                intent.getExtras();

                // The picker leaves its selection in this singleton field. Clearing it at once
                // keeps a later result from reading a stale list.
                List<CustomerSrchModel> selectedItems = SingletonCache.getInstance().selectedMultipleClientsResultsListBacktoCaller;
                SingletonCache.getInstance().selectedMultipleClientsResultsListBacktoCaller = null;
                // With no list handed back, the user sees an error dialog and no recipient dialog
                // is shown.
                if (selectedItems == null) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Null passed selcted items list"));
                    Utils.showMsgEmailOption(this, R.string.generic_throwable_title, R.string.generic_throwable_text, EVENT_NAME, "RECEIVED Empty or Null Customer Selection in BULK MAIL", Utils.getAndroidID());
                    return;
                }

                bulkMailViewModel.clientList = selectedItems;

                // i fills one id per customer, while j advances only for non-empty emails, so
                // emails are packed at the front. Example: three customers where the second has no
                // email give cidList [c1,c2,c3] and emailList [e1,e3,null].
                int i = 0;
                int j = 0;
                long[] cidList = new long[selectedItems.size()];
                String[] emailList = new String[selectedItems.size()];

                for (CustomerSrchModel item : selectedItems) {
                    cidList[i++] = item.getCid();
                    String email = item.getEmail();
                    if (!TextUtils.isEmpty(email))
                        emailList[j++] = email;
                }

                // Kept in the view model because the dialog listeners read them there when a
                // button is pressed.
                bulkMailViewModel.emailList = emailList;
                bulkMailViewModel.cidList = cidList;
                showChoseRecepientDialog();
            } else {
                finish();
            }
        }
        else {
            // An unexpected request code is only recorded, and the activity stays open.
            FirebaseCrashlytics.getInstance().recordException(new Exception("mismtached request code. Received=" + requestCode));
        }
    }
}
