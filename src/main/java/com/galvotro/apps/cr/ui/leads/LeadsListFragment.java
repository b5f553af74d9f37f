/*
 * Lists the leads of one status type, backed by a view model scoped to the host activity.
 * onCreateView builds the adapter and inflates the layout; onActivityCreated then wires buttons
 * found in the activity to listener classes, attaches the adapter, prepares the empty view, loads
 * the current type and starts observing. Each lead action writes through Lead and reloads the
 * list, and the observer then refreshes the title and visibility. Bulk SMS and email screens
 * receive the current type as a string extra.
 */
package com.galvotro.apps.cr.ui.leads;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.galvotro.apps.cr.BulkSMSSelectCustomers;
import com.galvotro.apps.cr.CustomerSrchModel;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.SingletonCache;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.model.Lead;
import com.galvotro.apps.cr.ui.bulkmail.BulkMailActivity;
import com.galvotro.apps.crshared.R;

import java.util.ArrayList;
import java.util.List;

public class LeadsListFragment extends Fragment {

    public static final String SCREEN_NAME = "/LeadsListFragment";
    /**
     * Tag passed to Lead, CustomerSrchModel and Utils calls from this screen and its listeners.
     */
    public static final String EVENT_NAME = "Show Leads List Fragment";

    /**
     * Shared with the listener classes and NewLeadInputCallback, which read and set leadStatusType
     * and reload through it.
     */
    LeadsListViewModel mViewModelLeadsList;
    RecyclerView mRecyclerViewLeads;
    TextView emptyTextView;
    private PatientDbAdapterInterface mDbHelper;


    /**
     * Created in onCreateView, which runs before onActivityCreated hands it to the RecyclerView,
     * and fed by the list observer.
     */
    LeadsListAdapter mLeadsListAdapter;

    public LeadsListFragment() {
    }

    public static LeadsListFragment newInstance() {
        return new LeadsListFragment();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the activity, so a recreated fragment gets the same instance with its last
        // status type and list.
        mViewModelLeadsList = ViewModelProviders.of(getActivity()).get(LeadsListViewModel.class);
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, Utils.getAndroidID());

        Utils.setFontAllView( (ViewGroup) getActivity().findViewById(R.id.mainLayout));

        FloatingActionButton fab =  getActivity().findViewById(R.id.fab);

        fab.setOnClickListener(new LeadsListFragment$1(this));

        // initialize buttons
        final Button activeLeadsButton = (Button) getActivity().findViewById(R.id.activeLeadsButton);
        activeLeadsButton.setOnClickListener(new LeadsListFragment$2(this));

        final Button lostLeadsButton = (Button) getActivity().findViewById(R.id.lostLeadsButton);
        lostLeadsButton.setOnClickListener(new LeadsListFragment$3(this));

        final Button notLeadsButton = (Button) getActivity().findViewById(R.id.notLeadsButton);
        notLeadsButton.setOnClickListener(new LeadsListFragment$4(this));

        final Button clientButton = (Button) getActivity().findViewById(R.id.clientButton);
        clientButton.setOnClickListener(new LeadsListFragment$5(this));

        final Button mapButton = (Button) getActivity().findViewById(R.id.leadMapsButton);
        mapButton.setOnClickListener(new LeadsListFragment$6(this));

        Button leadsBulkSMSButton = (Button) getActivity().findViewById(R.id.leadsBulkSMSButton);
        leadsBulkSMSButton.setOnClickListener(new LeadsListFragment$7(this));

        Button emailAllButton = (Button) getActivity().findViewById(R.id.emailAllButtonId);
        emailAllButton.setOnClickListener(new LeadsListFragment$8(this));

        mRecyclerViewLeads = getActivity().findViewById(R.id.recyclerViewLeadsListFragment);

        mRecyclerViewLeads.setAdapter(mLeadsListAdapter);

        mRecyclerViewLeads.setLayoutManager(new LinearLayoutManager(getActivity()));

        mRecyclerViewLeads.addOnScrollListener(new LeadsListFragment$9(this, fab));

        // when auto leads are disabled, tapping the empty view opens the settings
        emptyTextView = getActivity().findViewById(R.id.textEmptyView);
        emptyTextView.setOnClickListener(new LeadsListFragment$10(this));

         // With auto generation enabled, the empty view shows another message in the primary color
         // and loses its tap handler, so the settings dialog opens only while auto generation is
         // off.
         if (Utils.isAutoLeadGenerationEnabled(EVENT_NAME)) {
             emptyTextView.setText(R.string.no_leads_relax);
             emptyTextView.setTextColor(Utils.fetchColorPrimary(getActivity()));
             emptyTextView.setOnClickListener(null);
         }

        // Initial visibility comes from the flag left by the last load, and a fresh view model
        // starts with empty set to true.
        if  (mViewModelLeadsList.empty) {
            mRecyclerViewLeads.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerViewLeads.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        }

        // Loading before subscribing sets the value first, and LiveData hands the latest value to
        // a new observer once the view lifecycle is active, so the first render needs no extra
        // call.
        mViewModelLeadsList.populateLeadsListLiveData(mViewModelLeadsList.leadStatusType);
        subscribeUi(mViewModelLeadsList);

    }


    /**
     * Create and push the listener for lead list changes.
     * @param model The ViewModel
     */
    private void subscribeUi(LeadsListViewModel model) {
        // Tied to the view lifecycle owner, so the observer is removed when the view is destroyed
        // and a recreated view registers a new one.
        model.getmObservableLeadsList().observe(getViewLifecycleOwner(), new LeadsListFragment$11(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mLeadsListAdapter = new LeadsListAdapter(this);

        return inflater.inflate(R.layout.list_leads_fragment, container, false);
    }

    private void refreshScreen() {
        mViewModelLeadsList.populateLeadsListLiveData(mViewModelLeadsList.leadStatusType);
    }

    final void viewOnMap() {
        // Uses whatever list was last published; a null value becomes an empty list, so the map
        // opens with no clients.
        List<Lead> leads = (List<Lead>) mViewModelLeadsList.getmObservableLeadsList().getValue();
        if (leads == null) leads = new ArrayList<>();
        ArrayList<CustomerSrchModel> customerSrchModels = new ArrayList<>();

        for (Lead lead: leads) {
            // Only leads linked to a client id above zero are plotted; for example, cids null, 0
            // and 7 yield one entry, for client 7.
            if (lead.getCid() != null && lead.getCid() > 0) {
                CustomerSrchModel model = CustomerSrchModel.getCustomer(lead.getCid(), EVENT_NAME, false);
                customerSrchModels.add(model);
            }

        }

        // The selection travels through the singleton cache rather than the intent, so it must be
        // set before the map activity starts.
        SingletonCache.getInstance().selectedClientsForMap = customerSrchModels;

        Utils.showClientMapActivity(getActivity(), EVENT_NAME, "com.galvotro.apps.show.customers.on.the.map");
    }

    public void deleteLead(Lead lead) {
        // Deletion is keyed by the lead's phone number, and the current type is then reloaded.
        Lead.deleteLead(lead.getPhone(), EVENT_NAME);
        mViewModelLeadsList.populateLeadsListLiveData(mViewModelLeadsList.leadStatusType);

        // Snackbar.make needs a non-null view, so these action methods may only be called while
        // the fragment's view exists.
        Snackbar.make(getView(), R.string.lead_deleted, Snackbar.LENGTH_LONG)
                .setAction("", null).show();
    }

    public void markNotALead(Lead lead) {
        // Unlike the other moves, the list reloads and the message shows only when this call
        // returns true; on false the screen is left as it was.
        boolean deleted = Lead.markNotALeadAndDeleteClient(lead, EVENT_NAME);
        if (deleted) {
            mViewModelLeadsList.populateLeadsListLiveData(mViewModelLeadsList.leadStatusType);
            Snackbar.make(getView(), R.string.lead_moved_to_not_a_lead_message, Snackbar.LENGTH_LONG)
                    .setAction("", null).show();
        }
    }

    public void markClient(Lead lead) {
        // Each move follows the same order: write the status change through Lead, reload the
        // current type so the list reflects it, then confirm with a snackbar.
        Lead.markClient(lead, EVENT_NAME);
        mViewModelLeadsList.populateLeadsListLiveData(mViewModelLeadsList.leadStatusType);
        Snackbar.make(getView(), R.string.lead_moved_to_client_message, Snackbar.LENGTH_LONG)
                .setAction("", null).show();
    }

    public void markLostLead(Lead lead) {
        Lead.markLostLead(lead, EVENT_NAME);
        mViewModelLeadsList.populateLeadsListLiveData(mViewModelLeadsList.leadStatusType);
        Snackbar.make(getView(), R.string.lead_moved_to_lost_lead_message, Snackbar.LENGTH_LONG)
                .setAction("", null).show();
    }

    public void markActiveLead(Lead lead) {
        Lead.markActiveLead(lead, EVENT_NAME);
        mViewModelLeadsList.populateLeadsListLiveData(mViewModelLeadsList.leadStatusType);
        Snackbar.make(getView(), R.string.lead_moved_to_active_lead_message, Snackbar.LENGTH_LONG)
                .setAction("", null).show();
    }

    public void sendBulkSMS(){
        Intent intent = new Intent(getActivity(), BulkSMSSelectCustomers.class);
        // The receiving screen gets the status type as its enum name under this extra key, and
        // sendBulkEmail uses the same key with a different action.
        intent.putExtra("com.galvotro.apps.send.bulk.sms.lead.type", mViewModelLeadsList.leadStatusType.toString());
        intent.setAction("com.galvotro.apps.send.sms.action");
        startActivity(intent);
    }

    public void sendBulkEmail(){
        Intent intent = new Intent(getActivity(), BulkMailActivity.class);
        intent.putExtra("com.galvotro.apps.send.bulk.sms.lead.type", mViewModelLeadsList.leadStatusType.toString());

        intent.setAction("ActionSendBulkEmailforGroupSelected");
        startActivity(intent);
    }

}
