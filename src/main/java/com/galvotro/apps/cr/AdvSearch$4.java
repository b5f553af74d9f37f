/*
 * Click handler that asks AdvSearch to show its managed dialog with id 2.
 */
package com.galvotro.apps.cr;

import android.view.View;

class AdvSearch$4 implements View.OnClickListener {
	final AdvSearch advSearch;
	AdvSearch$4(final AdvSearch advSearch) {
		this.advSearch = advSearch;
	}
	@Override
	public void onClick(View v) {
		advSearch.showDialog(2);
	}
}
