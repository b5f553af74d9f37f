/*
 * Dialog button listener that keeps the activity it is given and, on click, opens the website
 * through Utils.showFaceBookWebsite with it.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;

final class About$2 implements DialogInterface.OnClickListener {
	final Activity activity;
	About$2(final Activity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		Utils.showFaceBookWebsite(activity);
	}
}
