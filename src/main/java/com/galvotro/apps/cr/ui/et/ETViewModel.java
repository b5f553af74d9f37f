/*
 * Activity-scoped holder for the recipients ETListFragment reads when a template is tapped. It
 * also holds the template selected for editing, which is mirrored into observableET. Creating and
 * updating a template go through ET's static methods.
 */
package com.galvotro.apps.cr.ui.et;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvotro.apps.cr.model.ET;

public class ETViewModel extends ViewModel {
  public String email = "";
  public Long cid;
  public long[] cidMultiple;
  public String[] toEmailList;
  public String[] ccEmailList;
  public String[] bccEmailList;


  private ET mSelectedET;
  private MutableLiveData observableET = new MutableLiveData();

  public MutableLiveData getObservableET() {
    return observableET;
  }

  public void setObservableET(MutableLiveData observableET) {
    this.observableET = observableET;
  }

  public ET getmSelectedET() {
    return mSelectedET;
  }

  public void setmSelectedET(ET emailTemplate) {
    this.mSelectedET = emailTemplate;

    // Each selection is also published so observers of observableET receive it, which means this
    // must run on the main thread.
    observableET.setValue(emailTemplate);
  }

  public void createNewET(String name, String subject, String body) {
    ET.createET(name, subject, body, "ETViewModel");
  }

  public void updateET(long id, String name, String subject, String body) {
    // The id written is the selected template's, so setmSelectedET must have been called before
    // updateET.
    ET.updateET(mSelectedET.getETId(),
          name,
          subject,
          body,
          "ETViewModel");
  }
}
