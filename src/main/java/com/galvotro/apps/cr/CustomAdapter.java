package com.galvotro.apps.cr;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvotro.apps.cr.model.TagLabel;
import com.galvotro.apps.crshared.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Client rows (name, phone, email, picture) for ListAll, Router, SearchPatient and
 * AdvancedSearchResults. With showGroups/showTags the row also lists the linked groups and tags
 * (only ListAll loads them). Tapping a row opens the client's history.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
    private final CustomerSrchModel[] mData;
    private final boolean mShowGroups;
    private final boolean mShowTags;

    public CustomAdapter(CustomerSrchModel[] data, String eventName, PatientDbAdapterInterface dbHelper,
                         String androidId, boolean showGroups, boolean showTags) {
        mData = data;
        mShowGroups = showGroups;
        mShowTags = showTags;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.length;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_adapter_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CustomerSrchModel customer = mData[position];
        holder.name.setText(customer.getName());
        holder.phone.setText(customer.getPhone());
        holder.email.setText(customer.getEmail());
        // Recycled holders must get the placeholder again, or they keep the previous picture.
        if (!TextUtils.isEmpty(customer.getImageUriString())) {
            holder.image.setImageURI(Uri.parse(customer.getImageUriString()));
        } else {
            holder.image.setImageResource(R.drawable.ic_person_outline_black_24dp);
        }
        List<String> links = new ArrayList<String>();
        if (mShowGroups && customer.getLinkedGroups() != null) {
            for (Object group : customer.getLinkedGroups()) {
                links.add(((Group) group).getName());
            }
        }
        if (mShowTags && customer.getLinkedTags() != null) {
            for (Object tag : customer.getLinkedTags()) {
                links.add(((TagLabel) tag).getName());
            }
        }
        holder.links.setText(TextUtils.join(" | ", links));
        holder.links.setVisibility(links.isEmpty() ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> Utils.showClientHistory((Activity) v.getContext(), customer.getCid(), false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView phone;
        final TextView email;
        final TextView links;
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.customRowName);
            phone = (TextView) view.findViewById(R.id.customRowPhone);
            email = (TextView) view.findViewById(R.id.customRowEmail);
            links = (TextView) view.findViewById(R.id.customRowLinks);
            image = (ImageView) view.findViewById(R.id.customRowImage);
        }
    }
}
