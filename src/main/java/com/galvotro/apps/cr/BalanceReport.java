/*
 * Lists the balance report rows with a count and total, and lets the user export them to CSV, open
 * a customer's record or notes, reach one customer by call, SMS, email or WhatsApp, send the
 * reminder SMS to all listed customers, or show them on a map. The database adapter built in
 * onCreate supplies the report cursor held in balCursor. The list adapter and the position-based
 * handlers both read that cursor, so each refetch changes what they see. Row buttons find their
 * data by walking up the row's view tree. Bulk SMS copies the rows into balanceDues on the UI
 * thread, then sends them from a background thread, tracking progress and results in shared
 * SingletonCache state.
 */
package com.galvotro.apps.cr;

import app.common.util.helpers.AndroidIdProvider;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.afollestad.materialdialogs.MaterialDialog;
import com.csvreader.CsvWriter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.galvotro.apps.cr.ui.balance.BalanceDueListViewModel;
import com.galvotro.apps.crshared.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

public class BalanceReport extends AppCompatActivity {
    /**
     * Screen name passed to the database factory and to the theme, map, WhatsApp, menu and upgrade
     * helpers; EVENT_NAME below instead tags messages, record edits and error reports.
     */
    private static final String SCREEN_NAME = "/viewBalanceReportScreen";
    private static final String EVENT_NAME = "viewBalanceReport";
    /**
     * Current report cursor, reassigned by fillBalanceRecords, populateBalanceDues and
     * downloadBalanceRecords and handed to the list adapter, so handlers that move it by list
     * position read whichever result set was fetched last.
     */
    private Cursor                    balCursor;
    private Cursor                    totalBalCursor;
    private TextView                  mTextView;
    private ListView                  mListView;
    private Button                    mAddNew;
    private Button                    mDownloadButton;
    /**
     * Snapshot of report rows built by populateBalanceDues and read by the bulk SMS thread and the
     * map view; it is replaced rather than filled in place, so an empty array means no rows or a
     * null cursor.
     */
    protected BalanceDue[]              balanceDues;
    private int mRowCount  = 0;
    PatientDbAdapterInterface mDbHelper;
    ProgressBar                 mSendSMSAllProgressBar;
    Button                      mViewMore;
    
    private BalanceDueListViewModel mBalanceDueListViewModel;
    
    /**
     * Device id read in onCreate, set as the crash reporting user id and passed to helper calls
     * that log or report errors.
     */
    String android_id = "";
    
    
    /**
     * Shown when the report has no rows or bulk SMS has nothing to send. Its items come from the
     * shared appointment SMS status list, and its negative button hands control to a search click
     * listener so the user can add an appointment from here.
     */
    final void displayZeroBalanceDueErrorDialog(String title){
        new MaterialDialog.Builder(this)
                .title(title)
                .items(SingletonCache.getInstance().getApptReportSmsSendAllStatus())
                .content(R.string.no_balance_due_text)
                .cancelable(true)
                .positiveText(R.string.ok)
                .negativeText(com.galvotro.apps.crshared.R.string.add_new_appt_button_text)
                .onNegative(new BalanceReportSearchClickListener(this))
                .show();
    }
    
    
    /**
     * Exports the report to a timestamped CSV file under the app directory on external storage,
     * then offers to view, share or locate the file; reached only after the storage permission
     * check in the download button handler.
     */
    final void downloadBalanceRecords(){
        SingletonCache.resetRouterActionAfterSearch();
        balCursor = mDbHelper.fetchBalanceReport();
        if ( balCursor == null){
            return;
        }
        // startManagingCursor ties the cursor to the activity lifecycle, so it is released along
        // with the activity instead of being closed here.
        startManagingCursor(balCursor);
        CsvWriter csvFile = null;
        try {
            // The pattern gives an underscore-separated year, month, day, hour and minute suffix,
            // so two exports in the same minute get the same name and the second overwrites the
            // first, since the writer below opens with append false.
            SimpleDateFormat sdf = new SimpleDateFormat("_yyyy_MM_dd_HH_mm");
            String filePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() +
                              File.separator + getString(R.string.APP_DIRECTORY )+
                              File.separator + getString(R.string.BALANCE_REPORT_FILE_DIR);
            File baseDirectory = new File(filePath);
            // The result of mkdirs is ignored; if the folders can't be made, the FileWriter below
            // throws IOException and the first catch shows the save error.
            baseDirectory.mkdirs();
            String currentDateTime = sdf.format(Calendar.getInstance().getTime());
            String outputFile  = File.separator+"BalanceDueCustomerList"+currentDateTime+".csv";
            File theFile = new File(baseDirectory, outputFile);
            // Comma-delimited writer; the header fields are written in the same column order as
            // the data fields written per row below.
            csvFile = new CsvWriter(new FileWriter(theFile, false),',');
            csvFile.write(getString(R.string.BALANCE_REPORT_HEADER_ID));
            csvFile.write(getString(R.string.BALANCE_REPORT_HEADER_NAME));
            csvFile.write(getString(R.string.BALANCE_REPORT_HEADER_PHONE));
            csvFile.write(getString(R.string.BALANCE_REPORT_HEADER_EMAIL));
            csvFile.write(getString(R.string.BALANCE_REPORT_HEADER_BALANCE_DUE));
            csvFile.endRecord();
            if (balCursor != null && balCursor.moveToFirst()){
                int rowCount = balCursor.getCount();
                // Bounded by both the row count and moveToNext, so the loop stops at the last row
                // whichever comes first.
                for ( int i = 0 ; i < rowCount ; i ++ ){
                    String strId = balCursor.getString(balCursor.getColumnIndexOrThrow("_id"));
                    String strName = balCursor.getString(balCursor.getColumnIndexOrThrow("name"));
                    String strPhone = balCursor.getString(balCursor.getColumnIndexOrThrow("phone"));
                    String strEmail = balCursor.getString(balCursor.getColumnIndexOrThrow("email"));
                    String strBalanceDue = balCursor.getString(balCursor.getColumnIndexOrThrow("cbal"));
                    csvFile.write(strId);
                    csvFile.write(strName);
                    csvFile.write(strPhone);
                    csvFile.write(strEmail);
                    csvFile.write(strBalanceDue);
                    csvFile.endRecord();
                    if (!balCursor.moveToNext()){
                        break;
                    }
                }
            }
            csvFile.close();
            // Each button's listener captures theFile, so view, share and locate act on the file
            // just written, and locate opens its parent folder.
            AlertDialog.Builder builder = new AlertDialog.Builder(BalanceReport.this);
            builder.setTitle(R.string.export_csv_title_pop);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.view_button_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Utils.openFile(theFile, null, BalanceReport.this, "viewBalanceReport", mDbHelper, android_id);
                }
            });
            builder.setNegativeButton(R.string.share_button_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Utils.shareFile(theFile, null, BalanceReport.this, "viewBalanceReport", mDbHelper, android_id);
                }
            });
            builder.setNeutralButton(R.string.locate_button_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Utils.locateFile(theFile.getParentFile(), "*/*", BalanceReport.this, "viewBalanceReport", mDbHelper, android_id);
                }
            });
            // The success message shows the path relative to external storage, not the absolute
            // path used to write the file.
            builder.setMessage(getString(R.string.export_csv_success_msg, File.separator + getString(R.string.APP_DIRECTORY ) +
                                                           File.separator+getString(R.string.BALANCE_REPORT_FILE_DIR)+
                                                           outputFile));
            
            final AlertDialog alert = builder.create();
            alert.show();
            
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Utils.showMsg(this, R.string.export_csv_title_pop, R.string.error_saving_file);
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            Utils.showMsgEmailOption(this, R.string.generic_throwable_title, R.string.generic_throwable_text, EVENT_NAME, "Export -BalanceReport Error", android_id);
        } finally {
            if (csvFile != null) {
                csvFile.close();
            }
        }
    }
    
    
    /**
     * Fills the header text and list from a fresh report cursor. With a null cursor it shows the
     * "None" text and the empty dialog and leaves the list without an adapter. With zero rows it
     * shows the dialog but still binds the empty cursor. Otherwise the text is the balance_results
     * string formatted with the row count and total, e.g. 3 rows and a total of "450" give that
     * string filled with 3 and "450".
     */
    private void fillBalanceRecords() {
        balCursor = mDbHelper.fetchBalanceReport();
        int rowCount = 0;
        String defaultText = getString(R.string.balance_results_none, "None");
        if ( balCursor == null ){
            mTextView.setText(defaultText);
            displayZeroBalanceDueErrorDialog(defaultText);
            return;
        }
        startManagingCursor(balCursor);
        rowCount = balCursor.getCount();
        if ( rowCount <= 0 ){
            displayZeroBalanceDueErrorDialog(defaultText);
        } else {
            // The total comes from the "total" column of the first row of a separate query;
            // moveToNext from the start position before the first row lands on row 0. If that
            // query returns nothing the total stays "0.0". This cursor is closed at once because
            // only one value is needed, unlike balCursor, which the adapter keeps.
            totalBalCursor = mDbHelper.fetchTotalBalanceReport();
            String totalBalance = "0.0";
            if (totalBalCursor != null && totalBalCursor.getCount() > 0) {
                totalBalCursor.moveToNext();
                totalBalance = totalBalCursor.getString(totalBalCursor.getColumnIndexOrThrow("total"));
            }
            if (totalBalCursor != null) {
                totalBalCursor.close();
            }
            mTextView.setText(getString(R.string.balance_results,
                    rowCount, totalBalance));
        }
        String[] from = new String[] {"name", "phone", "email",   "cbal",   "_id"};
        int[] to = new int[]          {R.id.name, R.id.phone, R.id.email,   R.id.cbal};
        // The adapter gets balCursor itself, so the list rows and the position-based handlers
        // share one cursor and its position.
        BalanceDueListAdapter balances = new BalanceDueListAdapter(BalanceReport.this, R.layout.balance_report_row, balCursor, from, to);
        mListView.setAdapter(balances);
    }

    /**
     * Copies report rows into balanceDues as BalanceDue objects holding id, name, phone and
     * balance. Starting from a new empty array means a null cursor leaves no rows from an earlier
     * call. Any throwable is recorded and shown with an email option, not rethrown.
     */
    private void populateBalanceDues() {
        try {
            balanceDues = new BalanceDue[0];
            balCursor = mDbHelper.fetchBalanceReport();
            if ( balCursor == null ){
                return;
            }
            startManagingCursor(balCursor);
            mRowCount = 0;
            // The array is sized from the cursor count. If there are no rows, balanceDues stays
            // empty.
            if (balCursor != null && balCursor.moveToFirst()) {
                mRowCount = balCursor.getCount();
                balanceDues = new BalanceDue[mRowCount];
                for ( int i = 0 ; i < mRowCount ; i++){
                    Long   pid = balCursor.getLong(balCursor.getColumnIndexOrThrow("_id"));
                    String name = balCursor.getString(balCursor.getColumnIndexOrThrow("name"));
                    String phone = balCursor.getString(balCursor.getColumnIndexOrThrow("phone"));
                    String cbal = balCursor.getString(balCursor.getColumnIndexOrThrow("cbal"));
                    BalanceDue data = new BalanceDue();
                    data._pid = pid;
                    data.name  = name;
                    data.phone = phone;
                    data.balDue = cbal;
                    balanceDues[i] = data ;
                    if (!balCursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            Utils.showMsgEmailOption(this, R.string.generic_throwable_title, R.string.generic_throwable_text, EVENT_NAME, "SMSAll -BalanceReport Error", android_id);
        }
    }
    
    
    
    /**
     * Row buttons sit three levels below the row's LinearLayout, which holds three TableLayouts:
     * index 0 with the name, index 1 whose first row has the balance in its second cell, and index
     * 2 whose first row has the phone and second row the email. This method, getBalance, getEmail,
     * getSMSNumber and callClickHandler all depend on that nesting in the row layout, so changing
     * it makes these casts or lookups fail.
     */
    private String getPatientName(View v){
        LinearLayout parentLayout = (LinearLayout) v.getParent().getParent().getParent();
        TableLayout t = (TableLayout)parentLayout.getChildAt(0);
        TableRow tableRow = (TableRow) t.getChildAt(0);
        TextView tv = (TextView) tableRow.getChildAt(0);
        String name = tv.getText().toString();
        
        return name;
    }
    
       /**
        * Moves the shared cursor to the tapped position, reads the customer id and latest record
        * id there, and opens the edit screen for both through Utils.editRecord, passing 0 as the
        * extra argument.
        */
       public void editClickHandler(int position) {
        SingletonCache.resetRouterActionAfterSearch();
        if (balCursor != null) {
            balCursor.moveToPosition(position);
        }
        Long _pid = balCursor.getLong(balCursor.getColumnIndexOrThrow("_id"));
        // The report query names the latest record's id "max(_vid)".
        Long _did = balCursor.getLong(balCursor.getColumnIndexOrThrow("max(_vid)"));
        Utils.editRecord(this, _pid, _did, 0, EVENT_NAME, mDbHelper, android_id);
    }
    
    /**
     * The view's tag must be an Integer row position; getParsedText20 moves the cursor to that
     * customer and fills the stored EMAIL_BAL_TEXT template, with the balance carrying the
     * CURRENCY prefix from getBalance. The chooser lets the user pick which email app sends it.
     */
    public void emailClickHandler(View v) {
        SingletonCache.resetRouterActionAfterSearch();
        String name = getPatientName(v);
        String balance = getBalance(v);
        String emailAddresses = getEmail(v);
        String textBody = getParsedText20(Utils.getSettings( "EMAIL_BAL_TEXT", mDbHelper), (Integer)v.getTag(), balance);
        Intent emailIntent = AndroidIdProvider.newIntent(android.content.Intent.ACTION_SEND, "plain/text");
        
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddresses});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                getString( R.string.BAL_REMINDER_EMAIL_TITLE));
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_TEXT, textBody);
        this.startActivity(Intent.createChooser(emailIntent, getString(R.string.only_email_intent_choser_txt)));
    }
    
    /**
     * Dials the number shown in the first row of the row's third table. Without CALL_PHONE
     * permission it only requests permissions, so the user must tap again after granting.
     */
    public void callClickHandler(View v) {
        SingletonCache.resetRouterActionAfterSearch();
        LinearLayout parentLayout = (LinearLayout) v.getParent().getParent().getParent();
        TableLayout t = (TableLayout) parentLayout.getChildAt(2);
        TableRow tableRow = (TableRow) t.getChildAt(0);
        TextView tv = (TextView) tableRow.getChildAt(0);
        Uri number = Uri.parse("tel:" + tv.getText().toString());
        Intent callIntent = new Intent(Intent.ACTION_CALL, number);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
            != PackageManager.PERMISSION_GRANTED) {
            Utils.checkPermissions(this);
        } else {
            Utils.startActivity(callIntent, this, EVENT_NAME, android_id);
        }
    }
    
    /**
     * Hands an smsto: intent with the filled SMS_BAL_TEXT template in sms_body to the user's
     * messaging app, which does the sending; if no app handles it, the exception is recorded and a
     * no-SMS-app message is shown.
     */
    public void smsClickHandler(View v) {
        SingletonCache.resetRouterActionAfterSearch();
        String name = getPatientName(v);
        String balance = getBalance(v);
        String number = getSMSNumber(v);
        String msg = getParsedText20(Utils.getSettings( "SMS_BAL_TEXT", mDbHelper), (Integer)v.getTag(), balance);
        Uri uri = Uri.parse("smsto:" + number);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
        smsIntent.putExtra("sms_body", msg);
        try {
            startActivity(smsIntent);
        } catch (android.content.ActivityNotFoundException anfe) {
            FirebaseCrashlytics.getInstance().recordException(anfe);
            Utils.showMsg(this, R.string.noSMSTitle, R.string.noSMSMsg);
        }
    }
    
    /**
     * Uses the same SMS_BAL_TEXT template as smsClickHandler; a leading plus is dropped before the
     * number goes to the WhatsApp helper, so "+12 345" becomes "12 345".
     */
    public void whatsAppClickHandler(View v) {
        SingletonCache.resetRouterActionAfterSearch();
        String patientName = getPatientName(v);
        String balance = getBalance(v);
        String mobileNumber = getSMSNumber(v);
        String text = getParsedText20(Utils.getSettings("SMS_BAL_TEXT", mDbHelper), (Integer)v.getTag(), balance);
        if ( mobileNumber != null && mobileNumber.trim().startsWith("+") ) {
            mobileNumber = mobileNumber.substring(1);
        }
        Utils.sendWhatsAppMessage(mobileNumber, text, 0L, this, SCREEN_NAME);
    }
    
    private String getParsedText20(String text, int position, String balance){
        HashMap<String, String> tokenMap = new HashMap<>();
        tokenMap.put("@balance", balance);
        if (balCursor != null) {
            balCursor.moveToPosition(position);
            Long _pid = balCursor.getLong(balCursor.getColumnIndexOrThrow("_id"));
            CustomerSrchModel sr = CustomerSrchModel.getCustomer(_pid, EVENT_NAME, true);
            CustomerSrchModel.CustomerExtraData customerExtraData = sr.customerExtraData;
            String name = sr.getName();
            tokenMap.put("@name",  name);
            if ( customerExtraData != null){
                tokenMap.put("@firstname", customerExtraData.getFirstName());
                tokenMap.put("@lastname", customerExtraData.getLastName());
            }
        }
        text = Utils.parseTemplate20(text, tokenMap);
        return text;
    }
    
    /**
     * Moves the shared cursor to the tapped position and opens that customer's history by its _id.
     */
    public void viewClient(int position) {
        SingletonCache.resetRouterActionAfterSearch();
        if (balCursor != null) {
            balCursor.moveToPosition(position);
        }
        Long _pid = balCursor.getLong(balCursor.getColumnIndexOrThrow("_id"));
        Utils.showClientHistory(this, _pid, true);
        
    }
    
    /**
     * Reads the notes of the latest record for the tapped row's customer and shows them; the extra
     * cursor is closed before showing, since only the string is kept.
     */
    public void viewNotes(int position){
        SingletonCache.resetRouterActionAfterSearch();
        if (balCursor != null) {
            balCursor.moveToPosition(position);
        }
        Cursor latest = mDbHelper.getLatestRecordForClient(balCursor.getLong(balCursor.getColumnIndexOrThrow("_id")));
        String notes =  latest.getString(latest.getColumnIndexOrThrow("notes"));
        latest.close();
        Utils.showMsg(this, R.string.viewBalanceDueViewNoteTitle, notes);
   
    }
    
    
        /**
         * Reads the second cell of the first row of the second table and prefixes the CURRENCY
         * setting and a space, so setting "USD" and cell "20.00" give "USD 20.00"; returns an
         * empty string if that cell is missing.
         */
        private String getBalance(View v){
        String balance = "";
        TableRow tableRow2 = (TableRow) ((TableLayout)((LinearLayout) v.getParent().getParent().getParent()).getChildAt(1))
                .getChildAt(0);
        TextView tv = (TextView) tableRow2.getChildAt(1);
        if ( tv != null ) {
            balance =  Utils.getSettings("CURRENCY", mDbHelper) + " "+ tv.getText().toString();
        }
        return balance;
    }
    /**
     * Reads the first cell of the second row of the third table; returns an empty string if that
     * cell is missing.
     */
    private String getEmail(View v){
        String email = "";
        TableRow tableRow3 = (TableRow) ((TableLayout) ((LinearLayout) v.getParent().getParent().getParent()).getChildAt(2))
                .getChildAt(1);
        TextView tv = (TextView) tableRow3.getChildAt(0);
        if ( tv != null ) {
            email = tv.getText().toString();
        }
        return email;
    }
    
    /**
     * Reads the same cell that callClickHandler dials: the first cell of the first row of the
     * third table.
     */
    private String getSMSNumber(View v){
        TableLayout t = (TableLayout) ((LinearLayout) v.getParent().getParent().getParent()).getChildAt(2);
        TableRow tableRow = (TableRow) t.getChildAt(0);
        TextView tv = (TextView)tableRow.getChildAt(0);
        String number = tv.getText().toString();
        return number;
    }

    /**
     * Rebuilds balanceDues, has the view model turn the rows into customer models, and reads the
     * list with getValue right after, with no observer. It then stores that list in SingletonCache
     * for the map screen before launching it.
     */
    final void showBalanceDuesOnTheMap() {
        populateBalanceDues();
        ArrayList<CustomerSrchModel> clientsForMap;
        mBalanceDueListViewModel.populateCustomerListLiveData(balanceDues);
        clientsForMap = (ArrayList) mBalanceDueListViewModel.getmObservableCustomersList().getValue();
        SingletonCache.getInstance().selectedClientsForMap = clientsForMap;
    
        Utils.showClientMapActivity(this, EVENT_NAME, "com.galvotro.apps.show.customers.on.the.map");
    }
    
    /**
     * Without SEND_SMS permission this shows an explanation with email and settings options and
     * sends nothing. Otherwise balanceDues is rebuilt on the UI thread before the background
     * thread starts, so sendMessage reads the fresh snapshot.
     */
    public void onSendSMSAllClicked(View v){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {
                Utils.showMsgEmailAndSettingsOption(this, R.string.send_sms_permissions_needed_title, R.string.send_sms_permissions_needed_text,
                                             EVENT_NAME,  "ASK_SEND_SMS_PERMISSION");
            } else {
                populateBalanceDues();
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        sendMessage();
                    }
                });
                thread.start();
            }
            return;
        }
    
    
    /**
     * Runs on a background thread and posts every UI change through runOnUiThread. If
     * SingletonCache marks a send-all as in progress, it only shows a message and returns.
     * Otherwise it clears the shared status list, sets the in-progress flag, sends one SMS per row
     * that has a phone, records rows without one as errors, waits for results and shows a summary.
     */
    final void sendMessage() {
        if ( SingletonCache.getInstance().getInProgressSMSAllBalanceDue() ) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Utils.showMsg(BalanceReport.this, R.string.sms_all_in_progress, R.string.sms_all_in_progress_text);
                }
            });
            return;
        }
        try {
            SingletonCache.getInstance().resetBalanceReportSmsSendAllStatus();
            SingletonCache.getInstance().beginSendingSMSAllBalanceDue();
            int count = 0 ;
            if (balanceDues != null) {
                count = balanceDues.length;
            }
            if ( count > 0 ){
                for (BalanceDue balanceDue : balanceDues) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Shows the progress bar and blocks touches on the window until the
                            // final runnable clears the flag.
                            mSendSMSAllProgressBar.setVisibility(View.VISIBLE);
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    });
                    String action = "com.galvotro.apps.BAL_DUE_REMINDER_SMS_ALL_SENT";
                    Intent intentSms = new Intent(action);
                    String name = balanceDue.name;
                    String patientPhoneNumber = balanceDue.phone;
                    String balance = balanceDue.balDue;
                    // A null, empty or whitespace-only phone counts as missing. Such a row gets an
                    // error message, is added to the status list and advances the counter at once,
                    // because no send result will arrive for it.
                    if (patientPhoneNumber != null && !"".equals(patientPhoneNumber.trim())) {
                        Bundle b = new Bundle();
                        // The row travels in a Bundle inside the intent, so the broadcast receiver
                        // set below gets the BalanceDue back with the send result.
                        b.putSerializable("BAL_DUE", balanceDue);
                        intentSms.putExtra("DATA", b);
                        String msg = Utils.getSettings("SMS_BAL_TEXT", mDbHelper);
                        HashMap<String, String> tokenMap = new HashMap<>();
                        tokenMap.put("@balance", balance);
                        tokenMap.put("@name", name);
                        // Unlike parseTemplate20, used for single sends, this fills only the
                        // @balance and @name tokens.
                        msg = Utils.parseTemplate(msg, tokenMap, mDbHelper);
                        intentSms.setClass(this, BalanceDueReportSmsSendAllBroadcastReceiver.class);
                        PendingIntent pendingIntent =
                                PendingIntent.getBroadcast(this, new Random().nextInt(), intentSms, PendingIntent.FLAG_UPDATE_CURRENT);
                        SmsManager sm = SmsManager.getDefault();
                        if (msg == null || msg.trim().length() <= 0) {
                            msg = "SMS Template is blank or invalid in App -> Settings";
                        }
                        // Passes a sent intent but no delivery intent. A blank template was
                        // replaced above, so the SMS states that the template needs fixing.
                        sm.sendTextMessage(patientPhoneNumber, null, msg, pendingIntent, null);
                        Thread.currentThread();
                        // Two-second pause between sends, so 10 rows take about 20 seconds before
                        // the wait below begins.
                        Thread.sleep(2000L);
                    } else {
                        balanceDue.errorMessage = "No Phone Number entered";
                        SingletonCache.getInstance().addBalanceReportSmsSendAllStatus(balanceDue);
                        SingletonCache.getInstance().incrementBalanceDueCounter();
                    }
                }
                int counter = 0;
                /* Let's wait for sending complete */
                int totalWait = (count * 3) + 120;
                while ( counter < totalWait ){
                    if ( count > SingletonCache.getInstance().getBalanceDueCounter() ) {
                        Thread.currentThread();
                        Thread.sleep(1000L);
                    }
                    counter ++;
                }
                int errorCount = SingletonCache.getInstance().getBalanceReportSmsSendAllStatus().size();
                SingletonCache.getInstance().getBalanceDueCounter();
                // Treats every row not in the status list as sent: 10 rows with 2 status entries
                // give 8 successes followed by the error text, and when none succeed only the
                // error text is shown.
                int successCount = count - errorCount;
                String msg = getString(R.string.send_sms_all_results_msg, Integer.toString(successCount));
                if ( errorCount > 0){
                    if ( successCount > 0 ) {
                        msg += " "+getString(R.string.send_sms_all_error_msg);
                    } else {
                        msg = getString(R.string.send_sms_all_error_msg);
                    }
                }
                String finalMsg = msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSendSMSAllProgressBar.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // The results dialog appears only if the window has focus, but the
                        // progress bar and touch block are cleared either way.
                        if (hasWindowFocus()) {
                            new MaterialDialog.Builder(BalanceReport.this)
                                    .title(R.string.send_sms_all_results_title)
                                    .items(SingletonCache.getInstance().getBalanceReportSmsSendAllStatus())
                                    .content(finalMsg)
                                    .cancelable(false)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    }
                });
            } else {
                // An empty snapshot sends nothing and shows the no-balance dialog instead.
                runOnUiThread(new Runnable() {
                    public void run() {
                        displayZeroBalanceDueErrorDialog(getString(R.string.balance_results_none, "None"));
                    }
                });
            }
        } catch (Throwable th) {
            FirebaseCrashlytics.getInstance().recordException(th);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.showMsgEmailOption(BalanceReport.this, R.string.generic_throwable_title, R.string.generic_throwable_text, EVENT_NAME, "SMSAll -BalanceReport Error", android_id);
                }
            });
        } finally {
            // Runs after both the normal and error paths inside the try, but not after the
            // in-progress return above. The reset is posted after the results dialog's runnable,
            // so the UI thread builds that dialog before the list is cleared.
            runOnUiThread(new Runnable() {
                public void run() {
                    SingletonCache.getInstance().resetBalanceReportSmsSendAllStatus();
                }
            });
        }
    }
    
    @Override
    @com.google.firebase.perf.metrics.AddTrace(name = "onCreateBalanceReportTrace", enabled = true)
    protected void onCreate(Bundle savedInstanceState) {
        // The trace is stopped at the end of onCreate, so it covers setup including the first fill
        // of the list.
        final Trace myTrace = FirebasePerformance.startTrace("onCreateBalanceReportTrace");
        super.onCreate(savedInstanceState);
        android_id = AndroidIdProvider.getAndroidId();
        FirebaseCrashlytics.getInstance().setUserId(android_id);
        // The database helper is created before the theme and views because the theme call and all
        // data loading take it.
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, android_id);
        Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, android_id);
        setContentView(R.layout.balance_report);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle(R.string.title_balance_report);
        Utils.setFontAllView((ViewGroup) this.findViewById(R.id.mainLayout));
        Bundle extras = getIntent().getExtras();
        if ( extras != null ){
            String balanceTitle = extras.getString("com.galvotro.apps.cr.balance_due_notification_title");
            String dailyTitle   = extras.getString("com.galvotro.apps.cr.daily_notification_title");
        }
        mTextView = (TextView) findViewById(R.id.text);
        mListView = (ListView) findViewById(R.id.list);
        mSendSMSAllProgressBar  =  findViewById(R.id.sens_sms_all_progressbar);
    
        // The view model is scoped to this activity and used only to build the map's customer
        // list.
        mBalanceDueListViewModel = ViewModelProviders.of(this).get(BalanceDueListViewModel.class);
        
        Button tb = (Button) findViewById(R.id.homeMenu);
        if (tb != null) {
            tb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Utils.gotoHome(BalanceReport.this);
                }
            });
        }

        tb = (Button) findViewById(R.id.view_map_balance_due_button_id);
        if (tb != null) {
            tb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showBalanceDuesOnTheMap();
                }
            });
        }
        
        tb = (Button) findViewById(R.id.settings);
        tb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SingletonCache.resetRouterActionAfterSearch();
                Utils.settings(BalanceReport.this, null);
            }
        });
        
        
        mDownloadButton = (Button) findViewById(R.id.download);
        mDownloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SingletonCache.resetRouterActionAfterSearch();
                // Exports only with storage permission; otherwise it shows an explanation with
                // email and settings options.
                if ( Utils.isStoragePermissionGranted() ){
                    downloadBalanceRecords();
                } else {
                    Utils.showMsgEmailAndSettingsOption(BalanceReport.this,
                                                 R.string.securityErrorTitle, R.string.securityErrorDetail,
                                                 EVENT_NAME, getString(R.string.need_more_info_security));
                }
            }
        });
        
        mAddNew = (Button) findViewById(R.id.add_new_bill_button_id);
        mAddNew.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only this handler sets the router action, just before starting search, so the
                // search flow sees "addNewBill"; other handlers and onResume clear it.
                SingletonCache.setRouterActionAfterSearch("addNewBill");
                onSearchRequested();
            }
        });

        
        mViewMore = (Button) findViewById(R.id.view_more_billing_options_button);
        mViewMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SingletonCache.resetRouterActionAfterSearch();
                PopupMenu popup = new PopupMenu(v.getContext(), mViewMore);
                popup.inflate(R.menu.balance_report_view_more_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    // Handles the daily and more collection items; any other id returns false,
                    // leaving the click unconsumed.
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (R.id.daily_collection_button == id) {
                            Utils.dailyCollection(BalanceReport.this, SCREEN_NAME, mDbHelper, android_id);
                            return true;
                        }
                        if (R.id.more_collection_button == id) {
                            Utils.moreCollection(BalanceReport.this, SCREEN_NAME, mDbHelper, android_id);
                            return true;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });
        // Permissions are checked before loading data, and fillBalanceRecords runs only after
        // mTextView and mListView are found, since it writes to both.
        Utils.checkPermissions(this);
        fillBalanceRecords();
        Utils.showUpgDialog(this, SCREEN_NAME, mDbHelper, android_id, false);
        Utils.showPaidAppAlreadyInstalledMessage(this);
        myTrace.stop();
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
        // Common teardown runs with the database helper this screen created.
        Utils.destroyCommon(this, mDbHelper);
    }
    
    /**
     * Handles clicks on sub menu/home button items in the Actionbar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SingletonCache.resetRouterActionAfterSearch();
        // The helper gets the balance report help text; if it reports the item handled, the event
        // is consumed here, otherwise it falls through to the default handling.
        boolean eventHandled = Utils.optionMenuFinishThisToShowPreviousPage(this, item, R.string.help_balance_report, false);
        if ( eventHandled ){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    public void onTestSMSButtonClicked(View v) {
        // Opens the test SMS dialog with the balance due test text after the helper's permission
        // check.
        Utils.checkPermAndShowTestSMSDialog20(Utils.getTestSMSTextForBalanceDue(mDbHelper), this, EVENT_NAME );
    }

    @Override
    protected void onResume() {
        // Clears the router action each time the screen returns to the foreground, including after
        // the search started by the add-new button.
        SingletonCache.resetRouterActionAfterSearch();
        super.onResume();
    }
    
}
