/*
 * Shows one row per customer of a tag, with name, phone, email and a photo or placeholder icon,
 * and sends row taps and overflow menu choices to helpers in Utils or to template sending. The
 * fragment passes itself in so listeners can reach its activity. Data arrives through
 * setCustomerList: the first list is loaded as a plain insert, and later lists are diffed by
 * customer id and the shown fields so only changed rows rebind. Items are cast to
 * CustomerSrchModel, so the list must hold only that type. ViewHolder keeps the row's child views,
 * looked up once per inflated layout.
 */
package com.galvotro.apps.cr.ui.tag.customerlist;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class TagCustomerListAdapter extends RecyclerView.Adapter<TagCustomerListAdapter.ViewHolder> {
    /**
     * Raw list of CustomerSrchModel; it stays null until the first setCustomerList, and
     * getItemCount reports zero rows meanwhile.
     */
    List mCustomerList;
    TagCustomerListFragment mFragment;

    public TagCustomerListAdapter(TagCustomerListFragment f) {
        this.mFragment = f;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        CustomerSrchModel customer = (CustomerSrchModel) mCustomerList.get(position);


        // cid, phone and email are captured at bind time, so menu actions act on the customer
        // shown when the row was bound, while a row tap reads the list again at the current
        // position.
        Long cid = customer.getCid();

        viewHolder.getTextViewName().setText((((CustomerSrchModel) mCustomerList.get(position)).getName()));

        String phone = customer.getPhone();
        viewHolder.getTextViewPhone().setText(phone);

        String email = customer.getEmail();
        viewHolder.getTextViewEmail().setText(email);

        // A non-empty image URI string is loaded straight into the view; an empty or null string
        // gets the placeholder icon, which also replaces any image left from a recycled row.
        if (!TextUtils.isEmpty(customer.getImageUriString())) {
            Uri uri = Uri.parse(customer.getImageUriString());
            if (uri != null) {
                viewHolder.getImageViewClient().setImageURI(uri);
            } else {
                viewHolder.getImageViewClient().setImageResource(R.drawable.ic_person_outline_black_24dp);
                viewHolder.getImageViewClient().setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.getImageViewClient().setImageResource(R.drawable.ic_person_outline_black_24dp);
            viewHolder.getImageViewClient().setVisibility(View.VISIBLE);
        }


        // Position is looked up at click time because the bound position can be stale after
        // inserts or removals; NO_POSITION means the row is leaving the list, and the tap is
        // ignored.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    Utils.showClientHistory(mFragment.getActivity(), ((CustomerSrchModel) mCustomerList.get(viewHolder.getAdapterPosition())).getCid(), false);
            }
        });

        TextView buttonViewOption = viewHolder.getButtonViewOption();
        // Each tap builds a new PopupMenu anchored to the option view, so no menu state carries
        // over between rows.
        buttonViewOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(v.getContext(), buttonViewOption);
                //inflating menu from xml resource
                popup.inflate(R.menu.client_list_options_menu);
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        if (R.id.menu_call == itemId) {
                            Utils.callPhone(phone, cid, mFragment.getActivity(), "TagCustomerListAdapter");
                            return true;
                        } else if (R.id.menu_email == itemId) {
                            Utils.sendEmail20(email, cid, null, mFragment.getActivity(), "TagCustomerListAdapter", null, null, null, null, false);
                            return true;
                        } else if (R.id.menu_text == itemId) {
                            // Text goes through TemplateCRUD, given a TemplateSMSSender that
                            // carries the phone, a fixed greeting and the client id; process()
                            // starts the flow.
                            new TemplateCRUD(true, "TEMPLATE_BULK_SMS", "TagCustomerListAdapter", "TagCustomerListAdapter",
                                    mFragment.getActivity(), null, Utils.getAndroidID(),
                                    new TemplateSMSSender(phone, "Hi, How are you?", cid, mFragment.getActivity(), "TagCustomerListAdapter")).process();
                            return true;
                        } else if (R.id.menu_whatsapp == itemId) {
                            Utils.sendWhatsAppMessage(phone, "Hi, How are you?", cid, mFragment.getActivity(), "TagCustomerListAdapter");
                            return true;

                        } else if (R.id.menu_view_client == itemId) {
                            Utils.showClientHistory(mFragment.getActivity(), cid, false);
                            return true;
                        } else if (R.id.menu_share_client == itemId) {
                            // The database helper is closed in finally via closeDBIfEnabled even
                            // if showing the share menu throws; the Throwable goes to Crashlytics
                            // and the click still counts as handled.
                            PatientDbAdapterInterface dbHelper = Utils.getDBHelper("TagCustomerListAdapter");
                            try {
                                Context ctx = v.getContext();
                                Utils.showSharePopupMenu(ctx, buttonViewOption, mFragment.getActivity(), "TagCustomerListAdapter", cid, dbHelper);
                            } catch (Throwable th) {
                                FirebaseCrashlytics.getInstance().recordException(th);
                            } finally {
                                Utils.closeDBIfEnabled(dbHelper);
                            }

                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                //displaying the popup
                popup.show();
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so layout params are resolved.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_result_row_lite, parent, false);

        return new ViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return mCustomerList == null ? 0 : mCustomerList.size();
    }

    /**
     * The first call takes the list as given and reports all its rows as inserted. Later calls
     * compute a diff against the current list on the calling thread, then dispatch fine-grained
     * updates. Example: old ids 1,2,3 and new ids 2,3,4 with customer 3 renamed give a removal of
     * 1, a change of 3 and an insertion of 4. The list is kept by reference, so changes made to it
     * outside this method skip the diff.
     */
    public void setCustomerList(final List customerList) {
        if (mCustomerList == null) {
            mCustomerList = customerList;
            notifyItemRangeInserted(0, customerList.size());
        } else {
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return mCustomerList.size();
                }

                @Override
                public int getNewListSize() {
                    return customerList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    CustomerSrchModel newCustomer = (CustomerSrchModel) customerList.get(newItemPosition);
                    CustomerSrchModel oldCustomer = (CustomerSrchModel) mCustomerList.get(oldItemPosition);
                    // Rows match by customer id compared as primitive long, so two Long objects
                    // with equal values count as the same; cids must be non-null.
                    return newCustomer.getCid().longValue() == oldCustomer.getCid().longValue();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    CustomerSrchModel newCustomer = (CustomerSrchModel) customerList.get(newItemPosition);
                    CustomerSrchModel oldCustomer = (CustomerSrchModel) mCustomerList.get(oldItemPosition);
                    // Every field the row shows or acts on is compared, so a change in any of
                    // them rebinds the row.
                    return newCustomer.getCid().longValue() == oldCustomer.getCid().longValue()
                            && Objects.equals(newCustomer.getName(), oldCustomer.getName())
                            && Objects.equals(newCustomer.getPhone(), oldCustomer.getPhone())
                            && Objects.equals(newCustomer.getEmail(), oldCustomer.getEmail())
                            && Objects.equals(newCustomer.getImageUriString(), oldCustomer.getImageUriString());
                }
            });
            // The new list must be in place before dispatching, because the rebinds that
            // dispatchUpdatesTo triggers read items from mCustomerList.
            mCustomerList = customerList;
            result.dispatchUpdatesTo(this);
        }
    }

    /**
     * Holds the row's child views so each bind skips findViewById; the fields are final and set
     * once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textViewName;
        private final TextView textViewPhone;
        private final TextView textViewEmail;
        private final TextView buttonViewOption;
        private final ImageView imageViewClient;

        public ViewHolder(View itemView) {
            super(itemView);
            this.textViewName = itemView.findViewById(R.id.name);
            this.textViewPhone = itemView.findViewById(R.id.phone);
            this.textViewEmail = itemView.findViewById(R.id.email);
            this.buttonViewOption = itemView.findViewById(R.id.buttonViewOption);
            this.imageViewClient = itemView.findViewById(R.id.imageView1);

        }

        public TextView getButtonViewOption() {
            return buttonViewOption;
        }

        public ImageView getImageViewClient() {
            return imageViewClient;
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
