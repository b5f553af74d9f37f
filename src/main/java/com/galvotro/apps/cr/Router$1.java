/*
 * Click listener that sends the Router screen to home through Utils.gotoHome.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Router$1 implements View.OnClickListener {
    final Router router;

    Router$1(Router router) {
        this.router = router;
    }

    public void onClick(View view) {
        Utils.gotoHome(this.router);
    }
}
