/*
 * Shows one category's goods in a pull-to-refresh grid, fetched from the server one page at a time
 * with a sort code (zuixin), an area id and a name filter. Each filter change or pull creates a
 * ReadData task that POSTs the current page and filters. Its callback either replaces goodsList
 * and reattaches the adapter for page 1, or appends to it for later pages. Filters come from the
 * sort popup, the search box, the area picker result and an area broadcast. The old* fields keep
 * the filters last sent, so that a change restarts paging at page 1.
 */
package com.mh.gfsb.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.BaseActivity;
import com.mh.gfsb.R;
import com.mh.gfsb.adapter.GridGoodsAdapter;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;
import com.mrwujay.cascade.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 子分类列表
 */
public class GoodsGridActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context context = this;
	/**
	 * Sort code sent as zuixin; the sort popup sets it to 0, 2, 3 or 4.
	 */
	private String zuixin = "0";
	private String areaid = "0";
	private String goodsname = "";
	/**
	 * Filter values from the previous ReadData; doInBackground compares against them to detect a
	 * changed filter.
	 */
	private String oldzuixin = "0";
	private String oldareaid = "0";
	private String oldgoodsname = "";
	private PullToRefreshGridView mGridView;
	private TextView titleTextView;
	private ImageView backImageView;
	private DefineProgressDialog pd;
	/**
	 * Once the adapter exists it wraps this list, so clearing or appending here changes what the
	 * grid shows after a notify.
	 */
	private List<Goods> goodsList = new ArrayList<Goods>();
	private GridGoodsAdapter adapter;
	private int categoryid = 0;
	private String goodsClassify;
	private ImageView faileImageView;
	private RelativeLayout goodsLayout;
	private LinearLayout listLayout;
	private int toPage = 1;
	private int totalPages = 0;
	private Handler mHandler;
	private ImageButton filtrate_button;
	private ImageButton keysearch;
	private AutoCompleteTextView mCommodity_actv;
	/**
	 * Page number sent as pagenum. It rises on pull-up, resets to 1 on pull-down or a filter
	 * change, and drops back when a later page fails.
	 */
	private int page = FIRST_PAGE;
	/**
	 * Sent to the detail screen as the fromType extra.
	 */
	private int fromType = 2;
	private BroadcastReceiver receiver;
	private static final int FIRST_PAGE = 1;
	private Button mButton;
	private PopupWindow mPopWindow;
	private RadioGroup mSort_rg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_grid);

		initView();
	}

	private void initView() {
		// 排序
		mButton = (Button) findViewById(R.id.btn_fabuxuqiu);
		mButton.setOnClickListener(this);
		mButton.setVisibility(View.VISIBLE);
		mButton.setText("排序");

		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		goodsClassify = getIntent().getStringExtra("categoryname");
		// Defaults to category 1 when the launching intent lacks the extra.
		categoryid = getIntent().getIntExtra("categoryid", 1);
		titleTextView.setText(goodsClassify);
		faileImageView = (ImageView) findViewById(R.id.iv_load_faile);
		// 筛选
		filtrate_button = (ImageButton) findViewById(R.id.filtrate_area_button1);
		// 搜索
		keysearch = (ImageButton) findViewById(R.id.search_button);
		mCommodity_actv = (AutoCompleteTextView) findViewById(R.id.commodity_actv);
		keysearch.setOnClickListener(this);
		filtrate_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent tintent = new Intent(context, MainActivity.class);
				// Opens the area picker; its result arrives in onActivityResult under request code
				// 1.
				startActivityForResult(tintent, 1);
			}
		});
		faileImageView.setOnClickListener(this);
		goodsLayout = (RelativeLayout) findViewById(R.id.rl_goods);
		listLayout = (LinearLayout) findViewById(R.id.rl_seed_list);
		mGridView =  (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView.getRefreshableView().setSelector(R.color.color_bank);
		mGridView.setOnRefreshListener(new gridRefreshListener());
		mGridView.setOnItemClickListener(this);

		// Label props
		mGridView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		pd = new DefineProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		// 接收地区选择广播
		receiver = new ActivityReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mh.gfsb.action_province_city_county");

		// Registered here and unregistered in onDestroy.
		registerReceiver(receiver, filter);
		// Initial load of page 1 with the default filter values.
		new ReadData(zuixin, areaid, goodsname).execute();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.goods_grid, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.btn_fabuxuqiu:
			// 点击排序
			popWindow();
			break;
		case R.id.search_button:
			// 点击搜索
			goodsname = mCommodity_actv.getText().toString();
			new ReadData(zuixin, areaid, goodsname).execute();
			break;
		}

	}

	/**
	 * 排序弹出框
	 */
	private void popWindow() {
		// A view is inflated on every call, but the popup and its listener are built only on the
		// first call and reused after that.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		if (mPopWindow == null) {
			mPopWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mPopWindow.setOutsideTouchable(false);
			mPopWindow.setFocusable(true);
			mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mSort_rg = (RadioGroup) mPopWindow.getContentView().findViewById(R.id.sort_rg);

			mSort_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Each sort option stores its code in zuixin before reloading, so later pulls
					// and searches keep that sort; any other id only dismisses the popup.
					switch (group.getCheckedRadioButtonId()) {
					case R.id.sort_rb_default:
						zuixin = "0";
						new ReadData(zuixin, areaid, goodsname).execute();
						break;
					case R.id.sort_rb_ltoh:
						zuixin = "2";
						new ReadData(zuixin, areaid, goodsname).execute();
						break;
					case R.id.sort_rb_htol:
						zuixin = "3";
						new ReadData(zuixin, areaid, goodsname).execute();
						break;
					case R.id.viewsort_rb_htol:
						zuixin = "4";
						new ReadData(zuixin, areaid, goodsname).execute();
						break;
					default:
						break;
					}
					mPopWindow.dismiss();
				}
			});

		}
		mPopWindow.showAsDropDown(mButton, 0, 0);
	}

	/**
	 * 下拉刷新与上拉加载
	 */
	public class gridRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Pull-down restarts at page 1, whose success replaces the grid's contents.
			page = FIRST_PAGE;
			new ReadData(zuixin, areaid, goodsname).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Pull-up requests the next page, which success appends.
			page++;
			new ReadData(zuixin, areaid, goodsname).execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ProductsDescActivity.class);
		// The grid has no header row, so position indexes goodsList directly.
		intent.putExtra("goods", goodsList.get(position));
		intent.putExtra("fromType", fromType);
		startActivity(intent);
	}

	/**
	 * 请求商品数据
	 */
	private class ReadData extends AsyncTask<Void, Void, Void> {
		/**
		 * Copies of the filters taken when the task is created; these copies, not the outer
		 * fields, go into the request.
		 */
		private String mzuixin = "0";
		private String mareaid = "0";
		private String mgoodsname = "";

		public ReadData(String zuixin, String areaid, String goodsname) {
			this.mzuixin = zuixin;
			this.mareaid = areaid;
			this.mgoodsname = goodsname;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on a background thread. The != tests compare String references against the values
		 * last sent. Because && binds tighter than ||, the page check applies only to the area
		 * term. A detected change resets page to 1 and empties goodsList on the main thread before
		 * the request is built.
		 */
		protected Void doInBackground(Void... params) {
			// 条件变化时从第一页重新加载
			if (zuixin != oldzuixin || goodsname != oldgoodsname
					|| areaid != oldareaid && page >= FIRST_PAGE + 1) {
				page = FIRST_PAGE;
				// the grid's list is emptied on the main thread, and the grid is told
				runOnUiThread(new Runnable() {
					public void run() {
						goodsList.clear();
						if (null != adapter) {
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
			// Request body: flag 3, the category, the task's filter copies, type 2 and the current
			// page number.
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("flag", "3");
			requestParams.addBodyParameter("categoryid", categoryid + "");
			requestParams.addBodyParameter("zuixin", mzuixin);
			requestParams.addBodyParameter("areaid", mareaid);
			requestParams.addBodyParameter("goodsname", mgoodsname);
			requestParams.addBodyParameter("type", 2 + "");
			requestParams.addBodyParameter("pagenum", page + "");
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configSoTimeout(30000);
			// send returns before the response arrives; the callback below handles the response
			// later.
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://m.store.example:8080/fsb/inter/GoodsInter?",
					requestParams, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException e, String s) {
					if (page > FIRST_PAGE) page--; // the next pull-up asks for the failed page again
					Toast.makeText(GoodsGridActivity.this, "数据加载失败，请检查网络设置或者稍后加载！", Toast.LENGTH_SHORT).show();
					mGridView.onRefreshComplete();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String jsonStr = responseInfo.result;
					String result = JsonUtils.getResultCode(jsonStr);
					// Only result code "1" is parsed as a goods list; any other code shows a
					// notice and closes the refresh indicator.
					if (result.equals("1")) {
						// Page 1 replaces the list; later pages append to it.
						if (page < FIRST_PAGE + 1) {
							goodsList.clear();
						}
						goodsList.addAll(JsonUtils.getGoodsList(jsonStr));
						// The adapter is created on the first success and wraps goodsList itself.
						if (null == adapter) {
							adapter = new GridGoodsAdapter(GoodsGridActivity.this, goodsList);
						}
						// Page 1 reattaches the adapter to the grid; later pages only notify it.
						if (page < FIRST_PAGE + 1) {
							mGridView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						mGridView.onRefreshComplete();
					}else{
						showToast("读取数据异常");
						mGridView.onRefreshComplete();
					}
				}
			});
			// Recorded once send has returned, before the response, so the next task compares
			// against these values.
			oldzuixin = zuixin;
			oldgoodsname = goodsname;
			oldareaid = areaid;
			return null;
		}
	}

	/**
	 * 按所选地区重新加载数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result without an intent changes nothing. requestCode and resultCode are not checked,
		// so any returned intent reloads the grid with its areaid extra.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			areaid = bundle.getString("areaid");
			new ReadData(zuixin, areaid, goodsname).execute();
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * 接收城市区镇县
	 * 
	 */
	public class ActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The countyname extra of the area broadcast becomes the area filter and triggers a
			// reload.
			if (intent.getAction().equals("com.mh.gfsb.action_province_city_county")) {
				areaid = intent.getStringExtra("countyname");
				new ReadData(zuixin, areaid, goodsname).execute();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initView.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
