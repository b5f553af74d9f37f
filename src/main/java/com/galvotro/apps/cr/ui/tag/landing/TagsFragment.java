/*
 * Shows the list of tags. It shares the activity-scoped TagsViewModel with TagsActivity and uses
 * TagsAdapter to render rows and relay row actions. The floating button opens a dialog for a new
 * tag name, and the button hides while scrolling down. Observing the tags LiveData feeds the
 * adapter and toggles between the list and an empty-state text. Member editing runs as a round
 * trip: changeMembers starts a picker with request code 100, and onActivityResult takes the picked
 * clients from SingletonCache and adds them to the tag.
 */
package com.galvotro.apps.cr.ui.tag.landing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.BulkSMSSelectCustomers;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.NearByClientsActivity;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.SingletonCache;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.model.TagLabel;
import com.galvotro.apps.cr.ui.bulkmail.BulkMailActivity;
import com.galvotro.apps.crshared.R;

import java.util.List;

public class TagsFragment extends Fragment {
    /**
     * Extra key under which viewTagMap passes the whole TagLabel.
     */
    public static final String KEY_INTENT_TAG_ID = "selectedTag";
    public static final String EVENT_NAME = "Show Tags List";
    /**
     * Passed to the database factory as the screen name.
     */
    public static final String SCREEN_NAME = "/TagsFragment";
    private PatientDbAdapterInterface mDbHelper;
    TagsViewModel mViewModelTags;
    RecyclerView mRecyclerViewTags;
    TagsAdapter mTagsAdapter;
    TextView emptyTextView;

    public static TagsFragment newInstance() {
        return new TagsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created here so it exists before onActivityCreated attaches it to the RecyclerView.
        mTagsAdapter = new TagsAdapter(this);

        return inflater.inflate(R.layout.tags_fragment, container, false);
    }

    private void subscribeUi(TagsViewModel viewModel) {
        // Observes with the fragment's view as lifecycle owner, so updates arrive only while it is
        // started.
        viewModel.getTags().observe(getViewLifecycleOwner(), new Observer<List>() {
            @Override
            public void onChanged(@Nullable List tagLabels) {
                // A null delivery is skipped, so the adapter never receives a null list.
                if (tagLabels != null) {
                    mTagsAdapter.setTagList(tagLabels);
                }

                // Visibility follows the view model's empty flag rather than tagLabels, so it
                // reflects whatever empty holds when the change is delivered.
                if (mViewModelTags.empty) {
                    mRecyclerViewTags.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerViewTags.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void changeMembers(TagLabel mSelectedTagLabel) {
        // The tag is kept in the view model while the picker runs.
        mViewModelTags.mSelectedTagLabel = mSelectedTagLabel;

        Intent i = new Intent(getActivity(), BulkSMSSelectCustomers.class);
        i.putExtra("TagsDelegateTagId", mSelectedTagLabel.getTagId().longValue());
        i.setAction("TagsDelegate");
        // Request code 100 matches the case that handles the picker's result in onActivityResult.
        startActivityForResult(i, 100);
    }

    public void changeTagName(TagLabel tagLabel) {
        // The input is prefilled with the current name, and passing false for empty input keeps
        // Save disabled while the field is blank.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.change_tag_name_title)
                .content(R.string.change_tag_name_content)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .positiveText(R.string.save_button_text_SAVE)
                .negativeText(R.string.cancel)
                .input(getActivity().getString(R.string.change_tag_name_hint),
                        tagLabel.getName(), false, (dialog1, input) -> {
                            // Any Throwable from the rename is recorded and shown with an email
                            // option instead of propagating out of the dialog callback.
                            try {
                                mViewModelTags.changeTagName(tagLabel, input.toString());
                            } catch (Throwable throwable) {
                                FirebaseCrashlytics.getInstance().recordException(throwable);
                                Utils.showMsgEmailOption(getActivity(), R.string.generic_throwable_title, R.string.generic_throwable_text, EVENT_NAME, "TagLabel Add - Error", Utils.getAndroidID());
                            }
                        })
                .show();

    }

    public void createNewTag(String tagName) {
        mViewModelTags.createNewTag(tagName);
    }

    public void deleteTag(TagLabel tagLabel) {
        mViewModelTags.deleteTag(tagLabel);
    }

    public void handleClickOnTag(TagLabel tag) {
        ((ShowCustomerListInTagHandler) getActivity()).showCustomerList(tag);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.tags_title);

        // Activity-scoped, so this is the same instance that TagsActivity requested.
        mViewModelTags = ViewModelProviders.of(getActivity()).get(TagsViewModel.class);

        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, Utils.getAndroidID());

        ViewGroup mainLayout = (ViewGroup) getActivity().findViewById(R.id.mainLayout);
        Utils.setFontAllView(mainLayout);

        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built with this fragment and handed to the dialog, which gives it the entered
                // name.
                MaterialDialog.InputCallback callback = new CreateTagInputCallback(TagsFragment.this);

                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .title(R.string.new_tag_name_title)
                        .content(R.string.new_tag_name_content)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .positiveText(R.string.save_button_text_SAVE)
                        .negativeText(R.string.cancel)
                        .input(getActivity().getString(R.string.change_tag_name_hint),
                                "", false, callback)
                        .show();
            }
        });


        mRecyclerViewTags = (RecyclerView) getActivity().findViewById(R.id.recyclerViewTags);
        mRecyclerViewTags.setAdapter(mTagsAdapter);
        mRecyclerViewTags.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewTags.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             *
             * Callback method to be invoked when RecyclerView's scroll state changes.
             *
             * @param recyclerView The RecyclerView whose scroll state has changed.
             * @param newState     The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE},
             *                     {@link RecyclerView#SCROLL_STATE_DRAGGING} or {@link RecyclerView#SCROLL_STATE_SETTLING}.
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            /**
             *
             * Callback method to be invoked when the RecyclerView has been scrolled. This will be
             * called after the scroll has completed.
             * <p>
             * This callback will also be called if visible item range changes after a layout
             * calculation. In that case, dx and dy will be 0.
             *
             * @param recyclerView The RecyclerView which scrolled.
             * @param dx           The amount of horizontal scroll.
             * @param dy           The amount of vertical scroll.
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up shows the button and scrolling down hides it; for example, dy = -12
                // while it is hidden calls show. The isShown checks avoid repeating an animation,
                // and dy = 0 layout passes change nothing.
                if (dy < 0 && !fab.isShown())
                    fab.show();
                else if (dy > 0 && fab.isShown())
                    fab.hide();
            }
        });

        emptyTextView = (TextView) getActivity().findViewById(R.id.textEmptyView);

        // Sets the initial visibility from the current flag before the first LiveData delivery.
        if (mViewModelTags.empty) {
            mRecyclerViewTags.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerViewTags.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        }


        // Subscribed last, because the observer uses the adapter, the RecyclerView and the empty
        // text assigned above.
        subscribeUi(mViewModelTags);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // See which child activity is calling us back.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    // The selection travels through the shared cache rather than the Intent. It is
                    // cleared right away so a later result cannot pick up the same list.
                    List mMultipleClientsResultsListBacktoCaller = SingletonCache.getInstance().selectedMultipleClientsResultsListBacktoCaller;
                    SingletonCache.getInstance().selectedMultipleClientsResultsListBacktoCaller = null;

                    // A missing list is reported and shown to the user, and the tag is left
                    // unchanged.
                    if (mMultipleClientsResultsListBacktoCaller == null) {
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Null passed selcted items list"));
                        Utils.showMsgEmailOption(getActivity(), R.string.generic_throwable_title, R.string.generic_throwable_text,
                                EVENT_NAME, "RECEIVED Empty or Null Customer Selection in TAG", Utils.getAndroidID());
                        return;
                    }

                    // Requested on TagsViewModel for the picked clients.
                    mViewModelTags.addClientsToTag(mMultipleClientsResultsListBacktoCaller);
                }
                break;
            default:
            // Any other request code is only recorded as an exception.
            FirebaseCrashlytics.getInstance().recordException(new Exception("mismtached request code. Received=" + requestCode));
        }

    }

    public void sendBulkEmail(TagLabel tagLabel) {
        mViewModelTags.mSelectedTagLabel = tagLabel;

        Intent i = new Intent(getActivity(), BulkMailActivity.class);
        // The tag id goes as a long extra, and the action string tells the mail screen it was
        // opened for a tag.
        i.putExtra("TagsDelegateTagId", tagLabel.getTagId().longValue());
        i.setAction("ActionSendBulkEmailforGroupSelected");
        startActivity(i);
    }

    public void sendBulkSMS(TagLabel tagLabel) {
        mViewModelTags.mSelectedTagLabel = tagLabel;

        // The same picker as changeMembers, but with a different action and started without a
        // result, so onActivityResult is not involved.
        Intent i = new Intent(getActivity(), BulkSMSSelectCustomers.class);
        i.putExtra("TagsDelegateTagId", tagLabel.getTagId().longValue());
        i.setAction("ActionSendBulkSMSforTagSelected");
        startActivity(i);
    }

    public void viewTagMap(TagLabel mSelectedTagLabel) {
        mViewModelTags.mSelectedTagLabel = mSelectedTagLabel;

        Intent i = new Intent(getActivity(), NearByClientsActivity.class);
        // Passes the whole TagLabel, which putExtra accepts only as a Parcelable or Serializable.
        i.putExtra(KEY_INTENT_TAG_ID, mSelectedTagLabel);
        i.setAction("com.galvotro.apps.intent.action.show_tags_on_the_map");
        getActivity().startActivity(i);

    }
}
