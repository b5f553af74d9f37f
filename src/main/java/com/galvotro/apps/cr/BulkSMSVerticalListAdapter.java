/*
 * Binds the rows of a client picker for bulk SMS, each with name, phone, email, photo and a
 * checkbox. It keeps two lists: the clients shown and the current selection. Tapping a row or its
 * checkbox flips the client's selected flag and then adds the client to the front of the selection
 * or removes it. Finally it asks the hosting BulkSMSSelectCustomers activity to refresh its
 * horizontal strip. The list objects passed in are changed in place, so any other holder of them
 * sees each change.
 */
package com.galvotro.apps.cr;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotro.apps.crshared.R;

import java.util.LinkedList;

public class BulkSMSVerticalListAdapter extends
        RecyclerView.Adapter<BulkSMSVerticalListAdapter.ViewHolder> {

    private LinkedList mClientList;
    private LinkedList mSelectedItemsList;
    final PatientDbAdapterInterface dbAdapter;

    /**
     * The first argument is stored as the selection and the second as the displayed list.
     */
    public BulkSMSVerticalListAdapter(LinkedList list, LinkedList selectlist, String classSimpleName,
                                      PatientDbAdapterInterface dbAdapter, String android_id) {
        mSelectedItemsList = list;
        mClientList = selectlist;
        this.dbAdapter = dbAdapter;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textViewName;
        private final TextView textViewPhone;
        private final TextView textViewEmail;
        private final ImageView imageViewClient;
        private final CheckBox selectForSMSCheckbox;

        public ViewHolder(View v) {
            super(v);
            textViewName = v.findViewById(R.id.name);
            textViewPhone = v.findViewById(R.id.phone);
            textViewEmail = v.findViewById(R.id.email);
            imageViewClient = v.findViewById(R.id.imageView1);

            selectForSMSCheckbox = v.findViewById(R.id.selectCheckBox);
        }

        public ImageView getImageViewClient() {
            return imageViewClient;
        }

        public CheckBox getSelectForSMSCheckbox() {
            return selectForSMSCheckbox;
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

    final void handleClick(ViewHolder holder,
                           BulkSMSSelectCustomers activity) {
        // The position is NO_POSITION when the row is being removed or the data changed before the
        // next layout. Going on would index the list with -1.
        int holderAdapterPosition = holder.getAdapterPosition();
        if (holderAdapterPosition == RecyclerView.NO_POSITION) return;

        // The model's flag, not the checkbox, decides the direction. The checkbox is then set to
        // match, which also overrides the toggle a tap on the checkbox itself has already made.
        if (((CustomerSrchModel) mClientList.get(holderAdapterPosition)).selected) {
            ((CustomerSrchModel) mClientList.get(holderAdapterPosition)).selected = false;
            holder.getSelectForSMSCheckbox().setChecked(false);
            // This drops the first element equal to this client by equals.
            mSelectedItemsList.remove(mClientList.get(holderAdapterPosition));
            //WARNING ******* SIDE EFFECT FUNC CALL
            activity.refreshSelectedItemsHorizontal();
        } else {
            ((CustomerSrchModel) mClientList.get(holderAdapterPosition)).selected = true;
            holder.getSelectForSMSCheckbox().setChecked(true);
            // The newest pick goes to the front: picking A then B gives [B, A].
            mSelectedItemsList.addFirst(mClientList.get(holderAdapterPosition));
            //WARNING ******* SIDE EFFECT FUNC CALL
            activity.refreshSelectedItemsHorizontal();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is drawn.
        return (mClientList == null) ? 0 : mClientList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The row's context must be a BulkSMSSelectCustomers, or this cast throws
        // ClassCastException.
        final BulkSMSSelectCustomers activity = ((BulkSMSSelectCustomers) (holder.itemView.getContext()));

        Long cid = ((CustomerSrchModel) mClientList.get(position)).cid;

        holder.getTextViewName().setText(((CustomerSrchModel) mClientList.get(position)).name);

        String phone = ((CustomerSrchModel) mClientList.get(position)).phone;
        holder.getTextViewPhone().setText(phone);

        String email = ((CustomerSrchModel) mClientList.get(position)).email;
        holder.getTextViewEmail().setText(email);

        // TextUtils.isEmpty is true for null as well as "", so a client with no image string gets
        // the placeholder icon.
        if (!TextUtils.isEmpty(((CustomerSrchModel) mClientList.get(position)).imageUriString)) {

            Uri imageUri = Uri.parse(((CustomerSrchModel) mClientList.get(position)).imageUriString);
            if (imageUri != null) {
                holder.getImageViewClient().setImageURI(imageUri);
            } else {
                holder.getImageViewClient().setImageResource(R.drawable.ic_person_outline_black_24dp);
                holder.getImageViewClient().setVisibility(View.VISIBLE);
            }
        } else {
            holder.getImageViewClient().setImageResource(R.drawable.ic_person_outline_black_24dp);
            holder.getImageViewClient().setVisibility(View.VISIBLE);
        }

        boolean selected = ((CustomerSrchModel) mClientList.get(position)).selected;
        // This is set on every bind because holders are recycled; without it a row would keep the
        // previous client's check state.
        holder.getSelectForSMSCheckbox().setChecked(selected);

        // Both listeners are replaced on each bind, and handleClick reads the holder's current
        // adapter position rather than the bound position, so they still act on the right client
        // after items move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(holder, activity);
            }
        });

        holder.getSelectForSMSCheckbox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(holder, activity);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        // create a new view
        View rowItem = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.bulk_sms_list_row, viewGroup, false);

        return new ViewHolder(rowItem);
    }

}
