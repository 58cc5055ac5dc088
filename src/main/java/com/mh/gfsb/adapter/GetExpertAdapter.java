/*
 * Lists experts with a name, a description, a field label chosen from the numeric type id, and an
 * avatar that Universal Image Loader loads in the background. Tapping a row's
 * expert_online_relative2 area opens AdviseExpertActivity with that expert's id, found through the
 * position stored as the area's tag. getItem yields the expert's id, and getExpertId reports the
 * position of the row built most recently.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.entity.Expert;
import com.mh.gfsb.expert.AdviseExpertActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GetExpertAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Expert> experts;
	private Context context;
	private ImageLoader mLoader;
	private DisplayImageOptions options;
	/**
	 * Set to the position on every getView call, so it follows rendering order and not any user
	 * choice.
	 */
	private int expertId;

	public GetExpertAdapter() {
		super();

	}

	public GetExpertAdapter(Context context, List<Expert> experts) {
		this.context = context;
		this.experts = experts;
		mInflater = LayoutInflater.from(context);
		mLoader = ImageLoader.getInstance();
		// All rows share these options: images are cached in memory and on disk, and EXIF
		// orientation is applied when decoding.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

	}

	@Override
	public int getCount() {
		return experts.size();
	}

	@Override
	public Object getItem(int position) {
		return experts.get(position).getId();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (holder == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_expert_item, null);
			holder.expertName = (TextView) convertView
					.findViewById(R.id.tv_expert_name);
			holder.expertType = (TextView) convertView
					.findViewById(R.id.tv_expert_type);
			holder.expertDesc = (TextView) convertView
					.findViewById(R.id.tv_expert_desc);
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_expert_touxiang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		expertId = position;
		holder.expertName.setText(experts.get(position).getTruename());
		holder.expertDesc.setText(experts.get(position).getDesc());
		// Type ids 1 to 4 map to labels for planting, breeding, agricultural trade services and
		// farm-product processing; any other id leaves the layout's text unchanged.
		switch (experts.get(position).getTypeid()) {
		case 1:
			holder.expertType.setText("种植业");
			break;
		case 2:
			holder.expertType.setText("养殖业");
			break;
		case 3:
			holder.expertType.setText("农贸服务业");
			break;
		case 4:
			holder.expertType.setText("农副产品加工业");
			break;

		}
		// displayImage loads in the background, and ImageLoader must have been initialised with a
		// configuration before this runs.
		mLoader.displayImage(experts.get(position).getImage(), holder.image,
				options);
		RelativeLayout rl = (RelativeLayout) convertView
				.findViewById(R.id.expert_online_relative2);
		rl.setTag(position);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the position back from the tag (tag 4 gives "4" and then 4), then sends
				// that expert's id, not the position, as the "expertId" extra.
				int i = Integer.parseInt(v.getTag().toString());
				Intent intent = new Intent(context, AdviseExpertActivity.class);
				intent.putExtra("expertId", experts.get(i).getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private TextView expertName;
		private TextView expertType;
		private TextView expertDesc;
		private ImageView image;

	}

	public int getExpertId() {
		return expertId;
	}

}
