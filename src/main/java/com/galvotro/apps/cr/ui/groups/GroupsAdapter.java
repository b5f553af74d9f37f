/*
 * Shows the user's groups in a RecyclerView, one row per group with its name and an options button
 * that opens a popup menu. The fragment pushes each new list in through setGroupList: the first
 * call inserts every row, and later calls diff old against new by group id and name, so only
 * changed rows are updated. A row tap and the "view clients" menu entry go through handleClick,
 * which finds the group by the holder's current position. The other menu entries pass the group
 * captured at bind time straight to the matching fragment method. The list is raw-typed and each
 * element is cast to Group.
 */
package com.galvotro.apps.cr.ui.groups;

import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotro.apps.cr.Group;
import com.galvotro.apps.crshared.R;

import java.util.List;
import java.util.Objects;

public class GroupsAdapter extends RecyclerView.Adapter<GroupsAdapter.ViewHolder> {

    /**
     * Receives every row action; set once in the constructor.
     */
    GroupsFragment mFragment;
    /**
     * Null until the first setGroupList call, which is how setGroupList tells the first render
     * from later ones; getItemCount reports 0 while it is null.
     */
    List mGroupList;

    public GroupsAdapter(GroupsFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Uses the holder's current adapter position rather than the position at bind time, so a tap
     * after rows have shifted still maps to the row now on screen; NO_POSITION (for example while
     * the row is being removed) makes the tap a no-op.
     */
    final void handleClick(GroupsAdapter.ViewHolder viewHolder ) {
        final int x = viewHolder.getAdapterPosition();
        if (x == RecyclerView.NO_POSITION) return;
        final Group selectedGroup = (Group) mGroupList.get(x);
        mFragment.handleClickOnGroup(selectedGroup);
    }

    @Override
    public int getItemCount() {
        return mGroupList == null ? 0 : mGroupList.size();
    }

    @Override
    public void onBindViewHolder(GroupsAdapter.ViewHolder holder, int position) {

        // The popup handlers below close over this group, so menu actions act on the group bound
        // to this holder at bind time, not on a later lookup.
        final Group group = (Group) mGroupList.get(position);
        final Long groupID = group.getGroupId();


        // Update group item name
        final TextView textViewName = holder.getTextViewName();
        textViewName.setText(((Group)mGroupList.get(position)).getName());
        // Turns any web URL inside the group name into a clickable link.
        Linkify.addLinks(textViewName, Linkify.WEB_URLS);

        // Launch group item when tapped
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(holder);
            }
        });

        // Add popup menu for the item
        final TextView buttonView = holder.getButtonViewOption();
        buttonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(view.getContext(), buttonView);

                //Inflating the Popup using xml file
                popup.inflate(R.menu.group_list_options_menu);

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    // Returning true marks the item as handled; an id not matched below returns
                    // false.
                    public boolean onMenuItemClick(MenuItem item) {

                        int id = item.getItemId();
                        if(R.id.menu_bulk_sms == id) {
                            mFragment.sendBulkSMS(group);
                            return true;
                        }
                        else if(R.id.menu_bulk_email== id) {
                            mFragment.sendBulkEmail(group);
                            return true;
                        }
                        else if(R.id.menu_view_group_map == id) {
                            mFragment.viewGroupMap(group);
                            return true;
                        }
                        else if(R.id.menu_view_group_cients == id) {
                            // "View clients" reuses the row-tap path, so both resolve the group by
                            // current position.
                            handleClick(holder);
                            return true;
                        }
                        else if(R.id.menu_change_group_cients == id) {
                            mFragment.changeMembers(group);
                            return true;
                        }
                        else if(R.id.menu_change_group_name == id) {
                            mFragment.changeGroupName(group);
                            return true;
                        }
                        else if(R.id.menu_delete_group== id) {
                            mFragment.deleteGroup(group);
                            return true;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });

    }

    @Override
    public GroupsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        final View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_row_item, parent, false);
        return new GroupsAdapter.ViewHolder(inflate);
    }

    /**
     * Callers should pass a new list object, because the diff reads the old rows from mGroupList
     * and the new rows from list. For example, with 3 groups on the first call, rows 0 to 2 are
     * inserted.
     */
    public void setGroupList(List list){
        if(mGroupList == null) { //initial rendering
            mGroupList = list;
            notifyItemRangeInserted(0, list.size());
        } else { // not first time rendering

            // The diff runs synchronously on the calling thread, while mGroupList still holds the
            // old list the callback reads.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

                    // Rows are the same item when their ids match; longValue avoids comparing Long
                    // objects by reference.
                    return ((Group) mGroupList.get(oldItemPosition)).getGroupId().longValue() == ((Group)list.get(newItemPosition)).getGroupId().longValue();
                }
                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

                    Group  newOne = (Group) list.get(newItemPosition);
                    Group  oldOne = (Group) mGroupList.get(oldItemPosition);

                    // Only id and name are compared because the name is all the row shows;
                    // Objects.equals also treats two null names as equal.
                    return newOne.getGroupId().longValue() == oldOne.getGroupId().longValue() && Objects.equals(newOne.getName(), oldOne.getName());
                }
                @Override
                public int getOldListSize() {

                    return mGroupList.size();
                }
                @Override
                public int getNewListSize() {
                    return list.size();
                }
            });

            // Swapped before dispatching so that rows rebound by the dispatched updates read the
            // new list.
            mGroupList = list;
            diffResult.dispatchUpdatesTo(this);
        }
    }

    /**
     * Looks up the name view and options button once per inflated row so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView buttonViewOption;
        private final TextView textViewName;

        public ViewHolder(View inflatedView) {
            super(inflatedView);
            textViewName = (TextView) inflatedView.findViewById(R.id.name);
            buttonViewOption = (TextView) inflatedView.findViewById(R.id.buttonViewOption);
        }

        public TextView getButtonViewOption() {
            return this.buttonViewOption;
        }

        public TextView getTextViewName() {
            return this.textViewName;
        }


    }

}
