/*
 * Shows the customers that belong to one tag, with a floating button that changes the tag's
 * membership. onCreateView creates the adapter. onActivityCreated then gets the activity-scoped
 * view model, attaches the adapter to the RecyclerView and subscribes to the view model's customer
 * LiveData, switching between the list and an empty text on each update. The floating button opens
 * BulkSMSSelectCustomers for the selected tag. The chosen ids come back through a field on
 * SingletonCache rather than the result intent, and onActivityResult reads that field, clears it
 * and passes the ids to the view model.
 */
package com.galvotro.apps.cr.ui.tag.customerlist;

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

public class TagCustomerListFragment extends Fragment {

    /**
     * Screen name passed to the database factory when the helper is obtained.
     */
    public static final String SCREEN_NAME = "/LeadsListFragment";
    public static final String EVENT_NAME = "Show Customer List Fragment";
    TextView emptyTextView;
    RecyclerView mRecyclerViewCustomers;
    TagCustomerListAdapter mTagCustomerListAdapter;
    TagCustomerListViewModel mViewModelCustomers;
    private PatientDbAdapterInterface mDbHelper;

    public TagCustomerListFragment() {
        super();
    }

    public static TagCustomerListFragment newInstance() {
        return new TagCustomerListFragment();
    }

    /**
     * Bound to the view lifecycle, so updates stop when the view is destroyed and a re-created
     * view subscribes afresh. A null value leaves the adapter's list untouched but still refreshes
     * visibility.
     */
    private void subscribeUi(TagCustomerListViewModel viewModel) {
        viewModel.getCustomers().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(@Nullable final Object customers) {
                if (customers != null) {
                    mTagCustomerListAdapter.setCustomerList((List) customers);
                }
                // Visibility follows the view model's empty flag, not the list just delivered.
                if (mViewModelCustomers.empty) {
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
     * Sends the selected tag id as a long extra with action TagsDelegate and request code 100,
     * which onActivityResult matches. Any Throwable while building or starting the intent is
     * reported to Crashlytics and nothing opens.
     */
    public void changeMembers() {
        try {
            Intent selectMultipleClients = new Intent(getActivity(), BulkSMSSelectCustomers.class);
            selectMultipleClients.putExtra("TagsDelegateTagId", mViewModelCustomers.getmSelectedTagLabel().getTagId().longValue());
            selectMultipleClients.setAction("TagsDelegate");
            this.startActivityForResult(selectMultipleClients, 100);
        } catch (Throwable th) {
            FirebaseCrashlytics.getInstance().recordException(th);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.show_members_title);

        // Scoping to the activity lets the view model outlive this fragment's view and be shared
        // with other fragments of the same activity that request it.
        mViewModelCustomers = ViewModelProviders.of(getActivity()).get(TagCustomerListViewModel.class);
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, Utils.getAndroidID());


        ViewGroup viewGroup = getActivity().findViewById(R.id.mainLayout);
        Utils.setFontAllView(viewGroup);

        FloatingActionButton mAddCustomer = getActivity().findViewById(R.id.fab);
        mAddCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMembers();
            }
        });
        this.mRecyclerViewCustomers = getActivity().findViewById(R.id.recyclerViewCustomerListFragment);
        // The adapter comes from onCreateView, which runs before onActivityCreated, so it is
        // already set here.
        this.mRecyclerViewCustomers.setAdapter(mTagCustomerListAdapter);
        this.mRecyclerViewCustomers.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.emptyTextView = getActivity().findViewById(R.id.textEmptyView);
        // Initial visibility is set before subscribing, so the screen is correct before the first
        // LiveData emission.
        if (mViewModelCustomers.empty) {
            this.mRecyclerViewCustomers.setVisibility(View.GONE);
            this.emptyTextView.setVisibility(View.VISIBLE);
        } else {
            this.mRecyclerViewCustomers.setVisibility(View.VISIBLE);
            this.emptyTextView.setVisibility(View.GONE);
        }

        subscribeUi(mViewModelCustomers);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 100:
                //  Customers have been selected as tag members
                if (resultCode == Activity.RESULT_OK) {

                    Bundle extras = data.getExtras();
                    // Selected ids travel through the shared SingletonCache field; nulling it
                    // right after reading keeps a later result from reusing a stale selection.
                    List selectedIdsList = SingletonCache.getInstance().selectedMultipleClientsResultsListBacktoCaller;
                    SingletonCache.getInstance().selectedMultipleClientsResultsListBacktoCaller = null;
                    // A missing selection is reported to Crashlytics and shown in an error dialog,
                    // and the break leaves membership unchanged.
                    if (selectedIdsList == null) {
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Null passed selcted items list"));

                        Utils.showMsgEmailOption(getActivity(), R.string.generic_throwable_title,
                                R.string.generic_throwable_text,
                                TagCustomerListFragment.EVENT_NAME,
                                "RECEIVED Empty or Null Customer Selection in TAG",
                                Utils.getAndroidID());
                        break;
                    } else {
                        mViewModelCustomers.addClientsToTag(selectedIdsList);
                    }
                }
                // A result other than RESULT_OK also lands here, with no change to the tag.
                break;
            default:
                // Any other request code is recorded to Crashlytics as unexpected.
                FirebaseCrashlytics.getInstance().recordException(new Exception("mismtached request code. Received=" + requestCode));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new adapter is made with each view, so it never holds rows from an earlier view; it
        // starts with a null list and zero rows until the first LiveData update.
        mTagCustomerListAdapter = new TagCustomerListAdapter(this);
        return inflater.inflate(R.layout.list_customers_fragment, container, false);
    }
}
