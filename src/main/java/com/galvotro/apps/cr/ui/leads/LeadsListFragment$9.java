/*
 * Hides the floating action button while the list scrolls down and shows it again on an upward
 * scroll, checking the vertical delta against the button's current visibility.
 */
package com.galvotro.apps.cr.ui.leads;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

class LeadsListFragment$9 extends RecyclerView.OnScrollListener {
    final FloatingActionButton fab;

    LeadsListFragment$9(LeadsListFragment leadsListFragment, FloatingActionButton floatingActionButton) {
        this.fab = floatingActionButton;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Checking isShown first skips redundant show or hide calls on each scroll event, and a dy
        // of zero changes nothing.
        if (dy < 0 && !this.fab.isShown()) {
            this.fab.show();
        } else if (dy > 0 && this.fab.isShown()) {
            this.fab.hide();
        }
    }
}
