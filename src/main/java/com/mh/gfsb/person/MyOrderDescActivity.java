/*
 * Shows one order's delivery details and goods, and drives the next step for that order. onCreate
 * reads the "status" string and the serialized Order from the intent. It maps the status to a
 * label and decides whether the action button shows, and with which text, then fills the header
 * fields. getAllData then fetches the order's goods with flag 3 into goodslist, which the adapter
 * shares, and the refresh goes through the handler. Later the button text picks the action in
 * onClick: open OrderConfirmActivity to pay, or confirm receipt with flag 5 after a dialog.
 * Tapping a goods row opens its product page.
 */
package com.mh.gfsb.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.mh.gfsb.adapter.GetGoodsAdapter;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.entity.Order;
import com.mh.gfsb.more.CustomDialog;
import com.mh.gfsb.store.OrderConfirmActivity;
import com.mh.gfsb.store.ProductsDescActivity;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyOrderDescActivity extends BaseAnalytics implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView backImageView;
	private TextView titleTextView;
	private ListView orderListView;
	/**
	 * Backing list shared with the adapter and later handed to the payment screen; it is always
	 * changed in place.
	 */
	private List<Goods> goodslist;
	private GetGoodsAdapter adapter;
	private Handler mHandler;
	private DefineProgressDialog pd;
	/**
	 * Message codes dispatched in innerCallback.
	 */
	private static final int DATA_COMPLETED = 820;
	protected static final int STATUS_COMPLETED = 209715;
	private Intent intent;
	private String statusString;
	private Order order;
	private Button statusButton;
	private TextView statusTextView;
	private TextView tvConsigeer;
	private TextView tvTelephone;
	private TextView tvAddress;
	private TextView tvOrderid;
	private TextView tvPrice;
	private TextView tvCreatetime;
	private TextView tvArriveTime;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_desc);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("订单详情");
		orderListView = (ListView) findViewById(R.id.lv_orderdesc);
		orderListView.setOnItemClickListener(this);
		goodslist = new ArrayList<Goods>();
		adapter = new GetGoodsAdapter(this, goodslist);
		orderListView.setAdapter(adapter);
		orderListView.smoothScrollToPosition(0, 0);
		statusTextView = (TextView) findViewById(R.id.tv_order_status);
		statusButton = (Button) findViewById(R.id.btn_orderdesc_confirm_goods);
		statusButton.setOnClickListener(this);
		tvConsigeer = (TextView) findViewById(R.id.tv_orderdesc_name);
		tvTelephone = (TextView) findViewById(R.id.tv_ordercondesc_telephone);
		tvAddress = (TextView) findViewById(R.id.tv_orderdescaddress);
		tvPrice = (TextView) findViewById(R.id.tv_orderdesc_allcash);
		tvOrderid = (TextView) findViewById(R.id.tv_orderdesc_ordernum);
		tvCreatetime = (TextView) findViewById(R.id.tv_orderdesc_telephone);
		tvArriveTime = (TextView) findViewById(R.id.tv_orderdesc_arrivetime);
		// 初始化进度条
		pd = new DefineProgressDialog(this);

		intent = getIntent();
		statusString = intent.getStringExtra("status");
		order = (Order) intent.getSerializableExtra("order");

		// statusString must be present. 待付款 gives the pay button; 待收货 shows "in transit" with a
		// confirm-receipt button; 已发货 and 待发货 hide the button; any other value is shown as
		// received with the button hidden. onClick compares the button text, so changing these
		// labels changes which action runs.
		if (statusString.equals("待付款")) {
			statusTextView.setText("待付款");
			statusButton.setText("去付款");
		} else if (statusString.equals("待收货")) {
			statusTextView.setText("运送中");
			statusButton.setText("确认收货");
		} else if (statusString.equals("已发货")) {
			statusTextView.setText("已发货");
			statusButton.setVisibility(View.GONE);
		} else if (statusString.equals("待发货")) {
			statusTextView.setText("等待发货");
			statusButton.setVisibility(View.GONE);
		} else {
			statusTextView.setText("已收货");
			statusButton.setVisibility(View.GONE);
		}

		tvConsigeer.setText(order.getConsignee());
		tvTelephone.setText(order.getPhone());
		// The two address parts are joined with no separator.
		tvAddress.setText(order.getAddress1() + order.getAddress2());
		tvPrice.setText("￥ " + order.getCharge());
		tvOrderid.setText(order.getOrderid());
		tvCreatetime.setText(order.getCreatetime());
		tvArriveTime.setText(order.getArrivetime());

		getAllData();

		// Bound to the main looper because it is created in onCreate, so adapter refreshes run on
		// the UI thread.
		mHandler = new Handler(new innerCallback());
	}

	/**
	 * Requests the goods of this order by its orderid. Only a result code of "1" touches the list;
	 * the old contents are cleared first, so an empty result empties the view.
	 */
	private void getAllData() {
		pd.show();
		new Thread() {
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("flag", "3");
				params.addBodyParameter("orderid", order.getOrderid());
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.configSoTimeout(30 * 1000);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"http://api.example:8080/fsb/inter/OrderInter?", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								pd.dismiss();
								Toast.makeText(MyOrderDescActivity.this,
										"加载数据失败，请检查网络设置或稍后加载！！", Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								pd.dismiss();
								List<Goods> resultlist = new ArrayList<Goods>();
								String code = JsonUtils
										.getResultCode(responseInfo.result);
								if (code.equals("1")) {
									resultlist = JsonUtils
											.getOrderDescList(responseInfo.result);

									goodslist.clear();
									goodslist.addAll(resultlist);
									Message
											.obtain(mHandler, DATA_COMPLETED)
											.sendToTarget();
								}
							}

						});
			};
		}.start();
	}

	/**
	 * Sizes a ListView so that every row shows at once: it measures each row with unspecified
	 * specs, sums the heights and adds one divider between each pair of rows. For example, three
	 * rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304.
	 */
	private void setListViewBaseOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Every message counts as handled; DATA_COMPLETED refreshes the goods rows and
	 * STATUS_COMPLETED shows the payment-in-progress toast.
	 */
	public class innerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {

			if (msg.what == DATA_COMPLETED) {
				adapter.notifyDataSetChanged();
			}
			if (msg.what == STATUS_COMPLETED) {
				Toast.makeText(MyOrderDescActivity.this, "支付功能正在完善！！",
						Toast.LENGTH_SHORT).show();
			}
			return true;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_order, menu);
		return true;
	}

	private final int DATA_shouhuo = 821;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_orderdesc_confirm_goods:
			// The button text set in onCreate chooses the action. Both checks run, but the two
			// texts can't both match.
			if (statusButton.getText().equals("去付款")) {
				Intent intent1 = new Intent(MyOrderDescActivity.this,
						OrderConfirmActivity.class);
				intent1.putExtra("class", CLASSNAME3);
				Log.i("qufukuan", "goodlist=" + goodslist);
				Log.i("qufukuan", "order=" + order);
				// The goods list goes as a Serializable cast of the shared ArrayList, and "order"
				// carries only the orderid string, not the Order object.
				intent1.putExtra("list", (Serializable) goodslist);
				intent1.putExtra("order", order.getOrderid());
				Log.i("qufukuanorder", "order=" + order.getOrderid());
				startActivity(intent1);
				// This screen finishes once the payment screen has started, so going back skips
				// it.
				finish();
			}

			// Receipt is confirmed only after the user accepts the dialog; cancelling just
			// dismisses it.
			if (statusButton.getText().equals("确认收货")) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						MyOrderDescActivity.this);
				builder.setMessage("您是确定已经收货了吗？");
				builder.setTitle("温馨提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Posts flag 5 with status 3 for this orderid, plus the literal
								// "completetime" under "time". Unlike getAllData, it keeps the
								// default socket timeout and shows no progress dialog.
								new Thread() {
									public void run() {
										RequestParams params = new RequestParams();
										params.addBodyParameter("flag", "5");
										Log.i("orderid", order.getOrderid());
										params.addBodyParameter("orderid",
												order.getOrderid());
										params.addBodyParameter("status", "3");
										params.addBodyParameter("time",
												"completetime");
										HttpUtils httpUtils = new HttpUtils();
										httpUtils.send(HttpRequest.HttpMethod.POST,
												"http://api.example:8080/fsb/inter/OrderInter?",
												params,
												new RequestCallBack<String>() {
													@Override
													public void onFailure(
															HttpException arg0,
															String arg1) {
														Toast.makeText(
																MyOrderDescActivity.this,
																",网络链接失败！",
																Toast.LENGTH_SHORT)
																.show();
													}

													@Override
													public void onSuccess(
															ResponseInfo<String> responseInfo) {
														String code = JsonUtils
																.getResultCode(responseInfo.result);
														// With code "1" the list is cleared and the activity
														// closes before the success toast; any other code
														// leaves the screen unchanged with no message.
														if (code.equals("1")) {
															goodslist.clear();
															finish();
															Toast
																	.makeText(
																			MyOrderDescActivity.this,
																			"该订单收货成功！",
																			Toast.LENGTH_SHORT)
																	.show();
														}
													}

												});
									};
								}.start();
							}
						});

				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MyOrderDescActivity.this,
				ProductsDescActivity.class);
		// The Goods entry travels as an intent extra, so Goods must be Serializable or Parcelable
		// for this overload to compile.
		intent.putExtra("goods", goodslist.get(position));
		startActivity(intent);
	}

	/**
	 * Value placed under "class" when the pay button opens OrderConfirmActivity.
	 */
	public static final String CLASSNAME3 = "MyOrder";

}
