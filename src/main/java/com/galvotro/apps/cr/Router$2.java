/*
 * Click listener that starts the platform search by calling onSearchRequested on Router.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Router$2 implements View.OnClickListener {
    final Router router;

    Router$2(Router router) {
        this.router = router;
    }

    public void onClick(View view) {
        this.router.onSearchRequested();
    }
}
