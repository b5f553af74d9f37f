/*
 * RecyclerView adapter that shows TagLabel rows and routes every row action back to TagsFragment.
 * The first list given to setTagList is inserted whole. Each later list is diffed against the
 * current one, using tag id for identity and id plus name for content. A row tap and the popup's
 * view-members item both go through handleClick, which resolves the tag from the holder's current
 * position. The other popup items call fragment methods directly with the tag bound to that row.
 */
package com.galvotro.apps.cr.ui.tag.landing;

import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotro.apps.cr.model.TagLabel;
import com.galvotro.apps.crshared.R;

import java.util.List;
import java.util.Objects;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.ViewHolder> {
    /**
     * Raw list of TagLabel. It is null until the first setTagList, and getItemCount treats null as
     * zero rows.
     */
    List mTagList;
    /**
     * Receives every click and menu action from the rows.
     */
    TagsFragment mFragment;

    public TagsAdapter(TagsFragment fragment) {
        mFragment = fragment;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textViewName;

        private final TextView buttonViewOption;

        public ViewHolder(View view) {
            super(view);

            textViewName = (TextView) view.findViewById(R.id.name);

            buttonViewOption = (TextView) view.findViewById(R.id.buttonViewOption);
        }

        public TextView getButtonViewOption() {
            return buttonViewOption;
        }

        public TextView getTextViewName() {
            return textViewName;
        }
    }

    final void handleClick(ViewHolder viewHolder) {
        // The position is read at click time, not bind time, so a row moved by a diff update still
        // maps to its current tag.
        int adapterPosition = viewHolder.getAdapterPosition();
        // NO_POSITION, for example on a row being removed, is ignored rather than indexing the
        // list.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        TagLabel items = (TagLabel) mTagList.get(adapterPosition);
        mFragment.handleClickOnTag(items);
    }

    @Override
    public int getItemCount() {
        return mTagList == null ? 0 : mTagList.size();
    }

    public void setTagList(final List newTagList) {
        // On the first call there is nothing to diff, so all rows are announced as inserted, for
        // example 5 tags giving an insert of 0 to 4. newTagList must not be null, since its size
        // is read.
        if (mTagList == null) {
            mTagList = newTagList;
            notifyItemRangeInserted(0, mTagList.size());
        } else {
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return mTagList.size();
                }

                @Override
                public int getNewListSize() {
                    return newTagList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Ids are unboxed with longValue so they compare by value; using == on two
                    // Long objects would compare references.
                    return ((TagLabel) mTagList.get(oldItemPosition)).getTagId().longValue() ==
                            ((TagLabel) newTagList.get(newItemPosition)).getTagId().longValue();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    TagLabel tagLabel = (TagLabel) newTagList.get(newItemPosition);
                    TagLabel tagLabel1 = (TagLabel) mTagList.get(oldItemPosition);
                    // Rows count as unchanged only when both id and name match. Objects.equals
                    // lets two null names compare equal.
                    return tagLabel.getTagId().longValue() == tagLabel1.getTagId().longValue()
                            &&
                            Objects.equals(tagLabel.getName(), tagLabel1.getName());



                }
            });
            // The field is swapped only after calculateDiff, because the callback reads the old
            // list from mTagList. Dispatching afterwards means the adapter already reports the new
            // size when the updates apply.
            mTagList = newTagList;
            result.dispatchUpdatesTo(this);
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Captured as final for the popup listener below, which acts on the tag bound to this row.
        final TagLabel label = (TagLabel) mTagList.get(position);
        final Long id = label.getTagId();

        TextView name = viewHolder.getTextViewName();
        name.setText(((TagLabel) mTagList.get(position)).getName());
        // Turns any web URL inside the tag name into a clickable link.
        Linkify.addLinks(name, Linkify.WEB_URLS);

        // Passes the holder, not the bound position, so handleClick can look up the row's current
        // position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                handleClick(viewHolder);
            }
        });

        TextView buttonViewOption = viewHolder.getButtonViewOption();
        // Callback called when Menu option icon is clicked
        buttonViewOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(v.getContext(), buttonViewOption);
                popup.inflate(R.menu.tag_list_options_menu);

                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        if (R.id.menu_bulk_sms == itemId) {
                            mFragment.sendBulkSMS(label);
                            return true;
                        } else if (R.id.menu_bulk_email == itemId) {
                            mFragment.sendBulkEmail(label);
                            return true;
                        } else if (R.id.menu_view_tag_map == itemId) {
                            mFragment.viewTagMap(label);
                            return true;
                        } else if (R.id.menu_view_tag_cients == itemId) {
                            // Viewing members takes the same path as tapping the row.
                            handleClick(viewHolder);
                            return true;
                        } else if (R.id.menu_change_tag_cients == itemId) {
                            mFragment.changeMembers(label);
                            return true;
                        } else if (R.id.menu_change_tag_name == itemId) {
                            mFragment.changeTagName(label);
                            return true;
                        } else if (R.id.menu_delete_tag == itemId) {
                            mFragment.deleteTag(label);
                            return true;
                        }

                        // An unrecognised item returns false, leaving it unhandled by this
                        // listener.
                        return false;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.tag_row_item, viewGroup, false);

        return new ViewHolder(view);
    }
}
