package com.galvotro.apps.cr.ui.tasks;

/**
 * The host activity must implement this. It is called after a save to show the task list.
 */
public interface AddEditTaskFragment$ShowTasksProcessor {
    void showTasks();
}
