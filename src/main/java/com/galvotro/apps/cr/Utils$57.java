/*
 * Animation listener that sets the given layout to GONE only once the animation ends. The layout
 * stays on screen while it animates and stops taking up layout space afterwards.
 */
package com.galvotro.apps.cr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.LinearLayout;

final class Utils$57 extends AnimatorListenerAdapter {
    final LinearLayout val$layout;

    Utils$57(LinearLayout layout) {
        this.val$layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.val$layout.setVisibility(View.GONE);
    }
}
