/*
 * Receives each ET list the view model publishes and hands non-null lists to the fragment's
 * adapter. It then switches between the RecyclerView and the empty text according to the view
 * model's empty flag.
 */
package com.galvotro.apps.cr.ui.et;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.galvotro.apps.cr.model.ET;

import java.util.List;

class ETListObserver implements Observer<List<ET>> {

    final ETListFragment fragment;

    ETListObserver(ETListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable final List<ET> etsList) {
        if (etsList != null) {
            fragment.mETAdapter.setETList(etsList);
        }

        // Visibility follows the empty flag rather than the delivered list, so even a null
        // delivery updates it.
        if (fragment.etListViewModel.empty) {
            fragment.mRecyclerViewETs.setVisibility(View.GONE);
            fragment.emptyTextView.setVisibility(View.VISIBLE);
        } else {
            fragment.mRecyclerViewETs.setVisibility(View.VISIBLE);
            fragment.emptyTextView.setVisibility(View.GONE);
        }
    }
}
