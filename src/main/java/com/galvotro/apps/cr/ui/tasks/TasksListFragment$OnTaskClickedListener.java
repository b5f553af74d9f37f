/*
 * Callback through which the list fragment asks its host to open a task.
 */
package com.galvotro.apps.cr.ui.tasks;

import com.galvotro.apps.cr.Task;

public interface TasksListFragment$OnTaskClickedListener {
    void onTaskClicked(Task task, boolean addToBackStack);
}
