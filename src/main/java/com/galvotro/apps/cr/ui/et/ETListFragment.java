/*
 * Hosts the list of email templates. It wires the FAB, the RecyclerView and the empty-state text
 * found in the activity layout, and it observes ETListViewModel's list through ETListObserver. The
 * host activity must implement both listener interfaces; onAttach stores them and onDetach clears
 * them. Row actions arrive from ETAdapter: a tap composes an email through Utils with recipients
 * taken from the activity-scoped ETViewModel, share opens a chooser, edit goes to the host, and
 * delete and status updates go to the list view model.
 */
package com.galvotro.apps.cr.ui.et;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galvotro.apps.cr.CustomerSrchModel;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.model.ET;
import com.galvotro.apps.crshared.R;

import java.util.HashMap;

public class ETListFragment extends Fragment {

    public static final String SCREEN_NAME = "/ETListFragment";
    public static final String EVENT_NAME = "Show ETs List";
    /**
     * Set in onAttach and cleared in onDetach. CreateButtonClickListener reads it directly when
     * the FAB is tapped.
     */
    OnCreateETPressedListener onCreateETPressedLister;
    // Communicating the clicking on edit button
    private OnEditETClickedListener onEditETClickedListener;
    ETListViewModel etListViewModel;
    private ETViewModel etViewModel;
    RecyclerView mRecyclerViewETs;
    ETAdapter mETAdapter;

    TextView emptyTextView;

    public ETListFragment() {
    }

    public static ETListFragment newInstance() {
        return new ETListFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){

        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.et_title);

        // Both view models come from the activity's scope, so every fragment of that activity that
        // asks for them gets the same instances.
        etListViewModel = ViewModelProviders.of(getActivity()).get(ETListViewModel.class);

        etViewModel = ViewModelProviders.of(getActivity()).get(ETViewModel.class);

        // Set font for all views:
        Utils.setFontAllView((ViewGroup)getActivity().findViewById(R.id.mainLayout));

        // FAB for creating a new ET:
        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new CreateButtonClickListener(this));

        mRecyclerViewETs = (RecyclerView) getActivity().findViewById(R.id.recyclerViewETs);
        // mETAdapter was created in onCreateView, which runs before onActivityCreated, so the
        // adapter handed over here is already assigned.
        mRecyclerViewETs.setAdapter(mETAdapter);
        mRecyclerViewETs.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewETs.setItemAnimator(new DefaultItemAnimator());

        emptyTextView = getActivity().findViewById(R.id.textEmptyView);

        // The initial visibility comes from the flag the view model set when it loaded.
        // ETListObserver repeats the same check on every later update.
        if (etListViewModel.empty) {
            mRecyclerViewETs.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerViewETs.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        }

        // Subscribing comes last so that the adapter, RecyclerView and empty text view that the
        // observer touches are all assigned before the first delivery.
        subscribeUiToModelChanges(etListViewModel);
    } // onActivityCreated

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails with ClassCastException and this message if the host does not implement
        // OnCreateETPressedListener. The cast to OnEditETClickedListener below also throws
        // ClassCastException if the host lacks that interface.
        if (!(context instanceof OnCreateETPressedListener)) {
            throw new ClassCastException(context.toString()
                    + " must implemenet ETFragment.onCreateETPressedLister");
        }
        onCreateETPressedLister = (OnCreateETPressedListener)context;
        onEditETClickedListener = (OnEditETClickedListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

      // The adapter is created together with the view and starts with a null list, so it shows
      // zero rows until the observer delivers data.
      mETAdapter = new ETAdapter(this);
        return inflater.inflate(R.layout.et_list_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both listeners drops the references to the detached activity.
        onCreateETPressedLister = null;
        onEditETClickedListener = null;
    }

    // React to the user tapping View List ET:
    public void onETClicked(ET emailTemplate) {

        // Recipients are chosen by the first case that matches, in this order: a positive cid, a
        // non-empty To list, a non-empty Cc list, a non-empty Bcc list, several cids, a single
        // address, and finally no recipient. For example, cid 7 with a To list set still takes the
        // contact branch, while cid 0 falls through to the lists.
        String subject = emailTemplate.getSubject();
        String body = emailTemplate.getBody();

        // A one-element array holding an empty string, used wherever no real address is available.
        String[] noRecipient = {""}; // Send the email to nobody if no email address is given

        // The map starts empty, so parsedSubject and parsedBody are parsed with no keyword values.
        // Only the contact branch fills the map and parses again.
        HashMap<String, String> formatMap = new HashMap<>();
        String parsedSubject = Utils.parseTemplate20(subject, formatMap);
        String parsedBody = Utils.parseTemplate20(body, formatMap);

        String email = etViewModel.email;
        Long cid = etViewModel.cid; // Do we have a cid?
        long[] cIDMultiple = etViewModel.cidMultiple; // How about multiple cids?
        // Now, check for multiple email type
        String[] toEmailList = etViewModel.toEmailList;
        String[] ccEmailList = etViewModel.ccEmailList;
        String[] bccEmailList = etViewModel.bccEmailList;


        // A null or zero cid skips this branch. A Long that is not null is unboxed for the
        // comparison.
        if (cid != null && cid > 0) {
            // Replace the personal keywords since this ET is for a contact
            CustomerSrchModel customerSrchModel = CustomerSrchModel.getCustomer(cid, EVENT_NAME, true);
            // If the lookup returns null, the map stays empty, the template is parsed without
            // contact values and the recipient falls back to noRecipient.
            if (customerSrchModel != null) {
                formatMap.put("@name", customerSrchModel.getName());

                CustomerSrchModel.CustomerExtraData customerExtraData = customerSrchModel.customerExtraData;
                if (customerExtraData != null) {
                    // The first and last name are added only when extra data exists; otherwise
                    // only @name is in the map.
                    formatMap.put("@firstname", customerExtraData.getFirstName());
                    formatMap.put("@lastname", customerSrchModel.customerExtraData.getLastName());
                }
            }

            String customerSubject = Utils.parseTemplate20(subject, formatMap);
            String customerBody = Utils.parseTemplate20(body, formatMap);

            String customerEmail = customerSrchModel != null ? customerSrchModel.getEmail() : null;
            String[] customerToEmailList = noRecipient;
            // An empty or null contact address leaves the single empty recipient in place.
            if (!TextUtils.isEmpty(customerEmail)) {
                customerToEmailList = new String[]{customerEmail};
            }
            // Send an email
            Utils.sendEmailWithText(getActivity(), EVENT_NAME, customerToEmailList, customerSubject, customerBody, new String[0], new String[0]);

        } else if (toEmailList != null && toEmailList.length > 0) {
            // No contact values are filled in for a list of recipients. A template containing
            // personal keywords is therefore stopped here with a message, and no email is started.
            if (Utils.doesStringContainPersonalKeywords(subject) || Utils.doesStringContainPersonalKeywords(body)) {
                Utils.showMsg(getActivity(),
                      R.string.template_has_personal_keywords_title,
                      R.string.template_has_personal_keywords_content);

                return;
            }

            // Send an email
            Utils.sendEmailWithText(getActivity(), EVENT_NAME, toEmailList, parsedSubject, parsedBody, new String[0], new String[0]);

        } else if (ccEmailList != null && ccEmailList.length > 0) {
            // The same keyword guard as the To branch. Here the list is passed as Cc, with null
            // for the To recipients.
            if (Utils.doesStringContainPersonalKeywords(subject) || Utils.doesStringContainPersonalKeywords(body)) {
                Utils.showMsg(getActivity(),
                      R.string.template_has_personal_keywords_title,
                      R.string.template_has_personal_keywords_content);

                return;
            }

            // Send an email
            Utils.sendEmailWithText(getActivity(), EVENT_NAME, null, parsedSubject, parsedBody, ccEmailList, new String[0]);

        } else if (bccEmailList != null && bccEmailList.length > 0) {
            // The same keyword guard again. Here the list is passed as Bcc, with null for the To
            // recipients.
            if (Utils.doesStringContainPersonalKeywords(subject) || Utils.doesStringContainPersonalKeywords(body)) {
                Utils.showMsg(getActivity(),
                      R.string.template_has_personal_keywords_title,
                      R.string.template_has_personal_keywords_content);

                return;
            }

            // Send an email
            Utils.sendEmailWithText(getActivity(), EVENT_NAME, null, parsedSubject, parsedBody, new String[0], bccEmailList);
        } else if (cIDMultiple != null && cIDMultiple.length > 0) {
            // Several cids get no template text: a toast is shown, and an email is started with an
            // empty subject, an empty body and the empty recipient.
            Toast.makeText(getActivity(), R.string.other_path, Toast.LENGTH_SHORT).show();
            // Send an regular email
            Utils.sendEmailWithText(getActivity(), EVENT_NAME, noRecipient, "", "", new String[0], new String[0]);
        } else if (!TextUtils.isEmpty(email)) {
            // Send an email to the given address
            String[] toEmail = {email};
            // A single address gets the template parsed with the empty map, and no keyword check
            // is made first.
            Utils.sendEmailWithText(getActivity(), EVENT_NAME, toEmail, parsedSubject, parsedBody, new String[0], new String[0]);
        } else {
            // The fallback shows the same toast but keeps the parsed template text, addressed to
            // the empty recipient.
            Toast.makeText(getActivity(), R.string.other_path, Toast.LENGTH_SHORT).show();
            // Otherwise, send an regular email
            Utils.sendEmailWithText(getActivity(), EVENT_NAME, noRecipient, parsedSubject, parsedBody, new String[0], new String[0]);
        }

    } // onETClicked

    public void shareET(ET emailTemplate) {
        // Builds a plain-text ACTION_SEND whose body is the template's share string. The chooser
        // lets the user pick the app and has an empty title.
        Intent shareET = new Intent(Intent.ACTION_SEND);
        shareET.setType("text/plain");
        shareET.putExtra(Intent.EXTRA_SUBJECT, this.getActivity().
              getString(R.string.share_et_subject));
        shareET.putExtra(Intent.EXTRA_TEXT, emailTemplate.toStringToShare());
        this.getActivity().startActivity(Intent.createChooser(shareET, ""));
    }

    public void onEditETClicked(ET emailTemplate) {
        // Passes true as isEdit so the host receives this template in edit mode.
        onEditETClickedListener.onEditETClicked(emailTemplate, true);
    }

    public void deleteET(ET emailTemplate) {
        // The view model reloads the list after deleting, and the observer then delivers the
        // shorter list to the adapter.
        etListViewModel.deleteET(emailTemplate);
    }

    public void updateStatus(ET emailTemplate) {
        // Writes the template's current name, subject and body back through the list view model.
        etListViewModel.updateETStatus(emailTemplate);
    }

    /**
     * The fragment's view is the lifecycle owner: updates arrive only while it is started, and the
     * observer is removed when the view is destroyed.
     */
    private void subscribeUiToModelChanges(ETListViewModel viewModel) {
        //Observer is attached to object lifecycle
        viewModel.getETs().observe(getViewLifecycleOwner(),
              new ETListObserver(this));
    }

    /**
     *  Interface for communicating CreateET click from ETListFragment
     */
    public interface OnCreateETPressedListener {
        /**
         * Called when the create FAB is tapped.
         */
        void onCreateETPressed();
    }

    /**
     * Interface for communicating EditET click from ETListFragment
     */
    public interface OnEditETClickedListener {
        /**
         * Called with the template to open and whether it is being edited.
         */
        void onEditETClicked(ET etModel, boolean isEdit);
    }

}
