/*
 * Binds goods to grid cells showing name, price, unit, area, view count and an image loaded by
 * Universal Image Loader. The constructor works out one square image size from the screen metrics.
 * getView applies that size to each cell's image and loads the picture with caching display
 * options.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.entity.Goods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品列表adapter
 */
public class GridGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<Goods> goodlists;
	private LayoutInflater mInflater;
	private ImageLoader mLoader;
	private DisplayImageOptions options;
	private int mScreenWeight;
	private int mScreenHeight;
	public GridGoodsAdapter(Context context, List<Goods> goodlists) {
		super();
		this.context = context;
		this.goodlists = goodlists;
		mInflater=LayoutInflater.from(context);
		// Universal Image Loader requires ImageLoader.init to have run before displayImage is
		// called.
		mLoader=ImageLoader.getInstance();
		// Images are cached in memory and on disk and rotated according to their EXIF data.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		DisplayMetrics outMetrics= context.getResources().getDisplayMetrics();
		mScreenWeight=outMetrics.widthPixels;
		mScreenHeight=outMetrics.heightPixels;
		// The image side is half the shorter screen edge minus 15 px, so two columns fit in either
		// orientation. Example: 1080x1920 gives 1080/2-15 = 525, and 1920x1080 also gives 525.
		if(mScreenWeight<mScreenHeight){
			mScreenWeight=mScreenWeight/2-15;	
		}else{
			mScreenWeight=mScreenHeight/2-15;
		}
	}

	@Override
	public int getCount() {
		return goodlists.size();
	}

	@Override
	public Object getItem(int position) {
		return goodlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		// every item view is inflated anew
		if(true){
			convertView=mInflater.inflate(R.layout.activity_goods_item2, null);
			hoder=new ViewHoder();
			hoder.name=(TextView)convertView.findViewById(R.id.tv_seedadapter_name);
			hoder.price=(TextView)convertView.findViewById(R.id.tv_seedadapter_price);
			hoder.image=(ImageView)convertView.findViewById(R.id.img_storeadapter_seed);
			hoder.priceunit=(TextView)convertView.findViewById(R.id.tv_goodsadapter_item_unit);
			hoder.area=(TextView)convertView.findViewById(R.id.tv_goods_item_area);
			hoder.liulanliang=(TextView)convertView.findViewById(R.id.tv_goods_item_liulanliang);
			convertView.setTag(hoder);
			
		}else{
			hoder=(ViewHoder) convertView.getTag();
		}
		hoder.name.setText(goodlists.get(position).getName());
		hoder.price.setText(goodlists.get(position).getPrice()+"");
		hoder.priceunit.setText(goodlists.get(position).getPriceunit());
		hoder.area.setText(goodlists.get(position).getgoodsarea());
		// FIT_XY stretches the picture to fill the square, ignoring its aspect ratio.
		hoder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		// LinearLayout.LayoutParams only takes effect when the image's parent is a LinearLayout.
		hoder.image.setLayoutParams(new LinearLayout.LayoutParams(mScreenWeight,mScreenWeight));
		// Loads the first image URL of the goods item into the cell.
		mLoader.displayImage(goodlists.get(position).getImgurl1(),hoder.image, options);
		// getValues supplies the view count shown after the label.
		hoder.liulanliang.setText("浏览量：" + goodlists.get(position).getValues());
		return convertView;
	}
	class ViewHoder{
		private ImageView image;
		private TextView name;
		private TextView price;
		private TextView priceunit;
		private TextView num;
		private TextView area;
		private TextView liulanliang;
	}

}
