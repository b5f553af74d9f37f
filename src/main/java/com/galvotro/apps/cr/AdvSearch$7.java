/*
 * Click handler that returns to the home screen through Utils.gotoHome, with AdvSearch as context.
 */
package com.galvotro.apps.cr;

import android.view.View;

class AdvSearch$7 implements View.OnClickListener {
	final AdvSearch advSearch;
	AdvSearch$7(final AdvSearch advSearch) {
		this.advSearch = advSearch;
	}
	@Override
	public void onClick(View v) {
		Utils.gotoHome(advSearch);
	}
}
