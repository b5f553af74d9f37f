/*
 * Supplies grid tiles for a list of attachment file paths, one tile per path. Existing image files
 * become 250-pixel ImageViews showing a downsampled bitmap. Other existing files become text tiles
 * with the file name and an icon: a play icon for video or audio, an eye icon otherwise. Missing
 * files become a text tile with an error message. Recycled views are reused only when their kind
 * matches the file, and any throwable during binding is reported through a dialog while an error
 * tile is returned instead.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotro.apps.crshared.R;

import java.io.File;

public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private String android_id;
	private String EVENT_NAME;
	private Activity activity;
 	private String[] mFilePaths;
	/**
	 * Row ids appear only in the error report.
	 */
	private Long[] mFileRowIds;
	
	
	public ImageAdapter(Context context, Activity activity1, String[] fileNames, Long[] fileids, String EVENT_NAME1, String android_id1) {
		mContext = context; 
		mFilePaths = fileNames;
		mFileRowIds = fileids;
		EVENT_NAME =EVENT_NAME1;
		android_id = android_id1;	
		activity = activity1;
	}

	@Override
	public int getCount() {
		// A null path array gives an empty grid rather than an error.
		if ( mFilePaths == null)
			return 0;
		else 
			return mFilePaths.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// create a new view for each item referenced by the Adapter
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  View imageView=null;
		  TextView textView=null;
	    // The error tile is built before anything can fail, so the catch block always has a tile
	    // to return. At 85 by 85 pixels it is smaller than the 250-pixel tiles used otherwise.
	    TextView errortv = new TextView(mContext);
	    imageView = errortv;
        errortv.setLayoutParams(new GridView.LayoutParams(85, 85));
        errortv.setBackgroundResource(R.drawable.white_container_wh);
        errortv.setPadding(1, 0, 1, 0);
        errortv.setTextColor(mContext.getResources().getColor(R.color.black));
        errortv.setText("ERROR"+position+"FILE="+mFilePaths);
        Utils.isTablet(mContext);
        final boolean isTablet = Utils.isTablet(mContext);

	    try {			
	    	// A position past the array end or a null entry throws here and ends in the catch
	    	// block.
	    	File file = new File(mFilePaths[position]);	    			    	
	    	if (file.getAbsolutePath()==null || file.getAbsolutePath().equalsIgnoreCase(""))
	    	{
	    		// This tile replaces the error tile only if a later step throws; on success it is
	    		// discarded.
	    		textView = new TextView(mContext);
	            textView.setLayoutParams(new GridView.LayoutParams(250, 250));
	            textView.setBackgroundResource(R.drawable.white_container_wh);
	            textView.setPadding(1, 0, 1, 0);
	            textView.setTextColor(mContext.getResources().getColor(R.color.black));
	            textView.setText("NOT FOUND AT="+position+"AND FILE="+file);	    	
	    	}
	    	// A new view is built when no recycled view fits the file. Its type depends on whether the
	    	// file exists and what kind of file it is.
	    	if (null == convertView || !file.exists() || Utils.isImageFile(file) != (convertView instanceof ImageView)) {
	    		// Image files get an ImageView, other existing files a name tile, and missing
	    		// files an error tile.
	    		if (file.exists())
	    		{
		    		if (Utils.isImageFile(file))
		            {
			    		ImageView iv = new ImageView(mContext);
					    imageView = iv;
			            iv.setLayoutParams(new GridView.LayoutParams(250, 250));
			            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);				            
							// Decoding works from the absolute path with 185 by 185 as the
							// requested size, while the tile itself is 250 by 250 and
							// center-cropped.
							Bitmap myBitmap = Utils.decodeSampledBitmapFromFile(file.getAbsolutePath(), 185,185);
				            // if it's a jpg image, simply set the bitmap as the content of the ImageView
							iv.setImageBitmap(myBitmap);
			            }
			            else
			            {
			            	TextView tv = new TextView(mContext);
			            	imageView = tv;
				            tv.setLayoutParams(new GridView.LayoutParams(250, 250));
				            tv.setBackgroundResource(R.drawable.white_container_wh);
				            tv.setPadding(3, 10, 1, 10);
				            // Video and audio files get a play icon below the name; any other
				            // non-image file gets an eye icon.
				            if (Utils.isVideoAudioFile(file))
				            {
				            	if (isTablet)
				            		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_play_circle_filled_black_48dp);
				            	else
				            		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_play_circle_filled_black_48dp);
				            } else {
				            	if (isTablet)
				            		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_remove_red_eye_black_48dp);
				            	else
				            		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_remove_red_eye_black_48dp);
				            }	
				            tv.setTextColor(mContext.getResources().getColor(R.color.black));
				            tv.setText(" "+file.getName());
				            // getDimension returns pixels, so the size is passed with
				            // COMPLEX_UNIT_PX to avoid scaling it twice.
				            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.attachment_filename_font_size));				                			            	
			            }
		            } else
		            {
			            TextView tv = new TextView(mContext);
			            imageView = tv;
						tv.setLayoutParams(new GridView.LayoutParams(250, 250));
						tv.setBackgroundResource(R.drawable.white_container_wh);
						tv.setPadding(1, 0, 1, 0);
						tv.setTextColor(mContext.getResources().getColor(R.color.black));
						tv.setText(" FILE DOES NOT EXIST at INDEX ="+position);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.attachment_filename_font_size));		            		
		            }
				    		
        	} else {
			    	// A recycled view is matched by exact class name, and only its text or bitmap
			    	// is updated, along with a text tile's icon. Its size and background carry over from
			    	// its previous use. Any other class gets a new TextView.
			    	String test = convertView.getClass().getName();
			        // Example: a recycled plain TextView that showed a document and is now bound
			        // to an audio file keeps its size and background, gets the new name and
			        // switches to the play icon. This branch is reachable only for non-image
			        // files, since the check above pairs ImageViews with images.
			        if (test.equalsIgnoreCase("android.widget.TextView") )
			        {
			        	TextView tv = (TextView) convertView;
						imageView = tv;
			        	tv.setText(" "+file.getName());
			        	tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, Utils.isVideoAudioFile(file) ? R.drawable.ic_play_circle_filled_black_48dp : R.drawable.ic_remove_red_eye_black_48dp);
			        } else if (test.equalsIgnoreCase("android.widget.ImageView"))
			        {
			        	// The bitmap is decoded before the cast, so a failing decode leaves the
			        	// recycled view untouched and goes to the catch block.
			        	Bitmap myBitmap = Utils.decodeSampledBitmapFromFile(file.getAbsolutePath(), 185,185);
						ImageView iv = (ImageView) convertView;
			            // if it's a jpg image, simply set the bitmap as the content of the ImageView
						imageView = iv;
						iv.setImageBitmap(myBitmap);		            	
			        } else{
							// Reached for a view whose class name matches neither exact name, such
							// as a subclass.
							TextView tv = new TextView(mContext);
							imageView = tv;
				            tv.setLayoutParams(new GridView.LayoutParams(250, 250));
				            tv.setBackgroundResource(R.drawable.white_container_wh);
				            tv.setPadding(1, 0, 1, 0);
				            tv.setTextColor(mContext.getResources().getColor(R.color.black));
				            tv.setText("UNKNOWN"+position+" FILE="+file);				                			            	
			            	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.attachment_filename_font_size));

			        }	
	         }
	    } catch (Throwable t)
		{
			// Reporting is wrapped so the finally below still picks a tile if showing the dialog
			// throws, though that throwable then leaves getView.
			try{
	 			String currentstackdump = Utils.getCustomStackTrace(t);
	 			// The message adds the position and the default string forms of both arrays to the
	 			// stack trace.
	 			String currentstackdumphistory = currentstackdump+"\n POSITION ="+position+"\n Filepaths ="+mFilePaths+"\n ROWID="+mFileRowIds;
	 			String message = 
						"5000 - Attachment Error :\n\n"+currentstackdumphistory;		
				Utils.showMsgEmailOption(activity, R.string.generic_throwable_title, R.string.generic_throwable_text,EVENT_NAME,message,android_id);
	 			}finally
	 			{
	 				// Prefers the empty-path tile over the generic error tile when one was built.
	 				if ( textView!=null){
	 					imageView = textView;
	 				}	
	 				else {
	 					imageView = errortv;
	 				}
	 			}		 
		}
	    return imageView;
		}
}
