/*
 * Animation listener that makes the given layout VISIBLE only when the animation ends. Until then
 * the layout keeps whatever visibility it had when the animation started.
 */
package com.galvotro.apps.cr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.LinearLayout;

final class Utils$58 extends AnimatorListenerAdapter {
    final LinearLayout val$layout;

    Utils$58(LinearLayout layout) {
        this.val$layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.val$layout.setVisibility(View.VISIBLE);
    }
}
