/*
 * Handles the negative (CC) button of the recipient dialog. It sets the cc flag, then sends using
 * the stored ids and emails, passing emailList as the seventh argument of Utils.sendEmail20.
 */
package com.galvotro.apps.cr.ui.bulkmail;

import android.content.DialogInterface;

import com.galvotro.apps.cr.Utils;

class BulkMailActivity$2 implements DialogInterface.OnClickListener {
  final BulkMailActivity activity;

  BulkMailActivity$2(BulkMailActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.bulkMailViewModel.cc = true;
    Utils.sendEmail20(null, null, this.activity.bulkMailViewModel.cidList, this.activity, "BulkMailActivity", null, this.activity.bulkMailViewModel.emailList, null, null, true);
  }
}
