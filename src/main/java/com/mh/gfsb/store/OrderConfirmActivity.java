/*
 * Shows the goods passed in from the previous screen, a delivery address and the amount payable,
 * and on confirm posts one pending-payment order per seller. onCreate reads the "class" and "list"
 * extras, starts listening for total broadcasts from the list adapter, computes a first total with
 * groupBySeller and charge, then asks the server for the default address. The address can also
 * come back from the address picker through onActivityResult. showAddress is the only place that
 * sets consignee, which createOrder needs. createOrder regroups the same list to build the
 * per-seller order JSON.
 */
package com.mh.gfsb.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.mh.gfsb.adapter.GetOrderConfirmAdapter;
import com.mh.gfsb.entity.Consignee;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.utils.Common;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.utils.ShoppingCartDAO;
import com.mh.gfsb.view.DefineProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单：收货地址、商品(含邮费)、合计，提交后生成待付款订单
 */
public class OrderConfirmActivity extends BaseAnalytics implements View.OnClickListener {

	/**
	 * When the caller passes this value as "class", the goods belong to an existing order and the
	 * confirm button does not create another one.
	 */
	private static final String CLASS_MYORDER = "MyOrder";
	// 与MyDeliveryAddrActivity的setResult一致
	private static final int REQUEST_CODE_ADDRESS = 838;
	/**
	 * Action of the total broadcast; TotalReceiver reads its double extra "total".
	 */
	private static final String ACTION_TOTAL = "com.mh.gfsb.adapter.action_orderConfirm_total";

	private TextView tvName, tvTelephone, tvAddress, tvAllMoney;
	private Button btnConfirm;
	private DefineProgressDialog pd;
	private SharedPreferences sp;
	private TotalReceiver receiver;

	private String className;
	private List<Goods> list;
	private Consignee consignee;
	/**
	 * Amount payable across all sellers, set in onCreate and overwritten by each total broadcast;
	 * sent as the "charge" body parameter of the order request.
	 */
	private double total;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);

		ImageView backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("确认订单");

		tvName = (TextView) findViewById(R.id.tv_orderconfirm_name);
		tvTelephone = (TextView) findViewById(R.id.tv_orderconfirm_telephone);
		tvAddress = (TextView) findViewById(R.id.tv_orderconfirm_address);
		tvAllMoney = (TextView) findViewById(R.id.tv_orderconfirm_allmoney);
		findViewById(R.id.ll_orderconfirm_address).setOnClickListener(this);
		btnConfirm = (Button) findViewById(R.id.btn_orderconfirm_confirm);
		btnConfirm.setOnClickListener(this);

		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		pd = new DefineProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);

		className = getIntent().getStringExtra("class");
		// A missing "list" extra becomes an empty list, so the adapter, the grouping and the loops
		// below see zero goods and the total stays 0.
		list = (List<Goods>) getIntent().getSerializableExtra("list");
		if (list == null) {
			list = new ArrayList<Goods>();
		}

		// 适配器每次绑定行和修改数量时都会广播新的合计
		receiver = new TotalReceiver();
		// Must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, new IntentFilter(ACTION_TOTAL));

		ListView listView = (ListView) findViewById(R.id.lv_shopping_orderconfirm);
		listView.setAdapter(new GetOrderConfirmAdapter(this, list));

		total = 0;
		// Example: seller A with 10.0 x "3" and 5.0 x "2", postnum "50" and postage "8" gives 30 +
		// 10 = 40, which is below 50, so 48. Seller B with 60.0 x "1" and postnum "50" gives 60.
		// The total is 108.0.
		List<List<Goods>> shops = groupBySeller();
		for (int i = 0; i < shops.size(); i++) {
			total = Common.add(total, charge(shops.get(i)));
		}
		tvAllMoney.setText(total + "");

		getDefaultAddress();
	}

	/** 获取默认收货地址 */
	private void getDefaultAddress() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("flag", "5");
		// User id 0 is sent when no "userid" is stored in the "user" preferences.
		params.addBodyParameter("uid", sp.getInt("userid", 0) + "");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://shop.example:8080/fsb/inter/ReceiverInter?", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(OrderConfirmActivity.this, "默认地址加载失败，请选择收货地址！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// 已经手动选择了地址时不覆盖
						if ("1".equals(JsonUtils.getResultCode(arg0.result)) && consignee == null) {
							showAddress(JsonUtils.getDefaultgConsignee(arg0.result));
						}
					}
				});
	}

	private void showAddress(Consignee c) {
		// A null consignee, or one without a user name, is ignored and leaves any earlier address
		// in place; while consignee is null the confirm button only asks for an address.
		if (c == null || TextUtils.isEmpty(c.getUsername())) {
			return;
		}
		consignee = c;
		tvName.setText(c.getUsername());
		tvTelephone.setText(c.getTelephone());
		// City and detail address are joined without a separator.
		tvAddress.setText(c.getCity() + c.getAddress());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_orderconfirm_address:
			Intent intent = new Intent(this, MyDeliveryAddrActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADDRESS);
			break;
		case R.id.btn_orderconfirm_confirm:
			// Existing-order mode is checked first, then a missing address; only when both pass is
			// an order submitted.
			if (CLASS_MYORDER.equals(className)) {
				// 订单已存在(待付款)，应用没有支付功能
				Toast.makeText(this, "支付功能正在完善！！", Toast.LENGTH_SHORT).show();
			} else if (consignee == null) {
				Toast.makeText(this, "请选择收货地址！", Toast.LENGTH_SHORT).show();
			} else {
				createOrder();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_ADDRESS && resultCode == REQUEST_CODE_ADDRESS
				&& data != null) {
			showAddress((Consignee) data.getSerializableExtra("delivery"));
		}
	}

	/** 提交订单：每个卖家(suid)一个待付款订单 */
	private void createOrder() {
		// Builds an array like [{"suid":…, "charge":"48.0", "goodslist":[{"goodsid":…, "num":3,
		// "price":10.0}]}]; each Goods num must parse as an integer.
		JSONArray orders = new JSONArray();
		try {
			List<List<Goods>> shops = groupBySeller();
			for (int i = 0; i < shops.size(); i++) {
				List<Goods> shop = shops.get(i);
				JSONArray goodslist = new JSONArray();
				for (int j = 0; j < shop.size(); j++) {
					Goods goods = shop.get(j);
					JSONObject item = new JSONObject();
					item.put("goodsid", goods.getId());
					item.put("num", Integer.parseInt(goods.getNum()));
					item.put("price", goods.getPrice());
					goodslist.put(item);
				}
				JSONObject order = new JSONObject();
				// Every item in a group has the same uid, so the first item stands for the seller.
				order.put("suid", shop.get(0).getUid());
				// Per-seller amount including postage, as a string; the overall total travels
				// separately in the "charge" body parameter.
				order.put("charge", charge(shop) + "");
				order.put("goodslist", goodslist);
				orders.put(order);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("flag", "1");
		params.addBodyParameter("ruid", sp.getInt("userid", 0) + "");
		params.addBodyParameter("consigineeid", consignee.getId() + "");
		params.addBodyParameter("consignee", consignee.getUsername());
		params.addBodyParameter("phone", consignee.getTelephone());
		params.addBodyParameter("address1", consignee.getCity());
		params.addBodyParameter("address2", consignee.getAddress());
		params.addBodyParameter("charge", total + "");
		params.addBodyParameter("orders", orders.toString());

		// Stays disabled until either callback runs, so repeated taps cannot send a second order
		// while this one is pending; the progress dialog covers the same span.
		btnConfirm.setEnabled(false);
		pd.show();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(30 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.example:8080/fsb/inter/OrderInter?", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						pd.dismiss();
						btnConfirm.setEnabled(true);
						Toast.makeText(OrderConfirmActivity.this, "订单提交失败，请检查网络设置或稍后再试！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						pd.dismiss();
						btnConfirm.setEnabled(true);
						// Only result code "1" counts as success; any other code leaves the cart
						// and the screen as they are.
						if ("1".equals(JsonUtils.getResultCode(arg0.result))) {
							// 已下单的商品从购物车删除
							new ShoppingCartDAO(OrderConfirmActivity.this).deleteGoods(list);
							// The ordered list is broadcast under "goodlist" on
							// "com.mh.gfsb.store.order_delete_goods" for any screen listening for
							// that action.
							Intent intent = new Intent();
							intent.setAction("com.mh.gfsb.store.order_delete_goods");
							intent.putExtra("goodlist", (Serializable) list);
							sendBroadcast(intent);
							Toast.makeText(OrderConfirmActivity.this, "订单提交成功，可在待付款订单中查看！",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(OrderConfirmActivity.this, "订单提交失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/** 相邻且uid相同的商品属于同一卖家(与适配器的合计算法一致) */
	private List<List<Goods>> groupBySeller() {
		List<List<Goods>> shops = new ArrayList<List<Goods>>();
		List<Goods> shop = null;
		for (int i = 0; i < list.size(); i++) {
			Goods goods = list.get(i);
			// Only neighbouring items are merged: uids A, A, B, A give three groups [A, A], [B],
			// [A], so a seller split across the list gets two orders.
			if (shop == null || shop.get(0).getUid() != goods.getUid()) {
				shop = new ArrayList<Goods>();
				shops.add(shop);
			}
			shop.add(goods);
		}
		return shops;
	}

	/** 一个卖家的金额：商品金额，不满包邮金额时加邮费 */
	private double charge(List<Goods> shop) {
		double sum = 0;
		for (int i = 0; i < shop.size(); i++) {
			Goods goods = shop.get(i);
			sum = Common.add(sum, Common.multiply(goods.getPrice(), Double.valueOf(goods.getNum())));
		}
		// The free-shipping threshold and the postage come from the group's last item only; a
		// group is never empty, because groupBySeller creates one only while adding an item to it.
		Goods last = shop.get(shop.size() - 1);
		// The comparison is strict: a sum exactly equal to postnum ships free.
		if (sum < Double.valueOf(last.getPostnum())) {
			sum = Common.add(sum, Double.valueOf(last.getPostage()));
		}
		return sum;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public class TotalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The adapter's figure replaces the locally computed total; a missing extra sets it to
			// 0.
			total = intent.getDoubleExtra("total", 0);
			tvAllMoney.setText(total + "");
		}
	}
}
