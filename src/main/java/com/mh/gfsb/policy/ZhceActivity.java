/*
 * Shows the details of one Policy received from the intent: its title, its date, its content
 * indented by four spaces, and an image loaded through the shared ImageLoader with memory and disk
 * caching. The image view is sized to the screen width at a 4:3 ratio, and the more link opens a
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
import com.mh.gfsb.entity.Policy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ZhceActivity extends BaseAnalytics implements View.OnClickListener{
	
	private ImageView backImageView;
	private ImageView policyImageView;
	private ImageView image;
	private TextView  zhceTextView;
	private TextView titleTextView;
	private TextView dateTextView;
	private TextView contentTextView;
	private TextView moreTextView;
	private DisplayImageOptions options;
	private ImageLoader mLoader;
	private Policy policy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhce);
		
		zhceTextView= (TextView) this.findViewById(R.id.tv_title);
		policyImageView = (ImageView) this.findViewById(R.id.iv_zhce);
		backImageView = (ImageView) this.findViewById(R.id.iv_back);
		titleTextView = (TextView) this.findViewById(R.id.tv_zhetitle);
		dateTextView = (TextView) this.findViewById(R.id.tv_zhce_date);
		contentTextView = (TextView) this.findViewById(R.id.tv_zhc_content);
		moreTextView = (TextView) this.findViewById(R.id.tv_policy_more);
		moreTextView.setOnClickListener(this);
		
		image = (ImageView) this.findViewById(R.id.iv_zhceimg);
		mLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
		
		zhceTextView.setText("政策详情");
		
		// Expects a "policy" extra; the toString calls below also need the title, date and content
		// to be non-null.
		policy = (Policy) getIntent().getSerializableExtra("policy");
		titleTextView.setText(policy.getTitle().toString());
		dateTextView.setText(policy.getDate().toString());
		contentTextView.setText("    " + policy.getContent().toString());
	
		imageViewSet();
		mLoader.displayImage(policy.getImage(), image, options);
		backImageView.setOnClickListener(this);
	}

	
	/**
	 * Must run after setContentView, since it edits the layout params of the inflated image view.
	 */
	private void imageViewSet() {
		ViewGroup.LayoutParams lp = image.getLayoutParams();
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int hight = wm.getDefaultDisplay().getHeight();
		lp.width = width;
		// Divides before multiplying, so the height is a multiple of 3 at or just below three
		// quarters of the width: 1080 gives 270*3 = 810, and 1081 also gives 810.
		lp.height = width/4*3;
		image.setLayoutParams(lp);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.zhce, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_policy_more:
			// Opens the link with ACTION_VIEW; this case then falls through to default, which only
			// breaks.
			Uri uri = Uri.parse("http://www.portal.example/");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		default:
			break;
		}
	
	}


}
