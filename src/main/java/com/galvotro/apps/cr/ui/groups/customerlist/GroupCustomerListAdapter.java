/*
 * Shows the customers of one group as rows in a RecyclerView, binding name, phone, email and
 * either the customer's picture or a placeholder icon. Tapping a row opens that customer's
 * history, and each row's option button opens a popup with call, email, text, WhatsApp, view and
 * share actions, all run against the activity of the fragment given to the constructor. The list
 * arrives through setCustomerList: the first call inserts every row, and later calls diff by
 * customer id and by the shown fields so only changed rows are rebound.
 */
package com.galvotro.apps.cr.ui.groups.customerlist;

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

public class GroupCustomerListAdapter extends RecyclerView.Adapter<GroupCustomerListAdapter.ViewHolder> {
    /**
     * Raw list whose elements are cast to CustomerSrchModel wherever they are read; it stays null
     * until the first setCustomerList call.
     */
    List mCustomerList;

    /**
     * Owning fragment; its activity is looked up when a click happens, not when the row is bound.
     */
    GroupCustomerListFragment mFragment;

    public GroupCustomerListAdapter(GroupCustomerListFragment mFragment) {
        super();
        this.mFragment = mFragment;
    }

    /**
     * Before any list is set, the count is 0, so the RecyclerView binds nothing and mCustomerList
     * is never read while null.
     */
    public int getItemCount() {
        return mCustomerList == null ? 0 : mCustomerList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        // The id, phone and email read here are captured by the popup listeners below, so the
        // popup actions use the values from the last bind of this row.
        CustomerSrchModel customerSrchModel = (CustomerSrchModel) mCustomerList.get(i);
        final Long customerId = customerSrchModel.getCid();
        TextView textViewName = holder.getTextViewName();
        textViewName.setText(((CustomerSrchModel) mCustomerList.get(i)).getName());
        String phone = customerSrchModel.getPhone();
        TextView textViewPhone = holder.getTextViewPhone();
        textViewPhone.setText(phone);
        final String email = customerSrchModel.getEmail();
        holder.getTextViewEmail().setText(email);
        // Rows are recycled, so every branch sets an image; otherwise a recycled row could keep
        // the previous customer's picture.
        if(!TextUtils.isEmpty(customerSrchModel.getImageUriString())){
            Uri imgUri = Uri.parse(customerSrchModel.getImageUriString());
            if (imgUri != null) {
                holder.getImageViewClient().setImageURI(imgUri);
            } else {
                holder.getImageViewClient().setImageResource(R.drawable.ic_person_outline_black_24dp);
                holder.getImageViewClient().setVisibility(View.VISIBLE);
            }
        }else {
            holder.getImageViewClient().setImageResource(R.drawable.ic_person_outline_black_24dp);
            holder.getImageViewClient().setVisibility(View.VISIBLE);
        }

        // Reads the adapter position at click time instead of the captured i, because diff updates
        // can move the row without rebinding it; NO_POSITION means the row is being removed or not
        // yet laid out, and the click is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View ignored){
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    Utils.showClientHistory(mFragment.getActivity(), ((CustomerSrchModel) mCustomerList.get(holder.getAdapterPosition())).getCid(), false);
            }
        });

        TextView buttonView =  holder.getButtonViewOption();
        buttonView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // A new popup is built on each click, anchored to the option button.
                PopupMenu popup = new PopupMenu(view.getContext(), buttonView);

                //Inflating the Popup using xml file
                popup.inflate(R.menu.client_list_options_menu);


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each handled item returns true to consume the click; any other id
                        // returns false.
                        int id = item.getItemId();
                        if(R.id.menu_call == id){
                            Utils.callPhone(phone, customerId, mFragment.getActivity(), "GroupCustomerListAdapter");
                            return true;
                        }else if(R.id.menu_email == id){
                            Utils.sendEmail20(email, customerId, null, mFragment.getActivity(), "GroupCustomerListAdapter", null, null, null, null, false);
                            return true;
                        }else if(R.id.menu_text == id){
                            // The text option builds a TemplateSMSSender for this customer's phone
                            // with a fixed greeting, hands it to a TemplateCRUD, and runs it with
                            // process().
                            TemplateCRUD action = new TemplateCRUD(true,"TEMPLATE_BULK_SMS", "GroupCustomerListAdapter", "GroupCustomerListAdapter", mFragment.getActivity(), null, Utils.getAndroidID(),
                                    new TemplateSMSSender(phone, "Hi, How are you?", customerId, mFragment.getActivity(), "GroupCustomerListAdapter"));
                            action.process();
                            return true;
                        }else if(R.id.menu_whatsapp == id){
                            Utils.sendWhatsAppMessage(phone, "Hi, How are you?", customerId, mFragment.getActivity(), "GroupCustomerListAdapter");
                            return true;
                        }else if(R.id.menu_view_client == id){
                            Utils.showClientHistory(mFragment.getActivity(), customerId, false);
                            return true;
                        }else if(R.id.menu_share_client == id){
                            // A DB helper is fetched for each share action and passed to
                            // closeDBIfEnabled in finally, so it is handed back even when
                            // showSharePopupMenu throws; any Throwable is recorded to Crashlytics
                            // instead of crashing.
                            PatientDbAdapterInterface mDbHelper = Utils.getDBHelper("GroupCustomerListAdapter");
                            try{
                                Utils.showSharePopupMenu(view.getContext(), buttonView, mFragment.getActivity(), "GroupCustomerListAdapter", customerId, mDbHelper);
                            }catch(Throwable t){
                                FirebaseCrashlytics.getInstance().recordException(t);
                            }finally{
                                Utils.closeDBIfEnabled(mDbHelper);
                            }
                            return true;

                        }else
                            return false;
                    }
                });

                popup.show();
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches rows itself; passing the parent
        // still gives the row correct layout params.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.search_result_row_lite, viewGroup, false);
        return new ViewHolder(view);
    }


    /**
     * customerList must not be null, since its size is read on both paths; on the first call, a
     * list of 3 customers gives notifyItemRangeInserted(0, 3).
     */
    public void setCustomerList(List customerList) {
        if (mCustomerList == null) {
            mCustomerList = customerList;
            notifyItemRangeInserted(0, customerList.size());
        } else {
            // calculateDiff runs synchronously and its callbacks read the old list through the
            // field, so it has to finish before mCustomerList is replaced.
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
                    // Rows match by customer id; comparing the unboxed longValue avoids Long
                    // reference equality, where two ids of 1000 in separate Long objects would
                    // compare unequal under ==.
                    return ((CustomerSrchModel) mCustomerList.get(oldItemPosition)).getCid().longValue() ==
                            ((CustomerSrchModel) customerList.get(newItemPosition)).getCid().longValue();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    CustomerSrchModel newCustomer = (CustomerSrchModel) customerList.get(newItemPosition);
                    CustomerSrchModel oldCustomer = (CustomerSrchModel) mCustomerList.get(oldItemPosition);
                    // Only the fields the row shows are compared, and Objects.equals treats two
                    // nulls as equal; a change in any other field does not rebind the row.
                    return oldCustomer.getCid().longValue() ==
                            newCustomer.getCid().longValue()
                            && Objects.equals(oldCustomer.getName(), newCustomer.getName())
                            && Objects.equals(oldCustomer.getPhone(), newCustomer.getPhone())
                            && Objects.equals(oldCustomer.getEmail(), newCustomer.getEmail())
                            && Objects.equals(oldCustomer.getImageUriString(), newCustomer.getImageUriString());
                }
            });
            // The field is swapped before dispatch, so binds triggered by the dispatched updates
            // read the new list; for example, old [A, B] and new [B] dispatch one removal at
            // position 0.
            mCustomerList = customerList;
            result.dispatchUpdatesTo(this);
        }
    }


    /**
     * Looks up the row's views once when the holder is created, so each bind reuses them without
     * another findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textViewName;
        private final TextView textViewPhone;
        private final TextView textViewEmail;
        private final TextView buttonViewOption;
        private final ImageView imageViewClient;

        public ViewHolder(View view) {
            super(view);
            textViewName = (TextView) view.findViewById(R.id.name);
            textViewPhone = (TextView) view.findViewById(R.id.phone);

            textViewEmail = (TextView) view.findViewById(R.id.email);
            // A TextView serves as the option button and as the popup's anchor.
            buttonViewOption = (TextView) view.findViewById(R.id.buttonViewOption);
            imageViewClient = (ImageView) view.findViewById(R.id.imageView1);
        }

        public TextView getButtonViewOption() {
            return buttonViewOption;
        }

        public ImageView getImageViewClient(){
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
