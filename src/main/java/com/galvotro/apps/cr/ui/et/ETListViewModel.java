/*
 * Holds the template list as LiveData and keeps the empty flag in step with each load. The list is
 * loaded from ET.getAllETs on construction and again after every delete.
 */
package com.galvotro.apps.cr.ui.et;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.model.ET;

import java.util.ArrayList;
import java.util.List;

public class ETListViewModel extends ViewModel {

  /** START: Initializing **/
  boolean empty = true;

  public ET mSelectedET;

  MutableLiveData<List<ET>> ets;
  public LiveData<List<ET>> getETs() {
    return ets;
  }
  public void setETs(MutableLiveData<List<ET>> ets) {
    this.ets = ets;
  }

  public ETListViewModel() {
    ets = new MutableLiveData<>();
    ets.setValue(new ArrayList<ET>());
    populateETsLiveData();
  }
  /** END: Initializing **/

  /** START: LiveData for ETs Data **/
  public void populateETsLiveData() {
    List<ET> emailTemplates = ET.getAllETs("ETListViewModel");

    // empty is true for both a null result and a zero-size list. The result is published either
    // way, null included.
    if (emailTemplates != null && emailTemplates.size() != 0) {
      empty = false;
    } else {
      empty = true;
    }

    // setValue delivers to active observers at once and must run on the main thread.
    ets.setValue(emailTemplates);
  }

  public void deleteET(ET emailTemplate) {
    PatientDbAdapterInterface mDbHelper = null;

    try {
      // Open the database
      mDbHelper = Utils.getDBHelper("ETListViewModel");

      // Delete the ET
      mDbHelper.deleteET(emailTemplate.getETId());

      // The reload after the delete is what lets observers receive the list without the removed
      // item.
      populateETsLiveData();

    } catch(Throwable throwable) {
      // Any failure, the reload included, is reported to Crashlytics and not rethrown, so callers
      // never see it.
      FirebaseCrashlytics.getInstance().recordException(throwable);
    } finally {
      // Runs even when opening the database failed, in which case it receives null.
      Utils.closeDBIfEnabled(mDbHelper);
    }
  }

  public void updateETStatus(ET emailTemplate) {
    ET.updateET(emailTemplate.getETId(),
          emailTemplate.getName(),
          emailTemplate.getSubject(),
          emailTemplate.getBody(),
          "ETListViewModel");
  }
  /** END: LiveData for ETs Data **/
}
