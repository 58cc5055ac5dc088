/*
 * Feeds a list view with one row per Consignee, showing the name, the telephone, and the city
 * joined to the address, and opens EditAddressActivity for the tapped row. The caller's list is
 * kept by reference, so getCount and each row read whatever the list holds at render time. Each
 * row's click area carries its own position as a tag, and the click handler reads that tag back to
 * pick the Consignee, then sends it and the position in the Intent.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.entity.Consignee;
import com.mh.gfsb.store.EditAddressActivity;

import java.util.List;

public class DeliveryAddressAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Consignee> customList;
	private Context context;
	/**
	 * Overwritten with each row's position as that row is built, so after a pass it holds the last
	 * rendered position; clicks do not read it.
	 */
	int current_position;

	public DeliveryAddressAdapter(Context application,
			List<Consignee> customList) {
		this.context = application;
		this.customList = customList;
		mInflater = LayoutInflater.from(application);

	}

	@Override
	public int getCount() {
		return customList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder viewHolder = null;
		// the holder starts as null, so a fresh row view is inflated every time
		if (viewHolder == null) {
			convertView = mInflater.inflate(
					R.layout.activity_my_delivery_addr_item, null);
			viewHolder = new ViewHoder();
			viewHolder.receiver = (TextView) convertView
					.findViewById(R.id.tv_delivery_name);
			viewHolder.telephone = (TextView) convertView
					.findViewById(R.id.tv_delivery_telephone);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.tv_delivery_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHoder) convertView.getTag();
		}
		viewHolder.receiver.setText(customList.get(
				position).getUsername());
		viewHolder.telephone.setText(customList.get(
				position).getTelephone());
		// City and address are joined with no separator, so city "A" and address "B" give "AB".
		viewHolder.address.setText(customList.get(
				position).getCity()
				+ customList.get(position).getAddress());
		LinearLayout ll = (LinearLayout) convertView
				.findViewById(R.id.ll_delivery_address);
		current_position = position;
		// The position is stored as an Integer on this row's own view, so a later getView call
		// that changes current_position cannot change what this row opens.
		ll.setTag(current_position);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EditAddressActivity.class);
				// Recovers the position through its string form: tag 2 gives "2" and then 2, which
				// indexes the same list the row was built from.
				int i = Integer.parseInt(v.getTag().toString());
				Consignee customer = customList.get(i);
				intent.putExtra("customer", customer);
				intent.putExtra("position", i);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHoder {
		private TextView receiver;
		private TextView telephone;
		private TextView address;
	}

}
