/*
 * Click listener that opens advanced search for the Router through Utils.advSearch.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Router$3 implements View.OnClickListener {
    final Router router;

    Router$3(Router router) {
        this.router = router;
    }

    public void onClick(View view) {
        Utils.advSearch(this.router);
    }
}
