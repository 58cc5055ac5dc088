/*
 * Shows a paged, pull-to-refresh grid of goods fetched by POST from a server, filtered by a sort
 * code, an area id and a name keyword that the activity keeps in fields. A change to any of these
 * starts a new ReadJishiDataTask with the current values: a sort choice in a popup, a keyword
 * search, an area returned by the picker activity, or an area delivered by broadcast. The task
 * posts the page number, parses the JSON reply into Goods objects in mList, and then either
 * attaches JishiAdapter or refreshes it. mList is shared by the task, the adapter and the item
 * click handler, which passes the tapped Goods to a detail screen.
 */
package com.mh.gfsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.store.ProductsDescActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JishiActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private Context context = this;

	private PullToRefreshGridView mGridView = null;
	/**
	 * The one backing list, read by JishiAdapter and onItemClick. A page-1 reply replaces its
	 * contents and later pages append to it.
	 */
	private List<Goods> mList = new ArrayList<Goods>();
	private JishiAdapter mAdapter = null;
	private BroadcastReceiver receiver;
	/**
	 * One-based page number sent as pagenum. Pull-down resets it to 1, pull-up increments it, and
	 * a failed request steps it back.
	 */
	private int page = 1;
	/**
	 * Sort code sent as zuixin. The sort popup sets it to "0", "2", "3" or "4".
	 */
	private String zuixin = "0";
	private String areaid = "0";
	private String goodsname = "";
	/**
	 * Filter values as they stood at the last task launch. They are recorded at the end of
	 * doInBackground and compared at the start of the next one.
	 */
	private String oldzuixin = "0";
	private String oldareaid = "0";
	private String oldgoodsname = "";
	private AutoCompleteTextView mCommodity_actv;
	private ImageButton keysearch, filtrate_button;
	private Button mButton;
	private PopupWindow mPopWindow;
	private RadioGroup mSort_rg;
	private ImageLoader mLoader;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A null result leaves the area and the list unchanged. Any result that carries data is
		// taken as the new area, whatever its request or result code.
		if (null != data) {
			areaid = data.getExtras().getString("areaid");
			new ReadJishiDataTask(zuixin, areaid, goodsname).execute();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jishi_layout);
		setBack();
		setTitleString("集市");
		initViews();
	}

	private void initViews() {

		mButton = (Button) findViewById(R.id.btn_fabuxuqiu);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow();
			}

			private void popWindow() {
				// A content view is inflated on every click, but only the first one is kept,
				// because the popup and its listener are built once and then reused.
				View view = LayoutInflater.from(context).inflate(
						R.layout.dialog_layout, null);
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);
				if (null == mPopWindow) {
					mPopWindow = new PopupWindow(view,
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					mPopWindow.setOutsideTouchable(false);
					mPopWindow.setFocusable(true);
					// Color 0 gives the popup a transparent background drawable.
					mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
					mSort_rg = (RadioGroup) mPopWindow.getContentView()
							.findViewById(R.id.sort_rg);
					mSort_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Each known button stores its sort code and reloads with the current
							// area and keyword. Any other id only closes the popup.
							switch (group.getCheckedRadioButtonId()) {
							case R.id.sort_rb_default:
								zuixin = "0";
								new ReadJishiDataTask(zuixin, areaid, goodsname)
										.execute();
								break;
							case R.id.sort_rb_ltoh:
								zuixin = "2";
								new ReadJishiDataTask(zuixin, areaid, goodsname)
										.execute();
								break;
							case R.id.sort_rb_htol:
								zuixin = "3";
								new ReadJishiDataTask(zuixin, areaid, goodsname)
										.execute();
								break;
							case R.id.viewsort_rb_htol:
								zuixin = "4";
								new ReadJishiDataTask(zuixin, areaid, goodsname)
										.execute();
								break;

							default:
								break;
							}
							// This runs on every checked change, so picking a sort also closes the
							// popup.
							mPopWindow.dismiss();
						}
					});
				}
				// Anchors the popup directly below the sort button with no offset.
				mPopWindow.showAsDropDown(mButton, 0, 0);
			}
		});
		mButton.setVisibility(View.VISIBLE);
		mButton.setText("排序");

		filtrate_button = (ImageButton) findViewById(R.id.jishifiltrate_area_button);
		filtrate_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent tintent = new Intent(context,
						com.mrwujay.cascade.activity.MainActivity.class);
				// Request code 1; the chosen area comes back through onActivityResult.
				startActivityForResult(tintent, 1);
			}
		});
		keysearch = (ImageButton) findViewById(R.id.jishisearch_button);
		mCommodity_actv = (AutoCompleteTextView) findViewById(R.id.jishicommodity_actv);
		keysearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed text replaces goodsname even when it is empty, so an empty box reloads
				// with an empty goodsname parameter.
				goodsname = mCommodity_actv.getText().toString();
				new ReadJishiDataTask(zuixin, areaid, goodsname).execute();
			}
		});
		mGridView = (PullToRefreshGridView) findViewById(R.id.jishi_show_goods_grid);

		mGridView.getRefreshableView().setSelector(R.color.color_bank);

		// OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
		mGridView.setOnRefreshListener(new GirdListener());
		mGridView.setOnItemClickListener(this);
		// The arguments (false, true) select only the end, pull-up, loading layout for this label.
		mGridView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		// First load, with defaults "0", "0", an empty keyword and page 1.
		new ReadJishiDataTask(zuixin, areaid, goodsname).execute();

		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		receiver = new ActivityReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mh.gfsb.action_province_city_county");
		registerReceiver(receiver, filter);
	}

	class GirdListener implements PullToRefreshBase.OnRefreshListener2<GridView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			page = 1;
			new ReadJishiDataTask(zuixin, areaid, goodsname).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			// For example, after pages 1 and 2 have loaded, page becomes 3. If that request fails,
			// onFailure sets it back to 2.
			page++;
			new ReadJishiDataTask(zuixin, areaid, goodsname).execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int fromType = 1;
		// Putting the Goods object in the Intent as an extra requires Goods to be Serializable or
		// Parcelable.
		startActivity(new Intent(this, ProductsDescActivity.class).putExtra(
				"goods", mList.get(position)).putExtra("fromType", fromType));
	}

	/**
	 * The constructor snapshots the filters and the request body uses those snapshots, while the
	 * reset check reads the activity's live fields.
	 */
	class ReadJishiDataTask extends AsyncTask<Void, Void, Void> {

		private String mzuixin = "0";
		private String mareaid = "0";
		private String mgoodsname = "";
		/**
		 * Base endpoint. All query values travel in the POST body, not in this string.
		 */
		String url = "http://m.goods-market.example:8080/fsb/inter/GoodsInter?";

		public ReadJishiDataTask(String mzuixin, String mareaid,
				String mgoodsname) {
			super();
			this.mzuixin = mzuixin;
			this.mareaid = mareaid;
			this.mgoodsname = mgoodsname;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// start over from the first page when the query has changed
			if (zuixin != oldzuixin || goodsname != oldgoodsname
					|| areaid != oldareaid && page >= 2) {
				page = 1;
				// the grid's list is emptied on the main thread, and the grid is told
				runOnUiThread(new Runnable() {
					public void run() {
						mList.clear();
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
				});
			}

			// The body holds a fixed flag of "8", the three snapshot filters, and the page number
			// as text.
			RequestParams params = new RequestParams();
			params.addBodyParameter("flag", "8");
			params.addBodyParameter("zuixin", mzuixin);
			params.addBodyParameter("areaid", mareaid);
			params.addBodyParameter("goodsname", mgoodsname);
			// page is read here, after the reset check above, so a reset to 1 applies to this same
			// request.
			params.addBodyParameter("pagenum", page + "");
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if (page > 1) page--; // the next pull-up asks for the failed page again
					showToast("网络异常");
					// Ends the refresh indicator so the user can pull again.
					mGridView.onRefreshComplete();
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					JSONObject jobj;
					try {
						jobj = new JSONObject(arg0.result);
						// Only a resultscode of "1" counts as success. Any other code shows a
						// toast and ends the refresh without touching the list.
						String resCode = jobj.getString("resultscode");
						if ("1".equals(resCode)) {
							// A page below 2 means a fresh result set, so old goods are dropped
							// before appending. On page 3 the new goods are added after the
							// existing ones.
							if (page < 2) {
								mList.clear();
							}
							JSONArray list = jobj.getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								JSONObject jsonObj = list.getJSONObject(i);
								Goods items = new Goods();
								// A missing key or a wrongly typed value throws JSONException,
								// which stops parsing at that item. Goods added before it stay in
								// mList.
								items.setCategoryid(jsonObj
										.getInt("categoryid"));
								items.setCategoryname(jsonObj
										.getString("categoryname"));
								items.setId(jsonObj.getInt("id"));
								items.setImgurl1(jsonObj.getString("imgurl1"));
								items.setImgurl2(jsonObj.getString("imgurl2"));
								items.setImgurl3(jsonObj.getString("imgurl3"));
								items.setImgurl4(jsonObj.getString("imgurl4"));
								items.setImgurl5(jsonObj.getString("imgurl5"));
								items.setImgurl6(jsonObj.getString("imgurl6"));
								items.setName(jsonObj.getString("name"));
								items.setNum(jsonObj.getString("num"));
								items.setNumunit(jsonObj.getString("numunit"));
								// The price arrives as a string and is converted to a double.
								items.setPrice(Double.valueOf(jsonObj
										.getString("price")));
								items.setPriceunit(jsonObj
										.getString("priceunit"));
								items.setReason(jsonObj.getString("reason"));
								items.setRemark(jsonObj.getString("remark"));
								items.setStatus(jsonObj.getInt("status"));
								items.setTime(jsonObj.getString("time"));
								items.setTruename(jsonObj
										.getString("truename"));
								items.setUid(jsonObj.getInt("uid"));
								items.setUsername(jsonObj
										.getString("username"));
								items.setgoodsarea(jsonObj
										.getString("goodsarea"));
								// The views count is stored through setValues and shown by the
								// adapter as the view count.
								items.setValues(jsonObj.getString("views"));
								mList.add(items);
							}
							// The adapter is created on the first successful load and reused after
							// that.
							if (mAdapter == null) {
								mAdapter = new JishiAdapter(context);
							}
							// Page 1 attaches the adapter to the grid; later pages only notify it
							// that new items were appended.
							if (page < 2) {
								mGridView.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							mGridView.onRefreshComplete();
							return;
						} else {
							showToast("读取数据失败");
							mGridView.onRefreshComplete();
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

			// These lines run as soon as send returns, so the next task compares against the
			// filters that launched this one, whether or not the reply has arrived.
			oldzuixin = zuixin;
			oldgoodsname = goodsname;
			oldareaid = areaid;

			return null;

		}

	}

	/**
	 * Reads mList directly, so its count always matches the list's current size.
	 */
	class JishiAdapter extends BaseAdapter {
		private DisplayImageOptions options;

		public JishiAdapter(Context context) {
			// Fills the activity's mLoader with the shared ImageLoader instance.
			mLoader = ImageLoader.getInstance();
			// Images are cached in memory and on disk, and EXIF orientation is applied.
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).build();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			JsViewHolder holder = null;
			Goods mGoods = mList.get(position);
			if (holder == null) {
				holder = new JsViewHolder();
				view = LayoutInflater.from(JishiActivity.this).inflate(
						R.layout.activity_jishi_item_layout, null);
				holder.jishi_goods_image = (ImageView) view
						.findViewById(R.id.jishi_goods_image);
				holder.jishi_goods_name = (TextView) view
						.findViewById(R.id.jishi_goods_name);
				holder.jishi_goods_price = (TextView) view
						.findViewById(R.id.jishi_goods_price);
				holder.jishi_goods_adress = (TextView) view
						.findViewById(R.id.jishi_goods_adress);
				holder.jishi_goods_value = (TextView) view
						.findViewById(R.id.jishi_goods_value);
				view.setTag(holder);
			} else {
				holder = (JsViewHolder) view.getTag();
			}
			mLoader.displayImage(mList.get(position).getImgurl1(),
					holder.jishi_goods_image, options);
			holder.jishi_goods_name.setText(mGoods.getName());
			// The double's text is followed directly by the unit. For example, 12.5 with "/kg"
			// shows "12.5/kg", and a price of 2 shows "2.0/kg".
			holder.jishi_goods_price.setText(mGoods.getPrice() + ""
					+ mGoods.getPriceunit());
			holder.jishi_goods_value.setText("浏览量：" + mGoods.getValues());
			// An empty area string shows a placeholder label instead.
			if (mGoods.getgoodsarea().equals("")) {
				holder.jishi_goods_adress.setText("未知地址");
			} else {
				holder.jishi_goods_adress.setText(mGoods.getgoodsarea());
			}
			return view;
		}

		/**
		 * Holds a row's child views, attached to the row view with setTag.
		 */
		class JsViewHolder {
			ImageView jishi_goods_image = null;
			TextView jishi_goods_name = null;
			TextView jishi_goods_price = null;
			TextView jishi_goods_adress = null;
			TextView jishi_goods_value = null;
		}
	}

	public class ActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// For the province/city/county action, the "countyname" extra becomes areaid and the
			// list reloads with the current sort and keyword.
			if (intent.getAction().equals(
					"com.mh.gfsb.action_province_city_county")) {
				areaid = intent.getStringExtra("countyname");
				new ReadJishiDataTask(zuixin, areaid, goodsname).execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in initViews and runs before the superclass teardown.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
