/*
 * Handles the positive (BCC) button of the recipient dialog. It sets the bcc flag, then sends
 * using the stored ids and emails, passing emailList as the eighth argument of Utils.sendEmail20.
 */
package com.galvotro.apps.cr.ui.bulkmail;

import android.content.DialogInterface;

import com.galvotro.apps.cr.Utils;

class BulkMailActivity$1 implements DialogInterface.OnClickListener {
  final BulkMailActivity activity;

  BulkMailActivity$1(BulkMailActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.bulkMailViewModel.bcc = true;
    Utils.sendEmail20(null, null, this.activity.bulkMailViewModel.cidList, this.activity, "BulkMailActivity", null, null, this.activity.bulkMailViewModel.emailList, null, true);
  }
}
