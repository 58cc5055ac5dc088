/*
 * Shows the details of one Technology passed in the intent: its title, its content and an image.
 * The image is loaded through Universal Image Loader with memory and disk caching and EXIF
 * orientation. The image view is resized to the full screen width and a quarter of the screen
 * height. The back button closes the screen, and the "more" text opens a fixed web page in
 * whichever app handles ACTION_VIEW.
 */
package com.mh.gfsb.expert;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;
import com.mh.gfsb.entity.Technology;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TechnologyDescActivity extends BaseAnalytics implements View.OnClickListener {
	private ImageView backImageView, technologyImageView;
	private TextView TechnologyTextView, titleTextView, contentTextView,tvMore;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Read from the "technology" serializable extra, which onCreate uses directly, so the intent
	 * is expected to carry it.
	 */
	private Technology technology;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technology_desc);
		backImageView = (ImageView)findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		TechnologyTextView = (TextView)findViewById(R.id.tv_title);
		TechnologyTextView.setText("技术详情");
		titleTextView = (TextView)findViewById(R.id.tv_technology_title);
		contentTextView = (TextView)findViewById(R.id.tv_technology_content);
		technologyImageView = (ImageView)findViewById(R.id.iv_technology_desc);
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		technology = (Technology)getIntent().getSerializableExtra("technology");
		titleTextView.setText(technology.getTitle());
		// Four leading spaces act as a first-line paragraph indent.
		contentTextView.setText("    "+technology.getContent());
		mImageLoader.displayImage(technology.getImage(), technologyImageView, options);
		imageViewSet();
		tvMore = (TextView)findViewById(R.id.tv_policy_more);
		tvMore.setOnClickListener(this);
	}
	private void imageViewSet(){
		ViewGroup.LayoutParams lp = technologyImageView.getLayoutParams();
		WindowManager wm = this.getWindowManager();
		// Display size in pixels. For example, a 1080 by 1920 screen gives an image area of 1080
		// by 480.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		lp.width = width;
		lp.height = (int) (height*(0.25));
		technologyImageView.setLayoutParams(lp);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.technology_desc, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_policy_more:
			// Any app that handles ACTION_VIEW for this web address opens it.
			Uri uri = Uri.parse("http://chinesefarmer.cn/");
			Intent it = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(it);
		default:
			break;
		}

	}

}
