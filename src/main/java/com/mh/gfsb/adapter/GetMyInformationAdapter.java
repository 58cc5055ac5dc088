/*
 * Builds rows for the user's information list, each showing an expert's true name, an unread
 * count, and an avatar fetched through Universal Image Loader with memory and disk caching. A new
 * row is inflated for each position and filled directly from the MyInformation list, which is held
 * by reference.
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
import com.mh.gfsb.entity.MyInformation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GetMyInformationAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MyInformation> listInformations;
	private Context context;
	private ImageLoader mLoader;
	private DisplayImageOptions options;

	public GetMyInformationAdapter(Context context,
			List<MyInformation> listInformations) {
		this.context = context;
		this.listInformations = listInformations;
		mInflater = LayoutInflater.from(context);
		mLoader = ImageLoader.getInstance();
		// EXIF orientation is honoured, so avatars are decoded with their recorded rotation
		// applied.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

	}

	@Override
	public int getCount() {
		return listInformations.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		if (hoder == null) {
			convertView = mInflater.inflate(
					R.layout.activity_my_information_item, null);
			hoder = new ViewHoder();
			hoder.expertName = (TextView) convertView
					.findViewById(R.id.tv_myinform_expertname);
			hoder.informContent = (TextView) convertView
					.findViewById(R.id.tv_myinform_content);
			hoder.unreadTextView = (TextView) convertView
					.findViewById(R.id.tv_person_myinformnums);
			hoder.image = (ImageView) convertView
					.findViewById(R.id.iv_person_myinform);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		hoder.expertName
				.setText(listInformations.get(position).getTruename());
		// Appending "" makes the count a String, so 3 becomes "3"; an int argument would select
		// the resource-id overload of setText instead.
		hoder.unreadTextView.setText(listInformations.get(position).getUnread()
				+ "");
		// The avatar is fetched in the background and assigned to this row's ImageView when ready,
		// and ImageLoader must already be initialised.
		mLoader.displayImage(listInformations.get(position).getImage(),
				hoder.image, options);
		return convertView;
	}

	class ViewHoder {
		private TextView expertName;
		private TextView informContent;
		private TextView unreadTextView;
		private ImageView image;

	}

}
