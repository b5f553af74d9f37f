/*
 * Binds each appointment row of a cursor to a row layout, then adds behaviour on top of the
 * default column binding. Every button sends its click to the hosting ApptReport, so the adapter's
 * context must be that activity or the cast fails. The edit, delete, notes and client buttons pass
 * the row position from the view's tag, while the text, call, email and WhatsApp buttons pass the
 * button view itself. After binding, the date text in year-month-day form is rewritten as
 * abbreviated month, day and year with a trailing comma, and the time text is converted to local
 * display form.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.galvotro.apps.crshared.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ApptListAdapter extends SimpleCursorAdapter {
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private Context appContext;
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private Activity activity;
    private int layout;
    private final LayoutInflater inflater;
    Context mContext = null;
    private Cursor cr;
    private String android_id;
    private String EVENT_NAME;

	/**
	 * The layout id is kept so newView can inflate rows itself.
	 */
	public ApptListAdapter( Context context, int layout, Cursor c, String[] from,int[] to ) {
		super( context, layout, c, from, to );
		this.layout = layout;
        mContext = context;
        inflater = LayoutInflater.from(context);
        cr = c;
	}
	
	@Override
	public void bindView(View view, Context context, final Cursor cursor) {
		// The default binding fills the text views from the cursor columns first, so the date and
		// time read further down are the raw stored values.
		super.bindView( view, context, cursor);

        ImageButton editButton = (AppCompatImageButton) view.findViewById(R.id.editAppt);
        // Row views are reused as the list scrolls, so the tag is reset on every bind to hold the
        // position of the row now shown.
        editButton.setTag(cursor.getPosition());
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ApptReport) mContext).editClickHandler((Integer) view.getTag());
            }
        });

        ImageButton deleteButton = (AppCompatImageButton) view.findViewById(R.id.deleteAppt);
        deleteButton.setTag(cursor.getPosition());
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ApptReport) mContext).deleteClickHandler((Integer) view.getTag());
            }
        });

        ImageButton viewNotesButton = (AppCompatImageButton) view.findViewById(R.id.viewApptNotes);
        viewNotesButton.setTag(cursor.getPosition());
        viewNotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ApptReport) mContext).viewApptNotes((Integer) view.getTag());
            }
        });

        ImageButton viewClientButton = (AppCompatImageButton) view.findViewById(R.id.viewClient);
        viewClientButton.setTag(cursor.getPosition());
        viewClientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ApptReport) mContext).viewClient((Integer) view.getTag());
            }
        });

        // These handlers receive the button view rather than a position; the position is available
        // to them through its tag.
        ImageButton textButton = (AppCompatImageButton) view.findViewById(R.id.text);
        textButton.setTag(cursor.getPosition());
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ApptReport) mContext).smsClickHandler(view);
            }
        });

        ImageButton callButton = (AppCompatImageButton) view.findViewById(R.id.call);
        // The layout may have no call button; when it is absent no listener is attached.
        if (callButton != null) {
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ApptReport) mContext).callClickHandler(view);
                }
            });
        }

        ImageButton emailButton = (AppCompatImageButton) view.findViewById(R.id.emailaa);
        emailButton.setTag(cursor.getPosition());
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ApptReport) mContext).emailClickHandler(view);
            }
        });

        ImageButton whatsAppButton = (AppCompatImageButton) view.findViewById(R.id.whatsAppButtonAppt);
        whatsAppButton.setTag(cursor.getPosition());
        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ApptReport) mContext).whatsAppClickHandler(view);
            }
        });

        TextView tv1 = (TextView) view.findViewById(R.id.appt_date);
        String inputDateStr=" ";
        if (tv1 != null) {
            inputDateStr = tv1.getText().toString();
        }
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "MMM dd yyyy";
        // Both formats use the device's default locale, so the month abbreviation follows the
        // user's language.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        if (inputDateStr == null) {
            inputDateStr = "";
        }
        Date date = null;
        // A value that does not match the year-month-day pattern throws ParseException, leaving
        // date null so the raw text is shown unchanged.
        try {
            date = inputFormat.parse(inputDateStr);
        } catch (ParseException e) {
        }

        String str = (date != null) ? outputFormat.format(date) : inputDateStr;
        if (str == null) {
            str = "";
        }
        // The comma is appended whether the date was reformatted or left as raw text.
        tv1.setText(str + ",");

        TextView tv = (TextView) view.findViewById(R.id.appt_time);
        if( tv == null ){
        	return;
        }
        String apptTime = tv.getText().toString();
        // When conversion returns null the stored time text is put back unchanged.
        String localTime = Utils.convertSQLitetimeToLocal(apptTime);
        if( localTime != null ){
        	tv.setText( localTime);
        } else {
        	tv.setText( apptTime);
        }       
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(layout, null);
	}

}
