/*
 * Pages through an array of image URLs, one page each. instantiateItem makes a new ImageView for
 * the page, adds it to the pager and starts the load; destroyItem removes it, so page views are
 * not reused. The page object is the view itself, which isViewFromObject compares by identity.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图浏览适配器: one full-screen ImageView per URL, loaded by ImageLoader. The starting page is
 * chosen by the caller with setCurrentItem.
 */
public class imageAdapter extends PagerAdapter {
	private Context context;
	private String[] imageUrls;
	private ImageLoader mLoader;
	private DisplayImageOptions options;

	public imageAdapter(Context context, String[] imageUrls, int position) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.mLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}

	@Override
	public int getCount() {
		// A null array gives zero pages instead of failing.
		return imageUrls == null ? 0 : imageUrls.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// MATCH_PARENT fills the whole page, and FIT_CENTER keeps the image's aspect ratio inside
		// it.
		container.addView(imageView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mLoader.displayImage(imageUrls[position], imageView, options);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
