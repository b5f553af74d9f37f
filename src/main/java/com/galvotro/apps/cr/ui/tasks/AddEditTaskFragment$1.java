/*
 * Handles the save button. It updates the selected task when that task has a positive id and
 * otherwise creates one from the form. Then it asks the host to show the task list and refreshes
 * the activity-scoped list model.
 */
package com.galvotro.apps.cr.ui.tasks;

import android.view.View;

import androidx.lifecycle.ViewModelProviders;

class AddEditTaskFragment$1 implements View.OnClickListener {
    final AddEditTaskFragment fragment;

    AddEditTaskFragment$1(AddEditTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A missing task, a null id or id 0 counts as new; for example id 7 updates and id 0
        // creates.
        if (fragment.mViewModelTask.getmSelectedTask() != null && fragment.mViewModelTask.getmSelectedTask().getTaskId() != null && fragment.mViewModelTask.getmSelectedTask().getTaskId() > 0) {
            fragment.updateTask();
        } else {
            fragment.createTask();
        }
        fragment.showTasksProcessor.showTasks();
        fragment.taskListViewModel = ViewModelProviders.of(fragment.getActivity()).get(TaskListViewModel.class);
        fragment.taskListViewModel.populateTasksLiveData();
    }
}
