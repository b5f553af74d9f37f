/*
 * Shows birthdays in a RecyclerView, with an empty-state text and a button that opens ClientAdd
 * with a customize extra. onCreateView creates the adapter and inflates the layout.
 * onActivityCreated then gets the activity-scoped BirthdayListViewModel, finds views through the
 * activity, reloads the list, sets the empty state and subscribes to the LiveData. Each LiveData
 * change pushes the list into the adapter and toggles the empty views based on the view model's
 * isEmpty flag.
 */
package com.galvotro.apps.cr.ui.birthday;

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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotro.apps.cr.ClientAdd;
import com.galvotro.apps.cr.CustomerSrchModel;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.crshared.R;

import java.util.List;

public class BirthdayListFragment extends Fragment {
    private RecyclerView mRecyclerViewCustomers;
    private PatientDbAdapterInterface mDbHelper;
    BirthdayListViewModel mViewModelCustomers;
    BirthdayListAdapter mBirthdayListAdapter;
    private Button showBirthdayFieldButton;
    private TextView emptyTextView;

    public final static String SCREEN_NAME = "/BirthdayListFragment";
    public final static String EVENT_NAME = "Show Birthday List Fragment";


    public BirthdayListFragment(){
    }

    public static BirthdayListFragment newInstance() {
        return new BirthdayListFragment();
    }

    /**
     * This must run after the views are assigned, because onChanged calls showEmptyViews, which
     * touches them. LiveData delivers its current value once the view lifecycle becomes active.
     */
    private void subscribeUi(BirthdayListViewModel model) {
        // Observes with the fragment view's lifecycle, so updates stop when the view is destroyed.
        model.getCustomers().observe( getViewLifecycleOwner(), new Observer<List<CustomerSrchModel>>() {
            @Override
            public void onChanged(@Nullable List<CustomerSrchModel> customerSrchModels) {
                if ( customerSrchModels != null ) {
                    mBirthdayListAdapter.setCustomerList(customerSrchModels);
                }
                // The flag is read from the view model instead of from the delivered list.
                // populateCustomersLiveData sets it before calling setValue, so the two agree.
                if (mViewModelCustomers.isEmpty) {
                    showEmptyViews( true );
                }
                else {
                    showEmptyViews( false );
                }
            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.show_birthdays_title);


        // Scoping to the activity keeps the same view model, and the list it holds, across
        // fragment view recreation and configuration changes.
        mViewModelCustomers = ViewModelProviders.of(getActivity()).get(BirthdayListViewModel.class);
        mDbHelper =  PatientDbAdapterFactory.getDPInstance( MyApp.getContext(), SCREEN_NAME, Utils.getAndroidID() );

        // Apply the app font to every view in the layout.
        ViewGroup mSnackbarContainer = (ViewGroup) getActivity().findViewById(R.id.mainLayout);
        Utils.setFontAllView(mSnackbarContainer);

        // Views are found through the activity, which only works once the fragment's layout is
        // attached to the activity's hierarchy, as it is by onActivityCreated.
        showBirthdayFieldButton = (Button) getActivity().findViewById(R.id.showCustomizeButtonOnClientAddScreen);

        showBirthdayFieldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent clientAddIntent = new Intent(getActivity(), ClientAdd.class);

                clientAddIntent.putExtra("com.galvotro.apps.intent.key.clientadd.customizeview", "com.galvotro.apps.intent.key.clientadd.customizeview" );
                getActivity().startActivity( clientAddIntent );
            }
        });


        mRecyclerViewCustomers = (RecyclerView)getActivity().findViewById(R.id.recyclerViewCustomerListFragment);

        // The adapter was created in onCreateView, which runs before this method, so it is
        // non-null here.
        mRecyclerViewCustomers.setAdapter(mBirthdayListAdapter);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewCustomers.setLayoutManager(layoutManager);

        emptyTextView = (TextView)getActivity().findViewById( R.id.textEmptyView );


        // This reloads from storage every time this method runs. On first creation the view
        // model's constructor has already loaded once, so the list is queried twice.
        mViewModelCustomers.populateCustomersLiveData();
        // The empty state is set right away instead of waiting for the observer's first callback.
        if (mViewModelCustomers.isEmpty) {
            showEmptyViews( true );
        }
        else {
            showEmptyViews( false );
        }
        subscribeUi(mViewModelCustomers);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = null;

        // A new adapter is created with each view creation, so its list starts null and the first
        // observed value is reported as a full insertion.
        mBirthdayListAdapter = new BirthdayListAdapter(this);
        view = inflater.inflate(R.layout.birthday_list_customers_fragment, container, false);

        return view;
    }

    /**
     * true hides the list and shows the empty text and the customize button; false does the
     * reverse.
     */
    public void showEmptyViews(boolean isEmpty) {
        if (isEmpty == true) {
            mRecyclerViewCustomers.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
            showBirthdayFieldButton.setVisibility( View.VISIBLE );
        }
        else {
            mRecyclerViewCustomers.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
            showBirthdayFieldButton.setVisibility( View.GONE );
        }
    }
}
