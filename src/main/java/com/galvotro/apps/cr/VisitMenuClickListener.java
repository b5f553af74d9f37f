/*
 * Shows the visit popup menu anchored to the clicked view, and the history screen handles the
 * chosen item.
 */
package com.galvotro.apps.cr;

import android.view.View;
import android.widget.PopupMenu;

import com.galvotro.apps.crshared.R;

class VisitMenuClickListener implements View.OnClickListener {
    final ClientHistory history;

    VisitMenuClickListener(ClientHistory history) {
        this.history = history;
    }

    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(history, view);
        // ClientHistory itself serves as the menu-item callback, so item handling lives there.
        popup.setOnMenuItemClickListener(history);
        popup.inflate(R.menu.history_pop_up_menu);
        popup.show();
    }
}
