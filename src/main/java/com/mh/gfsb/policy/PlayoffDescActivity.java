/*
 * Shows the details of one Playoff received from the intent: its title, its content indented by
 * four spaces, and its image loaded through the shared ImageLoader with memory and disk caching.
 * The image view is resized to the full screen width at a 4:3 ratio, and the more link opens a
 * fixed web page in an external viewer.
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
import com.mh.gfsb.entity.Playoff;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlayoffDescActivity extends BaseAnalytics implements View.OnClickListener{
     
	private TextView  playoffTextView;
	private ImageView backImageView;
	private TextView titleTextView;
	private ImageView playoffImageView;
	private TextView contentTextView;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private Playoff playoff;
	private TextView tvMore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playoff_desc);
	
		backImageView = (ImageView) this.findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		
		playoffTextView = (TextView) this.findViewById(R.id.tv_title);
		playoffTextView.setText("科研详情");
		
		titleTextView = (TextView) this.findViewById(R.id.tv_playoff__title);
		contentTextView = (TextView) this.findViewById(R.id.tv_playoff__content);
		
		playoffImageView = (ImageView) this.findViewById(R.id.iv_playoff_desc);
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
		
		// Expects the "playoff" extra that PlayoffActivity puts; without it this is null and the
		// next line throws.
		playoff = (Playoff) getIntent().getSerializableExtra("playoff");
		
		titleTextView.setText(playoff.getTitle());
		contentTextView.setText("    " + playoff.getContent());
		mImageLoader.displayImage(playoff.getImage(), playoffImageView, options);
		imageViewSet();
		
		tvMore = (TextView) this.findViewById(R.id.tv_playoff__more);
		tvMore.setOnClickListener(this);
		
	}

	/**
	 * Sets the image view to the display width and to three quarters of that as its height; for
	 * example, 1080 px wide gives 810 px high, and the cast drops any fraction.
	 */
	private void imageViewSet() {
		ViewGroup.LayoutParams lp = playoffImageView.getLayoutParams();
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int hight = wm.getDefaultDisplay().getHeight();
		lp.width = width;
		lp.height = (int)(width*0.75);
		playoffImageView.setLayoutParams(lp);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.playoff_desc, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_playoff__more:
			// Opens the link with ACTION_VIEW, which leaves the choice of handling app to the
			// system.
			Uri uri = Uri.parse("http://www.portal.example/");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		default:
			break;
		}
	}

}
