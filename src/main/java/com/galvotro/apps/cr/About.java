/*
 * Builds and shows the about dialog: a cancelable AlertDialog titled from resources, with a close
 * button whose listener does nothing and a second button that opens the website through About$2.
 * The message text comes from readFile, which joins the app name, the version, a fixed developer
 * line and the mission string, with blank lines between them.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvotro.apps.crshared.R;

import java.io.Closeable;
import java.io.IOException;

public class About {
  static void showAboutDialog(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.about);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.close, new About$1());
		builder.setNegativeButton(R.string.visit_website, new About$2(activity));
		builder.setMessage(readFile(activity));

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private static void closeStream(Closeable c)
	{
	   if(c == null)
	    {
	       return;
	   }
	   try
	   {
	       c.close();
	   }
	   catch(IOException ignored) {}
	}
	
	private static String readFile(Activity activity) {
		StringBuilder buf = null;
		
		String appVer = Utils.getAppVer(activity, "ABOUT", "00ABOUT");
		
		buf = new StringBuilder();
		buf.append(activity.getString(R.string.app_name) + "\n");
		buf.append("Version" + "  ");
		// The version gets an "f" prefix when Utils.isThisAPaidApp is false, so an appVer of "2.3"
		// prints as "Version  f2.3".
		buf.append((Utils.isThisAPaidApp(activity) ? "" : "f") + appVer + "\n");
		buf.append("" + "\n");
		buf.append("Developer  Example Studio Co." + "\n");
		buf.append("" + "\n");
		buf.append(activity.getString(R.string.MISSION));

		return buf.toString(); 
	}
}
