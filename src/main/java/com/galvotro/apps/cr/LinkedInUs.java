package com.galvotro.apps.cr;

import outline.shared.common.util.AndroidIdProvider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This class displays an AlertDialog that offers to share the app. The message text is taken
 * from the raw resource linkedinus.
 */
public class LinkedInUs extends Us{
    
    /**
     * Displays the dialog.
     */
    static void showDialog(final Activity activity){

    	
        // Cancel only dismisses the dialog. OK sends the social URL as plain text through a system
        // chooser with an empty title.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
    	builder1.setTitle(R.string.linkedinus);
    	builder1.setCancelable(true);
    	
    	builder1.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	
                    }
                });    
    	builder1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			String subject = activity.getString(R.string.social_email_subject);
    			// The shared text is the URL itself. The subject comes from string resources.
    			String msg = Utils.getSocialHttpUrl(activity);
    			Intent i = AndroidIdProvider.newTypedIntent(Intent.ACTION_SEND, "text/plain");
    	    	i.putExtra(Intent.EXTRA_SUBJECT, subject);
    	    	i.putExtra(Intent.EXTRA_TEXT, msg);
    	    	activity.startActivity(Intent.createChooser(i, ""));
    		}
    	});
    	
    	// The raw resource is read on the calling thread before the dialog is shown. A read
    	// failure leaves the message empty.
    	builder1.setMessage(readFile(activity,R.raw.linkedinus));
    	
        AlertDialog alert1 = builder1.create();
        alert1.show();
        
    }
    
    /**
     * Closes the specified stream.
     *
     * @param stream The stream to close.
     */
    private static void closeStream(Closeable stream) {
        // Null is tolerated so the finally block in readFile can call this even when the reader
        // was never opened.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            	FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Reads the text of the given file from the application's resources.
     *
     * @param activity The activity.
     * @param resourceId The resource id of the file to read.
     */
    private static CharSequence readFile(Activity activity, int resourceId) {
        // InputStreamReader uses the platform default charset here. The reader is closed in the
        // finally block whether reading succeeded or not.
        BufferedReader reader = null;
        try {
            reader =
                   new BufferedReader(
                   new InputStreamReader(activity.getResources().openRawResource(resourceId)));
            StringBuilder s = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so "\n" is re-added. "\r\n" endings come out as
                // "\n", and the text always ends with a newline.
                s.append(line).append('\n');
            }
            return s;
        } catch (IOException e) {            
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        } finally {
            closeStream(reader);
        }
    }
   
}
