/*
 * Shows the task list with an empty-state message and a floating add button, all found in the host
 * activity's layout. The host is cast to the two listener interfaces on attach, and add presses
 * and row taps are forwarded to it, while deletes and status changes go to the activity-scoped
 * TaskListViewModel. That view model's task LiveData feeds the adapter and switches the empty
 * state. The adapter made in onCreateView must exist before onActivityCreated attaches it to the
 * RecyclerView and starts observing.
 */
package com.galvotro.apps.cr.ui.tasks;

import app.shared.common.helpers.AndroidIdProvider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galvotro.apps.cr.Task;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.crshared.R;

import java.util.List;

/**
 * A fragment representing a list of Tasks.
 * <p>
 * Activities containing this fragment MUST implement the {@link TasksListFragment$OnCreateTaskPressedListener}
 * and {@link TasksListFragment$OnTaskClickedListener} interfaces.
 */
public class TasksListFragment extends Fragment {

    public static final String EVENT_NAME = "Show Tasks List";
    public static final String SCREEN_NAME = "/TasksListFragment";
    TextView emptyTextView;;
    RecyclerView mRecyclerViewTasks;
    /**
     * Taken from the host in onAttach and cleared in onDetach.
     */
    TasksListFragment$OnCreateTaskPressedListener onCreateTaskPressedLister;
    private TasksListFragment$OnTaskClickedListener  onTaskClickedListener;
    TasksAdapter mTasksAdapter;
    TaskListViewModel mViewModelTasks;

    public static TasksListFragment newInstance() {
        return new TasksListFragment();
    }

    /**
     * The fragment's view is the lifecycle owner. A null list leaves the adapter as it was, but
     * empty-state visibility is still refreshed.
     */
    private void subscribeUiToModelChanges(final TaskListViewModel model) {
        // Binding to the view's lifecycle ends the subscription when the view is destroyed, so a
        // recreated view does not pile up observers.
        model.getTasks().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(@Nullable List tasks) {

                if(tasks != null) {
                    mTasksAdapter.setTaskList(tasks);
                }
                // Visibility follows the view model's flag rather than the list size, so it is
                // updated even when the emitted list is null.
                if(mViewModelTasks.tasksEmpty) {
                    mRecyclerViewTasks.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerViewTasks.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TasksListFragment() {
    }

    public void deleteTask(Task task) {
        mViewModelTasks.deleteTask(task);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.tasks_title);

        //create view  model
        mViewModelTasks = ViewModelProviders.of(getActivity()).get(TaskListViewModel.class);

        Utils.setFontAllView((ViewGroup) getActivity().findViewById(R.id.mainLayout));

        final FloatingActionButton button = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCreateTaskPressedLister.onCreateTaskPressed();
            }
        });

        //setup recyclerview
        mRecyclerViewTasks = (RecyclerView) getActivity().findViewById(R.id.recyclerViewTasks);
        // The adapter already exists because onCreateView runs before this callback.
        mRecyclerViewTasks.setAdapter(mTasksAdapter);
        mRecyclerViewTasks.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewTasks.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewTasks.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up (negative dy) shows the add button and scrolling down hides it,
                // while the isShown checks skip repeated calls.
                if(dy < 0 && !button.isShown())
                    button.show();
                else if(dy > 0 && button.isShown())
                    button.hide();
            }
        });

        emptyTextView = (TextView) getActivity().findViewById(R.id.textEmptyView);
        // Sets the empty state before the first LiveData emission so the screen is right from the
        // start.
        if(mViewModelTasks.tasksEmpty) {
            mRecyclerViewTasks.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerViewTasks.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        }

        subscribeUiToModelChanges(mViewModelTasks);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host lacking the create-press callback fails fast here with a ClassCastException.
        if (!(context instanceof TasksListFragment$OnCreateTaskPressedListener)) {
            throw new ClassCastException(context.toString() + " must implemenet TaskFragment.onCreateTaskPressedLister");
        }

        onCreateTaskPressedLister = (TasksListFragment$OnCreateTaskPressedListener) context;
        onTaskClickedListener = (TasksListFragment$OnTaskClickedListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {

        // A new adapter for each view, so its list starts null and the first emission takes its
        // insert-all path.
        mTasksAdapter = new TasksAdapter(this);

        return inflater.inflate(R.layout.tasks_list_fragment, viewGroup, false);
    }


    @Override
    public void onDetach() {
        super.onDetach();

        onCreateTaskPressedLister = null;
        onTaskClickedListener = null;
    }

    /**
     * Called when a task in the list is clicked
     */
    public void onTaskClicked(Task task) {
        // Passing true gives the editor a back-stack entry so Back returns to this list.
        onTaskClickedListener.onTaskClicked(task, true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //setup fonts
        Utils.setFontAllView((ViewGroup) getActivity().findViewById(R.id.mainLayout));

    }

    public void shareTask(Task task) {

        // The subject comes from resources and the body from the task's share text, and the
        // chooser lets the user pick the receiving app.
        Intent shareIntent = AndroidIdProvider.createIntent(Intent.ACTION_SEND, "text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.share_task_subject));
        shareIntent.putExtra(Intent.EXTRA_TEXT, task.toStringToShare());

        getActivity().startActivity(Intent.createChooser(shareIntent,""));
    }

    public void updateStatus(Task task) {
        // Saving goes through the view model, and the adapter has already updated the task object
        // itself.
        mViewModelTasks.updateTaskStatus(task);
    }
}
