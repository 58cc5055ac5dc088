/*
 * Lists the user's orders filtered by a status picked in a radio group, with codes 0 to 3 and 0 at
 * the start. onResume and onCheckedChanged each post the same request to the order endpoint with
 * the user id from the "user" preferences and the current status. Each reply is dropped if status
 * changed after it was requested. Otherwise it fills orderlist and goodslist and posts
 * DATA_COMPLETED to mHandler. innerCallback then builds a GetOrderAdapter from those lists and the
 * status and sets it on the list. Tapping a row opens MyOrderDescActivity with the status label
 * and the order that row belongs to.
 */
package com.mh.gfsb.person;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;
import com.mh.gfsb.adapter.GetOrderAdapter;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.entity.Order;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyAllOrderActivity extends BaseAnalytics implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {
	private ImageView backImageView;
	private TextView titleTextView;
	private ListView orderListView;
	private RadioGroup statusGroup;
	private SharedPreferences sp;
	private Handler mHandler;
	private DefineProgressDialog pd;
	/**
	 * The what code of the message posted once orderlist and goodslist are filled; handleMessage
	 * ignores any other code.
	 */
	private static final int DATA_COMPLETED = 1092;
	/**
	 * Entry i holds the goods of orderlist entry i, looked up by that order's id in getAllGoods.
	 */
	private List<Map<String, List<Goods>>> goodslist;
	private List<Order> orderlist;
	/**
	 * Flattened goods of every order, rebuilt on each DATA_COMPLETED.
	 */
	private List<Goods> allGoodsList;
	private GetOrderAdapter adapter;
	private int orderid;
	private TextView delete;

	/**
	 * onCheckedChanged keeps the label and the code in step. status goes into requests and to the
	 * adapter; statusString goes to the detail screen.
	 */
	private String statusString = "待付款";
	private int status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_all_order);

		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("全部订单");
		orderListView = (ListView) findViewById(R.id.lv_my_all_order);
		orderListView.setOnItemClickListener(this);
		statusGroup = (RadioGroup) findViewById(R.id.rg_myall_order);
		statusGroup.setOnCheckedChangeListener(this);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		// Created in onCreate on the main thread, so handleMessage runs there and may touch the
		// list view.
		mHandler = new Handler(new innerCallback());
		pd = new DefineProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back from the detail screen shows fresh orders for
		// the current status.
		getAllData();

	}

	private void getAllData() {
		pd.show();
		// Snapshot of status when the request starts. onSuccess compares it so that a reply for a
		// status the user has since left is discarded.
		final int asked = status;
		new Thread() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("flag", "2");
				params.addBodyParameter("ruid",
						sp.getInt("userid",
								0)
								+ "");
				params.addBodyParameter("status",
						status + "");
				HttpUtils utils = new HttpUtils();
				utils.configSoTimeout(30000);
				utils.send(HttpRequest.HttpMethod.POST, "http://server.example:8080/fsb/inter/OrderInter?",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								pd.dismiss();
								Toast.makeText(
										MyAllOrderActivity.this,
										"加载数据失败，请检查网络设置或稍后加载！",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								pd.dismiss();
								// The early return leaves the dialog dismissed and posts nothing;
								// the request for the newer status delivers its own data.
								if (asked != status) {// 已切换到别的状态
									return;
								}
								String result = JsonUtils.getResultCode(responseInfo.result);
								// getAllGoods reads goodslist and orderlist at the same index, so
								// both lists are parsed from the same response.
								if (result.equals("1")) {//如果有订单数据
									orderlist = JsonUtils.getOrderList(responseInfo.result);
									goodslist = JsonUtils.getOrderGoodsList(responseInfo.result,orderlist.size());
									Message msg = Message.obtain(
											mHandler, DATA_COMPLETED);
									msg.sendToTarget();
								} else {
									orderlist = new ArrayList<Order>();
									goodslist = new ArrayList<Map<String, List<Goods>>>();
									Message.obtain(mHandler, DATA_COMPLETED).sendToTarget();
								}
							}
						});
			}
		}.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_all_order, menu);
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MyOrderDescActivity.class);
		intent.putExtra("status",
				statusString);
		// Rows are Goods items. getOrderPosition picks the owning order from orderlist, so every
		// row of one order opens that same order.
		intent.putExtra("order", orderlist.get(((Goods) adapter.getItem(position))
				.getOrderPosition()));
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The dialog is shown before the switch. An unknown id keeps the previous status and still
		// reloads it.
		pd.show();
		switch (checkedId) {
		case R.id.rbtn_wait_pay:
			statusString = "待付款";
			status = 0;
			break;
		case R.id.rbtn_wait_fahuo:
			statusString = "待发货";
			status = 1;
			break;
		case R.id.rbtn_wait_receiver:
			statusString = "待收货";
			status = 2;
			break;
		case R.id.rbtn_received:
			statusString = "已收货";
			status = 3;
			break;
		default:
			break;
		}
		// Same stale-reply guard as in getAllData, taken after status is updated above.
		final int asked = status;
		new Thread() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("flag", "2");
				params.addBodyParameter("ruid",
						sp.getInt("userid",
								0)
								+ "");
				params.addBodyParameter("status",
						status + "");
				HttpUtils utils = new HttpUtils();
				// Unlike getAllData, no socket timeout is set here, so the library default
				// applies.
				utils.send(HttpRequest.HttpMethod.POST, "http://server.example:8080/fsb/inter/OrderInter?",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								pd.dismiss();
								Toast.makeText(
										MyAllOrderActivity.this,
										"加载数据失败，请检查网络设置或稍后加载！",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								pd.dismiss();
								Log.i("com.mh.gfsb.person",
										"arg0=" + responseInfo.result);
								if (asked != status) {// 已切换到别的状态
									return;
								}
								String result = JsonUtils
										.getResultCode(responseInfo.result);
								if (result.equals("1")) {
									orderlist = JsonUtils.getOrderList(responseInfo.result);
									goodslist = JsonUtils.getOrderGoodsList(responseInfo.result,orderlist.size());
									Message msg = Message.obtain(
											mHandler,
											DATA_COMPLETED);
									msg.sendToTarget();
								} else {
									orderlist = new ArrayList<Order>();
									goodslist = new ArrayList<Map<String, List<Goods>>>();
									Message.obtain(mHandler, DATA_COMPLETED).sendToTarget();
								}
							}
						});
			}
		}.start();
	}

	/**
	 * Runs on the main thread through mHandler and turns the lists parsed by a reply into the list
	 * view's contents.
	 */
	public class innerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == DATA_COMPLETED) {
				allGoodsList = getAllGoods();
				adapter = new GetOrderAdapter(MyAllOrderActivity.this, status,
						goodslist, orderlist);
				// A new adapter is set even when orderlist is empty, which clears the rows of the
				// previously shown status.
				orderListView.setAdapter(adapter);
				if (orderlist.size() == 0) {
					Toast.makeText(getApplicationContext(), "暂时没有订单！！",
							Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
			}
			return true;
		}

		// 按订单顺序把每个订单的商品合并成一个列表
		private List<Goods> getAllGoods() {
			List<Goods> all = new ArrayList<Goods>();
			for (int i = 0; i < goodslist.size(); i++) {
				all.addAll(goodslist.get(i).get(orderlist.get(i).getOrderid()));
			}
			return all;
		}
	}

}
