/*
 * Edit screen for one ET, used both for creating and for editing. onActivityCreated finds the
 * name, subject and body fields in the activity's layout and puts a SaveClickListener on the
 * activity's floating button. It also subscribes ETChangeObserver to the activity-scoped
 * ETViewModel, which fills the fields when an ET is selected. On save, the listener chooses
 * updateET or createET and then calls back to the host, which must implement ShowETsProcessor, to
 * swap back to the list.
 */
package com.galvotro.apps.cr.ui.et;

import app.shared.util.common.AndroidIdProvider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.model.ET;
import com.galvotro.apps.crshared.R;

/**
 * Allows user to create or edit an existing et.
 */
public class AddEditETFragment extends Fragment {
    /**
     * Passed with the device id to PatientDbAdapterFactory.
     */
    public static final String SCREEN_NAME = "/AddEditETFragment";
    public static final String EVENT_NAME = "A ET";
    /**
     * These fields are package-private so ETChangeObserver and SaveClickListener can fill and read
     * them directly.
     */
    EditText name_field;
    EditText body;
    EditText subject_field;
    /**
     * The host callback is set in onAttach and cleared in onDetach; SaveClickListener calls it
     * after a save.
     */
    ShowETsProcessor showETsProcessor;
    /**
     * Because it is activity-scoped, it holds the ET the host selected before this fragment was
     * created.
     */
    ETViewModel mViewModelET;
    ETListViewModel ETListViewModel;
    private PatientDbAdapterInterface mDbHelper;

    /**
     * No arguments are set; the ET to edit comes from the shared view model instead of a bundle.
     */
    public static AddEditETFragment newInstance() {

        AddEditETFragment fragment = new AddEditETFragment();

        return fragment;
    }

    private void subscribeUiToModelChanges() {
        // Tying the observer to the view lifecycle removes it when the view is destroyed, so a
        // recreated view does not get a second observer.
        mViewModelET.getObservableET().observe(getViewLifecycleOwner(), new ETChangeObserver(this));
    }

    /**
     * Does nothing when no ET is selected. Otherwise it sends the selected id with the name, read
     * through AndroidIdProvider.getText, and the subject and body, read directly, to the view
     * model.
     */
    final void updateET() {
        ET selectedET = mViewModelET.getmSelectedET();
        if (selectedET == null) return;
        Long id = selectedET.getETId();
        String name = AndroidIdProvider.getText(name_field);
        String subject = subject_field.getText().toString();
        String body1 = body.getText().toString();
        mViewModelET.updateET(id, name, subject, body1);
    }

    /**
     * Creates a new ET from the three field values without any id. SaveClickListener takes this
     * path when no ET is selected or its id is null or not above zero.
     */
    public void createET() {
        String name = AndroidIdProvider.getText(name_field);
        String subject = AndroidIdProvider.getText(subject_field);
        String body1 = body.getText().toString();
        mViewModelET.createNewET(name, subject, body1);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //noinspection ConstantConditions
        getActivity().setTitle(R.string.add_edit_et_title);
        // Using the activity as scope shares the view model with ETActivity. ETActivity sets the
        // selected ET right after committing this fragment, and since the commit runs later, the
        // value is in place here.
        mViewModelET = ViewModelProviders.of(getActivity()).get(ETViewModel.class);
        String androidId = Utils.getAndroidID();
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, androidId);
        Utils.setFontAllView((ViewGroup) getActivity().findViewById(R.id.mainLayout));

        // The button and the fields are looked up in the activity's view tree, which holds this
        // fragment's inflated layout by this point.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);

        fab.setOnClickListener(new SaveClickListener(this));

        name_field = getActivity().findViewById(R.id.name);
        subject_field = getActivity().findViewById(R.id.subject);

        ET selectedET = mViewModelET.getmSelectedET();
        body = getActivity().findViewById(R.id.body);
        // The body is pre-filled with the default text when no ET is selected or the selected one
        // has an empty body.
        if (selectedET == null || TextUtils.isEmpty(selectedET.getBody())) {
            body.setText(getString(R.string.default_et_body));
        }

        // Subscribing comes last, after the fields are found, so the observer's null checks pass
        // and the fields receive the ET's values.
        subscribeUiToModelChanges();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that cannot take the showETs callback fails here, at attach time, rather than
        // later at save.
        if (!(context instanceof ShowETsProcessor)) {
            throw new ClassCastException(context.toString()
                    + " must implemenet AddEditETFragment.showETsProcessor");
        }
        showETsProcessor = (AddEditETFragment.ShowETsProcessor) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment manager adds it.
        return inflater.inflate(R.layout.add_edit_et_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference keeps the fragment from holding an activity it has left.
        showETsProcessor = null;
    }

    /**
     * The host implements this so the fragment can return to the list after a save without knowing
     * the host's class.
     */
    public interface ShowETsProcessor {
        void showETs();
    }
}
