/*
 * Shows the add/edit task form and wires its controls in onActivityCreated. The form reads and
 * writes the activity-scoped TaskViewModel: an observer fills the fields from the selected task,
 * and saving sends the field values back through that model. After a save, the host, which must
 * implement ShowTasksProcessor, is told to show the task list. The reminder switch, the date
 * picker and a tag on the switch together control the reminder date. Linking opens customer
 * selection for a result, and the chosen customers arrive through SingletonCache and are appended
 * to the description.
 */
package com.galvotro.apps.cr.ui.tasks;

import support.text.helper.util.AndroidIdProvider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.BulkSMSSelectCustomers;
import com.galvotro.apps.cr.CustomerSrchModel;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.SingletonCache;
import com.galvotro.apps.cr.Task;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.crshared.R;

import java.util.List;

/**
 * Lets the user add a new task or edit an existing task.
 */
public class AddEditTaskFragment extends Fragment {

    public static final String EVENT_NAME = "A Task";
    public static final String SCREEN_NAME = "/AddEditTaskFragment";
    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    ShowTasksProcessor showTasksProcessor;
    TaskListViewModel taskListViewModel;

    /**
     * Shared with anything else that gets TaskViewModel from the same activity.
     */
    TaskViewModel mViewModelTask;
    EditText descEditText;
    EditText nameEditText;
    AppCompatCheckBox completeCheckBox;
    SwitchCompat reminderSwitch;
    Button pickDateButton;

    TextView reminderDateText;
    /**
     * Reminder time in epoch milliseconds; 0 means no reminder, and the value is saved as it is on
     * create or update.
     */
    long reminderDate = 0L;
    private PatientDbAdapterInterface mDbHelper;

    public static AddEditTaskFragment newInstance() {
        return new AddEditTaskFragment();
    }

    /**
     * Bound to the view lifecycle, so delivery stops with the fragment's view; a task already held
     * is delivered once the view is active.
     */
    private void subscribeUiToModelChanges() {
        mViewModelTask.getObservableTask().observe(getViewLifecycleOwner(), new AddEditTaskFragment$5(this));
    }

    /**
     * Does nothing when no task is selected; a checked box maps to status "C" and an unchecked one
     * to "I".
     */
    final void updateTask() {
        Task t = mViewModelTask.getmSelectedTask();
        if (t != null) {
            mViewModelTask.updateTask(t.getTaskId(), AndroidIdProvider.getText(nameEditText), completeCheckBox.isChecked() ? "C" : "I", AndroidIdProvider.getText(descEditText), reminderDate);
        }
    }

    /**
     * Note the argument order: name, description, date, then status, which differs from
     * updateTask.
     */
    public void createTask() {
        mViewModelTask.createNewTask(AndroidIdProvider.getText(nameEditText), AndroidIdProvider.getText(descEditText), reminderDate, completeCheckBox.isChecked() ? "C" : "I");
    }

    public void linkToTask() {
        Intent manageSMSIntent = new Intent(this.getActivity(), BulkSMSSelectCustomers.class);
        manageSMSIntent.setAction("TaskLinkDelegate");
        // Request code 100 must match the case handled in onActivityResult.
        startActivityForResult(manageSMSIntent, 100);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.getActivity().setTitle(R.string.add_edit_task_title);
        mViewModelTask = ViewModelProviders.of(getActivity()).get(TaskViewModel.class);

        mDbHelper = com.galvotro.apps.cr.PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, Utils.getAndroidID());

        Utils.setFontAllView((ViewGroup) (getActivity().findViewById(R.id.mainLayout)));

        // Views are looked up in the activity rather than in this fragment's root, so these ids
        // must be unique in the activity's layout.
        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new AddEditTaskFragment$1(this));

        Button linkToCustomerButton = (Button) getActivity().findViewById(R.id.linkToTaskButton);
        linkToCustomerButton.setOnClickListener(new AddEditTaskFragment$2(this));

        nameEditText = getActivity().findViewById(R.id.taskName);
        descEditText = getActivity().findViewById(R.id.taskdesc);
        completeCheckBox = getActivity().findViewById(R.id.task_complete_status_checkbox);
        pickDateButton = getActivity().findViewById(R.id.pickDate);
        reminderDateText = getActivity().findViewById(R.id.reminderDateValue);
        reminderSwitch = getActivity().findViewById(R.id.reminder_on_off_switch);
        // The two listeners share the switch tag. The edit observer sets it before a code change,
        // the change listener consumes it, and a touch clears it.
        reminderSwitch.setOnCheckedChangeListener(new AddEditTaskFragment$3(this));
        reminderSwitch.setOnTouchListener(new AddEditTaskFragment$4(this));

        // Subscribed last, so the fields and listeners exist before the first task is delivered.
        subscribeUiToModelChanges();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 is expected; any other code is reported to Crashlytics and
        // otherwise ignored. A result other than OK, such as a cancel, changes nothing.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle res = data.getExtras();
                    // The selection comes through a shared cache rather than the intent. It is
                    // cleared right after reading so a later result cannot reuse it.
                    List<CustomerSrchModel> selectedItems = SingletonCache.getInstance().selectedMultipleClientsResultsListBacktoCaller;
                    SingletonCache.getInstance().selectedMultipleClientsResultsListBacktoCaller = null;
                    if (selectedItems != null) {
                        // Each customer is appended after two newlines; for example, two customers
                        // add two blocks, each preceded by a blank line.
                        StringBuffer descAppend = new StringBuffer(descEditText.getText());
                        for (CustomerSrchModel cust : selectedItems) {
                            descAppend.append("\n\n");
                            descAppend.append(cust.getCustomerBasicText());
                        }
                        descEditText.setText(descAppend.toString());
                    } else {
                        // A missing list is reported, and the user is shown an error with an email
                        // option.
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Null passed selcted items list"));
                        Utils.showMsgEmailOption(this.getActivity(), R.string.generic_throwable_title, R.string.generic_throwable_text, EVENT_NAME, "RECEIVED Empty or Null Customer Selection in TASK LINK", Utils.getAndroidID());
                    }
                }
                break;
            default:
                FirebaseCrashlytics.getInstance().recordException(new Exception(AndroidIdProvider.messageWithCode("mismtached request code. Received=", requestCode)));
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement ShowTasksProcessor; otherwise attaching fails with
        // ClassCastException.
        if (context instanceof ShowTasksProcessor) {
            showTasksProcessor = (ShowTasksProcessor) context;
        } else {
            throw new ClassCastException(context.toString() + " must implemenet AddEditTaskFragment.showTasksProcessor");
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.add_edit_task_fragment, container, false);
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the detached fragment keeps no reference to the activity.
        showTasksProcessor = null;
    }

    /**
     * Implemented by the host activity to return to the task list after a save.
     */
    public interface ShowTasksProcessor {
        void showTasks();
    }
}
