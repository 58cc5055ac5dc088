/*
 * Shows the user's delivery addresses in a list stretched to its full content height. The
 * addresses are loaded with a POST on a worker thread, and the list is refreshed through a
 * Handler. Three other paths change the same list in place: an add result from AddAddressActivity,
 * delete and save broadcasts that carry a list position, and a tap that returns the chosen address
 * to the caller and closes the screen. Every change is followed by notifyDataSetChanged and a
 * height recalculation, so those two steps must stay paired.
 */
package com.mh.gfsb.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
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
import com.mh.gfsb.adapter.DeliveryAddressAdapter;
import com.mh.gfsb.entity.Consignee;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收货地址
 */
public class MyDeliveryAddrActivity extends BaseAnalytics implements
		View.OnClickListener {

	private ImageView backImageView;
	private TextView titleTextView;
	private SharedPreferences sp;

	private ListView deliveryListView;

	private ImageButton addAddress;

	private ActivityReceiver activityReceiver;
	private Handler mHandler;
	private DefineProgressDialog pd;

	/**
	 * Backing list shared with the adapter; it is edited in place and never replaced, so the
	 * adapter keeps seeing the same instance.
	 */
	private List<Consignee> consigneeList;

	private DeliveryAddressAdapter adapter;

	/**
	 * Serves both as the request code and as the result code AddAddressActivity must return for a
	 * new address to be accepted.
	 */
	private static final int REQUEST_CODE_ADDRESS = 564;
	private static final int ADDRESS_ADD_COMPLETED = 565;
	/**
	 * Message code the load callback sends so the handler refreshes the adapter and list height.
	 */
	private static final int DADA_COMPLETED = 819;
	/**
	 * Result code handed back to the screen that started this one when an address is picked.
	 */
	private static final int REQUEST_CODE_UPDATAADDRESS = 838;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_delivery_addr);

		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);

		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("我的收货地址");

		deliveryListView = (ListView) findViewById(R.id.lv_mydelivery_address);
		consigneeList = new ArrayList<Consignee>();
		adapter = new DeliveryAddressAdapter(this, consigneeList);
		deliveryListView.setAdapter(adapter);
		// ListView 嵌套ScrollView
		setListViewBaseOnChildren(deliveryListView);
		// 短按事件，设置地址

		deliveryListView.setOnItemClickListener(new innerOnItemClickListener());

		// 添加收货地址
		addAddress = (ImageButton) findViewById(R.id.ibtn_mydelivery_address);
		addAddress.setOnClickListener(this);

		// 注册广播接收器：删除收货地址和修改收货地址信息
		activityReceiver = new ActivityReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mh.gfsb.address.delete");
		intentFilter.addAction("com.mh.gfsb.address.save");
		// Unregistered in onDestroy; the two calls must stay balanced or the receiver leaks.
		registerReceiver(activityReceiver, intentFilter);

		// 获取用户ID
		sp = this.getSharedPreferences("user", Context.MODE_PRIVATE);
		pd = new DefineProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);

		getData();
		// The Handler is built in onCreate, so it uses the main looper and handleMessage runs on
		// the UI thread.
		mHandler = new Handler(new innerCallback());
	}

	// 使ListView嵌入ScrollView中
	private void setListViewBaseOnChildren(ListView deliveryListView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = deliveryListView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Sums each row's natural height by inflating and measuring every adapter item, so cost
		// grows with the number of addresses.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, deliveryListView);
			// Passing 0 for both specs means UNSPECIFIED, letting each row report its own
			// preferred height.
			listItem.measure(0, 0);
			// 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight();
			// 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = deliveryListView.getLayoutParams();
		// Rows are separated by count minus one dividers; for example, three rows of 100 px with a
		// 2 px divider give 300 + 2 * 2 = 304 px.
		params.height = totalHeight + deliveryListView.getDividerHeight()
				* (listAdapter.getCount() - 1);

		// params.height最后得到整个ListView完整显示需要的高度
		deliveryListView.setLayoutParams(params);
	}

	// 用户获取收货地址
	private void getData() {
		pd.show();
		new Thread() {
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("flag", "1");
				// Sends 0 as the uid when no "userid" has been stored in the "user" preferences.
				params.addBodyParameter("uid", sp.getInt("userid", 0) + "");
				// post 方式提交， 参数放在bosy中 不在url中
				final HttpUtils http = new HttpUtils();
				// Gives the server 30 seconds to respond before onFailure is called.
				http.configSoTimeout(30 * 1000);
				http.send(HttpRequest.HttpMethod.POST,
						"http://m.shop.example:8080/fsb/inter/ReceiverInter?", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException e,
									String result) {
								pd.dismiss();
								Toast.makeText(MyDeliveryAddrActivity.this,
										"加载数据失败，请检查网络设置或稍后再试！！",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								pd.dismiss();
								String result = arg0.result;
								Log.i("com.mh.gfsb.store", result);
								String resultCode = JsonUtils
										.getResultCode(result);

								// Only result code "1" updates the list; any other code just
								// closes the dialog without a message.
								if (resultCode.equals("1")) {
									List<Consignee> addressList = JsonUtils
											.getConsigneesList(result);
									// Clearing before addAll replaces the list, so a repeated load
									// does not duplicate entries.
									consigneeList.clear();
									consigneeList.addAll(addressList);
									Log.i("com.mh.gfsb.store",
											consigneeList.toString());
									Message.obtain(mHandler, DADA_COMPLETED)
											.sendToTarget();
								}

							}
						});

			}
		}.start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_delivery_addr, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ibtn_mydelivery_address:
			Intent intent = new Intent(this, AddAddressActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADDRESS);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must equal 564; a cancelled or different result leaves the list unchanged.
		if (requestCode == REQUEST_CODE_ADDRESS
				&& resultCode == REQUEST_CODE_ADDRESS) {
			Consignee customer = (Consignee) data
					.getSerializableExtra("delivery_address");
			// The new address is appended locally without reloading from the server.
			consigneeList.add(customer);
			adapter.notifyDataSetChanged();
			setListViewBaseOnChildren(deliveryListView);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(activityReceiver);
		pd.dismiss();
		super.onDestroy();
	}

	public class ActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mh.gfsb.address.delete")) {
				// A missing position extra defaults to 0, and positions outside the list are
				// ignored rather than throwing.
				int current_position = intent.getIntExtra("current_position", 0);
				if (current_position < 0
						|| current_position >= consigneeList.size()) {
					return;
				}
				consigneeList.remove(current_position);
				adapter.notifyDataSetChanged();
				setListViewBaseOnChildren(deliveryListView);

			} else if (intent.getAction().equals("com.mh.gfsb.address.save")) {
				Object customerExtra = intent.getSerializableExtra("customer");
				// A missing or non-Consignee extra is ignored.
				if (!(customerExtra instanceof Consignee)) {
					return;
				}
				Consignee updateCustomer = (Consignee) customerExtra;

				int current_position = intent.getIntExtra("current_position", 0);
				if (current_position < 0
						|| current_position >= consigneeList.size()) {
					return;
				}
				// Removing and then inserting at the same index keeps the edited address in its
				// original place.
				consigneeList.remove(current_position);
				consigneeList.add(current_position, updateCustomer);
				adapter.notifyDataSetChanged();
				setListViewBaseOnChildren(deliveryListView);
			}
		}
	}

	public class innerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == DADA_COMPLETED) {

				adapter.notifyDataSetChanged();
				setListViewBaseOnChildren(deliveryListView);
			}
			// Returns true for every message, so other message codes are also treated as handled.
			return true;
		}
	}

	class innerOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Consignee consignee = consigneeList.get(position);
			Log.i("com.mh.gfsb.store", consignee.toString() + "ddddd");
			// Reuses this activity's launching intent as the result data, so any extras the caller
			// sent are returned along with "delivery".
			Intent intent = getIntent();
			intent.putExtra("delivery", consignee);
			setResult(REQUEST_CODE_UPDATAADDRESS, intent);
			Log.i("com.mh.gfsb.store", intent.getSerializableExtra("delivery")
					.toString());
			finish();
		}

	}

}
