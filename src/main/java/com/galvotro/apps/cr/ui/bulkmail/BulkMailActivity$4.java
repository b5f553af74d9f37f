/*
 * Cancelling the recipient dialog finishes the activity, so no mail is sent.
 */
package com.galvotro.apps.cr.ui.bulkmail;

import android.content.DialogInterface;

class BulkMailActivity$4 implements DialogInterface.OnCancelListener {
  final BulkMailActivity activity;

  BulkMailActivity$4(BulkMailActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onCancel(DialogInterface dialog) {
    this.activity.finish();
  }
}
