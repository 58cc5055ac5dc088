/*
 * Shows the logged-in seller's sales orders for one of three shipping states, chosen with a radio
 * group. The first load and each status change both POST flag 8, the stored user id and the status
 * code to the order endpoint. On result code "1" they parse orders and their goods with JsonUtils,
 * then send a Handler message whose what is the int status. The handler puts a status-specific
 * adapter on the list. The String status and int status1 are kept in step as shared state, and
 * replies for a status no longer selected are dropped.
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
import com.mh.gfsb.adapter.GetShangjiaOrderAdapter;
import com.mh.gfsb.adapter.GetshangjiaYifahuoAdapter;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.entity.Order;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyshangjiaOrderActivity extends BaseAnalytics implements
View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	private ImageView backImageView;
	private TextView titleTextView;
	private ListView orderListView;
	private GetShangjiaOrderAdapter adapter1;
	private GetshangjiaYifahuoAdapter adapter;
	private RadioGroup statusGroup;
	/**
	 * Label passed to the detail screen; it starts on the pending-shipment tab to match status
	 * "1".
	 */
	private String statusString = "待发货";
	private static final int DATA_COMPLETED = 0x444;
	private Handler mHandler;
	private List<Goods> allGoodsList;
	/**
	 * Entry i is a map keyed by the orderid of orderlist entry i, so the two lists must stay
	 * parallel; both are replaced whole on each reply.
	 */
	public List<Map<String, List<Goods>>> goodslist;
	public List<Order> orderlist;
	private DefineProgressDialog pd;
	/**
	 * Status code sent to the server, always set together with status1 so the request and the
	 * chosen adapter agree.
	 */
	protected String status = "1";
	private SharedPreferences sp;
	private int status1 = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shangjia_order);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("商家销售订单");
		orderListView = (ListView) findViewById(R.id.lv_shangjia_order);
		orderListView.setOnItemClickListener(this);
		statusGroup = (RadioGroup) findViewById(R.id.rg_shangjia_order);
		statusGroup.setOnCheckedChangeListener(this);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		// Created on the main thread, so handleMessage runs there and may touch the list view.
		mHandler = new Handler(new innerCallback());
		pd = new DefineProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		getAllData();

	}

	private void getAllData() {
		pd.show();
		// Snapshot of the status this request is for, checked against the live field when the
		// reply arrives.
		final String asked = status;
		new Thread() {
			public void run() {
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("flag", "8");
				Log.i("userid", sp.getInt("userid", 0) + "");
				// A missing stored id is sent as 0.
				params.addBodyParameter("suid", sp.getInt("userid", 0) + "");
				params.addBodyParameter("status", status);
				// A 30-second socket timeout is set only for this first load, not for tab changes.
				http.configSoTimeout(30000);
				http.send(
						HttpRequest.HttpMethod.POST,
						"http://api.example:8080/fsb/inter/OrderInter?",
						params, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								pd.dismiss();
								Toast.makeText(MyshangjiaOrderActivity.this,
										"加载数据失败，请检查网络设置或稍后加载！",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								pd.dismiss();
								Log.i("com.mh.gfsb.person", "arg0=" + arg0.result);
								// If the user moved from "1" to "2" before this reply came back,
								// asked is "1" and status is "2", so the stale orders are ignored.
								if (!asked.equals(status)) {// 已切换到别的状态
									return;
								}
								if (JsonUtils.getResultCode(arg0.result).equals(
										"1")) {
									orderlist = JsonUtils.getOrderList(arg0.result);
									goodslist = JsonUtils.getOrderGoodsList(
											arg0.result, orderlist.size());
									Log.i("com.mh.gfsb.person", "goodlist="
											+ goodslist);
									Log.i("com.mh.gfsb.person", "orderlist="
											+ orderlist);
									// An empty first load only shows a toast and sends no message,
									// so no adapter is set.
									if (orderlist.size() == 0) {
										Toast.makeText(getApplicationContext(),
												"暂时没有订单！！",
												Toast.LENGTH_SHORT).show();
									} else {
										// The message what carries status1, which selects the
										// adapter in the handler.
										Message.obtain(mHandler,status1).sendToTarget();
									}
								}
							}
						});
			}
		}.start();
	}

	// Message "what" is the selected status; status 1 uses its own adapter
	public class innerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			Log.i("status2_", status1 + "");
			// Only status 1 uses the adapter whose rows are Goods; statuses 2 and 3 share the
			// other adapter, whose rows map one-to-one to orders.
			if (msg.what == 1) {
				allGoodsList = getAllGoods();
				adapter1 = new GetShangjiaOrderAdapter(MyshangjiaOrderActivity.this, goodslist,orderlist);
				orderListView.setAdapter(adapter1);
				if(orderlist.size()==0){
					Toast.makeText(getApplicationContext(), "暂时没有订单！！", Toast.LENGTH_SHORT).show();
					} 
			}else{
				allGoodsList = getAllGoods();
				adapter = new GetshangjiaYifahuoAdapter(MyshangjiaOrderActivity.this, goodslist,orderlist);
				orderListView.setAdapter(adapter);
				if(orderlist.size()==0){
					Toast.makeText(getApplicationContext(), "暂时没有订单！！", Toast.LENGTH_SHORT).show();
					} 
			}
			return true;
		}

		/**
		 * Flattens every order's goods into one list by looking up goodslist[i] under
		 * orderlist[i]'s orderid; two orders with 2 and 1 goods give 3 items.
		 */
		private List<Goods> getAllGoods() {
			List<Goods> list = new ArrayList<Goods>();
			for (int i = 0; i < goodslist.size(); i++) {
				list.addAll(goodslist.get(i).get(orderlist.get(i).getOrderid()));
			}
			return list;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_all_order, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, MyOrderDescActivity.class);
		intent.putExtra("status", statusString);
		// In status 1 a row is a Goods, so its order position picks the order: row 2 holding a
		// goods item of order 1 opens orderlist.get(1). In other statuses the row index is the
		// order index.
		intent.putExtra("order", orderlist.get(status1 == 1 ? ((Goods) adapter1.getItem(position)).getOrderPosition() : position));
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// The dialog is shown before the request and dismissed in both callbacks.
		pd.show();
		switch (arg1) {
		case R.id.rbtn_wait_shangjia_fa:
			statusString = "待发货";
			status1 = 1;
			status = "1";

			break;
		case R.id.rbtn_shangjia_yifa:
			statusString = "已发货";
			status1 = 2;
			status = "2";
			break;
		case R.id.rbtn_shangjia_yishou:
			statusString = "已收货";
			status1 = 3;
			status = "3";
			break;
		// An unknown id leaves the previous status values, so the same status is fetched again.
		default:
			break;
		}
		// Captured after the switch so it holds the newly selected status.
		final String asked = status;
		new Thread() {
			public void run() {
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("flag", "8");
				params.addBodyParameter("suid", sp.getInt("userid", 0) + "");
				params.addBodyParameter("status", status);
				http.send(
						HttpRequest.HttpMethod.POST,
						"http://api.example:8080/fsb/inter/OrderInter?",
						params, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								pd.dismiss();
								Toast.makeText(MyshangjiaOrderActivity.this,
										"加载数据失败，请检查网络设置或稍后加载！",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								pd.dismiss();
								Log.i("com.mh.gfsb.person", "arg0=" + arg0.result);
								if (!asked.equals(status)) {// 已切换到别的状态
									return;
								}
								if (JsonUtils.getResultCode(arg0.result).equals(
										"1")) {
									orderlist = JsonUtils.getOrderList(arg0.result);
									goodslist = JsonUtils.getOrderGoodsList(
											arg0.result, orderlist.size());
									Message.obtain(mHandler,status1).sendToTarget();
								} else {
									// On a non-"1" result code both lists are emptied but a
									// message is still sent, so the handler shows an empty list
									// and its "no orders" toast instead of keeping the previous
									// tab's rows.
									orderlist = new ArrayList<Order>();
									goodslist = new ArrayList<Map<String, List<Goods>>>();
									Message.obtain(mHandler,status1).sendToTarget();
								}
							}
						});
			}
		}.start();
	}
}
