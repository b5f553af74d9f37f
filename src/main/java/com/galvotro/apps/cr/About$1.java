/*
 * No-op button listener; pressing the button only lets the dialog dismiss itself.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

final class About$1 implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int id) {
	}
}
