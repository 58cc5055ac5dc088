/*
 * Shows a paged grid of purchase requests fetched from a server and filtered by an area id and a
 * goods name. The initial load, the search button, an area returned from the picker, the
 * broadcast, pull-down and pull-up each start a readdata task with the current areaid and
 * goodsname. The task posts the page number and filters with xUtils HttpUtils, parses the JSON
 * list into Demand objects in mDatalist, and attaches or refreshes demandAdapter. The fields page,
 * areaid and goodsname and the old* pair are shared between the listeners and the tasks; the old*
 * values decide whether a task restarts at page 1.
 */
package com.mh.gfsb.caigou;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.mh.gfsb.entity.Demand;
import com.mrwujay.cascade.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 求购
 * 
 */
public class RequirementActivity extends BaseActivity {

	private Button filtrate_button;

	private LocalActivityManager mLocalActivityManager;

	// 搜索控件
	private Button keysearch;
	private AutoCompleteTextView mCommodity_actv;

	private Button mPublishRequest;

	private ImageView mIv_back;
	private TextView mTitle;

	private PullToRefreshGridView mCaigouList;
	/**
	 * Read by the adapter, the item click handler and readdata; the position passed to onItemClick
	 * indexes straight into this list.
	 */
	private List<Demand> mDatalist = new ArrayList<Demand>();
	/**
	 * Created on the first successful response and null before then, which is why the clearing
	 * step in readdata checks it.
	 */
	private demandAdapter mdemandAdapter = null;
	/**
	 * The page number sent as pagenum, starting at 1; pull-down sets it to 1, pull-up raises it,
	 * and a task whose filters differ from the last query puts it back to 1.
	 */
	private int page = 1;
	private Context context = this;
	private String areaid = "0";// 查询的地区id
	private String goodsname = "";// 查询的商品名称
	private String oldareaid = "0";// 上次查询的地区id
	private String oldgoodsname = "";// 上次查询的商品名称

	/**
	 * Registered at the end of onCreate and unregistered in onDestroy, so the two calls must stay
	 * paired.
	 */
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_requirement);

		filtrate_button = (Button) findViewById(R.id.requestfiltrate_area_button);
		mLocalActivityManager = new LocalActivityManager(
				RequirementActivity.this, true);

		filtrate_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入地区选择
				Intent tintent = new Intent(context, MainActivity.class);
				// Request code 1; onActivityResult does not check the code and reads areaid from
				// any result that carries data.
				startActivityForResult(tintent, 1);
			}
		});

		keysearch = (Button) findViewById(R.id.requestsearch_button);
		mCommodity_actv = (AutoCompleteTextView) findViewById(R.id.requestcommodity_actv);
		mCommodity_actv.setHint("求购搜索");

		keysearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the goods name changes here and page is left as it is; the task resets page
				// when the name differs from the last query.
				goodsname = mCommodity_actv.getText().toString();
				new readdata(areaid, goodsname).execute();
			}
		});

		mPublishRequest = (Button) findViewById(R.id.btn_fabuxuqiu);

		mPublishRequest.setVisibility(View.VISIBLE);
		mPublishRequest.setText("发布");

		mPublishRequest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,
						PublishRequirementActivity.class));

			}
		});

		mIv_back = (ImageView) findViewById(R.id.iv_back);

		mIv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("求购列表");

		mCaigouList = (PullToRefreshGridView) findViewById(R.id.request_show_goods_grid);
		mCaigouList.getRefreshableView().setSelector(R.color.color_bank);
		mCaigouList.setOnRefreshListener(new GirdListener());

		// The arguments false, true pick only the end (pull-up) loading layout, so only that label
		// changes.
		mCaigouList.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");

		mCaigouList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context,
						RequestDetailActivity.class);
				// Passed as an intent extra, so Demand must be Serializable or Parcelable.
				intent.putExtra("demand", mDatalist.get(position));
				startActivity(intent);
			}
		});

		// The first load uses areaid "0", an empty goods name and page 1.
		new readdata(areaid, goodsname).execute();

		// 动态注册广播
		receiver = new ActivityReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mh.gfsb.action_province_city_county");
		registerReceiver(receiver, filter);

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	// 地区选择返回时按新的地区id重新查询
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning without data, for example when the picker is closed with back, keeps the old
		// area and does not reload.
		if (data != null) {
			Bundle extras = data.getExtras();
			areaid = extras.getString("areaid");
			new readdata(areaid, goodsname).execute();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 获取PullToRefreshGridView数据源
	public class GirdListener implements PullToRefreshBase.OnRefreshListener2<GridView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			page = 1;
			new readdata(areaid, goodsname).execute();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			// The page number is raised before the request; a failed load lowers it again, so the
			// next pull-up asks for the same page.
			page++;
			new readdata(areaid, goodsname).execute();

		}
	}

	// 绑定GridView的Adapter
	public class demandAdapter extends BaseAdapter {

		private Context context;

		public demandAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {

			// The count is read live from mDatalist, so the grid shows clears and appends once
			// setAdapter or notifyDataSetChanged runs.
			return mDatalist.size();
		}

		@Override
		public Demand getItem(int position) {
			return mDatalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Demand md = mDatalist.get(position);

			ViewHolder holder = null;
			// New rows are inflated and their views cached in a ViewHolder tag; recycled rows
			// reuse the cached views and only get new text.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_demand, null);

				holder.tv_area = (TextView) convertView
						.findViewById(R.id.tv_demandarea);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_size = (TextView) convertView
						.findViewById(R.id.request_size);
				holder.tv_views = (TextView) convertView
						.findViewById(R.id.request_views);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 新数据赋值
			if (md.getDemandarea().equals("")) {
				holder.tv_area.setText("未知地址");
			} else {
				holder.tv_area.setText(md.getDemandarea());
			}

			holder.tv_name.setText(md.getName());
			// Shown as min, two dashes, max, then the unit; for example min 10, max 20 and unit
			// /kg give 10--20/kg.
			holder.tv_price.setText(md.getMinprice() + "--" + md.getMaxprice()
					+ md.getPriceunit());
			holder.tv_time.setText(md.getTime());
			// Quantity and unit are joined with nothing in between, so 5 and kg show as 5kg.
			holder.tv_size.setText(md.getNum() + md.getNumunit());
			// views is a String, so the CharSequence overload of setText is used rather than the
			// resource-id one.
			holder.tv_views.setText(md.getViews());

			return convertView;
		}

		class ViewHolder {

			TextView tv_area;
			TextView tv_name;
			TextView tv_price;
			TextView tv_size;
			TextView tv_time;
			TextView tv_views;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.requirement, menu);
		return true;
	}

	public class readdata extends AsyncTask<Void, Void, Void> {

		/**
		 * These fields hide the outer ones, so the task keeps the filter values it was created
		 * with.
		 */
		private String areaid = "0";
		private String goodsname = "";

		public readdata(String areaid, String goodsname) {
			this.areaid = areaid;
			this.goodsname = goodsname;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// 如果是查询新的品目，就将page置为1，样会从头获取数据
			if (goodsname != oldgoodsname
					|| areaid != oldareaid && page >= 2) {
				page = 1;
				// the grid draws from mDatalist, so it is cleared and told on the main thread
				runOnUiThread(new Runnable() {
					public void run() {
						mDatalist.clear();
						if (mdemandAdapter != null) {
							mdemandAdapter.notifyDataSetChanged();
						}
					}
				});
			}

			String url = "http://app.example:8080/fsb/inter/DemandInter?";
			RequestParams mParams = new RequestParams();
			// flag 3 and zuixin 1 are the same for every request; the page goes out as a decimal
			// string.
			mParams.addBodyParameter("flag", "3");
			mParams.addBodyParameter("zuixin", "1");// 最新
			mParams.addBodyParameter("pagenum", page + "");// 页码

			mParams.addBodyParameter("areaid", areaid);// 地区id
			mParams.addBodyParameter("goodsname", goodsname);// 商品名称
			HttpUtils mUtils = new HttpUtils();
			// send only queues the request, so doInBackground goes on to the lines below before
			// any response arrives.
			mUtils.send(HttpRequest.HttpMethod.POST, url, mParams,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							if (page > 1) page--; // the next pull-up asks for the failed page again
							showToast("网络异常");
							mCaigouList.onRefreshComplete();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							try {
								JSONObject object = new JSONObject(responseInfo.result);
								if ("1".equals(object.getString("resultscode"))) {
									// Page 1 replaces the list, while later pages append to it.
									if (page < 2) {
										mDatalist.clear();
									}
									JSONArray array = object
											.getJSONArray("list");
									// Each element must have every key read below; a missing key
									// or a non-numeric int field throws JSONException, and the
									// items parsed before it stay in mDatalist.
									for (int i = 0; i < array.length(); i++) {
										JSONObject item = array
												.getJSONObject(i);
										Demand mDemand = new Demand();
										mDemand.setCategoryid(item
												.getInt("categoryid"));
										mDemand.setCategoryname(item
												.getString("categoryname"));
										mDemand.setId(item.getInt("id"));
										mDemand.setName(item.getString("name"));
										mDemand.setNum(item.getString("num"));
										mDemand.setNumunit(item
												.getString("numunit"));
										mDemand.setPriceunit(item
												.getString("priceunit"));
										mDemand.setRemark(item
												.getString("remark"));
										mDemand.setStatus(item
												.getInt("status"));
										mDemand.setTime(item.getString("time"));
										mDemand.setTruename(item
												.getString("truename"));
										mDemand.setUid(item.getInt("uid"));
										mDemand.setUsername(item
												.getString("username"));
										mDemand.setMaxprice(item
												.getString("maxprice"));
										mDemand.setMinprice(item
												.getString("minprice"));
										mDemand.setDemandarea(item
												.getString("demandarea"));
										mDemand.setViews(item
												.getString("views"));
										mDatalist.add(mDemand);
									}
									if (mdemandAdapter == null) {
										mdemandAdapter = new demandAdapter(
												context);

									}
									// For page 1 the adapter is attached to the grid; later pages
									// only notify the adapter already in place.
									if (page < 2) {
										mCaigouList.setAdapter(mdemandAdapter);
									} else {
										mdemandAdapter.notifyDataSetChanged();
									}

									mCaigouList.onRefreshComplete();
								} else {
									showToast("读取数据失败");
									mCaigouList.onRefreshComplete();
								}
							} catch (JSONException e) {

								e.printStackTrace();
							}

						}
					});

			// 保存上次查询的品目名称和地区id
			oldgoodsname = goodsname;
			oldareaid = areaid;
			return null;
		}

	}

	// 自定义广播接收者
	public class ActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.mh.gfsb.action_province_city_county")) {
				// The countyname extra becomes the new areaid and a reload starts with the current
				// goods name.
				areaid = intent.getStringExtra("countyname");
				new readdata(areaid, goodsname).execute();

			}

		}

	}

}
