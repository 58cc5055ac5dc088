/*
 * Binds MicroClass items to rows that show a title and content text, inflating
 * activity_micro_class_item on each call. getItem returns the item's id, not the MicroClass
 * object, and getItemId returns the position.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.entity.MicroClass;

import java.util.List;

public class GetMicroClassAdapter extends BaseAdapter {

	private LayoutInflater mlLayoutInflater;
	private List<MicroClass> microClasses;
	private Context context;

	public GetMicroClassAdapter(Context context, List<MicroClass> microClasses) {
		this.context = context;
		this.microClasses = microClasses;
		mlLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return microClasses.size();
	}

	@Override
	public Object getItem(int position) {
		return microClasses.get(position).getId();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int positon, View converView, ViewGroup arg2) {
		ViewHolder holder = null;
		// holder starts null, so this branch runs on every call and converView is always a new
		// row.
		if (holder == null) {
			holder = new ViewHolder();
			converView = mlLayoutInflater.inflate(
					R.layout.activity_micro_class_item, null);
			holder.title = (TextView) converView
					.findViewById(R.id.tv_micro_item_title);
			holder.content = (TextView) converView
					.findViewById(R.id.tv_micro_item_desc);
			holder.image = (ImageView) converView.findViewById(R.id.picture);
			holder.play = (TextView) converView
					.findViewById(R.id.tv_micro_item_bofang);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		// positon indexes microClasses directly, so it must be below getCount().
		holder.title.setText((microClasses.get(positon).getTitle()));
		holder.content.setText((microClasses.get(positon).getContent()));
		return converView;
	}

	public class ViewHolder {
		private TextView title;
		private TextView content;
		private ImageView image;
		private TextView play;
	}

}
