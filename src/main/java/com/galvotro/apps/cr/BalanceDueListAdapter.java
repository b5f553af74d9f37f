/*
 * Binds balance-due rows from a cursor and wires seven action buttons on each row to handlers on
 * the BalanceReport screen. SimpleCursorAdapter fills the mapped text columns first. bindView then
 * tags most buttons with the row's cursor position, so the click listeners can tell which row was
 * pressed. The context given to the constructor must be a BalanceReport, because every listener
 * casts it to that type when clicked.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.galvotro.apps.crshared.R;

public class BalanceDueListAdapter extends SimpleCursorAdapter {

	Context mContext;
    private Activity activity;
	private final LayoutInflater inflater;
    private int layout;
    private Cursor cr;
    private Context appContext;
    private String android_id;
    private String EVENT_NAME;

	/**
	 * Keeps the layout id for newView and the context that the click listeners later cast to
	 * BalanceReport.
	 */
	public BalanceDueListAdapter(Context context, int layout, Cursor c,
                                 String[] from, int[] to) {
        super(context, layout, c, from, to);
        this.layout = layout;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.cr = c;
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {
        // The superclass copies the from-columns into the to-views before the buttons are set up
        // here.
        super.bindView(v,context,c);

        ImageButton editBalanceButton = (AppCompatImageButton) v.findViewById(R.id.editBalance);
        // Row views are recycled, so the tag is rewritten on every bind. The listener reads it
        // back from the clicked view at click time, so it reports the row the view currently
        // shows.
        editBalanceButton.setTag(Integer.valueOf(c.getPosition()));
        editBalanceButton.setOnClickListener(new OnClickListener() {
          public void onClick(View v) {
              ((BalanceReport)mContext).editClickHandler((Integer)v.getTag());
          }
        });

        ImageButton viewNotesButton = (AppCompatImageButton) v.findViewById(R.id.viewNotes);
        viewNotesButton.setTag(Integer.valueOf(c.getPosition()));
        viewNotesButton.setOnClickListener(new OnClickListener() {
          public void onClick(View v) {
              ((BalanceReport)mContext).viewNotes((Integer)v.getTag());
          }
        });

		ImageButton viewClientButton = (AppCompatImageButton) v.findViewById(R.id.viewClient);
		viewClientButton.setTag(Integer.valueOf(c.getPosition()));
		viewClientButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((BalanceReport)mContext).viewClient((Integer)v.getTag());
			}
		});

        // The SMS, e-mail and WhatsApp handlers receive the button itself, carrying the tag set
        // here, rather than the position.
        ImageButton b = (AppCompatImageButton) v.findViewById(R.id.text);
        b.setTag(Integer.valueOf(c.getPosition()));
	    b.setOnClickListener(new OnClickListener() {
	       public void onClick(View v) {
            ((BalanceReport)mContext).smsClickHandler(v);
	       }
	    });

        // The layout may not contain a call button
        ImageButton callButton = (AppCompatImageButton) v.findViewById(R.id.call);
        // Unlike the other buttons, the call button gets no position tag, so its handler receives
        // only the view.
        if(callButton != null) {
            callButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ((BalanceReport) mContext).callClickHandler(v);
                }
            });
        }

        ImageButton ib = (AppCompatImageButton) v.findViewById(R.id.emailaa);
        ib.setTag(Integer.valueOf(c.getPosition()));
		ib.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((BalanceReport)mContext).emailClickHandler(v);
			}
		});

        ImageButton whatsAppButton = (AppCompatImageButton) v.findViewById(R.id.whatsAppButtonAppt);
        whatsAppButton.setTag(Integer.valueOf(c.getPosition()));
        whatsAppButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ((BalanceReport)mContext).whatsAppClickHandler(v);
            }
        });

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates the layout id passed to the constructor without attaching it to a parent;
        // bindView fills it afterwards.
        return inflater.inflate(layout, null);
    }
}
