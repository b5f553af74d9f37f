/*
 * Handles the neutral (To) button of the recipient dialog. It sets the to flag, then sends using
 * the stored ids and emails, passing emailList as the sixth argument of Utils.sendEmail20.
 */
package com.galvotro.apps.cr.ui.bulkmail;

import android.content.DialogInterface;

import com.galvotro.apps.cr.Utils;

class BulkMailActivity$3 implements DialogInterface.OnClickListener {
  final BulkMailActivity activity;

  BulkMailActivity$3(BulkMailActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.bulkMailViewModel.to = true;
    Utils.sendEmail20(null, null, this.activity.bulkMailViewModel.cidList, this.activity, "BulkMailActivity", this.activity.bulkMailViewModel.emailList, null, null, null, true);
  }
}
