/*
 * Detail screen for one Pioneer passed in the intent under "pioneer". It shows the title, the
 * indented content and the image, which is loaded through the shared ImageLoader with memory and
 * disk caching and sized to the full screen width and a quarter of its height. The back button
 * closes the screen, and the more link opens a fixed web page in an external viewer.
 */
package com.mh.gfsb.policy;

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
import com.mh.gfsb.entity.Pioneer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PioneerDescActivity extends BaseAnalytics implements
		View.OnClickListener {

	private ImageView backImageView, technologyImageView;
	private TextView TechnologyTextView, titleTextView, contentTextView, tvMore;
	private Pioneer pioneer;

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technology_desc);
		backImageView = (ImageView) this.findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		TechnologyTextView = (TextView) this.findViewById(R.id.tv_title);
		TechnologyTextView.setText("先锋详情");
		titleTextView = (TextView) this.findViewById(R.id.tv_technology_title);
		contentTextView = (TextView) this
				.findViewById(R.id.tv_technology_content);
		technologyImageView = (ImageView) this
				.findViewById(R.id.iv_technology_desc);

		mImageLoader = ImageLoader.getInstance();
		// Applying the EXIF parameters lets photos taken in another orientation display upright.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		// The intent must carry a "pioneer" extra; without it pioneer is null and the next line
		// throws.
		pioneer = (Pioneer) getIntent().getSerializableExtra("pioneer");
		titleTextView.setText(pioneer.getTitle());
		// Four leading spaces indent the first line of the content.
		contentTextView.setText("    " + pioneer.getContent());

		mImageLoader.displayImage(pioneer.getImage(), technologyImageView,
				options);
		imageViewSet();
		tvMore = (TextView) this.findViewById(R.id.tv_policy_more);
		tvMore.setOnClickListener(this);
	}

	// 图片宽度铺满屏幕，高度为屏幕高度的四分之一
	private void imageViewSet() {
		ViewGroup.LayoutParams lp = technologyImageView
				.getLayoutParams();
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		lp.width = width;
		// Example: a 1920-pixel-high display gives 480, and the cast drops fractions, so 1921 also
		// gives 480.
		lp.height = (int) (height * 0.25);
		technologyImageView.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.tv_policy_more:
			Uri uri = Uri.parse("http://www.portal.example/");
			// ACTION_VIEW passes the address to whichever installed app handles web links.
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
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
