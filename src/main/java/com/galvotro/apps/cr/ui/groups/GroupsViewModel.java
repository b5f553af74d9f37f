/*
 * Keeps the group list for the groups screen in LiveData and carries out the database edits on it.
 * Each edit method opens a database helper, makes one write, reloads every group through
 * populateGroupsLiveData, and closes the helper in finally. Errors from those steps are sent to
 * Crashlytics and not rethrown, so callers see no failure. isEmpty is updated before each setValue
 * so observers read a flag that matches the list. mSelectedGroup carries the group chosen in the
 * fragment through the member-selection activity round trip.
 */
package com.galvotro.apps.cr.ui.groups;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.Group;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;

import java.util.ArrayList;
import java.util.List;

public class GroupsViewModel extends ViewModel {
   /**
    * Starts true and afterwards reflects whether the last loaded list was null or empty.
    */
   boolean isEmpty;
   MutableLiveData groupsLiveData;
   public Group mSelectedGroup;


   public GroupsViewModel() {
      this.isEmpty = true;
      this.groupsLiveData = new MutableLiveData();
      this.groupsLiveData.setValue(new ArrayList());
      // Loads from the database synchronously during construction, so the first observer already
      // receives the stored groups.
      this.populateGroupsLiveData();
   }

  /**
   * Relies on mSelectedGroup having been set beforehand (the fragment does this in changeMembers).
   * Unlike the methods below, it catches nothing, so failures reach the caller.
   */
  public void addClientsToGroup( List clientExpandedListData) {
      Group.addClientsToGroup20(clientExpandedListData, mSelectedGroup, "GroupViewModel");
      this.populateGroupsLiveData();
  }

  public void changeGroupName(Group group, String groupName) {
      PatientDbAdapterInterface patientDbAdapterInterface = null;

      try {
         patientDbAdapterInterface = Utils.getDBHelper("GroupViewModel");
         patientDbAdapterInterface.updateGroups(group.getGroupId(), groupName);
         // Reload runs only after a successful write; if the write throws, the observed list stays
         // as it was.
         this.populateGroupsLiveData();
      } catch (Throwable e) {
         FirebaseCrashlytics.getInstance().recordException(e);
      } finally {
         Utils.closeDBIfEnabled(patientDbAdapterInterface);
      }

  }

  public void createNewGroup(String s) {
      PatientDbAdapterInterface patientDbAdapterInterface = null;

      try {
         patientDbAdapterInterface = Utils.getDBHelper("GroupViewModel");
         patientDbAdapterInterface.createGroup(s);
         this.populateGroupsLiveData();
      } catch (Throwable e) {
         FirebaseCrashlytics.getInstance().recordException(e);
      } finally {
         Utils.closeDBIfEnabled(patientDbAdapterInterface);
      }
  }

  public void deleteGroup(Group group) {
      PatientDbAdapterInterface patientDbAdapterInterface = null;

      try {
         patientDbAdapterInterface = Utils.getDBHelper("GroupViewModel");
         patientDbAdapterInterface.deleteGroup(group.getGroupId());
         this.populateGroupsLiveData();
      } catch (Throwable e) {
         FirebaseCrashlytics.getInstance().recordException(e);
      } finally {
         Utils.closeDBIfEnabled(patientDbAdapterInterface);
      }
  }


   public LiveData getGroups() {
      return this.groupsLiveData;
   }

   /**
    * A null or zero-size result sets isEmpty to true; a null list is still published, and the
    * fragment's observer skips the adapter update for null. setValue must be called on the main
    * thread.
    */
   public void populateGroupsLiveData() {
      List groups = Group.getAllGroups("GroupViewModel");
      if(groups != null && groups.size() != 0) {
         this.isEmpty = false;
      } else {
         this.isEmpty = true;
      }

      this.groupsLiveData.setValue(groups);
   }

   /**
    * Swaps in a different LiveData object; observers already registered on the old object receive
    * no later updates.
    */
   public void setGroups(MutableLiveData groups) {
      this.groupsLiveData = groups;
   }
}
