/*
 * Shows ET rows in a RecyclerView and turns row taps and options-menu choices into calls on the
 * owning ETListFragment. The list arrives through setETList: the first delivery is announced as a
 * bulk insert, and later ones as a DiffUtil diff against the current list. onBindViewHolder
 * attaches new click listeners to each row. Those listeners call back into handleClick, editET,
 * deleteET or shareET, and each of these looks up the holder's current adapter position to find
 * the ET before it delegates.
 */
package com.galvotro.apps.cr.ui.et;

import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotro.apps.cr.model.ET;
import com.galvotro.apps.crshared.R;

import java.util.List;

public class ETAdapter extends RecyclerView.Adapter<ETAdapter.ViewHolder> {
    /**
     * Stays null until the first setETList call, and getItemCount reports 0 while it is null.
     * ETListDiffCallback reads this field as the old list, so it must be replaced only after the
     * diff is computed.
     */
    List<ET> mETsList;
    private ETListFragment mFragment;

  public ETAdapter(ETListFragment fragment) {
        this.mFragment = fragment;
    }

    public void setETList(final List<ET> emailTemplates) {
        // On the first delivery nothing is shown yet, so every item is announced as inserted. For
        // example, a 3-item list fires inserts for positions 0 to 2.
        if (mETsList == null) {
            mETsList = emailTemplates;
            notifyItemRangeInserted(0, emailTemplates.size());
        } else {
            // The diff is calculated while mETsList still holds the old list, because the callback
            // reads it as the old side. The swap and the dispatch come after.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ETListDiffCallback(this, emailTemplates));
            mETsList = emailTemplates;
            diffResult.dispatchUpdatesTo(this);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.et_list_row_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Long id = mETsList.get(position).getETId();
        TextView textViewName = holder.getTextViewName();
        textViewName.setText(mETsList.get(position).getName());

        Linkify.addLinks(textViewName, Linkify.WEB_URLS);
        // Listeners are rebuilt on each bind so that they refer to the holder now showing this
        // position.
        holder.itemView.setOnClickListener(new ItemClickListener(this, holder));

        TextView buttonViewOption = holder.getButtonViewOption();

        buttonViewOption.setOnClickListener(new OptionsButtonClickListener(this, buttonViewOption, holder));
    }

    @Override
    public int getItemCount() {
        return mETsList == null ? 0 : mETsList.size();
    }

    // Handle itemClick
    final void handleClick(ViewHolder etViewHolder) {
      int position = etViewHolder.getAdapterPosition();
      // NO_POSITION means the holder is detached or its position is waiting on an update. The tap
      // is dropped rather than used to index the list.
      if (position == RecyclerView.NO_POSITION) return;
      ET et = mETsList.get(position);

      mFragment.onETClicked(et);
    }

    final void shareET(ViewHolder etViewHolder) {
      int position = etViewHolder.getAdapterPosition();
      if (position == RecyclerView.NO_POSITION) return;
      ET et = mETsList.get(position);

      mFragment.shareET(et);
    }

    final void editET(ViewHolder etViewHolder) {
      int position = etViewHolder.getAdapterPosition();
      if (position == RecyclerView.NO_POSITION) return;
      ET et = mETsList.get(position);

      mFragment.onEditETClicked(et);
    }

    final void deleteET(ViewHolder etViewHolder) {
      int position = etViewHolder.getAdapterPosition();
      if (position == RecyclerView.NO_POSITION) return;
      ET et = mETsList.get(position);

      mFragment.deleteET(et);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textViewName;
        private final CheckBox statusCheckBox;
        private final TextView buttonViewOption;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.name);
            buttonViewOption = itemView.findViewById(R.id.buttonViewOption);
            statusCheckBox = itemView.findViewById(R.id.selectCheckBox);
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
}
