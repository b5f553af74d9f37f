/*
 * Holds the task selected for editing and publishes it to observers. Create and update pass form
 * values straight to Task storage.
 */
package com.galvotro.apps.cr.ui.tasks;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvotro.apps.cr.Task;

/**
 * ViewModel holding the task being added or edited.
 */
public class TaskViewModel extends ViewModel {

    private MutableLiveData<Task> observableTask = new MutableLiveData<Task>();
    private Task mSelectedTask;


    /**
     * Creates a Task with the given name, description, reminder date and status.
     */
    public void createNewTask(String n, String d, long reminderDate, String status) {
        Task.createTask(n, d, "TaskViewModel", reminderDate, status, null);
    }

    public MutableLiveData<Task> getObservableTask() {
        return observableTask;
    }

    public Task getmSelectedTask() {
        return mSelectedTask;
    }

    public void setObservableTask(MutableLiveData<Task> observableTask) {
        this.observableTask = observableTask;
    }

    /**
     * Setting the task also publishes it, so an observing form refills; a null value leaves the
     * save button creating a new task.
     */
    public void setmSelectedTask(Task mSelectedTask) {
        this.mSelectedTask = mSelectedTask;
        observableTask.setValue(mSelectedTask);
    }

    /**
     * The record is found by the selected task's id, so a task must be selected first; with none
     * selected this throws NullPointerException.
     */
    public void updateTask(long id, String n, String s, String d, long reminderDate) {
        Task.updateTask(mSelectedTask.getTaskId(), n, s, d, "TaskViewModel", reminderDate, null);
    }
}
