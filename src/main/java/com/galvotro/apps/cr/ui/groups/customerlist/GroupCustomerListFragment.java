/*
 * Shows the members of the group held in a view model shared with the hosting activity. The
 * adapter is created in onCreateView, and onActivityCreated then attaches it to the RecyclerView,
 * sets the first empty-or-list visibility and observes the view model's customer LiveData, which
 * feeds each new list to the adapter. The floating button opens BulkSMSSelectCustomers with
 * request code 100 and the group id. On an OK result, the chosen customers are taken from
 * SingletonCache and the slot is cleared; the view model then adds them to the group and reloads,
 * and the observer shows the new list.
 */
package com.galvotro.apps.cr.ui.groups.customerlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.BulkSMSSelectCustomers;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.SingletonCache;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.crshared.R;

import java.util.List;

public class GroupCustomerListFragment extends Fragment {

    /**
     * Event name passed to the error dialog when no selection comes back.
     */
    public static final String EVENT_NAME = "Show Customer List Fragment";
    /**
     * Passed as the screen tag when the DB helper is created.
     */
    public static final String SCREEN_NAME = "/LeadsListFragment";
    TextView emptyTextView;
    GroupCustomerListViewModel mViewModelCustomers;
    RecyclerView mRecyclerViewCustomers;
    GroupCustomerListAdapter mGroupCustomerListAdapter;

    private PatientDbAdapterInterface mDbHelper;

    /**
     * Takes no arguments because the group comes from the activity-scoped view model.
     */
    public static GroupCustomerListFragment newInstance() {
        return new GroupCustomerListFragment();
    }

    private void subscribeUi(GroupCustomerListViewModel viewModel) {
        // Observed with the view's lifecycle as owner, so updates stop when the view is destroyed.
        // A null list is skipped, but the empty view still follows isEmpty.
        viewModel.getCustomers().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(@Nullable List customerList) {
                if (customerList != null) {
                    mGroupCustomerListAdapter.setCustomerList(customerList);
                }
                // isEmpty is set in populateCustomersLiveDataFromGroup before the new list is
                // published, so it already matches the list delivered here.
                if (mViewModelCustomers.isEmpty) {
                    mRecyclerViewCustomers.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerViewCustomers.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends the group id as a primitive long extra with request code 100, which onActivityResult
     * checks; any Throwable, including one when no group is set yet, is recorded to Crashlytics
     * and the picker is not opened.
     */
    public void changeMembers() {
        try {
            Intent selectMultiple = new Intent(getActivity(), BulkSMSSelectCustomers.class);
            selectMultiple.putExtra("GroupsDelegateGroupId", this.mViewModelCustomers.getmSelectedGroup().getGroupId().longValue());
            selectMultiple.setAction("GroupsDelegate");
            startActivityForResult(selectMultiple, 100);
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.show_members_title);

        // Scoped to the activity, so this fragment sees the group set elsewhere in the same
        // activity, and that group outlives re-creation of the fragment.
        mViewModelCustomers = ViewModelProviders.of(getActivity()).get(GroupCustomerListViewModel.class);
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, Utils.getAndroidID());
        Utils.setFontAllView((ViewGroup) getActivity().findViewById(R.id.mainLayout));
        // FAB to change the group's members
        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeMembers();
            }
        });


        mRecyclerViewCustomers = (RecyclerView) getActivity().findViewById(R.id.recyclerViewCustomerListFragment);
        // The adapter was created in onCreateView, which runs before onActivityCreated, so it is
        // non-null here.
        mRecyclerViewCustomers.setAdapter(mGroupCustomerListAdapter);
        mRecyclerViewCustomers.setLayoutManager(new LinearLayoutManager(getActivity()));

        emptyTextView = (TextView) getActivity().findViewById(R.id.textEmptyView);
        // Sets the first visibility before the observer fires; the observer repeats the same
        // choice on every change.
        if (mViewModelCustomers.isEmpty) {
            mRecyclerViewCustomers.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerViewCustomers.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        }

        subscribeUi(mViewModelCustomers);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 100 is the request code used in changeMembers; any other code is only recorded.
        if (requestCode == 100) {

            if (resultCode == Activity.RESULT_OK) {
                List selectedMultipleClientsResultsList = null;
                data.getExtras();

                // The selection comes back through SingletonCache rather than the Intent; the slot
                // is cleared after reading, so a later result cannot reuse a stale selection.
                selectedMultipleClientsResultsList = SingletonCache.getInstance().selectedMultipleClientsResultsListBacktoCaller;
                SingletonCache.getInstance().selectedMultipleClientsResultsListBacktoCaller = null;
                // A null selection leaves the group unchanged, records an exception and shows a
                // message with an email option.
                if (selectedMultipleClientsResultsList == null) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Null passed selcted items list"));
                    Utils.showMsgEmailOption(getActivity(), R.string.generic_throwable_title, R.string.generic_throwable_text, EVENT_NAME, "RECEIVED Empty or Null Customer Selection in GROUP", Utils.getAndroidID());
                    return;
                } else {
                    // Adds the customers and reloads the list; the new LiveData value reaches the
                    // observer in subscribeUi.
                    mViewModelCustomers.addClientsToGroup(selectedMultipleClientsResultsList);
                }

            }
        } else FirebaseCrashlytics.getInstance().recordException(
                new Exception("mismtached request code. Received=" + requestCode));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new adapter is made each time the view is created, with no list yet, so the first list
        // the observer delivers is inserted in full.
        mGroupCustomerListAdapter = new GroupCustomerListAdapter(this);
        return inflater.inflate(R.layout.list_customers_fragment, container, false);
    }

}
