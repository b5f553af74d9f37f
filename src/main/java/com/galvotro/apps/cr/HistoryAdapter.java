/*
 * Binds an array of History records to a list, building one row per position from the history_row
 * layout. getView fills the date, appointment, sales, event, notes, balance and attachment-count
 * sections, and hides each section whose value is blank. It also wires buttons that call back into
 * the hosting activity with the record or its row id. The activity passed in serves as a
 * ClientHistory for those callbacks and as the host for font setup and error dialogs, so it must
 * be a ClientHistory for the buttons to work. Any throwable while binding is caught and reported
 * through a dialog that offers to email the stack trace.
 */
package com.galvotro.apps.cr;

import outline.shared.common.util.AndroidIdProvider;

import android.app.Activity;
import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryAdapter extends BaseAdapter {

	private Context mContext;
	private String android_id;
	private String EVENT_NAME;
	Activity activity;
	private History[] mHistory;
	
	
	/**
	 * Stores references only; the history array is not copied, so changes to its elements show up
	 * on the next getView.
	 */
	public HistoryAdapter(Context context, Activity activity1, History[] history, String EVENT_NAME1, String android_id1) {
		mContext = context; 
		mHistory = history;
		EVENT_NAME =EVENT_NAME1;
		android_id = android_id1;
		activity = activity1;
	}

	@Override
	public int getCount() {
		// The array must be non-null, since its length is read directly.
		return mHistory.length;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; getItemId returns just the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reapplies the font to the activity's whole main layout on every row bind, before the row
		// itself gets the same treatment.
		Utils.setFontAllView((ViewGroup)activity.findViewById(R.id.mainLayout));
			
		LayoutInflater  inflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
		int layout = R.layout.history_row;		
		// convertView is never reused, so a fresh row is inflated on each call. This first row is
		// only a fallback, returned when the record is null or binding throws.
		View rowView = inflater.inflate(layout, parent,false);
		Utils.setFontAllView((ViewGroup)rowView);
		TextView tv = (TextView) rowView.findViewById(R.id.details_row);
		
		// Placeholder text for the fallback row; the finally block replaces it on every path.
		tv.setText(AndroidIdProvider.newStringBuilder("DEFAULT", position, "HIS=").append(mHistory).toString());
		 try{
			 
			 // Declared final so the click listeners below can capture the record.
			 final History history = mHistory[position];
			 if ( position < getCount() && history !=null)
			 {
				// The row returned on success is a second inflation of the same layout, swapped in
				// at the end of this block.
				View historyView = inflater.inflate(layout, parent,false);
				Utils.setFontAllView((ViewGroup)historyView);
	        	TextView rowText = (TextView) historyView.findViewById(R.id.cdate_row);
	        	rowText.setText(history.createdDate);
	            TextView apptView = (TextView)historyView.findViewById(R.id.appt_date);
	            //adding border for appointment layout
	            LinearLayout apptLayout = (LinearLayout)historyView.findViewById(R.id.appointmentLayoutRow);
	            String appointmentDate = history.appointmentDate;
	            String convertedapptDate ="";
	            // A null, empty or whitespace-only appointment hides the whole appointment
	            // section.
	            if  (appointmentDate!=null&&!appointmentDate.trim().equals(""))
	            {
	            	apptLayout.setVisibility(View.VISIBLE);
	            	if (apptView!=null) convertedapptDate = Utils.convertSQLitetimeToLocal(appointmentDate, activity, EVENT_NAME,android_id);
	                // Reformatting needs a space after index 0 to split the date from the time;
	                // otherwise the stored appointment string is shown as is. Trace: a converted
	                // value shaped yyyy-MM-dd HH:mm splits at its first space, the date part is
	                // reparsed and printed as MMM dd yyyy, and the time part is appended with its
	                // leading space, giving MMM dd yyyy HH:mm.
	                if (convertedapptDate!=null && convertedapptDate.trim().length()>0 && convertedapptDate.indexOf(" ")>0)
	                {
	                	String mmmddyyyydate="";
	                	String sDate = convertedapptDate.substring(0,convertedapptDate.indexOf(" "));
	                	if (sDate!=null)
	                	{
		                	SimpleDateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd");
			                Date date = null;
			                try
			                {
			                	date = inputDate.parse(sDate);
			                }catch (ParseException pe){
			                	// A parse failure is only recorded to Crashlytics, and date stays
			                	// null.
			                	FirebaseCrashlytics.getInstance().recordException(pe);
			                }
			                SimpleDateFormat outputDate = new SimpleDateFormat("MMM dd yyyy");
			                mmmddyyyydate = outputDate.format(date); 
	                	}
		                apptView.setText(mmmddyyyydate+" "+convertedapptDate.substring(convertedapptDate.indexOf(" ")));
	                }else
	                {
	                    apptView.setText(appointmentDate);
	                }	            	
	            } else
	            {
	            	apptLayout.setVisibility(View.GONE);
	            }
	        	rowText = (TextView) historyView.findViewById(R.id.details_row);
	            LinearLayout apptsales = (LinearLayout)historyView.findViewById(R.id.salesDetailsLayoutRow);
	            String sales_details= history.salesDetails;
	            
	            // Sales, event and visit-note sections all follow this rule: shown, with web URLs
	            // linkified, when the text is non-blank, and hidden otherwise.
	            if  (sales_details!=null&&!sales_details.trim().equals(""))
	            {
	            	apptsales.setVisibility(View.VISIBLE);
	            	rowText.setText(history.salesDetails);
	            	Linkify.addLinks(rowText, Linkify.WEB_URLS);
	            } else
	            {
	            	apptsales.setVisibility(View.GONE);
	            }

	            rowText = (TextView) historyView.findViewById(R.id.meds_row);
	            LinearLayout eventsalesLayout = (LinearLayout)historyView.findViewById(R.id.eventDetailsLayoutRow);	            
	            String event_details= history.eventDetails;
	            if  (event_details!=null&&!event_details.trim().equals(""))
	            {
	            	eventsalesLayout.setVisibility(View.VISIBLE);
	            	rowText.setText(history.eventDetails);
	            	Linkify.addLinks(rowText, Linkify.WEB_URLS);
	            } else
	            {
	            	eventsalesLayout.setVisibility(View.GONE);
	            }
	            TextView tvN = (TextView) historyView.findViewById(R.id.vnotes);
	            LinearLayout vNotesLayout = (LinearLayout)historyView.findViewById(R.id.vNotesLayoutRow);	            
	            String vNotesRowValue= history.visitNotes;
	            if  (vNotesRowValue!=null&&!vNotesRowValue.trim().equals(""))
	            {
	            	vNotesLayout.setVisibility(View.VISIBLE);
		            	tvN.setText(history.visitNotes);
		            	Linkify.addLinks(tvN, Linkify.WEB_URLS);
	            } else
	            {
	            	vNotesLayout.setVisibility(View.GONE);
	            }

	            // Both parts of the test must pass: a status of null, 0, 2 or 6, and at least one
	            // of the four amounts non-blank and not exactly "0". For example, status 2 with
	            // payment "50" shows the section, and status 1 hides it whatever the amounts.
	            // "0.00" and " 0" count as set, because only the exact string "0" is excluded.
	            LinearLayout balanceLayout = (LinearLayout)historyView.findViewById(R.id.balanceLayoutRow);
	            // balances are shown only for these status values and only when some amount is set
	            if ((history.balanceStatus == null || history.balanceStatus == 0 || history.balanceStatus == 2 ||
							history.balanceStatus == 6) && ((history.lastBalance != null && !history.lastBalance.trim().equals("") && !history.lastBalance.equals("0")) ||
							(history.payment != null && !history.payment.trim().equals("") && !history.payment.equals("0")) || (history.fees != null && !history.fees.trim().equals("") && !history.fees.equals("0")) ||
							(history.currentBalance != null && !history.currentBalance.trim().equals("") && !history.currentBalance.equals("0"))))
	            {
	            	// Once any amount qualifies, all four are written, blank ones included.
	            	balanceLayout.setVisibility(View.VISIBLE);

	            	rowText = (TextView) historyView.findViewById(R.id.lbal_row);
	            	rowText.setText(history.lastBalance);
	            	rowText = (TextView) historyView.findViewById(R.id.payment_row);
	            	rowText.setText(history.payment);
	            	rowText = (TextView) historyView.findViewById(R.id.fees_row);
	            	rowText.setText(history.fees);
	            	rowText = (TextView) historyView.findViewById(R.id.cbal_row);
	            	rowText.setText(history.currentBalance);
	            }
	            else
	            {
	            	balanceLayout.setVisibility(View.GONE);
	            }
	            
	            TextView attachmentcount =(TextView) historyView.findViewById(R.id.att_count);
	            // Shows the count in parentheses, so 3 becomes (3). Tapping this label and the
	            // attachment button open the same attachment screen for this client and row.
	            attachmentcount.setText("("+history.attachmentCount+")");
	            attachmentcount.setOnClickListener(new View.OnClickListener(){
	                    public void onClick(View v) {
	                    	Utils.callFileAttachments(activity, history.clientId,history.rowId);
	                }
	            });
	            
	            
	            Button bAttachment=(Button) historyView.findViewById(R.id.attachment);
	            bAttachment.setOnClickListener(new View.OnClickListener(){
	                    public void onClick(View v) {
	                    	Utils.callFileAttachments(activity, history.clientId,history.rowId);
	                }
	            });
	            
	            Button bSharing=(Button) historyView.findViewById(R.id.share);
	            bSharing.setOnClickListener(new View.OnClickListener(){
	                    public void onClick(View v) {
	                    	((ClientHistory)activity).shareVisit(history);

	                }
	            });

	            	// This button may be absent from the layout, so it is null-checked; the other
	            	// buttons are used without a check.
	            	ImageButton whatsappButton = (AppCompatImageButton) historyView.findViewById(R.id.whatsAppButton);
					if (whatsappButton != null) {
						whatsappButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								((ClientHistory) activity).sendVisitByWhatsApp(history);

							}
						});
					}
					// Edit and delete pass only the row id, while share, WhatsApp and copy pass
					// the whole record.
					Button bEdit=(Button) historyView.findViewById(R.id.edit);				
	            bEdit.setOnClickListener(new View.OnClickListener(){
	                    public void onClick(View v) {
	                    	((ClientHistory)activity).editVisit(history.rowId);
	                }
	            });
		        Button bDelete=(Button) historyView.findViewById(R.id.delete);
		        bDelete.setOnClickListener(new View.OnClickListener(){
	                    public void onClick(View v) {
	                    	((ClientHistory)activity).confirmDeleteVisit(history.rowId);
	                }
	            });
		        
		        Button copypaste=(Button) historyView.findViewById(R.id.copypaste);
		        copypaste.setOnClickListener(new View.OnClickListener(){
	                    public void onClick(View v) {
	                    	((ClientHistory)activity).copyVisitToClipboard(history);
	                }
	            });
		        // From here on, the filled row replaces the fallback.
		        rowView = historyView;

			 }
			 else
			 {
				 // Reached when the record at this position is null.
				 tv.setText("NO DATA FOUND OR POS TOO HIGH"+position);
			 }		
		 } catch (Throwable t)
		 {
	 			String currentstackdump = Utils.getCustomStackTrace(t);
	 			// The report adds the position and the array's default string form to the stack
	 			// trace.
	 			String currentstackdumphistory = currentstackdump+"\n POSITION ="+position+"\n History ="+mHistory;
	 			String message = 
						"5000 - History Error :\n\n"+currentstackdumphistory;		
				// Afterwards the method returns the fallback row, because any throw happens before
				// rowView is swapped.
				Utils.showMsgEmailOption(activity, R.string.generic_throwable_title, R.string.generic_throwable_text,EVENT_NAME,message,android_id);
		 }finally
		 {
			 // Runs on every path and overwrites any earlier text in the fallback row, including
			 // the message set for a null record.
			 tv.setText("NO DATA FOUND FINALLY");
		 }
		return rowView;		
	}
	
}
