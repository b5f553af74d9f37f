/*
 * Click handler for the home button in WebViewHTML that returns the user to the home screen
 * through Utils.gotoHome.
 */
package com.galvotro.apps.cr;

import android.view.View;

class WebViewHTML$1 implements View.OnClickListener {
    final WebViewHTML activity;

    WebViewHTML$1(WebViewHTML activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Utils.gotoHome(this.activity);
    }
}
