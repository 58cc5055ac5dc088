/*
 * Shows six product categories and hands the chosen one back to the screen that opened it. Each
 * tap maps the pressed view to a category name and an id from 1 to 6, puts both into the launching
 * intent as the result, and finishes. The back icon finishes without setting a result.
 */
package com.mh.gfsb.caigou;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;

public class ClassifyActivity extends BaseAnalytics implements View.OnClickListener {

	/**
	 * Passed to setResult as the result code, so the caller has to compare resultCode against this
	 * value.
	 */
	private static final int REQUEST_CLASSIFY_CODE = 0X134;// 分类界面码
	private ImageView backImageView;
	private TextView titleTextView;
	// 种子、种苗 ---seed
	private TextView seed;
	// 农药 ---pesticide
	private TextView pesticide;
	// 化肥 ---fertilizer
	private TextView fertilizer;
	// 农用机械 ---farmMachinery
	private TextView farmMachinery;
	// 农副产品 ---sidelineProducts
	private TextView sidelineProducts; 
	// 日用品 ---dailyuses
	private TextView dailyuses;
	
	private String classifyString;
	/**
	 * Stays 0, with classifyString null, when a click comes from a view not listed in onClick.
	 */
	private int categoryid=0;
	// 数据传递意图
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(new InnerOnClickListener());
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("产品分类");

		// 种子、种苗
		seed = (TextView) findViewById(R.id.tv_classify_seed);
		seed.setOnClickListener(this);
		// 农药
		pesticide = (TextView) findViewById(R.id.tv_classify_nongyao);
		pesticide.setOnClickListener(this);
		// 化肥
		fertilizer = (TextView) findViewById(R.id.tv_classify_feiliao);
		fertilizer.setOnClickListener(this);
		// 农用机械
		farmMachinery = (TextView) findViewById(R.id.tv_classify_machine);
		farmMachinery.setOnClickListener(this);
		// 农副产品
		sidelineProducts = (TextView) findViewById(R.id.tv_classify_nongfuchanpiin);
		sidelineProducts.setOnClickListener(this);
		// 日用品
		dailyuses = (TextView) findViewById(R.id.tv_classify_shenghuobaihuo);
		dailyuses.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.classify, menu);
		return true;
	}

	/**
	 * Example: tapping the pesticide view sets classifyString to "农药" and categoryid to 2, and
	 * both are returned to the caller.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_classify_seed:
			classifyString = "种子";
			categoryid=1;
			break;
		case R.id.tv_classify_nongyao:
			classifyString = "农药";
			categoryid=2;
			break;
		case R.id.tv_classify_feiliao:
			classifyString = "肥料";
			categoryid=3;
			break;
		case R.id.tv_classify_machine:
			classifyString = "农用机具";
			categoryid=4;
			break;
		case R.id.tv_classify_nongfuchanpiin:
			classifyString = "农副产品";
			categoryid=5;
			break;
		case R.id.tv_classify_shenghuobaihuo:
			classifyString = "生活百货";
			categoryid=6;
			break;
		default:
			break;
		}
		// 把数据传递到其他界面
		intent = getIntent();
		intent.putExtra("classify", classifyString);
		intent.putExtra("categoryid", categoryid);
		setResult(REQUEST_CLASSIFY_CODE, intent);
		// 结束当前界面
		finish();
	}
	
	/**
	 * Because setResult is not called here, the caller receives the default cancelled result and
	 * no extras.
	 */
	class InnerOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

}
