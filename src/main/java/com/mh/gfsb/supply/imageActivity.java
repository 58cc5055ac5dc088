/*
 * Full-screen gallery that pages through the image URLs passed as "imagePath", opening on
 * "imagePosition" (default 0). A counter shows the current page as a one-based position over the
 * total and is updated in onPageSelected; the back button finishes the activity.
 */
package com.mh.gfsb.supply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;
import com.mh.gfsb.adapter.imageAdapter;

import photo.zoom.ViewPagerFixed;

public class imageActivity extends BaseAnalytics implements ViewPager.OnPageChangeListener,View.OnClickListener{

	private TextView gallery_allimage;// 图片位置
	private Button gallery_back;// 返回
	private ViewPagerFixed image_gallery;// 显示的图片
	private Intent imgintent;
	private int location = 0;// 记录位置
	private String[] imageString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_image_gallery);
		initview();
		imgintent = getIntent();
		int position = getIntent().getIntExtra("imagePosition", 0);
		// The "imagePath" extra must be present; its length supplies the counter's total.
		imageString = getIntent().getStringArrayExtra("imagePath");
		// The adapter also receives the start position, and setCurrentItem then moves the pager to
		// it.
		image_gallery.setAdapter(new imageAdapter(this, imageString,position));
		image_gallery.setCurrentItem(position);
		// For index 0 of 3 images the counter reads "1/3".
		gallery_allimage.setText((position + 1) + "/" + imageString.length);

		image_gallery.setOnPageChangeListener(this);// 页面改变后执行的操作
		gallery_back.setOnClickListener(this);

	}

	// 初始化界面
	private void initview() {
		gallery_back = (Button) findViewById(R.id.gallery_back);
		gallery_allimage = (TextView) findViewById(R.id.gallery_allimage);
		image_gallery = (ViewPagerFixed) findViewById(R.id.image_gallery);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_back:
			imageActivity.this.finish();
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		location = arg0;
		// Adds one to the zero-based page index, so page 2 of 4 shows "3/4".
		gallery_allimage.setText((location + 1) + "/" + imageString.length);
	}

}
