/*
 * Shows the customers picked on the bulk SMS screen as a horizontal strip of names, each with a
 * clear button. The adapter stores references to the selected list and the full client list rather
 * than copies, so changes are seen by the screen. Clearing an entry removes it from the selected
 * list and unticks the matching entry in the full client list. It then asks the
 * BulkSMSSelectCustomers screen to redraw. Both lists hold CustomerSrchModel items.
 */
package com.galvotro.apps.cr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.galvotro.apps.crshared.R;

import java.util.LinkedList;

/**
 * Horizontal List for client names in Bulk SMS Screen
 */

public class BulkSMSHorizontalListAdapter extends RecyclerView.Adapter<BulkSMSHorizontalListAdapter.ViewHolder> {

	LinkedList selectedHorizontalItemsList;
	final LinkedList mClientList;
	final PatientDbAdapterInterface patientDbAdapter;

	public static class ViewHolder extends RecyclerView.ViewHolder {

		private final TextView textViewName;
		AppCompatImageButton clearButton;

		public ViewHolder(final View itemView) {
			super(itemView);

			textViewName = itemView.findViewById(R.id.name);
			clearButton = itemView.findViewById(R.id.clear);
		}

		public TextView getTextViewName() {
			return textViewName;
		}
	}

	/**
	 * Only the two lists and the database adapter are kept; the search and country arguments are
	 * not stored.
	 */
	public BulkSMSHorizontalListAdapter(LinkedList selectedHorizontalItemsList,
										LinkedList mClientList,
										String search,
										PatientDbAdapterInterface pda,
										String country) {
		this.selectedHorizontalItemsList = selectedHorizontalItemsList;
		this.mClientList = mClientList;
		this.patientDbAdapter = pda;
	}

	@Override
	public int getItemCount() {

		// A null selection list shows an empty strip instead of failing.
		if (selectedHorizontalItemsList == null)
			return 0;
		return selectedHorizontalItemsList.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {

		// The item view's context must be the BulkSMSSelectCustomers screen, since the clear
		// handler calls displayView on it.
		final BulkSMSSelectCustomers context = (BulkSMSSelectCustomers)viewHolder.itemView.getContext();

		final Long cid = (Long)((CustomerSrchModel)selectedHorizontalItemsList.get(position)).getCid();


		viewHolder.getTextViewName().setText(((CustomerSrchModel)selectedHorizontalItemsList.get(position)).getName());

		final ViewHolder holder = viewHolder;

		if (viewHolder.clearButton != null) {
			viewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The position is re-read at click time because earlier removals shift items.
					// A view that has left the adapter reports NO_POSITION and the click is
					// ignored.
					int adapterPos = holder.getAdapterPosition();
					if (adapterPos == RecyclerView.NO_POSITION) return;

					final CustomerSrchModel listItemToBeDeleted = (CustomerSrchModel)selectedHorizontalItemsList.get(adapterPos);
					selectedHorizontalItemsList.remove(adapterPos);

					// indexOf matches by equals, so the removed item must also be in the full
					// client list for its selection flag to be cleared.
					final int pos = mClientList.indexOf(listItemToBeDeleted);
					CustomerSrchModel cs = (CustomerSrchModel)mClientList.get(pos);
					cs.setSelected(false);
					context.displayView();
				}
			});
		}
	}

	@Override
	public BulkSMSHorizontalListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bulk_sms_horizontal_list_column, parent, false);
        return new BulkSMSHorizontalListAdapter.ViewHolder(v);
	}

}
