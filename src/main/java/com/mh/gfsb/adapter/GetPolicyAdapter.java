/*
 * Shows Policy entries as rows holding a title and an image. The image is loaded through the
 * shared ImageLoader instance and cached in memory and on disk. getItem returns the policy's id
 * instead of the Policy object, and getItemId is the position.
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
import com.mh.gfsb.entity.Policy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GetPolicyAdapter extends BaseAdapter{
    private List<Policy> policylist;
	Context context;
	private LayoutInflater mLayoutInflater;
	private ImageLoader mLoader;
	private DisplayImageOptions options;
	/**
	 * This constructor leaves every field null; the two-argument constructor is needed before the
	 * adapter can count or display rows.
	 */
	public GetPolicyAdapter(){
		
	}
	public GetPolicyAdapter(Context context,List<Policy> policylist) {
		super();
		this.context = context;
		this.policylist = policylist;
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
		return policylist.size();
	}
	@Override
	public Object getItem(int position) {
		// Callers receive the policy id, not the Policy itself.
		return policylist.get(position).getId();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		// The condition is constant true, so a new row is inflated on every call and the getTag
		// branch never runs. The holder is still tagged onto the view.
		if (true) {  //每次都重新加载布局
			hoder = new ViewHoder();  
			convertView = mLayoutInflater.inflate(R.layout.activity_huinong_item,null);  
			hoder.titleTextView = (TextView) convertView.findViewById(R.id.tv_huinont_item_title);

			hoder.image = (ImageView) convertView.findViewById(R.id.iv_huinong);
			convertView.setTag(hoder); 
		}else {
			hoder = (ViewHoder)convertView.getTag();  
		} 
		hoder.titleTextView.setText(policylist.get(position).getTitle());
		mLoader.displayImage(policylist.get(position).getImage(), hoder.image, options);
		return convertView;
	}
	/**
	 * Holder for a row's views; getView fills titleTextView and image.
	 */
	public class ViewHoder{
		private TextView contentTextView;
		private TextView dateTextView;
		private ImageView image;
		private TextView titleTextView;
	}
}
