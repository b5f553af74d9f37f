/*
 * Forwards a tap on the create button to the host listener that the fragment captured in onAttach.
 */
package com.galvotro.apps.cr.ui.et;

import android.view.View;

class CreateButtonClickListener implements View.OnClickListener {

    final ETListFragment fragment;

    CreateButtonClickListener(ETListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onCreateETPressedLister.onCreateETPressed();
    }
}
