/*
 * Store home screen: six category images open GoodsGridActivity with a category name and id, and a
 * banner carousel is filled from the network. onCreate starts a thread that posts type=2 to the
 * picture service; a result code of "1" stores the parsed picture list and sends DATA_COMPLETED to
 * mHandler. The handler then builds one image page and one indicator dot per picture, installs the
 * pager adapter and starts timer, whose ticks send page-turn messages back through the same
 * handler. onDestroy cancels timer and sets it to null, which the handler checks before doing
 * anything.
 */
package com.mh.gfsb.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;
import com.mh.gfsb.adapter.BasePagerAdapter;
import com.mh.gfsb.entity.Picture;
import com.mh.gfsb.utils.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 商城首页Activity
 * */
public class StoreActivity extends BaseAnalytics implements View.OnClickListener,
		ViewPager.OnPageChangeListener 
{
	/**
	 * Message code for loaded pictures; page-turn messages keep the default what of 0, so every
	 * code other than this one lands in the page-turn branch.
	 */
	public static final int DATA_COMPLETED = 1092;
	private ImageView backImageView;
	private TextView titleTextView;
	private ImageView seed;//种子
	private ImageView pesticide;//农药
	private ImageView fertilizer;//肥料
	private ImageView farmMachinery;//农用器械
	private ImageView sidelineProducts;//农副产品
	private ImageView dailyuses;//生活百货
	
	private LinearLayout indicatorLayout;
	private ViewPager viewPager;
	private ArrayList<View> views;
	private ImageView[] indicators = null;
	private ImageLoader mLoader;
	private DisplayImageOptions options;
	private PagerAdapter pagerAdapter;
    private String []imageStrings = null;
    /**
     * Holds the activity itself, used by the banner click listeners to start the view intent.
     */
    private Context context = this;
    
	private List<Picture> picturelist;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copy_activity_store);

		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(new backOnClickListener());
		
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("我的商城");
		
		seed=(ImageView) findViewById(R.id.ibtn_zhongzi);
		seed.setOnClickListener(this);
		
		pesticide=(ImageView) findViewById(R.id.ibtn_nongyao);
		pesticide.setOnClickListener(this);
		
		fertilizer=(ImageView) findViewById(R.id.ibtn_feiliao);
		fertilizer.setOnClickListener(this);
		
		farmMachinery=(ImageView) findViewById(R.id.ibtn_nongyongqjju);
		farmMachinery.setOnClickListener(this);
		
		sidelineProducts=(ImageView) findViewById(R.id.ibtn_nongfuchanpin);
		sidelineProducts.setOnClickListener(this);
		
		dailyuses=(ImageView) findViewById(R.id.ibtn_shenghuobaihuo);
		dailyuses.setOnClickListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.vp_store);
		indicatorLayout = (LinearLayout) findViewById(R.id.ll_store_indicator);
		
		// Handler(Callback) binds to the looper of the thread running onCreate, the main thread,
		// so messages sent from the network callback or the timer thread are handled where views
		// may be changed.
		mHandler = new Handler(new innerCallback());

		new Thread() {
			public void run() 
			{
				RequestParams params = new RequestParams();
				params.addBodyParameter("type", "2");

				HttpUtils utils = new HttpUtils();
				// Socket timeout of 30 × 1000 = 30000 ms.
				utils.configSoTimeout(30 * 1000);

				utils.send(HttpRequest.HttpMethod.POST,
						"http://api.store.example:8080/fsb/inter/PictureInter?",
						params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) 
							{
								String jsonData = responseInfo.result;
								String code = JsonUtils.getResultCode(jsonData);

								// Only a result code of "1" fills picturelist and triggers the
								// banner build; other codes and request failures leave the banner
								// empty.
								if (code.equals("1")) {
									picturelist = JsonUtils
											.getPicture(jsonData);
									Message msg = Message.obtain(mHandler,
											DATA_COMPLETED);
									msg.sendToTarget();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
							}
						});
			}
		}.start();
		
		mLoader = ImageLoader.getInstance();
		// Pictures are cached in memory and on disk, with separate placeholder drawables for
		// loading, an empty address and a failed load.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnLoading(R.drawable.fale)// 默认图片
				.showImageForEmptyUri(R.drawable.iv_login_image1)// 地址为空的默认图片
				.showImageOnFail(R.drawable.iv_login_image1)// 加载失败的默认图片
				.cacheOnDisk(true).considerExifParams(true).build();

		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.store, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		// These defaults stay null and 0 only for a view outside the six cases; onCreate registers
		// this listener on just those six images.
		String categoryname=null;
		int categoryid=0;
		switch (v.getId()) {
		case R.id.ibtn_zhongzi:
			categoryname = "种子";
			categoryid = 1;
			break;
		case R.id.ibtn_nongyao:
			categoryname = "农药";
			categoryid = 2;
			break;
		case R.id.ibtn_feiliao:
			categoryname = " 肥料";
			categoryid = 3;
			break;
		case R.id.ibtn_nongyongqjju:
			categoryname = "农用机具";
			categoryid = 4;
			break;
		case R.id.ibtn_nongfuchanpin:
			categoryname = "农副产品";
			categoryid = 5;
			break;
		case R.id.ibtn_shenghuobaihuo:
			categoryname = "生活百货";
			categoryid = 6;
			break;
		}
		intent = new Intent(StoreActivity.this,GoodsGridActivity.class);
		intent.putExtra("categoryname", categoryname);
		intent.putExtra("categoryid", categoryid);
		startActivity(intent);
	}
	
	class backOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			StoreActivity.this.finish();
		}
	}

	public class innerCallback implements Handler.Callback 
	{
		@Override
		public boolean handleMessage(Message msg) {
			if (timer == null) {
				return true; // the screen is gone: a late reply or page turn changes nothing
			}
			if (msg.what == DATA_COMPLETED) {
				// 创建图片放置地址
				imageStrings = new String [picturelist.size()];
				for(int i =0;i<picturelist.size();i++){
					imageStrings[i]=picturelist.get(i).getImage();
				}
				views = new ArrayList<View>();
				indicators = new ImageView[imageStrings.length];
				// 填充图片地址
				for (int i = 0; i < imageStrings.length; i++) 
				{
					// Captured as final so each click listener opens its own picture's url; an
					// empty url makes the click do nothing.
					final int imgposition=i;
					ImageView imageView = new ImageView(StoreActivity.this);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v)
						{
							if(!picturelist.get(imgposition).getUrl().equals(""))
							{
								context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(picturelist.get(imgposition).getUrl())));
							}
						}
					});
					
					mLoader.displayImage(imageStrings[i], imageView, options);
					views.add(imageView);
					indicators[i] = new ImageView(StoreActivity.this);
					indicators[i].setBackgroundResource(R.drawable.indicators_default);
					// The first dot starts highlighted because the pager opens on page 0.
					if (i == 0) {
						indicators[i].setBackgroundResource(R.drawable.indicators_now);
					}
					indicatorLayout.addView(indicators[i]);
				}
				pagerAdapter = new BasePagerAdapter(views);
				viewPager.setAdapter(pagerAdapter);
				// After 1000 ms and then every 5000 ms, the timer thread computes the next page
				// with wrap-around, e.g. count 3 and current page 2 give (2 + 1) % 3 = 0; with one
				// page or none nothing is sent.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						int count = pagerAdapter.getCount();
						if (count > 1) {
							int index = viewPager.getCurrentItem();
							index = (index + 1) % count;
							Message msg = Message.obtain();
							msg.arg1 = index;
							mHandler.sendMessage(msg);
						}
					}
				}, 1000, 5000);
			} else {
				// Page-turn message: arg1 carries the index computed on the timer thread.
				viewPager.setCurrentItem(msg.arg1);
			}
			return true;
		}
	}
	private Timer timer = new Timer();
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks, and the null makes the handler ignore messages that are
		// still queued.
		timer.cancel();
		timer = null;
		super.onDestroy();
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int position) {		
			// Highlights the dot for the selected page and resets every other dot to the default
			// drawable.
			for (int i = 0; i < indicators.length; i++) {
				indicators[position]
						.setBackgroundResource(R.drawable.indicators_now);
				if (position != i) {
					indicators[i]
							.setBackgroundResource(R.drawable.indicators_default);
				}
			}
	}
}
