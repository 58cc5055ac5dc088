/*
 * Lists insurance types. Each row shows the name, the coverage and the premium, the last two as an
 * amount in 元 per the type's numunit. Rows are inflated directly in getView with no holder, and
 * the constructor logs the whole list.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.entity.InsuredType;

import java.util.List;

public class GetInsuredTypeAdapter extends BaseAdapter {
	private List<InsuredType> insuredList;
	private Context context;

	public GetInsuredTypeAdapter(List<InsuredType> insuredList, Context context) {
		this.insuredList = insuredList;
		this.context = context;
		// insuredList.toString() runs here, so a null list fails at construction.
		Log.i("com.mh.gfsb.adapter", "insuredList=" + insuredList.toString());

	}

	@Override
	public int getCount() {
		return insuredList.size();
	}

	@Override
	public Object getItem(int position) {
		return insuredList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View insuredview = LayoutInflater.from(context).inflate(
				R.layout.activity_insured_type_item, null);
		TextView insuredName = (TextView) insuredview
				.findViewById(R.id.tv_insured_name);
		TextView insurePrice = (TextView) insuredview
				.findViewById(R.id.tv_insured_preminm);
		TextView insuredTerritory = (TextView) insuredview
				.findViewById(R.id.tv_insured_coverage);

		insuredName.setText(insuredList.get(position).getName());

		// Coverage 1000 with numunit "X" gives "1000元/X"; the trailing "" does not change the
		// text.
		insuredTerritory.setText(insuredList.get(position).getCoverage() + "元/"
				+ insuredList.get(position).getNumunit() + "");

		// tv_insured_preminm receives the premium in the same amount-per-unit form.
		insurePrice.setText(insuredList.get(position).getPrimium() + "元/"
				+ insuredList.get(position).getNumunit() + "");

		return insuredview;
	}

}
