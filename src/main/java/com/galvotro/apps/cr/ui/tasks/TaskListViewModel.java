/*
 * Keeps the list of all tasks in LiveData for a list screen. Construction loads the list at once.
 * Each delete or explicit refresh reloads the list from storage and pushes it. Status updates are
 * written through without a reload.
 */
package com.galvotro.apps.cr.ui.tasks;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Task;
import com.galvotro.apps.cr.Utils;

import java.util.ArrayList;
import java.util.List;

public class TaskListViewModel extends ViewModel {

    MutableLiveData tasksLiveData;
    boolean tasksEmpty = true;

    public Task mSelectedTask;

    /**
     * Loads in the constructor, which calls setValue, so the model must be created on the main
     * thread.
     */
    public TaskListViewModel() {
        tasksLiveData = new MutableLiveData();
        tasksLiveData.setValue(new ArrayList<Task>());

        populateTasksLiveData();
    }


    /**
     * Any failure from opening the helper, deleting or reloading is reported and swallowed; the
     * helper is closed in both outcomes.
     */
    public void deleteTask(Task t) {
        PatientDbAdapterInterface dbHelper = null;
        try {
            dbHelper = Utils.getDBHelper("TaskListViewModel");
            dbHelper.deleteTask(t.getTaskId());
            populateTasksLiveData();
        } catch (Throwable t1) {
            try {
                FirebaseCrashlytics.getInstance().recordException(t1);
            } catch (Throwable t2) {
                Utils.closeDBIfEnabled(dbHelper);
                throw t2;
            }
        }
        Utils.closeDBIfEnabled(dbHelper);
    }

    public LiveData getTasks() {
        return tasksLiveData;
    }

    public void populateTasksLiveData() {
        List tasks = Task.getAllTasks("TaskListViewModel");
        // A null list or one with zero elements marks the tasks empty; a list of two tasks sets
        // tasksEmpty to false.
        if (tasks == null || tasks != null && tasks.size() == 0) {
            tasksEmpty = true;
        } else {
            tasksEmpty = false;
        }
        tasksLiveData.setValue(tasks);
    }

    public void setTasks(MutableLiveData tasksLiveData) {
        this.tasksLiveData = tasksLiveData;
    }

    /**
     * Writes every field of the given task back under its id; the list is not reloaded here.
     */
    public void updateTaskStatus(Task t) {
        Task.updateTask(t.getTaskId(), t.getName(), t.getStatus(), t.getDesc(), "TaskListViewModel", t.getReminderDate(),null);
    }
}
