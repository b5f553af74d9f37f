/*
 * Maps the chosen popup item to edit, delete or share on the adapter for the row's holder. It
 * returns true when one of those three ids matched and false for any other item.
 */
package com.galvotro.apps.cr.ui.et;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.galvotro.apps.crshared.R;

class OptionsMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

  final OptionsButtonClickListener outer;

  OptionsMenuItemClickListener(OptionsButtonClickListener outer) {
    this.outer = outer;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    int id = menuItem.getItemId();
    if (R.id.menu_et_edit == id) {
      outer.adapter.editET(outer.holder);
    } else if (R.id.menu_delete_et == id) {
      outer.adapter.deleteET(outer.holder);
    } else if (R.id.menu_share_et == id) {
      outer.adapter.shareET(outer.holder);
    } else {
      return false;
    }
    return true;
  }
}
