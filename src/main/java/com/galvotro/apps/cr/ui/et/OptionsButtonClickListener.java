/*
 * Opens the row's options popup anchored on the options view. It inflates the ET list menu on each
 * tap and passes itself on, so the menu handler can reach the same adapter and holder.
 */
package com.galvotro.apps.cr.ui.et;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.galvotro.apps.crshared.R;

class OptionsButtonClickListener  implements View.OnClickListener {

  final ETAdapter adapter;
  final TextView anchorView;
  final ETAdapter.ViewHolder holder;

  OptionsButtonClickListener(ETAdapter etAdapter, TextView anchorView, ETAdapter.ViewHolder holder) {
    this.adapter = etAdapter;
    this.anchorView = anchorView;
    this.holder = holder;
  }

  @Override
  public void onClick(View view) {
    PopupMenu wrapper = new PopupMenu(view.getContext(), anchorView);
    wrapper.inflate(R.menu.et_list_options_menu);
    wrapper.setOnMenuItemClickListener(new OptionsMenuItemClickListener(this));
    wrapper.show();
  }
}
