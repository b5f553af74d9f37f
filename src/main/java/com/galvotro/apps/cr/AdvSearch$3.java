/*
 * Click handler that asks AdvSearch to show its managed dialog with id 1.
 */
package com.galvotro.apps.cr;

import android.view.View;

class AdvSearch$3 implements View.OnClickListener {
	final AdvSearch advSearch;
	AdvSearch$3(final AdvSearch advSearch) {
		this.advSearch = advSearch;
	}
	@Override
	public void onClick(View v) {
		advSearch.showDialog(1);
	}
}
