/*
 * Callback the list fragment's add button invokes on its host activity.
 */
package com.galvotro.apps.cr.ui.tasks;

public interface TasksListFragment$OnCreateTaskPressedListener {
    void onCreateTaskPressed();
}
