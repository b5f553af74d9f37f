/*
 * Forwards clicks on the link button to the fragment's linkToTask, which opens customer selection.
 */
package com.galvotro.apps.cr.ui.tasks;

import android.view.View;

class AddEditTaskFragment$2 implements View.OnClickListener {
    final AddEditTaskFragment fragment;

    AddEditTaskFragment$2(AddEditTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.linkToTask();
    }
}
