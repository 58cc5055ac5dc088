/*
 * Binds a list of Technology items to rows of activity_technology_item with a view holder. getView
 * inflates a row only when the list has none to recycle, keeps the image and title views in the
 * row's tag, and on every call sets the title and starts an image load for that position.
 * getItemId returns the position, so ids follow the list order and not the items.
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
import com.mh.gfsb.entity.Technology;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter for the technology lists (技术知识, 图谱). Each row shows the title and the image
 * (ImageLoader, memory and disk cache). The caller's list is kept, not copied, so it can change it
 * and call notifyDataSetChanged.
 */
public class GetTechnologyAdapter extends BaseAdapter {
	private List<Technology> technologylist;
	private Context context;
	private LayoutInflater mLayoutInflater;
	private ImageLoader mLoader;
	/**
	 * Built once in the constructor and shared by every row.
	 */
	private DisplayImageOptions options;

	public GetTechnologyAdapter(Context context, List<Technology> technologylist) {
		super();
		this.context = context;
		this.technologylist = technologylist;
		this.mLayoutInflater = LayoutInflater.from(this.context);
		this.mLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}

	@Override
	public int getCount() {
		return technologylist.size();
	}

	@Override
	public Object getItem(int position) {
		return technologylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		// A null convertView means no recycled row; inflating with attachToRoot false leaves
		// adding the row to the list view.
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = mLayoutInflater.inflate(R.layout.activity_technology_item, parent, false);
			hoder.image = (ImageView) convertView.findViewById(R.id.iv_expert_technology);
			hoder.titleTextView = (TextView) convertView.findViewById(R.id.tv_technology_item_title);
			convertView.setTag(hoder);
		} else {
			// A recycled row still shows its previous item, which the title and image set below
			// overwrite.
			hoder = (ViewHoder) convertView.getTag();
		}
		Technology item = technologylist.get(position);
		hoder.titleTextView.setText(item.getTitle());
		mLoader.displayImage(item.getImage(), hoder.image, options);
		return convertView;
	}

	class ViewHoder {
		ImageView image;
		TextView titleTextView;
	}
}
