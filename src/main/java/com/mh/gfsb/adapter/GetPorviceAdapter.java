/*
 * Lists Province names, one TextView per row, for a selection screen. getItem returns the Province
 * itself and getItemId its position.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.entity.Province;

import java.util.List;

public class GetPorviceAdapter extends BaseAdapter{
	private Context context;
	private List<Province> provincelist;
	private LayoutInflater mInflater;
	/**
	 * The list is kept by reference, so later changes to it show once notifyDataSetChanged is
	 * called.
	 */
	public GetPorviceAdapter(Context context,List<Province> provincelist) {
		super();
		this.context = context;
		this.provincelist = provincelist;
		this.mInflater = LayoutInflater.from(this.context);  
	}
	@Override
	public int getCount() {
		return provincelist.size();
	}

	@Override
	public Object getItem(int position) {
		return provincelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int posititon, View convertView, ViewGroup parent) {
		Viewhoder hoder = null;
		// The condition is constant true, so every call inflates a fresh row; convertView is never
		// reused and the tag is written but not read.
		if (true) {  //每次都重新加载布局
			hoder = new Viewhoder();  
			convertView = mInflater.inflate(R.layout.activity_provice_select_item,null);  
			hoder.province = (TextView) convertView.findViewById(R.id.tv_provice_select_item);
			convertView.setTag(hoder);
		} else {
			hoder = (Viewhoder)convertView.getTag();  
		} 
		hoder.province.setText(provincelist.get(posititon).getName());
		return convertView;
	}
	/**
	 * Holder for the single province-name TextView.
	 */
	class Viewhoder{
		private TextView province;
	}
}
