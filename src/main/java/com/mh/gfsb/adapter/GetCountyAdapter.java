/*
 * Adapts a list of County objects to rows showing each county's name, using the same single-text
 * layout and TextView id as the city list. The list is held by reference, so getCount and getView
 * reflect its contents whenever the view asks. getItem returns the County and getItemId returns
 * the position.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.entity.County;

import java.util.List;

public class GetCountyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<County> countylist;
	private Context context;

	public GetCountyAdapter(Context application, List<County> countylist) {
		this.context = application;
		this.countylist = countylist;
		mInflater = LayoutInflater.from(application);

	}

	@Override
	public int getCount() {
		return countylist.size();
	}

	@Override
	public Object getItem(int position) {
		return countylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewhoder hoder = null;
		// hoder starts null, so a new row is inflated on every call.
		if (hoder == null) {
			hoder = new Viewhoder();
			convertView = mInflater.inflate(
					R.layout.activity_provice_select_item, null);
			hoder.county = (TextView) convertView
					.findViewById(R.id.tv_provice_select_item);
			convertView.setTag(hoder);
		} else {
			hoder = (Viewhoder) convertView.getTag();
		}
		// The position must be below getCount(), because it indexes countylist directly.
		hoder.county.setText(countylist.get(position).getName());
		return convertView;
	}

	class Viewhoder {
		private TextView county;
	}

}
