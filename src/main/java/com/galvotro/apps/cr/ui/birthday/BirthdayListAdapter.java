/*
 * Binds CustomerSrchModel entries to birthday rows in a RecyclerView and wires up each row's
 * actions. setCustomerList takes the first list as it is; after that it diffs each new list
 * against the current one by cid and by the displayed fields, then dispatches only the resulting
 * change notifications. onBindViewHolder fills in name, phone, email, birthday text and photo,
 * opens client history on tap, and shows a popup menu for calling, email, templated SMS, WhatsApp,
 * viewing or sharing the client. The owning fragment supplies the activity that every action uses.
 */
package com.galvotro.apps.cr.ui.birthday;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.CustomerSrchModel;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.TemplateCRUD;
import com.galvotro.apps.cr.TemplateSMSSender;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.crshared.R;

import java.util.List;
import java.util.Objects;

public class BirthdayListAdapter extends RecyclerView.Adapter<BirthdayListAdapter.ViewHolder> {
    /**
     * Stays null until the first setCustomerList call, and getItemCount reports zero rows while it
     * is null. The caller's list reference is kept, so if the same list object is changed in place
     * and passed again, old and new compare equal and no row updates are dispatched.
     */
    List mCustomerList;
    BirthdayListFragment mFragment;

    public BirthdayListAdapter(BirthdayListFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public BirthdayListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while layout
        // params still come from the parent.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.birthday_result_row_lite, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (mCustomerList == null) {
            return 0;
        }
        else return mCustomerList.size();
    }

    public void setCustomerList(List customerList) {
        // The first list is reported as a single insertion at position 0. For example, five
        // birthdays produce notifyItemRangeInserted(0, 5).
        if ( mCustomerList == null ) {
            mCustomerList = customerList;
            notifyItemRangeInserted(0, customerList.size());
        }
        else {
            // calculateDiff runs on the calling thread. For example, old cids [1, 2, 3] and new
            // cids [2, 3, 4] yield a removal of 1 and an insertion of 4, while rows 2 and 3 are
            // kept and only rebound if their contents differ.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return mCustomerList.size();
                }


                @Override
                public int getNewListSize() {
                    return customerList.size();
                }

                /**
                 * Called by the DiffUtil to decide whether two object represent the same Item.
                 * <p>
                 * For example, if your items have unique ids, this method should check their id equality.
                 *
                 * @param oldItemPosition The position of the item in the old list
                 * @param newItemPosition The position of the item in the new list
                 * @return True if the two items represent the same object or false if they are different.
                 */
                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // longValue compares the numeric ids. Using == on the Long objects would test
                    // reference identity, which can differ for equal ids outside the boxed-value
                    // cache.
                    return
                            ((CustomerSrchModel)mCustomerList.get(oldItemPosition)).getCid().longValue() ==
                                    ((CustomerSrchModel)customerList.get(newItemPosition)).getCid().longValue();
                }


                /**
                 * Called by the DiffUtil to decide whether two objects contain the same data.
                 * This is used to check if two items have the same data.
                 * <p>
                 * This method is called only if {@link #areItemsTheSame(int, int)} returns
                 * {@code true} for these items.
                 *
                 * @param oldItemPosition The position of the item in the old list
                 * @param newItemPosition The position of the item in the new list which replaces the
                 *                        oldItem
                 * @return True if the contents of the items are the same or false if they are different.
                 */
                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    // Every field shown or used by the row is compared, so a change in any of them
                    // rebinds the row.
                    CustomerSrchModel newItem = (CustomerSrchModel)customerList.get(newItemPosition);
                    CustomerSrchModel oldItem = (CustomerSrchModel)mCustomerList.get(oldItemPosition);
                    return
                            newItem.getCid().longValue() == oldItem.getCid().longValue() &&
                                    Objects.equals(newItem.getName(), oldItem.getName()) &&
                                    Objects.equals(newItem.getPhone(), oldItem.getPhone()) &&
                                    Objects.equals(newItem.getEmail(), oldItem.getEmail()) &&
                                    Objects.equals(newItem.getFriendlyDobage(), oldItem.getFriendlyDobage()) &&
                                    Objects.equals(newItem.getImageUriString(), oldItem.getImageUriString());
                }
            } );

            // The field is swapped only after calculateDiff has finished reading both lists and
            // before dispatchUpdatesTo, so rows rebound by the dispatched updates read the new
            // list.
            mCustomerList = customerList;
            result.dispatchUpdatesTo(this);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final CustomerSrchModel customerSrchModel = ((CustomerSrchModel) mCustomerList.get(position));
        // cid, phone and email are captured at bind time, so the menu actions use the values the
        // row was bound with; a later rebind installs fresh listeners.
        final Long cid = customerSrchModel.getCid();

        viewHolder.getTextViewName().setText(((CustomerSrchModel) mCustomerList.get(position)).getName());
        final String phone = customerSrchModel.getPhone();
        viewHolder.getTextViewPhone().setText(phone );

        final String email = customerSrchModel.getEmail();

        // A null or empty email hides the field. The else branch sets VISIBLE again because a
        // recycled row may have been hidden by an earlier customer.
        if (TextUtils.isEmpty(email )){
            viewHolder.getTextViewEmail().setVisibility(View.GONE);
        } else {
            viewHolder.getTextViewEmail().setText(email );
            viewHolder.getTextViewEmail().setVisibility(View.VISIBLE);
        }

        String friendlyString = customerSrchModel.getFriendlyDobage();
        viewHolder.getTextViewBirthday().setText(friendlyString );

        if (!TextUtils.isEmpty(customerSrchModel.getImageUriString() )) {
            Uri uri = Uri.parse(customerSrchModel.getImageUriString());
            if (uri != null) {
                viewHolder.getImageViewClient().setImageURI(uri);
            }
            else {
                viewHolder.getImageViewClient().setImageResource(R.drawable.ic_person_outline_black_24dp);
                viewHolder.getImageViewClient().setVisibility(View.VISIBLE);
            }
        }
        else {
            // Rows without an image get the placeholder explicitly, which overwrites any photo
            // left on a recycled ImageView.
            viewHolder.getImageViewClient().setImageResource(R.drawable.ic_person_outline_black_24dp);
            viewHolder.getImageViewClient().setVisibility(View.VISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is re-read at click time because the row may have moved or been
                // removed since binding. NO_POSITION means the row is no longer tied to an item.
                if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    Utils.showClientHistory( mFragment.getActivity(), ((CustomerSrchModel) mCustomerList.get(viewHolder.getAdapterPosition())).getCid(), false);
            }
        });


        final TextView buttonView =  viewHolder.getButtonViewOption();
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(v.getContext(), buttonView );
                //inflating menu from xml resource
                popup.inflate(R.menu.client_list_options_menu);

                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();

                        if (R.id.menu_call == itemId) {
                            Utils.callPhone(phone, cid, mFragment.getActivity(), "BirthdayListAdapter" );
                        }
                        else if (R.id.menu_email == itemId) {

                            Utils.sendEmail20(email, cid, null, mFragment.getActivity(), "BirthdayListAdapter", null, null, null, null, false);
                        }
                        else if (R.id.menu_text == itemId) {
                            // Texting goes through a template step that is built with a
                            // TemplateSMSSender holding the phone, cid and a default greeting.
                            // process starts that step.
                            TemplateCRUD templateCRUD = new TemplateCRUD(true, "TEMPLATE_BULK_SMS", "BirthdayListAdapter", "BirthdayListAdapter", mFragment.getActivity(), null, Utils.getAndroidID(), new TemplateSMSSender(phone, "Hi, How are you?", cid, mFragment.getActivity(),"BirthdayListAdapter") );
                            templateCRUD.process();
                        }
                        else if (R.id.menu_whatsapp == itemId) {
                            Utils.sendWhatsAppMessage(phone, "Hi, How are you?", cid, mFragment.getActivity(), "BirthdayListAdapter");
                        }
                        else if (R.id.menu_view_client == itemId) {
                            Utils.showClientHistory( mFragment.getActivity(), cid, false);
                        }
                        else if (R.id.menu_share_client == itemId) {
                            // A helper is obtained for each share click. The finally block passes
                            // it to closeDBIfEnabled whether sharing succeeds or throws, and any
                            // throwable is recorded to Crashlytics instead of propagating.
                            PatientDbAdapterInterface mDbHelper = Utils.getDBHelper("BirthdayListAdapter");

                            try {
                                Utils.showSharePopupMenu(v.getContext(), buttonView, mFragment.getActivity(), "BirthdayListAdapter", cid, mDbHelper);
                            }
                            catch (Throwable throwable) {
                                FirebaseCrashlytics.getInstance().recordException( throwable );
                            }
                            finally {
                                Utils.closeDBIfEnabled( mDbHelper );
                            }
                        }
                        else {
                            // Returning false leaves unrecognized menu items unhandled.
                            return false;
                        }
                        return true;
                    }
                });

                //displaying the popup
                popup.show();

            }
        });
    }


    /**
     * Looks up each row's child views once at creation, so binding does not repeat the
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textViewName;
        private final TextView textViewEmail;
        private final TextView textViewPhone;
        private final TextView birthday;
        private final TextView buttonViewOption;
        private final ImageView imageViewClient;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewName = (TextView) itemView.findViewById(R.id.name);
            textViewPhone = (TextView) itemView.findViewById(R.id.phone);
            textViewEmail = (TextView) itemView.findViewById(R.id.email);
            birthday = (TextView) itemView.findViewById(R.id.birthday);
            buttonViewOption = (TextView) itemView.findViewById(R.id.buttonViewOption);
            imageViewClient = (ImageView) itemView.findViewById(R.id.imageView1);
        }


        public TextView getButtonViewOption() {
            return buttonViewOption;
        }

        public ImageView getImageViewClient() {
            return imageViewClient;
        }


        public TextView getTextViewBirthday() {
            return birthday;
        }


        public TextView getTextViewEmail() {
            return textViewEmail;
        }


        public TextView getTextViewName() {
            return textViewName;
        }


        public TextView getTextViewPhone() {
            return textViewPhone;
        }
    }
}
