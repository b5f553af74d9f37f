/*
 * Clears the code-change tag on any touch so the next change counts as the user's; returning false
 * lets the switch still handle the touch.
 */
package com.galvotro.apps.cr.ui.tasks;

import android.view.MotionEvent;
import android.view.View;

class AddEditTaskFragment$4 implements View.OnTouchListener {
    final AddEditTaskFragment fragment;

    AddEditTaskFragment$4(AddEditTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.reminderSwitch.setTag(null);
        return false;
    }
}
