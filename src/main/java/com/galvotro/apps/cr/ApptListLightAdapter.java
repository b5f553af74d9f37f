/*
 * Light row adapter for appointment lists: columns are bound by the default mapping, a tap
 * anywhere on a row opens today's appointments through Utils.todayAppt, and the time column is
 * converted to local display form, with the stored text kept when conversion returns null.
 */
package com.galvotro.apps.cr;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.galvotro.apps.crshared.R;

public class ApptListLightAdapter extends SimpleCursorAdapter {
    private int layout;
    private final LayoutInflater inflater;
    Context activity = null;
    @SuppressWarnings("unused")
    private String android_id;
    @SuppressWarnings("unused")
    private String EVENT_NAME;

    public ApptListLightAdapter(Context context, int layout, Cursor c, String[] from,int[] to ) {
        super( context, layout, c, from, to );
        this.layout = layout;
        inflater = LayoutInflater.from(context);
        activity = context;
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        super.bindView( view, context, cursor);

        // Any click on a row goes to today's appointments
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.todayAppt(activity);
            }
        });

        TextView tv = (TextView) view.findViewById(R.id.appt_time);
        if( tv == null ){
            return;
        }
        String apptTime = tv.getText().toString();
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
