package com.galvotro.apps.cr.ui.et;

import androidx.recyclerview.widget.DiffUtil;

import com.galvotro.apps.cr.model.ET;

import java.util.List;
import java.util.Objects;

/**
 * Compares the adapter's current list, as the old list, with the incoming one. It is only valid
 * while the adapter still holds the old list.
 */
class ETListDiffCallback extends DiffUtil.Callback {

    // Storing ET adapter here
    final ETAdapter adapter;
    // Storing our new ET list here
    final List newList;

    ETListDiffCallback(ETAdapter dataAdapter, List newETList) {
        this.adapter = dataAdapter;
        this.newList = newETList;
    }

    @Override
    public int getOldListSize() {
        return adapter.mETsList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    /**
     * Rows match by ID alone. IDs must be non-null on both sides, or the unboxing throws.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // There is no "isTheSame" field for a ET, so just comparing ID here
        return adapter.mETsList.get(oldItemPosition).getETId().longValue() ==
                ((ET) newList.get(newItemPosition)).getETId().longValue();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Here we can compare the ETs w.r.t updated fields
        ET newET = (ET) newList.get(newItemPosition);
        // Rows count as unchanged when ID and name match, so a change to subject or body alone
        // does not rebind the row.
        ET oldET = (ET) adapter.mETsList.get(oldItemPosition);
        return newET.getETId().longValue() == oldET.getETId().longValue() && Objects.equals(newET.getName(), oldET.getName());
    }

}
