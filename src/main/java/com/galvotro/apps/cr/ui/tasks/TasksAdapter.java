/*
 * Feeds task rows to a RecyclerView and routes row actions back to the list fragment. The fragment
 * hands over whole lists through setTaskList, which diffs each against the current list so that
 * only changed rows are animated. A bound row shows the name with clickable web links and a check
 * box for status. Row taps, the check box and the options popup each find their task by its
 * current adapter position and call the matching fragment method.
 */
package com.galvotro.apps.cr.ui.tasks;

import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotro.apps.cr.Task;
import com.galvotro.apps.crshared.R;

import java.util.List;
import java.util.Objects;

public class TasksAdapter extends RecyclerView.Adapter<TasksAdapter$ViewHolder> {

    private TasksListFragment mFragment;

    /**
     * Raw list of Task objects, null until the first setTaskList; getItemCount reports null as 0.
     */
    List mTasksList;

    public TasksAdapter(TasksListFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public int getItemCount() {
        return (mTasksList == null) ? 0 : mTasksList.size();
    }

    public void setTaskList(List taskList) {
        // The first list needs no diff because every row is new.
        if(mTasksList == null) {
            mTasksList = taskList;
            notifyItemRangeInserted(0, taskList.size());
        } else {
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return mTasksList.size();
                }

                @Override
                public int getNewListSize() {
                    return taskList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Rows are matched by task id, so a re-fetched object for the same task counts
                    // as the same row. Example: old ids [1, 2] and new ids [2, 3] give removal of
                    // 1 and insertion of 3, with 2 kept.
                    return ((Task) mTasksList.get(oldItemPosition)).getTaskId().longValue() == ((Task) taskList.get(newItemPosition)).getTaskId().longValue();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    Task newTask = (Task) taskList.get(newItemPosition);
                    Task oldPatient = (Task) mTasksList.get(oldItemPosition);

                    // Only id and name are compared, so a row whose status alone differs is not
                    // reported as changed.
                    return newTask.getTaskId().longValue() == oldPatient.getTaskId().longValue()
                            && Objects.equals(newTask.getName(), oldPatient.getName());
                }
            });

            // Swapped in after the diff, whose callbacks read this field as the old list, and
            // before dispatch, so rows rebound during dispatch read the new list.
            mTasksList = taskList;

            result.dispatchUpdatesTo(this);
        }
    }

    @Override
    public void onBindViewHolder(final TasksAdapter$ViewHolder holder, int position) {

        Task task = (Task) mTasksList.get(position);
        //Bind task
        task.getTaskId();
        TextView textView = holder.getTextViewName();
        textView.setText(((Task) mTasksList.get(position)).getName());
        Linkify.addLinks(textView, Linkify.WEB_URLS);

        // Any status other than "C", null included, shows as unchecked.
        if("C".equals(task.getStatus())) {
            holder.getStatusCheckBox().setChecked(true);
        } else {
            holder.getStatusCheckBox().setChecked(false);
        }


        // Listeners look up the position at click time instead of capturing it, since a diff can
        // move rows without rebinding them.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(holder);
            }
        });

        holder.getStatusCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check box has already toggled when the click arrives, so its state is the
                // new status.
                markStatus(holder.getStatusCheckBox().isChecked(), holder);
            }
        });

        TextView buttonViewOption = (TextView) holder.getButtonViewOption();
        buttonViewOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(v.getContext(), buttonViewOption);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.task_list_options_menu);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        int id = item.getItemId();
                        // Edit reuses the row-tap path, and unknown items return false so the
                        // popup leaves them unhandled.
                        if(R.id.menu_task_edit == id) {
                            handleClick(holder);
                            return true;
                        } else if (R.id.menu_delete_task == id) {
                            deleteTask(holder);
                            return true;
                        }
                        else if (R.id.menu_share_task == id) {
                            shareTask(holder);
                            return true;
                        }
                        return false;
                    }
                });

                popup.show(); //showing popup menu
            }
        });

    }

    final void deleteTask(TasksAdapter$ViewHolder holder) {
        int pos = holder.getAdapterPosition();
        // NO_POSITION means the row is being removed or its position waits on a layout, so the
        // action is dropped.
        if (pos == RecyclerView.NO_POSITION) return;

        Task task = (Task) mTasksList.get(pos);

        mFragment.deleteTask(task);
    }

    @Override
    public TasksAdapter$ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.task_list_row_item, parent, false);


        return new TasksAdapter$ViewHolder(itemView);
    }

    final void handleClick(TasksAdapter$ViewHolder  holder) {
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;
        Task task = (Task) mTasksList.get(pos);

        mFragment.onTaskClicked(task);

    }

    final void markStatus(boolean checked, TasksAdapter$ViewHolder holder) {
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;
        Task task = (Task) mTasksList.get(pos);
        // The task in the list is changed in place before the fragment persists it, so the
        // adapter's list already holds the new status.
        task.setStatus(checked?"C":"I");
        mFragment.updateStatus(task);
    }

    final void shareTask(TasksAdapter$ViewHolder holder) {
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;
        Task task = (Task) mTasksList.get(pos);

        mFragment.shareTask(task);
    }
}
