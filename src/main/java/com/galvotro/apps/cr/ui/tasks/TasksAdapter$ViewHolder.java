/*
 * Holds one task row's views, looked up once when the row is inflated so each bind can reuse them:
 * the name text, the options button and the status check box. The adapter reads them through these
 * getters on every bind.
 */
package com.galvotro.apps.cr.ui.tasks;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotro.apps.crshared.R;

public class TasksAdapter$ViewHolder extends RecyclerView.ViewHolder {

    private final TextView textViewName;
    private final TextView buttonViewOption;
    private final CheckBox statusCheckBox;

    public TasksAdapter$ViewHolder(View itemView) {
        super(itemView);
        textViewName = (TextView) itemView.findViewById(R.id.name);
        buttonViewOption = (TextView) itemView.findViewById(R.id.buttonViewOption);
        statusCheckBox = (CheckBox) itemView.findViewById(R.id.selectCheckBox);

    }

    public TextView getButtonViewOption() {
        return buttonViewOption;
    }

    public CheckBox getStatusCheckBox() {
        return statusCheckBox;
    }

    public TextView getTextViewName() {
        return textViewName;
    }


}
