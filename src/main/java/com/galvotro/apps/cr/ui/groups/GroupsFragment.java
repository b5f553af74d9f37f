/*
 * Runs the groups screen: lists the groups and gives each one actions. onCreateView builds the
 * adapter and inflates the layout. onActivityCreated gets the activity-scoped GroupsViewModel,
 * wires the add-group button and the RecyclerView, and subscribes to the view model's LiveData,
 * which feeds the adapter and switches between the list and the empty text. Row actions from the
 * adapter call the public methods here, which either call the view model or start another activity
 * with the group id, first storing the chosen group in the view model. Changing members is the
 * only action that returns a result, read back in onActivityResult under request code 100.
 */
package com.galvotro.apps.cr.ui.groups;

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

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.BulkSMSSelectCustomers;
import com.galvotro.apps.cr.Group;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.NearByClientsActivity;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.SingletonCache;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.ui.bulkmail.BulkMailActivity;
import com.galvotro.apps.crshared.R;

import java.util.List;

public class GroupsFragment extends Fragment {



   /**
    * Passed to Utils.showMsgEmailOption as the label for error reports from this screen.
    */
   public static final String EVENT_NAME = "Show Groups List";
   /**
    * Has the same value as the extra key that viewGroupMap writes as a literal.
    */
   public static final String KEY_INTENT_GROUP_ID = "selectedGroup";
   /**
    * Passed as the screen tag when the database adapter is obtained.
    */
   public static final String SCREEN_NAME = "/GroupsFragment";
   FloatingActionButton fab;
   TextView emptyTextView ;
   private PatientDbAdapterInterface mDbHelper ;

   GroupsAdapter mGroupsAdapter;
   RecyclerView mRecyclerViewGroups;
   GroupsViewModel mViewModelGroups;


    public static GroupsFragment newInstance() {
        return new GroupsFragment();
    }

   /**
    * The observer is tied to this fragment's view lifecycle. A null list skips the adapter update but
    * still refreshes visibility.
    */
   private void subscribeUi(final GroupsViewModel viewModel) {
      // Update the list when the data changes
      viewModel.getGroups().observe(getViewLifecycleOwner(), new Observer<List>() {
         public void onChanged(@Nullable List groups) {
            if(groups != null) {
               mGroupsAdapter.setGroupList(groups);
            }

            // The flag is set in populateGroupsLiveData before setValue, so it always matches the
            // list just delivered, including a null one.
            if(mViewModelGroups.isEmpty) {
               mRecyclerViewGroups.setVisibility(View.GONE);
               emptyTextView.setVisibility(View.VISIBLE);
            } else {
               mRecyclerViewGroups.setVisibility(View.VISIBLE);
               emptyTextView.setVisibility(View.GONE);
            }

         }
      });
   }

  /**
   * The dialog is prefilled with the current name, and the false argument to input stops empty
   * input from being accepted. The catch covers failures outside the view model, which already
   * records its own database errors.
   */
  public void changeGroupName(final Group group) {
      (new MaterialDialog.Builder(GroupsFragment.this.getActivity())).title(R.string.change_group_name_title).content(R.string.change_group_name_content).inputType(1).positiveText(R.string.save_button_text_SAVE).negativeText(R.string.cancel).input(GroupsFragment.this.getActivity().getString(R.string.change_group_name_hint), group.getName(), false, new MaterialDialog.InputCallback() {
         public void onInput(MaterialDialog dialog, CharSequence charSequence) {
            try {
               mViewModelGroups.changeGroupName(group, charSequence.toString());
            } catch (Throwable e) {
               FirebaseCrashlytics.getInstance().recordException(e);
                Utils.showMsgEmailOption(getActivity(), R.string.generic_throwable_title, R.string.generic_throwable_text,
                        EVENT_NAME,  "Group Add - Error", Utils.getAndroidID());
            }

         }
      }).show();
  }

  /**
   * The group must be stored in the view model before launching, because onActivityResult adds the
   * picked clients to mSelectedGroup. The activity-scoped view model keeps it across the round
   * trip. Request code 100 must match the check in onActivityResult.
   */
  public void changeMembers(Group mSelectedGroup ) {
     mViewModelGroups.mSelectedGroup = mSelectedGroup;
     Intent intent = new Intent(GroupsFragment.this.getActivity(), BulkSMSSelectCustomers.class);
     intent.putExtra("GroupsDelegateGroupId", mSelectedGroup.getGroupId().longValue());
     intent.setAction("GroupsDelegate");
     startActivityForResult(intent, 100);
  }

  public void createNewGroup(String groupName) {
      mViewModelGroups.createNewGroup(groupName);
  }

  public void deleteGroup(Group group) {
      mViewModelGroups.deleteGroup(group);
  }


  /**
   * The hosting activity must implement ShowCustomerListInGroupHandler; otherwise this cast throws
   * ClassCastException.
   */
  public void handleClickOnGroup( Group selectedGroup) {
      ((ShowCustomerListInGroupHandler)getActivity()).showCustomerList(selectedGroup);
  }


  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      getActivity().setTitle(R.string.groups_title);
      // Scoped to the activity, so the same instance survives configuration changes and is shared
      // with other fragments of that activity; its constructor has already loaded the groups.
      mViewModelGroups = ViewModelProviders.of(getActivity()).get(GroupsViewModel.class);
      mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, Utils.getAndroidID());
      Utils.setFontAllView((ViewGroup)getActivity().findViewById(R.id.mainLayout));

      // Add new group button
      fab = (FloatingActionButton)getActivity().findViewById(R.id.fab);

      fab.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {

            (new MaterialDialog.Builder(GroupsFragment.this.getActivity())).title(R.string.new_group_name_title).content(R.string.new_group_name_content).inputType(1).positiveText(R.string.save_button_text_SAVE).negativeText(R.string.cancel).input(GroupsFragment.this.getActivity().getString(R.string.change_group_name_hint), "", false, new MaterialDialog.InputCallback() {
               public void onInput(MaterialDialog dialog, CharSequence charSequence) {
                  try {
                     createNewGroup(charSequence.toString());
                  } catch (Throwable e) {
                     FirebaseCrashlytics.getInstance().recordException(e);
                     Utils.showMsgEmailOption(GroupsFragment.this.getActivity(), R.string.generic_throwable_title, R.string.generic_throwable_text,
                             EVENT_NAME,  "Group Add - Error", Utils.getAndroidID());
                  }
               }
            }).show();
         }
      });


      // Setup Groups Recyclerview
      mRecyclerViewGroups = (RecyclerView)getActivity().findViewById(R.id.recyclerViewGroups);
      // mGroupsAdapter was created in onCreateView, which runs before this method, so it is set
      // here.
      mRecyclerViewGroups.setAdapter(mGroupsAdapter);
      mRecyclerViewGroups.setLayoutManager(new LinearLayoutManager(getActivity()));

      // Hide/show new button
      mRecyclerViewGroups.addOnScrollListener(new RecyclerView.OnScrollListener() {
         @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState)
         {
            super.onScrollStateChanged(recyclerView, newState);
         }
         @Override
         public void onScrolled(RecyclerView recyclerView, int dx, int dy)
         {
           // Scrolling up (negative dy) shows the button and scrolling down hides it; the isShown
           // checks avoid repeating the animation on every scroll event, e.g. dy=12 with the
           // button shown hides it once.
           if((dy < 0 ) && !fab.isShown()){
              fab.show();
           } else if((dy > 0) && fab.isShown()) {
              fab.hide();
           }
         }
      });


      // Hide/show EMPTY list view
      emptyTextView  = (TextView) getActivity().findViewById(R.id.textEmptyView);
      // Sets the initial visibility before subscribing, so the screen is correct before the first
      // LiveData delivery; the observer repeats this check on each change.
      if(mViewModelGroups.isEmpty){
         mRecyclerViewGroups.setVisibility(View.GONE);
         emptyTextView.setVisibility(View.VISIBLE);
      } else {
         mRecyclerViewGroups.setVisibility(View.VISIBLE);
         emptyTextView.setVisibility(View.GONE);
      }

      // Subscribed last because the observer touches the adapter, the RecyclerView and
      // emptyTextView, all assigned above.
      this.subscribeUi(mViewModelGroups);
  }



   /**
    * A code other than 100 is only logged. On RESULT_OK the picked clients are taken from
    * SingletonCache, not from the Intent, and the cache field is cleared at once so a later result
    * cannot reuse them. A null list is logged and reported to the user; any other result code does
    * nothing.
    */
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      if(requestCode != 100) {
         FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
         StringBuilder message = new StringBuilder();
         message.append("mismtached request code. Received=");
         message.append(requestCode);
         crashlytics.recordException(new Exception(message.toString()));
      } else {
         if(resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            List selectedItemsList = SingletonCache.getInstance().selectedMultipleClientsResultsListBacktoCaller;
            SingletonCache.getInstance().selectedMultipleClientsResultsListBacktoCaller = null;
            if(selectedItemsList == null) {
               FirebaseCrashlytics.getInstance().recordException(new Exception("Null passed selcted items list"));
                Utils.showMsgEmailOption(getActivity(), R.string.generic_throwable_title, R.string.generic_throwable_text, EVENT_NAME,  "RECEIVED Empty or Null Customer Selection in GROUP", Utils.getAndroidID());
            } else {
               mViewModelGroups.addClientsToGroup(selectedItemsList);
            }
         }
      }
   }

  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

      // A fresh adapter starts with a null list, so the first setGroupList after each view
      // creation takes the insert path.
      mGroupsAdapter = new GroupsAdapter(this);
      return inflater.inflate(R.layout.groups_fragment, container, false);
  }

  /**
   * Passes the group id as a long extra and uses the action to tell BulkMailActivity which mode to
   * open in; no result is expected.
   */
  public void sendBulkEmail(Group mSelectedGroup) {
     mViewModelGroups.mSelectedGroup = mSelectedGroup;
     Intent intent = new Intent(GroupsFragment.this.getActivity(), BulkMailActivity.class);
     intent.putExtra("GroupsDelegateGroupId", mSelectedGroup.getGroupId().longValue());
     intent.setAction("ActionSendBulkEmailforGroupSelected");
     startActivity(intent);
  }

  /**
   * Opens the same activity as changeMembers, but with a different action and without a request
   * code, so nothing comes back to onActivityResult.
   */
  public void sendBulkSMS(Group mSelectedGroup) {
      mViewModelGroups.mSelectedGroup = mSelectedGroup;
      Intent intent= new Intent(GroupsFragment.this.getActivity(), BulkSMSSelectCustomers.class);
      intent.putExtra("GroupsDelegateGroupId", mSelectedGroup.getGroupId().longValue());
      intent.setAction("ActionSendBulkSMSforGroupSelected");
      startActivity(intent);
  }

  public void viewGroupMap(Group mSelectedGroup) {
        mViewModelGroups.mSelectedGroup = mSelectedGroup;
        Intent intent = new Intent(GroupsFragment.this.getActivity(), NearByClientsActivity.class);
        // Sends the whole Group object rather than its id, which needs Group to be Serializable or
        // Parcelable for putExtra.
        intent.putExtra("selectedGroup", mSelectedGroup);
        intent.setAction("com.galvotro.apps.intent.action.show_groups_on_the_map");
        GroupsFragment.this.getActivity().startActivity(intent);
      }
  }
