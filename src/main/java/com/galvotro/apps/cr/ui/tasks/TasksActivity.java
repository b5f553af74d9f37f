/*
 * Hosts the task screens in one container, swapping the task list and the add/edit editor as
 * fragments. On creation it sets up the crash-report user id, database helper, theme, toolbar and
 * fonts, then reads the launching intent: a positive task id opens that task straight in the
 * editor, and anything else shows the list. The list fragment reports presses through the two
 * listener interfaces, and the editor returns through showTasks. The editor is handed its task
 * through a view model scoped to this activity.
 */
package com.galvotro.apps.cr.ui.tasks;

import app.shared.common.helpers.AndroidIdProvider;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Task;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.crshared.R;

/**
 * An activity representing a list of Tasks.
 */
public class TasksActivity extends AppCompatActivity implements TasksListFragment$OnCreateTaskPressedListener, TasksListFragment$OnTaskClickedListener, AddEditTaskFragment.ShowTasksProcessor {

    private static final String EVENT_NAME = "TasksActivity";

    private static final String SCREEN_NAME= "/" + EVENT_NAME;
    private PatientDbAdapterInterface mDbHelper;
    private TaskViewModel mViewModelTask;
    private TaskListViewModel mViewModelTasks;
    private String android_id = "";

    private void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        long taskId = 0;

        if(extras != null) {
            taskId = extras.getLong("com.galvotro.apps.intent.key.taskid");
            extras.getString("com.galvotro.apps.cr.ui.tasks.reminder_notification_title");
        }

        // For example, an extra task id of 42 opens task 42 in the editor with no back-stack
        // entry, so there is no list to return to with Back; a missing id leaves 0 and shows the
        // list.
        if (taskId > 0) {
            //set editing mode
            onTaskClicked(Task.getTaskObject(taskId, EVENT_NAME), false);
        } else {
            showTasks();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched first because the crash reporter's user id, the database helper and the theme
        // call all take it.
        android_id = AndroidIdProvider.getAndroidId();
        FirebaseCrashlytics.getInstance().setUserId(android_id);

        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, android_id);
        Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, android_id);

        setContentView(R.layout.tasks_activity_main);
        // A failure while applying fonts to the whole content view is only recorded, so the screen
        // still opens.
        try {
            Utils.setFontAllView((ViewGroup) findViewById(android.R.id.content));
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.tasks_title);

        Utils.setFontAllView((ViewGroup) findViewById(R.id.mainLayout));

        Utils.checkPermissions(this);

        // Runs only on first creation, because after a configuration change the fragment manager
        // restores the shown fragment and handling the intent again would replace it. Requesting
        // the list view model here creates it in activity scope, where the list fragment fetches
        // the same instance.
        if(savedInstanceState == null) {
            //create viewmodel
            mViewModelTasks = ViewModelProviders.of(this).get(TaskListViewModel.class);

            handleIntent(getIntent());
        }
        Utils.showPaidAppAlreadyInstalledMessage(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateTaskPressed() {
         // Opens an empty editor in place of the list, with a back-stack entry so Back returns to
         // the list. A null selected task in the shared view model marks a new task.
         AddEditTaskFragment addEditTaskFragment = AddEditTaskFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack("tasks");
        transaction.replace(R.id.mainLayout, addEditTaskFragment, null).commit();
        mViewModelTask = ViewModelProviders.of(this).get(TaskViewModel.class);
        mViewModelTask.setmSelectedTask(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Utils.destroyCommon(this, mDbHelper);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces this instance with a fresh one started from the new intent, so onCreate handles
        // its task id from scratch.
        finish();
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(Utils.optionMenuFinishThisToShowPreviousPage(this, item, R.string.tasks_help,
                false))
            return true;
        else
            return super.onOptionsItemSelected(item);
    }


    /**
     * Method invoked when the user clicks on a task object in the UI
     *
     * @param task The clicked task
     * @param addToBackStack Whether the transaction is added to the back stack
     */
    @Override
    public void onTaskClicked(Task task, boolean addToBackStack) {
        AddEditTaskFragment addEditTaskFragment = AddEditTaskFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // List taps pass true, while the intent path passes false so the editor is the bottom
        // screen.
        if(addToBackStack)
            transaction.addToBackStack("edit task");
        transaction.replace(R.id.mainLayout, addEditTaskFragment, null).commit();

        // The task reaches the editor through the activity-scoped TaskViewModel rather than
        // through fragment arguments.
        mViewModelTask = ViewModelProviders.of(this).get(TaskViewModel.class);
        mViewModelTask.setmSelectedTask(task);
    }

    @Override
    public void showTasks() {
        // Pops the top back-stack entry and then replaces the container with a new list fragment
        // that gets no entry of its own, so returning from the editor leaves no editor entry
        // behind.
        getSupportFragmentManager().popBackStack();

        getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.mainLayout, TasksListFragment.newInstance(), null)
                                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }
}
