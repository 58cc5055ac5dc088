/*
 * Shows the locally stored shopping cart and lets the user select goods, see a running total,
 * check out or delete. onCreate loads every Goods row from ShoppingCartDAO into
 * lv_shopingcart_list, the list the ShopingcartAdapter renders, and offers a trip to StoreActivity
 * when the cart is empty. The top-right button switches the bottom button between checkout mode
 * and delete mode, and both modes act only on goods whose flag is true. Two broadcast receivers,
 * registered in onCreate and unregistered in onDestroy, keep the total and the select-all box in
 * step with the adapter and drop goods that an order has bought.
 */
package com.mh.gfsb.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;
import com.mh.gfsb.adapter.ShopingcartAdapter;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.more.CustomDialog;
import com.mh.gfsb.utils.Common;
import com.mh.gfsb.utils.ShoppingCartDAO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/*
 * 购物车Activity
 * */
public class ShoppingCartActivity extends BaseAnalytics implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	/**
	 * Sent as the "class" extra alongside the selected goods when checking out.
	 */
	private static final String CLASSNAME2 = "shoppingcart";

	private ImageView iv_shoppingcart_back;
	private TextView tv_shoppingcart_title;
	private Button btn_fabuxuqiu;
	private TextView tv_shoppingcart_post;
	private ListView lv_shopingcart;
	private ShopingcartAdapter shopingcartAdapter;

	private Button btn_shopping_result;// 结算按钮
	private LinearLayout ll_shaopping_card_bottom;// 底部横向线性布局(包括合计 及复选框)
	/**
	 * Backing list shared with the adapter by reference, so each change made here reaches the
	 * screen only after notifyDataSetChanged.
	 */
	private List<Goods> lv_shopingcart_list;

	private CheckBox chkbox_shoppingcart_all;// 全选
	public TextView tv_shoppingcart_yuan;// 总计

	private ActivityReceiver receiver;
	// 判断全选框状态相关变量
	private boolean flagAll = false;
	/**
	 * Overwritten from the extras of each total broadcast; flagHave is also cleared when
	 * select-all is checked.
	 */
	private boolean flagHave = false;
	private boolean flagNo = true;

	private int checkNum;

	private Goods good;
	private Handler mHandler;
	private List<Goods> list;
	private static final int DATA_COMPLETED = 12836;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);

		iv_shoppingcart_back = (ImageView) findViewById(R.id.iv_back);
		iv_shoppingcart_back.setOnClickListener(this);

		tv_shoppingcart_title = (TextView) findViewById(R.id.tv_title);
		tv_shoppingcart_title.setText("购物车");

		btn_fabuxuqiu = (Button) findViewById(R.id.btn_fabuxuqiu);
		btn_fabuxuqiu.setVisibility(View.VISIBLE);
		btn_fabuxuqiu.setText("编辑");
		btn_fabuxuqiu.setOnClickListener(this);

		tv_shoppingcart_post = (TextView) findViewById(R.id.tv_shoppingcart_post1);
		findViewById(R.id.rl_shopingcart_header).setOnClickListener(this);// 空白头部点击事件
		lv_shopingcart = (ListView) findViewById(R.id.lv_shoppingcart);
		lv_shopingcart.setOnItemClickListener(this);

		// The same list instance is handed to the adapter, so the later clear and addAll calls
		// show up once the adapter is notified.
		lv_shopingcart_list = new ArrayList<Goods>();
		shopingcartAdapter = new ShopingcartAdapter(ShoppingCartActivity.this,
				lv_shopingcart_list);
		lv_shopingcart.setAdapter(shopingcartAdapter);

		btn_shopping_result = (Button) findViewById(R.id.btn_shopping_result);
		btn_shopping_result.setOnClickListener(this);
		ll_shaopping_card_bottom = (LinearLayout) findViewById(R.id.ll_shaopping_card_bottom);

		chkbox_shoppingcart_all = (CheckBox) findViewById(R.id.chkbox_shoppingcart_all);
		chkbox_shoppingcart_all.setOnCheckedChangeListener(this);
		tv_shoppingcart_yuan = (TextView) findViewById(R.id.tv_shoppingcart_yuan);

		// Registered before the cart is loaded so total broadcasts from the adapter and deletion
		// broadcasts from the order flow reach this screen for its whole life; onDestroy must
		// unregister both.
		receiver = new ActivityReceiver();
		IntentFilter filter = new IntentFilter();
		String action = "com.mh.gfsb.adapter.action_total";
		filter.addAction(action);
		registerReceiver(receiver, filter);
		// 注册删除商品广播
		deleteRecerver = new DeleteReceiver();
		IntentFilter deleteFilter = new IntentFilter();
		String deleteAction = "com.mh.gfsb.store.order_delete_goods";
		deleteFilter.addAction(deleteAction);
		registerReceiver(deleteRecerver, deleteFilter);

		list = new ArrayList<Goods>();
		ShoppingCartDAO shoppingCartDAO = new ShoppingCartDAO(this);
		list = shoppingCartDAO.getAllGoods();

		lv_shopingcart_list.clear();
		lv_shopingcart_list.addAll(list);
		Log.e("cuowu", "1");
		// An empty cart opens a dialog: confirming opens StoreActivity and finishes this screen,
		// while cancelling only closes the dialog and leaves the empty list showing.
		if (lv_shopingcart_list.size() != 0) {
			Log.e("cuowu2", "1");
			shopingcartAdapter.notifyDataSetChanged();
		} else {
			CustomDialog.Builder builder = new CustomDialog.Builder(
					ShoppingCartActivity.this);
			builder.setMessage("您的购物车空空如也，到商城逛逛吧！");
			builder.setTitle("温馨提示");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent4 = new Intent(ShoppingCartActivity.this,
									StoreActivity.class);
							startActivity(intent4);
							finish();
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.shopping_cart, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			finish();
			break;
		case R.id.btn_fabuxuqiu:// 编辑
			// The button's current text is the mode state: "编辑" means checkout mode, so pressing
			// it switches to delete mode, hides the bottom total bar and the postage text and
			// restyles the result button; "完成" switches everything back.
			if (btn_fabuxuqiu.getText().toString().equals("编辑")) {
				btn_fabuxuqiu.setText("完成");
				btn_shopping_result.setText("删除");
				btn_shopping_result.setTextSize(20);
				btn_shopping_result
						.setBackgroundColor(getResources().getColor(R.color.color_text_gray2));
				ll_shaopping_card_bottom.setVisibility(View.INVISIBLE);
				tv_shoppingcart_post.setVisibility(View.INVISIBLE);
			} else if (btn_fabuxuqiu.getText().toString().equals("完成")) {
				btn_fabuxuqiu.setText("编辑");
				btn_shopping_result.setText("结算");
				btn_shopping_result
						.setBackgroundResource(R.drawable.bg_shopping_result);
				ll_shaopping_card_bottom.setVisibility(View.VISIBLE);
				tv_shoppingcart_post.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_shopingcart_header:// 空白头部点击事件
			// 点击任意地方使输入法隐藏
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.btn_shopping_result:// 结算
			// Checkout mode collects every flagged good and sends the list as a Serializable extra
			// to OrderConfirmActivity, then finishes; with nothing flagged only a toast appears.
			if (btn_shopping_result.getText().toString().equals("结算")) {
				Intent intent1 = new Intent(ShoppingCartActivity.this,
						OrderConfirmActivity.class);
				orderlist = new ArrayList<Goods>();
				// 遍历购物车存储的数据 判断是否有选中的数据
				for (int i = 0; i < lv_shopingcart_list.size(); i++) {
					if (lv_shopingcart_list.get(i).getFlag()) {
						orderlist.add(lv_shopingcart_list.get(i));
					}
				}
				// 判断集合里面是否有数据进行跳转相应页面及提示用户
				if (orderlist.size() == 0) {
					Toast.makeText(ShoppingCartActivity.this, "您还没选商品！",
							Toast.LENGTH_SHORT).show();
				} else {
					intent1.putExtra("class", CLASSNAME2);
					intent1.putExtra("list", (Serializable) orderlist);
					startActivity(intent1);
					finish();
				}
			} else if (btn_shopping_result.getText().toString().equals("删除")) {
				// 删除选中的数据
				List<Goods> deletelist = new ArrayList<Goods>();
				// Delete mode gathers the flagged goods first and removes them afterwards, since
				// removing while indexing forward would skip the entry after each removal.
				for (int i = 0; i < lv_shopingcart_list.size(); i++) {
					Goods good = lv_shopingcart_list.get(i);
					Log.i("com.mh.gfsb.store", "goodFlag=" + good.getFlag());
					if (good.getFlag()) {
						deletelist.add(good);
					}
				}
				// The goods leave the in-memory list before the DAO call, so they disappear from
				// the screen even if the database reports fewer affected rows; the success toast
				// appears only when the counts match.
				if (deletelist.size() > 0) {
					lv_shopingcart_list.removeAll(deletelist);
					ShoppingCartDAO shoppingCartDAO = new ShoppingCartDAO(this);
					int affect = shoppingCartDAO.deleteGoods(deletelist);
					if (affect == deletelist.size()) {
						Toast.makeText(ShoppingCartActivity.this, "删除成功！！",
								Toast.LENGTH_SHORT).show();
					}
				}
				shopingcartAdapter.notifyDataSetChanged();
			}
			break;
		}

	}

	// 商品信息集合
	private List<Goods> orderlist;

	/**
	 * Builds each BigDecimal from the double's decimal string so the product avoids binary
	 * rounding noise, e.g. 0.1 × 3 gives 0.3 instead of 0.30000000000000004.
	 */
	public static double multiply(double d1, double d2) {
		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.multiply(b2).doubleValue();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking select-all flags every good, marks each row by position in the adapter's static
		// selection map and sums price times quantity into the total; unchecking clears both and
		// shows "0.00". Because ActivityReceiver also calls setChecked, this also runs whenever a
		// broadcast changes the box.
		if (isChecked) {
			// 勾选后跟新数据
			Goods good;
			// 定义接受总价格的变量
			double total = 0;
			for (int i = 0; i < lv_shopingcart_list.size(); i++) {
				good = lv_shopingcart_list.get(i);
				good.setFlag(true);
				ShopingcartAdapter.getIsSelected().put(i, true);
				// 把每件商品的价格乘以数量加起来得到总价格
				double totalbefore = Common
						.multiply(lv_shopingcart_list.get(i).getPrice(),
								Double.valueOf(lv_shopingcart_list.get(i)
										.getNum()));
				total = Common.add(total, totalbefore);

			}
			shopingcartAdapter.notifyDataSetChanged();// 通知跟新数据
			flagHave = false;
			// The total is written as a plain double string, so it can show a form such as 6.0
			// rather than the two decimals of the cleared "0.00".
			tv_shoppingcart_yuan.setText(total + "");
		} else {
			// 全选取消后跟新数据
			Goods good;
			for (int i = 0; i < lv_shopingcart_list.size(); i++) {
				good = lv_shopingcart_list.get(i);
				good.setFlag(false);
				ShopingcartAdapter.getIsSelected().put(i, false);
			}
			shopingcartAdapter.notifyDataSetChanged();
			tv_shoppingcart_yuan.setText("0.00");
		}
	}

	private DeleteReceiver deleteRecerver;
	
	@Override
	protected void onDestroy() {
		// Both receivers were registered in onCreate; unregistering them here stops broadcasts
		// from reaching a destroyed activity.
		unregisterReceiver(receiver);
		unregisterReceiver(deleteRecerver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the product detail screen for the tapped row, passing that Goods object as the
		// "goods" extra; the position indexes lv_shopingcart_list directly, the same list the
		// adapter shows.
		Log.i("com.mh.gfsb.store", "goods555=" + lv_shopingcart_list.get(position));
		Intent intent = new Intent(this, ProductsDescActivity.class);
		intent.putExtra("goods", lv_shopingcart_list.get(position));
		startActivity(intent);
	}

	// 广播接收者接收数据为更新页面的布局
	public class ActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mh.gfsb.adapter.action_total")) {// 固定格式判断，避免其它广播冲突

				// Reads the total and the three selection flags sent by the adapter; flagAll
				// checks the box and a false flagNo unchecks it. The total text is set last, so
				// the broadcast value replaces whatever onCheckedChanged wrote when setChecked
				// changed the box.
				double money_total = intent.getDoubleExtra("total", 0);
				flagAll = intent.getBooleanExtra("flagAll", false);
				flagHave = intent.getBooleanExtra("flagHave", false);
				flagNo = intent.getBooleanExtra("flagNo", true);
				if (flagAll) {
					chkbox_shoppingcart_all.setChecked(true);
				}
				if (!flagNo) {
					chkbox_shoppingcart_all.setChecked(false);
				}
				tv_shoppingcart_yuan.setText(money_total + "");
			}
		}
	}

	/**
	 * Receives the goods an order has just bought and removes every cart row whose id matches one
	 * of them; the inner loop runs backwards so a removal never shifts an index still to be
	 * visited.
	 */
	public class DeleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("com.mh.gfsb.store", "action=" + intent.getAction());
			if (intent.getAction().equals(
					"com.mh.gfsb.store.order_delete_goods")) {
				List<Goods> goodlist = (List<Goods>) intent
						.getSerializableExtra("goodlist");
				Log.i("com.mh.gfsb.store", "goodlist666=" + goodlist.toString());
				// 删除已购买的商品
				for (Goods bought : goodlist) {
					for (int i = lv_shopingcart_list.size() - 1; i >= 0; i--) {
						if (lv_shopingcart_list.get(i).getId() == bought.getId()) {
							lv_shopingcart_list.remove(i);
						}
					}
				}
				shopingcartAdapter.notifyDataSetChanged();
			}
		}
	}

	
}
