package com.mh.gfsb;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application class (declared in the manifest). Initialises Universal Image Loader once, because
 * the screens and adapters call ImageLoader.getInstance().displayImage and never init it.
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader();
	}

	/**
	 * 初始化图片加载: default options cache in memory and on disk; each caller may still pass its
	 * own options.
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
				.build();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config);
		}
	}
}
