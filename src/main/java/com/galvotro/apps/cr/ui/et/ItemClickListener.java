/*
 * Sends a tap on a whole row to ETAdapter.handleClick with the row's holder, which finds the ET
 * when the tap happens.
 */
package com.galvotro.apps.cr.ui.et;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

  final ETAdapter adapter;
  final ETAdapter.ViewHolder holder;

  ItemClickListener(ETAdapter etAdapter, ETAdapter.ViewHolder holder) {
    this.adapter = etAdapter;
    this.holder = holder;
  }

  @Override
  public void onClick(View view) {
    adapter.handleClick(holder);
  }
}
