/*
 * Shows one Pioneer item handed over in the intent: its title, its indented content and its image.
 * The image is loaded asynchronously by Universal Image Loader with memory and disk caching. The
 * image view is sized to the full screen width at a 4:3 ratio. The back icon finishes the screen,
 * and the "more" text opens a fixed web page through ACTION_VIEW.
 */
package com.mh.gfsb;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mh.gfsb.entity.Pioneer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PioneerDescActivity extends BaseAnalytics implements
		View.OnClickListener {
	private ImageView backImageView, technologyImageView;
	private TextView TechnologyTextView, titleTextView, contentTextView;
	private ImageLoader mImageLoader;

	private DisplayImageOptions options;
	private Pioneer pioneer;
	private TextView tvMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technology_desc);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		TechnologyTextView = (TextView) findViewById(R.id.tv_title);
		TechnologyTextView.setText("先锋典范");
		titleTextView = (TextView) findViewById(R.id.tv_technology_title);
		contentTextView = (TextView) findViewById(R.id.tv_technology_content);
		technologyImageView = (ImageView) findViewById(R.id.iv_technology_desc);

		mImageLoader = ImageLoader.getInstance();
		// considerExifParams makes the loader honour the EXIF orientation of the downloaded image.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();

		// Precondition: the "pioneer" extra must be present, since its getters are called right
		// away.
		pioneer = (Pioneer) getIntent().getSerializableExtra("pioneer");
		titleTextView.setText(pioneer.getTitle());
		// Four leading spaces act as a first-line paragraph indent.
		contentTextView.setText("    " + pioneer.getContent());
		
		mImageLoader.displayImage(pioneer.getImage(), technologyImageView,
				this.options);
		
		// Setting the layout params right after starting the asynchronous load still takes effect
		// before the first layout pass.
		imageViewSet();
		
		tvMore = (TextView) findViewById(R.id.tv_policy_more);
		tvMore.setOnClickListener(this);
	}
	
	/**
	 * 设置ImageView的大小，宽度占满，高度调整为根据比例的大小
	 */
	private void imageViewSet() {
		// 拉伸设置
		ViewGroup.LayoutParams lp = technologyImageView.getLayoutParams();
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		lp.width = width;
		// Height is three quarters of the screen width, e.g. a 1080 px wide display gives an image
		// area of 1080 x 810 (4:3).
		lp.height = (int) (width * 0.75);
		technologyImageView.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_policy_more:
			Uri uri = Uri.parse("http://chinesefarmer.cn/");
			// An http Uri with ACTION_VIEW is resolved to a browser. startActivity throws
			// ActivityNotFoundException if no app can handle it.
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pioneer_desc, menu);
		return true;
	}

}
