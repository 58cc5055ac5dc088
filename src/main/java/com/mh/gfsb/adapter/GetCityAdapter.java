/*
 * Adapts a list of City objects to single-text rows showing each city's name, using the
 * activity_provice_select_item layout. getItem returns the City at a position and getItemId
 * returns the position itself, so a selection handler can fetch the City directly.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.entity.City;

import java.util.List;

public class GetCityAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<City> citylist;
	private Context context;

	public GetCityAdapter(Context application, List<City> citylist) {
		this.context = application;
		this.citylist = citylist;
		mInflater = LayoutInflater.from(application);

	}

	@Override
	public int getCount() {
		return citylist.size();
	}

	@Override
	public Object getItem(int position) {
		return citylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewhoder hoder = null;
		// hoder starts null, so every call inflates and binds a new row.
		if (hoder == null) {
			hoder = new Viewhoder();
			convertView = mInflater.inflate(
					R.layout.activity_provice_select_item, null);
			hoder.city = (TextView) convertView
					.findViewById(R.id.tv_provice_select_item);
			convertView.setTag(hoder);
		} else {
			hoder = (Viewhoder) convertView.getTag();
		}
		hoder.city.setText(citylist.get(position).getName());
		return convertView;
	}

	class Viewhoder {
		private TextView city;
	}

}
