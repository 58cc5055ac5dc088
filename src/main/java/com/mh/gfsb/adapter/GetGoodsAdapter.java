/*
 * Shows goods rows with the name, the price prefixed by the yuan sign, the number, the price unit,
 * and the first image loaded through Universal Image Loader. Each getView call builds a fresh row
 * and fills it straight from the list, which is held by reference.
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
import com.mh.gfsb.entity.Goods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GetGoodsAdapter extends BaseAdapter {
	private List<Goods> goodlists;
	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader mLoader;
	private DisplayImageOptions options;

	/**
	 * Delegates to the two-argument constructor, passing null as the list.
	 */
	public GetGoodsAdapter(Context context) {
		this(context, null);

	}

	public GetGoodsAdapter(Context context, List<Goods> goodlists) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.goodlists = goodlists;
		mLoader = ImageLoader.getInstance();
		// Decoded images are cached in memory and on disk, and EXIF orientation is honoured, so a
		// row shown again can reuse its cached image.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return goodlists.size();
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
			convertView = mInflater.inflate(R.layout.activity_goods_item, null);
			hoder = new ViewHoder();
			hoder.name = (TextView) convertView.findViewById(R.id.tv_seed_name);
			hoder.price = (TextView) convertView
					.findViewById(R.id.tv_seed_price);
			hoder.num = (TextView) convertView.findViewById(R.id.tv_seed_nums);
			hoder.image = (ImageView) convertView
					.findViewById(R.id.img_store_seed);
			hoder.priceunit = (TextView) convertView
					.findViewById(R.id.tv_goods_item_unit);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		hoder.name.setText(goodlists.get(position).getName());
		// A price of 12.5 renders as "￥12.5".
		hoder.price.setText("￥" + goodlists.get(position).getPrice());
		// Appending "" turns the number into a String, so setText shows it as text instead of
		// taking an int as a string resource id.
		hoder.num.setText(goodlists.get(position).getNum() + "");
		hoder.priceunit.setText(goodlists.get(position).getPriceunit());

		// Only imgurl1 is shown; the load runs in the background and fills hoder.image when it
		// finishes.
		mLoader.displayImage(goodlists.get(position).getImgurl1(), hoder.image,
				options);

		return convertView;
	}

	class ViewHoder {
		private TextView name;
		private TextView price;
		private TextView num;
		private ImageView image;
		private TextView priceunit;
	}

}
