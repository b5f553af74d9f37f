/*
 * Lets the user pick customers from a full vertical list, shows the picks in a horizontal strip,
 * and then either opens a bulk SMS sender or returns the picks to the screen that started it.
 * onCreate wires the buttons, starts a background query of all customers and then reads the
 * launching intent. The query result is turned into CustomerSrchModel objects on the main thread,
 * stored in mClientListAll and published through a LiveData. Intent branches that preselect
 * customers observe that LiveData, so their selection is built only once the full list exists. A
 * pick is recorded both in mSelectedItemsList and in each model's selected flag, and the chosen
 * list reaches other screens through SingletonCache rather than through the result intent.
 */
package com.galvotro.apps.cr;

import app.common.util.helper.AndroidIdProvider;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.galvotro.apps.cr.model.Lead;
import com.galvotro.apps.cr.model.TagLabel;
import com.galvotro.apps.crshared.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity whose behaviour depends on the action of the intent that starts it;
 * receivedActionIntent records that action for the selection-mode checks.
 */
public class BulkSMSSelectCustomers extends AppCompatActivity {

    /**
     * Cursor from the background query, read on the main thread by
     * populateCustomerDataArrayForAddapterOnInitAndDisplay.
     */
    Cursor customerCursor;
    protected RecyclerView.LayoutManager mLayoutManagerVertical;
    protected BulkSMSVerticalListAdapter mAdapterVertical;
    FloatingActionButton mFloatingActionButton;

    /**
     * Database helper obtained in onCreate, passed to the theme, the adapters and the export, and
     * handed to Utils.destroyCommon in onDestroy.
     */
    private PatientDbAdapterInterface mDbHelper;
    private ProgressBar progressBar;
    private ProgressBar progressBarQuery;

    private Cursor cursorDownload;
    private RecyclerView mRecyclerViewVertical;
    private RecyclerView mRecyclerViewHorizontal;
    private LinearLayoutManager mLayoutManagerHorizontal;
    private BulkSMSHorizontalListAdapter mAdapterHorizontal;
    private Button mAdvancedSearchButton;
    private Button mViewMore;
    private Button mDownloadButton;
    /**
     * Direction flag for toogleSortByName; it starts false, so the first sort is descending.
     */
    private boolean toggle;
    private TextView mTextView;
    /**
     * Result-intent extra carrying how many customers a confirmed bulk delete removed.
     */
    private static final String INTENT_EXTRA_KEY_CHECKSUM_DELETED_COUNT = "som.galvotro.apps.intent.extra.key.checksum.deleted.customers.count";
    private static final String EVENT_NAME = "bulkSMSSelectResultsScreen";
    private static final String SCREEN_NAME = "/" + EVENT_NAME;


    /**
     * Created while the activity is being constructed on the main thread, so runnables posted to
     * it run on the main thread; the query and download threads use it to reach the UI.
     */
    Handler progressHandler = new Handler();
    /**
     * Device id read in onCreate and passed to the database helper, the adapters, the export and
     * the error-mail helpers.
     */
    String android_id= "";
    Thread queryThread;
    public static final String  ACTION_DELEGATE_FOR_BULK_MAIL = "com.galvotro.apps.bulk.mail";
    public static final String  ACTION_DELEGATE_FOR_GROUP_SELECTION = "GroupsDelegate";
    public static final String  ACTION_DELEGATE_FOR_TAG_SELECTION = "TagsDelegate";
    public static final String  ACTION_DELEGATE_FOR_TASK_LINK = "TaskLinkDelegate";
    public static final String  ACTION_BULK_SMS_DELEGATE_FOR_TAG_SELECTION = "ActionSendBulkSMSforTagSelected";
    public static final String  ACTION_BULK_EMAIL_DELEGATE_FOR_GROUP_SELECTION = "ActionSendBulkEmailforGroupSelected";
    public static final String  ACTION_BULK_SMS_DELEGATE_FOR_GROUP_SELECTION = "ActionSendBulkSMSforGroupSelected";
    public static final String  ACTION_BULK_SMS_DELEGATE_FOR_SENDING_SMS_TO_LEAD_TYPE = "com.galvotro.apps.send.sms.action";
    public static final String  ACTION_DELEGATE_FOR_BULK_DELETE = "ActionBulkDelete";
    /**
     * Extra keys under which callers pass a group id, a tag id or a lead type to preselect
     * customers.
     */
    public static final String  KEY_REQUEST_GROUP_ID_FOR_SELECTING_CUSTOMERS =  "GroupsDelegateGroupId";
    public static final String  KEY_REQUEST_TAG_ID_FOR_SELECTING_CUSTOMERS =  "TagsDelegateTagId";
    public static final String  KEY_REQUEST_LEAD_TYPE_FOR_SELECTING_CUSTOMERS =  "com.galvotro.apps.send.bulk.sms.lead.type";
    public static final int REQUEST_CODE_FOR_SELECTING_CUSTOMERS = 100;
    /**
     * Set only by the handleIntent branches that make this screen answer a caller; it stays empty
     * for view, search and the bulk SMS actions, so those take the send-SMS path.
     */
    private String receivedActionIntent="";

    /**
     * True for the five actions that make this screen return a selection to its caller. The bulk
     * SMS group, tag and lead-type actions are not among them, so for those the floating button
     * opens the SMS sender and back press sets no result.
     */
    final boolean isActivityUsedForCustomerSelection() {
        return receivedActionIntent.equals(ACTION_DELEGATE_FOR_GROUP_SELECTION) || receivedActionIntent.equals(ACTION_DELEGATE_FOR_TAG_SELECTION) || receivedActionIntent.equals(ACTION_DELEGATE_FOR_TASK_LINK) || receivedActionIntent.equals(ACTION_DELEGATE_FOR_BULK_MAIL) || receivedActionIntent.equals(ACTION_DELEGATE_FOR_BULK_DELETE);
    }

    /**
     * Customers currently picked. It holds the same model objects as mClientListAll, so a selected
     * flag set through one list shows in the other. It is replaced with new lists rather than
     * cleared, and the adapters only see the new list after the next displayView.
     */
    LinkedList mSelectedItemsList = new LinkedList();
    /**
     * Every customer from the last query, rebuilt on each populate run and reordered in place by
     * toogleSortByName.
     */
    LinkedList mClientListAll = new LinkedList();
    /**
     * Receives mClientListAll after each query that returned rows; the preselection observers
     * registered in handleIntent run on every such value.
     */
    private MutableLiveData observablemClientListAll = new MutableLiveData();

    @AddTrace(name = "queryResultsClientHistoryTrace")
    private void queryResults() {
        // The trace is stopped right after the thread starts, so it measures the launch, not the
        // query itself.
        Trace myTrace = FirebasePerformance.startTrace("queryResultsClientHistoryTrace");
        // The spinner is hidden again by displayView once the posted populate step has run.
        progressBarQuery.setVisibility(View.VISIBLE);
        queryThread =
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // Same content URI that search uses, with an empty string in
                                    // the place where addMultipleClientsToSelectedList puts the
                                    // search text.
                                    customerCursor =
                                            managedQuery(
                                                    Utils.getContentURI(BulkSMSSelectCustomers.this),
                                                    null,
                                                    null,
                                                    new String[]{""},
                                                    null);
                                }
                                catch (Throwable t) {
                                    // A failed query is only recorded; customerCursor keeps its
                                    // previous value, which is null on the first run, and the
                                    // posted step below still runs, so the screen still leaves its
                                    // loading state.
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                }
                                // Reading the cursor and touching views happen on the main thread
                                // through the handler, not on this worker thread.
                                progressHandler.post(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                populateCustomerDataArrayForAddapterOnInitAndDisplay();
                                            }
                                        });
                            }
                        });
        queryThread.start();
        myTrace.stop();
    }


    @AddTrace(name = "populateCustomerDataArrayForAddapterOnInitAndDisplayTrace")
    final void populateCustomerDataArrayForAddapterOnInitAndDisplay() {
        Trace myTrace = FirebasePerformance.startTrace("populateCustomerDataArrayForAddapterOnInitAndDisplayTrace");
        // With a null cursor nothing is built or published, but displayView still runs to hide the
        // spinner and show the current lists.
        if (customerCursor != null) {
            startManagingCursor(customerCursor);
            customerCursor.getCount();

            // A new list on each run, so a repeated query replaces the customers instead of
            // appending them a second time.
            mClientListAll = new LinkedList();
            if (customerCursor.moveToFirst()) {

                do {

                    // Stops reading if the cursor was closed part way through, keeping the rows
                    // read so far.
                    if (customerCursor.isClosed()) {
                        break;
                    }

                    // Each row must supply the _id, name, phone, email and imageuri columns; only
                    // these fields are copied into the model.
                    Long cid = customerCursor.getLong(customerCursor.getColumnIndex("_id"));
                    String name = customerCursor.getString(customerCursor.getColumnIndex("name"));
                    String phone = customerCursor.getString(customerCursor.getColumnIndex("phone"));
                    String email = customerCursor.getString(customerCursor.getColumnIndex("email"));
                    String imageUriString = customerCursor.getString(customerCursor.getColumnIndex("imageuri"));
                    CustomerSrchModel customerSrchModel = new CustomerSrchModel();
                    customerSrchModel.cid = cid;
                    customerSrchModel.name = name;
                    customerSrchModel.phone = phone;
                    customerSrchModel.email = email;
                    customerSrchModel.imageUriString = imageUriString;
                    mClientListAll.add(customerSrchModel);

                } while (customerCursor.moveToNext());

                // Published only when at least one row was read, so an empty result never triggers
                // the preselection observers.
                observablemClientListAll.setValue(mClientListAll);
            }

        }
        displayView();
        myTrace.stop();

    }


    final void downloadNow() {

        // Same query as queryResults, run on the download thread started by download.
        cursorDownload = managedQuery(Utils.getContentURI(this), null, null, new String[]{""}, null);
        if (cursorDownload == null) {
            // Runs on a background thread, so the message dialog is posted to the main thread.
            progressHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            Utils.showMsg(
                                    BulkSMSSelectCustomers.this,
                                    R.string.no_adv_search_title,
                                    R.string.no_adv_search_message);
                        }
                    });
        }
        else {
            startManagingCursor(cursorDownload);
        }


        // The export also runs on the download thread; it receives the handler and the progress
        // bar along with the cursor.
        Utils.exportCSVAdvancedSearch("CustomerList", mDownloadButton, progressHandler,
                progressBar, cursorDownload, this, EVENT_NAME, mDbHelper, android_id);

    }

    /**
     * Checks storage permission, then storage availability, and only then starts the export on its
     * own thread; when permission is missing it shows a message with email and settings options
     * instead.
     */
    private void download() {


        if (Utils.isStoragePermissionGranted()) {
            if (Utils.checkAndShowErrorIfStorageNotAvailable(this, EVENT_NAME)) {
                Thread downloadthread =
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadNow();
                                    }
                                });
                downloadthread.start();
            }
        } else {
            Utils.showMsgEmailAndSettingsOption(this, R.string.securityErrorTitle, R.string.securityErrorDetail, EVENT_NAME, this.getString(R.string.need_more_info_security));
        }


    }

    /**
     * Marks one customer as selected without adding the same id twice. If cid is already in
     * mSelectedItemsList only its flag is set; otherwise the model is found in mClientListAll and
     * put at the front of the selected list. An id absent from mClientListAll changes nothing.
     * Example: selected [B], all [A, B, C]; adding C gives [C, B]; adding B again leaves [C, B].
     * Ids are compared with Long.equals, so by value. The method does not redraw; callers call
     * displayView.
     */
    final void addClientToSelectedList(Long cid) {
        boolean stop = false;
        for (Iterator i = mSelectedItemsList.iterator(); i.hasNext(); ) {
            CustomerSrchModel onecustomer = (CustomerSrchModel) i.next();
            if (onecustomer.cid.equals(cid)) {
                onecustomer.selected = true;
                stop = true;
                break;
            }
        }

        if (!stop) {
            // look in mClientListAll and add to the list
            LinkedList mylist = mClientListAll;
            for (Iterator i = mylist.iterator(); i.hasNext(); ) {
                CustomerSrchModel onecustomer = (CustomerSrchModel) i.next();
                if (onecustomer.cid.equals(cid)) {
                    onecustomer.selected = true;
                    mSelectedItemsList.addFirst(onecustomer);
                    break;
                }
            }
        }
    }


    /**
     * Chooses what the screen does from the intent action: open a customer by id, run a search, or
     * set a caller mode, optionally with customers preselected from a group, tag or lead type.
     */
    private void handleIntent(Intent intent) {

        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Long cid;
            String idQueryIntentOnly = "";
            // Reads getIntent() rather than the argument; onNewIntent calls setIntent first, so
            // both refer to the same intent.
            idQueryIntentOnly = getIntent().getData().getLastPathSegment();
            try {
                // A last path segment that is not a number, such as a name, is handled below as
                // search text instead.
                cid = new Long(idQueryIntentOnly);
            }
            catch (final NumberFormatException nfe) {
                FirebaseCrashlytics.getInstance().recordException(nfe);
                try {
                    addMultipleClientsToSelectedList(idQueryIntentOnly);
                }
                catch (final Throwable ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }

                return;
            }
            // An id of -1 opens customer creation instead of selecting anyone.
            if (cid.longValue() == -1) {
                Utils.createClient(this);
            } else {
                addClientToSelectedList(cid);
                displayView();
            }

        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            // The query is saved to recent suggestions before the search runs.
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(MyApp.getContext(),
                    CRMRecentSearchSuggestionsProvider.AUTHORITY, 1);
            suggestions.saveRecentQuery(query, null);

            addMultipleClientsToSelectedList(query);
            displayView();
        }
        else if ("com.google.android.gms.actions.SEARCH_ACTION".equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(MyApp.getContext(),
                    CRMRecentSearchSuggestionsProvider.AUTHORITY, 1);
            suggestions.saveRecentQuery(query, null);

            addMultipleClientsToSelectedList(query);
            displayView();

        }

        else if (ACTION_DELEGATE_FOR_GROUP_SELECTION.equals(intent.getAction())) {
            setTitle(R.string.change_group_members_title);
            receivedActionIntent = ACTION_DELEGATE_FOR_GROUP_SELECTION;
            Long groupID = intent.getLongExtra(KEY_REQUEST_GROUP_ID_FOR_SELECTING_CUSTOMERS, 0);
            // Group members are fetched now, but selecting them waits for the observer, because
            // addClientToSelectedList only finds models that are already in mClientListAll.
            List<CustomerSrchModel> customersInTheGroup20 = Group.getCustomersInTheGroup20(groupID, EVENT_NAME);
            // LiveData also hands its latest value to an observer registered after that value was
            // set, once the activity is active, so the preselection does not depend on whether the
            // query finished first. Each run rebuilds the selection from an empty list.
            observablemClientListAll.observe(this, new Observer<LinkedList>() {
                @Override
                public void onChanged(@Nullable final LinkedList newList) {

                    mSelectedItemsList = new LinkedList();
                    for (CustomerSrchModel onecustomer : customersInTheGroup20) {
                        addClientToSelectedList(onecustomer.cid);
                    }
                    refreshSelectedItemsHorizontal();
                    displayView();

                }
            });


        }
        else if (ACTION_DELEGATE_FOR_TAG_SELECTION.equals(intent.getAction())) {
            setTitle(R.string.change_tag_members_title);
            receivedActionIntent = ACTION_DELEGATE_FOR_TAG_SELECTION;
            Long tagID = intent.getLongExtra(KEY_REQUEST_TAG_ID_FOR_SELECTING_CUSTOMERS, 0);
            // Same preselection as the group branch, using the members of the tag instead.
            List<CustomerSrchModel> customerSrchModelsTags = TagLabel.getCustomersInTheTag20(tagID, EVENT_NAME);
            observablemClientListAll.observe(this, new Observer<LinkedList>() {
                @Override
                public void onChanged(@Nullable final LinkedList newList) {

                    mSelectedItemsList = new LinkedList();
                    for (CustomerSrchModel onecustomer : customerSrchModelsTags) {
                        addClientToSelectedList(onecustomer.cid);
                    }
                    refreshSelectedItemsHorizontal();
                    displayView();

                }
            });

        }

        else if (ACTION_BULK_SMS_DELEGATE_FOR_GROUP_SELECTION.equals(intent.getAction())) {

            // Same preselection as group selection, but the title and receivedActionIntent are
            // left unchanged, so the floating button sends SMS rather than returning to a caller.
            Long groupID = intent.getLongExtra(KEY_REQUEST_GROUP_ID_FOR_SELECTING_CUSTOMERS, 0);
            List<CustomerSrchModel> customersInTheGroup20 = Group.getCustomersInTheGroup20(groupID, EVENT_NAME);
            observablemClientListAll.observe(this, new Observer<LinkedList>() {
                @Override
                public void onChanged(@Nullable final LinkedList newList) {

                    mSelectedItemsList = new LinkedList();
                    for (CustomerSrchModel onecustomer : customersInTheGroup20) {
                        addClientToSelectedList(onecustomer.cid);
                    }
                    refreshSelectedItemsHorizontal();
                    displayView();

                }
            });

        }

        else if (ACTION_BULK_SMS_DELEGATE_FOR_TAG_SELECTION.equals(intent.getAction())) {

            // Same preselection as tag selection, without setting the caller mode.
            Long tagID = intent.getLongExtra(KEY_REQUEST_TAG_ID_FOR_SELECTING_CUSTOMERS, 0);
            List<CustomerSrchModel> customerSrchModelsTags = TagLabel.getCustomersInTheTag20(tagID, EVENT_NAME);
            observablemClientListAll.observe(this, new Observer<LinkedList>() {
                @Override
                public void onChanged(@Nullable final LinkedList newList) {

                    mSelectedItemsList = new LinkedList();
                    for (CustomerSrchModel onecustomer : customerSrchModelsTags) {
                        addClientToSelectedList(onecustomer.cid);
                    }
                    refreshSelectedItemsHorizontal();
                    displayView();

                }
            });

        }

        else if (ACTION_BULK_SMS_DELEGATE_FOR_SENDING_SMS_TO_LEAD_TYPE.equals(intent.getAction()))
        {
            String leadType = intent.getStringExtra(KEY_REQUEST_LEAD_TYPE_FOR_SELECTING_CUSTOMERS);
            // Leads of the given type are mapped to customers; a lead without a positive cid, or
            // whose id finds no customer, is dropped.
            List<Lead> listLeads = Lead.getLeadsByType(leadType, EVENT_NAME);
            final LinkedList<CustomerSrchModel> allCustomers = new LinkedList<>();
            for (Lead lead : listLeads)
            {
                Long cid = lead.getCid();
                if (cid != null && cid > 0L) {
                    CustomerSrchModel customerSrchModel = CustomerSrchModel.getCustomer(cid, EVENT_NAME, false);
                    if (customerSrchModel != null) {
                        allCustomers.add(customerSrchModel);
                    }
                }
            }

            observablemClientListAll.observe(this, new Observer<LinkedList>() {
                @Override
                public void onChanged(@Nullable final LinkedList newList) {

                    mSelectedItemsList = new LinkedList();
                    for (CustomerSrchModel onecustomer : allCustomers) {
                        if (onecustomer != null && onecustomer.cid > 0L) {
                            addClientToSelectedList(onecustomer.cid);
                        }
                    }
                    refreshSelectedItemsHorizontal();
                    displayView();

                }
            });

        }

        else if (ACTION_DELEGATE_FOR_TASK_LINK.equals(intent.getAction())) {
            // Sets only the title and caller mode; nothing is preselected.
            setTitle(R.string.link_task_title);
            receivedActionIntent = ACTION_DELEGATE_FOR_TASK_LINK;

        }

        else if (ACTION_DELEGATE_FOR_BULK_MAIL.equals(intent.getAction())) {
            setTitle(R.string.bulk_mail_title);
            receivedActionIntent = ACTION_DELEGATE_FOR_BULK_MAIL;
            // Both ids default to 0 when absent; a positive group id takes precedence, and the tag
            // id is used only when the group id is not positive.
            Long groupID = intent.getLongExtra(KEY_REQUEST_GROUP_ID_FOR_SELECTING_CUSTOMERS, 0);
            Long tagID = intent.getLongExtra(KEY_REQUEST_TAG_ID_FOR_SELECTING_CUSTOMERS, 0);
            if (groupID > 0L) {
                List<CustomerSrchModel> customersInTheGroup20 = Group.getCustomersInTheGroup20(groupID, EVENT_NAME);
                observablemClientListAll.observe(this, new Observer<LinkedList>() {
                    @Override
                    public void onChanged(@Nullable final LinkedList newList) {

                        mSelectedItemsList = new LinkedList();
                        for (CustomerSrchModel onecustomer : customersInTheGroup20) {
                            addClientToSelectedList(onecustomer.cid);
                        }
                        refreshSelectedItemsHorizontal();
                        displayView();

                    }
                });
            }

            else if (tagID > 0L) {
                List<CustomerSrchModel> customerSrchModelsTags = TagLabel.getCustomersInTheTag20(tagID, EVENT_NAME);
                observablemClientListAll.observe(this, new Observer<LinkedList>() {
                    @Override
                    public void onChanged(@Nullable final LinkedList newList) {

                        mSelectedItemsList = new LinkedList();
                        for (CustomerSrchModel onecustomer : customerSrchModelsTags) {
                            addClientToSelectedList(onecustomer.cid);
                        }
                        refreshSelectedItemsHorizontal();
                        displayView();

                    }
                });
            }

            // The lead type is checked separately from group and tag, so it can register a second
            // observer; each observer replaces mSelectedItemsList, so with two registered only one
            // of the two selections remains.
            String leadType = intent.getStringExtra(KEY_REQUEST_LEAD_TYPE_FOR_SELECTING_CUSTOMERS);
            if (!TextUtils.isEmpty(leadType)) {

                List<Lead> listLeads = Lead.getLeadsByType(leadType, EVENT_NAME);
                final LinkedList<CustomerSrchModel> allCustomers = new LinkedList<>();
                for (Lead lead : listLeads) {
                    Long cid = lead.getCid();
                    if (cid != null && cid > 0L) {
                        CustomerSrchModel customerSrchModel = CustomerSrchModel.getCustomer(cid, EVENT_NAME, false);
                        if (customerSrchModel != null) {
                            allCustomers.add(customerSrchModel);
                        }
                    }
                }

                observablemClientListAll.observe(this, new Observer<LinkedList>() {
                    @Override
                    public void onChanged(@Nullable final LinkedList newList) {

                        mSelectedItemsList = new LinkedList();
                        for (CustomerSrchModel onecustomer : allCustomers) {
                            if (onecustomer != null && onecustomer.cid > 0L) {
                                addClientToSelectedList(onecustomer.cid);
                            }
                        }
                        refreshSelectedItemsHorizontal();
                        displayView();

                    }
                });
            }



        }

        else if (ACTION_DELEGATE_FOR_BULK_DELETE.equals(intent.getAction())) {
            setTitle(R.string.bulk_delete_title);
            // Needs mFloatingActionButton to exist already; onCreate looks it up before calling
            // handleIntent.
            mFloatingActionButton.setImageDrawable(getDrawable(R.drawable.ic_delete_forever_black_24dp));
            receivedActionIntent = ACTION_DELEGATE_FOR_BULK_DELETE;

        }

    }

    /**
     * Searches customers with the query text as the selection argument. A null cursor shows a
     * no-results dialog, exactly one row adds that customer directly, and any other count, zero
     * included, asks whether to add every match or refine the search.
     */
    private void addMultipleClientsToSelectedList(String query) {
        Uri mUri = Utils.getContentURI(BulkSMSSelectCustomers.this);
        Cursor cursor = managedQuery(mUri, null, null, new String[]{query}, null);

        if (cursor == null) {
            SingletonCache.resetRouterActionAfterSearch();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                    .title(R.string.search_no_row_title)
                    .content(R.string.search_no_row_msg)
                    .positiveText(R.string.ok).cancelable(true)
                    .onPositive(
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(
                                        @NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                }
                            });

            builder.show();
        } else {
            startManagingCursor(cursor);
            // Puts the cursor on its first row; the select-multiple loop below starts from this
            // position.
            cursor.moveToFirst();
            int cursorcount = cursor.getCount();
            if (cursorcount == 1) {
                final String idAsStr = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                // Long.parseLong throws on an _id that is not a number.
                Long cid = Long.parseLong(idAsStr);
                if (cid != null) {
                    addClientToSelectedList(cid);
                    displayView();
                } else {
                    SingletonCache.resetRouterActionAfterSearch();
                    MaterialDialog.Builder alertDialogBuilderError = new MaterialDialog.Builder(this)
                            .title(R.string.generic_throwable_title)
                            .content(R.string.generic_throwable_text)
                            .positiveText(R.string.send_email_button_popup)
                            .negativeText(R.string.cancel)
                            .cancelable(true)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Utils.sendEmailErrorCode(BulkSMSSelectCustomers.this, EVENT_NAME, "ERROR SEARCH LONG " + idAsStr, android_id);
                                    finish();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    finish();
                                }
                            })
                            ;
                    alertDialogBuilderError.show();
                }
            } else
            {
                // The message shows the match count and the query wrapped in single quotes.
                MaterialDialog.Builder alertDialogBuilderError = new MaterialDialog.Builder(this)
                        .title(R.string.confirm_mulitples_adds_title)
                        .content(getString(R.string.confirm_mulitples_adds_content, cursorcount, AndroidIdProvider.concat("'",query, "'")))
                        .negativeText(R.string.select_multiple)
                        .positiveText(R.string.refine_search)
                        .cancelable(true)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // The loop reads from the row the cursor is on, which moveToFirst
                                // set, and checks isClosed and isAfterLast before each read, so it
                                // reads nothing once the cursor is closed or past its last row.
                                do {
                                    if (cursor.isClosed() || cursor.isAfterLast()) {
                                        break;
                                    }
                                    Long cid = cursor.getLong(cursor.getColumnIndex("_id"));
                                    addClientToSelectedList(cid);

                                } while (cursor.moveToNext());
                                displayView();

                            }
                        })

                        .onPositive(
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(
                                            @NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Refine reopens the search UI instead of adding anything.
                                        onSearchRequested();
                                    }
                                }
                        );


                alertDialogBuilderError.show();
            }
        }
    }

    /**
     * Sorts mClientListAll in place by name, switching direction on each call. From the initial
     * false flag the first call sorts descending and the second ascending: names [Ann, Bob, Cal]
     * become [Cal, Bob, Ann], then [Ann, Bob, Cal]. It does not redraw; the sort button calls
     * displayView afterwards.
     */
    final void toogleSortByName() {
        LinkedList mClientListAll1 = mClientListAll;
        if (mClientListAll1 == null) {
            progressBarQuery.setVisibility(View.GONE);
            return;
        }

        if (toggle) {
            toggle = false;
            Collections.sort(
                    mClientListAll1,
                    new Comparator() {
                        public int compare(Object o1, Object o2) {
                            CustomerSrchModel user1 = (CustomerSrchModel) o1;
                            CustomerSrchModel user2 = (CustomerSrchModel) o2;
                            return user1.name.compareTo(user2.name);
                        }
                    });
        } else {
            toggle = true;
            Collections.sort(
                    mClientListAll1,
                    new Comparator() {
                        public int compare(Object o1, Object o2) {
                            CustomerSrchModel user1 = (CustomerSrchModel) o1;
                            CustomerSrchModel user2 = (CustomerSrchModel) o2;
                            return user2.name.compareTo(user1.name);
                        }
                    });
        }
    }


    /**
     * Rebuilds the vertical list with a new layout manager and a new adapter on every call, since
     * the selected list is often replaced by a new object, then refreshes the strip and count and
     * hides the spinner.
     */
    @AddTrace(name = "displayViewTrace")
    public void displayView() {
        Trace myTrace = FirebasePerformance.startTrace("displayViewTrace");
        final LinkedList mClientListAll1 = mClientListAll;
        if (mClientListAll1 == null) {
            progressBarQuery.setVisibility(View.GONE);
            myTrace.stop();
            return;
        }

        mRecyclerViewVertical = (RecyclerView) findViewById(R.id.recyclerView);
        setRecyclerViewLayoutManager();
        mAdapterVertical = new BulkSMSVerticalListAdapter(mSelectedItemsList, mClientListAll, EVENT_NAME, mDbHelper, android_id);

        mRecyclerViewVertical.setAdapter(mAdapterVertical);
        refreshSelectedItemsHorizontal();
        progressBarQuery.setVisibility(View.GONE);
        myTrace.stop();
    }

    @Override
    public void onBackPressed() {

        // In caller mode the caller receives RESULT_CANCELED before the activity closes.
        if (isActivityUsedForCustomerSelection()) {
            boolean b = true;
            sendResponse(b);
        }
        super.onBackPressed();
    }


    @AddTrace(name = "onCreateLBulkSMSSelectTrace")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Trace myTrace = FirebasePerformance.startTrace("onCreateLBulkSMSSelectTrace");

        super.onCreate(savedInstanceState);
        // The device id is read first because the database helper, the theme and the adapters all
        // take it.
        android_id = AndroidIdProvider.getAndroidId();
        FirebaseCrashlytics.getInstance().setUserId(android_id);

        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, android_id);
        Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, android_id);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.bulk_sms_select);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.buil_sms_select_title);
        Utils.setFontAllView((ViewGroup) findViewById(R.id.mainLayout));
        // progressBarQuery and mTextView are looked up before queryResults because queryResults
        // shows the spinner at once and the later refresh writes the count into the text view.
        progressBarQuery = (ProgressBar) findViewById(R.id.progressBarQuery);
        mDownloadButton = (Button) findViewById(R.id.exportResults);
        mDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A free app past its trial period is offered the purchase dialog instead of the
                // export.
                if (Utils.isFreeAppAboveTrialPeriod(BulkSMSSelectCustomers.this)) {
                    Utils.displayGotoHomeDialogForAppBuy(BulkSMSSelectCustomers.this);
                } else {
                    download();
                }
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar3);
        mTextView = (TextView) findViewById(R.id.text);

        mRecyclerViewHorizontal = (RecyclerView) findViewById(R.id.recyclerViewHorizontal);
        setRecyclerViewLayoutManagerHorizontal();
        // The posted populate step cannot run until onCreate returns on the main thread, so the
        // observers that handleIntent registers below are already in place when the list is first
        // published.
        queryResults();

        mFloatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null selection is reported and shown as an error rather than sent anywhere.
                if (mSelectedItemsList == null)
                {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Null selcted items list"));
                    Utils.showMsgEmailOption(BulkSMSSelectCustomers.this, R.string.generic_throwable_title, R.string.generic_throwable_text, EVENT_NAME, "Empty or Null Customer Selection", android_id);
                    return;
                }

                // In caller mode the selection goes back through sendResponse; otherwise a copy is
                // stored in SingletonCache and passed to the bulk SMS sender.
                if (isActivityUsedForCustomerSelection()) {
                    sendResponse(false);
                }
                else {

                    ArrayList<CustomerSrchModel> selectedClients = new ArrayList<>(mSelectedItemsList);
                    SingletonCache singletonCache = SingletonCache.getInstance();
                    singletonCache.selectedClientsForBulkMessage = selectedClients;
                    Utils.showSendBulkSMSMessageActivity(BulkSMSSelectCustomers.this, selectedClients);
                }

            }
        });


        Button mSearchButton = (Button) findViewById(R.id.searchCustomer);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchRequested();
            }
        });

        Button mSelectAllButton = (Button) findViewById(R.id.selectAllButtonId);
        mSelectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select all starts a new list and adds each model to the front, so the selected
                // order is the reverse of the full list: all [A, B, C] gives selected [C, B, A].
                mSelectedItemsList = new LinkedList();
                for (CustomerSrchModel onecustomer : (LinkedList<CustomerSrchModel>) mClientListAll) {
                    onecustomer.selected = true;
                    mSelectedItemsList.addFirst(onecustomer);
                }
                displayView();
            }
        });

        Button mSortByNameButton = (Button) findViewById(R.id.sort_button);
        mSortByNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleSortByName();
                displayView();
            }
        });

        Button mClearButton = (Button) findViewById(R.id.clearAllButtonId);
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear also resets the flag on every model in the full list, so the vertical list
                // shows nothing checked after redraw.
                mSelectedItemsList = new LinkedList();
                for (CustomerSrchModel onecustomer : (LinkedList<CustomerSrchModel>) mClientListAll) {
                    onecustomer.selected = false;
                }
                displayView();
            }
        });



        // Called last, after all views and the floating button have been found, because some
        // branches use them.
        handleIntent(getIntent());
        Utils.checkPermissions(this);
        Utils.showPaidAppAlreadyInstalledMessage(this);
        myTrace.stop();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu_lite, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.destroyCommon(this, mDbHelper);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first because the ACTION_VIEW branch of handleIntent reads
        // getIntent().
        setIntent(intent);
        handleIntent(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help text differs between the SMS mode and the caller mode.
        int helpMenuResource = R.string.bulk_sms_select_customers_help;

        if (isActivityUsedForCustomerSelection())
        {
            helpMenuResource = R.string.customer_select_help;
        }
        // When the helper handles the item itself, true is returned and the default handling is
        // skipped.
        if (Utils.optionMenuFinishThisToShowPreviousPage(this, item, helpMenuResource, false)) {
            return true;
        }



        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the header with the selected and total counts, for example 3 selected of 10
     * customers, and gives the strip a new adapter over the current lists.
     */
    public void refreshSelectedItemsHorizontal() {

        int totalCustomersCount = mClientListAll.size();
        int totalCustomersSelectedCount = mSelectedItemsList.size();
        String titleString = getString(R.string.bulk_sms_text_title_count, totalCustomersSelectedCount, totalCustomersCount);
        mTextView.setText(titleString);
        mAdapterHorizontal = new BulkSMSHorizontalListAdapter(mSelectedItemsList, mClientListAll, EVENT_NAME, mDbHelper, android_id);
        mRecyclerViewHorizontal.setAdapter(mAdapterHorizontal);

    }

    /**
     * With isCanceled true the activity closes with RESULT_CANCELED. Otherwise the selection is
     * copied into SingletonCache for the caller to read, and the result intent carries at most the
     * deleted count. In bulk-delete mode deletion needs confirmation: confirming deletes and
     * closes with RESULT_OK, cancelling leaves the screen open, and an empty selection only shows
     * a message.
     */
    public void sendResponse(boolean isCanceled) {
        if (isCanceled) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        else {
            Intent resultIntent = new Intent();
            ArrayList<CustomerSrchModel> selectedClients = new ArrayList<>(mSelectedItemsList);
            int size = mSelectedItemsList.size();
            SingletonCache singletonCache = SingletonCache.getInstance();
            singletonCache.selectedMultipleClientsResultsListBacktoCaller = selectedClients;
            if (receivedActionIntent.equals(ACTION_DELEGATE_FOR_BULK_DELETE)) {
                if (size > 0) {
                    Utils.vibrate(this);
                    // The count is stored in the intent before the dialog opens, so the confirm
                    // handler can return it unchanged.
                    resultIntent.putExtra(BulkSMSSelectCustomers.INTENT_EXTRA_KEY_CHECKSUM_DELETED_COUNT, size);

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setCancelable(true);
                    builder1.setTitle(R.string.bulk_delete_confirm);

                    builder1.setIcon(R.drawable.ic_warning_black_24dp);
                    builder1.setMessage(getString(R.string.bulk_delete_confirm_content_dialog, size));
                    builder1.setPositiveButton(R.string.confirm_delete, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CustomerSrchModel.deleteClients(selectedClients, EVENT_NAME);
                            // The cached data set in SingletonCache is cleared once the customers
                            // are deleted.
                            SingletonCache.getInstance().setmDataset(null);
                            setResult(RESULT_OK, resultIntent);
                            finish();

                        }
                    });
                    builder1.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
                else {
                    Utils.showMsg(this, R.string.no_customers_selected_dialog_title, R.string.no_customers_selected_dialog_content);
                }
            }

            else {
                // Non-delete caller modes finish at once with RESULT_OK.
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }


    /**
     * A new vertical layout manager is created on each displayView.
     */
    public void setRecyclerViewLayoutManager() {
        mLayoutManagerVertical = new LinearLayoutManager(this);
        mRecyclerViewVertical.setLayoutManager(mLayoutManagerVertical);
    }

    /**
     * The selected-customers strip scrolls sideways; its layout manager is set once in onCreate.
     */
    public void setRecyclerViewLayoutManagerHorizontal() {
        mLayoutManagerHorizontal = new LinearLayoutManager(this);
        mLayoutManagerHorizontal.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewHorizontal.setLayoutManager(mLayoutManagerHorizontal);
    }

}
