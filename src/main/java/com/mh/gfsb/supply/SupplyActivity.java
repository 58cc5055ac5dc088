/*
 * Runs the supply-and-demand screen, where two radio tabs swap a status fragment and a publish
 * fragment inside one FrameLayout by driving a FragmentPagerAdapter by hand, with no ViewPager.
 * Tapping the status tab also opens a drop-down popup whose four buttons each reload the user's
 * goods for one status code. Each load shows the progress dialog and posts flag, status and the
 * stored user id from a new thread. On result code "1" it replaces the shared goodslList and posts
 * DATA_COMPLETED to mHandler. The handler then broadcasts that list within this app's package so
 * the fragments can redraw.
 */
package com.mh.gfsb.supply;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.R;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import photo.util.Bimp;

/**
 * 供求管理界面
 */
public class SupplyActivity extends FragmentActivity implements
		OnCheckedChangeListener, OnClickListener {
	/***gui***/
	// 顶部返回按键
	private ImageView backImageView;
	// 标题栏显示
	private TextView titleTextView;
	// 存放供求切换的fragment容器布局
	private FrameLayout flSupplyContainer;
	// 供求菜单布局
	private RadioGroup rgMenu;
	// 供求状态按钮
	private RadioButton rbtnStatus;
	// 等待审核按钮
	private Button btnWaitExamine;
	// 销售中按钮
	private Button btnSale;
	// 拒绝按钮
	private Button btnRefuse;
	// 下架按钮
	private Button btnUndercarriage;

	/***数据参数***/
	// 供求状态下的fragment适配器
	private FragmentPagerAdapter fragmentAdapter;
	// 定义一个popup窗口
	private PopupWindow mPopupWindow;
	// RadioGroup当前选中按钮的id
	private int currentPosition;
	// 记录用户在此页面查询到的商品列表
	private List<Goods> goodslList;
	// 用户信息
	private SharedPreferences sp;
	// 定义全局进度条
	private DefineProgressDialog pd;
	// 全局Handler
	private Handler mHandler;
	// 读取商品成功
	private static final int DATA_COMPLETED = 0x123;

	/**
	 * Builds the views, starts on the status tab by storing its RadioButton id, creates the dialog
	 * and starts the first load with status 2 (on sale).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply);
		// 清空上次上传所选的图片
		Bimp.tempSelectBitmap.clear();
		// 定义顶部返回按钮
		backImageView = (ImageView) findViewById(R.id.iv_back);
		// 给顶部返回按钮绑定点击事件
		backImageView.setOnClickListener(new innerOnClickListener());
		// 定义标题栏标题
		titleTextView = (TextView) findViewById(R.id.tv_title);
		// 定义存放fragment容器的布局
		flSupplyContainer = (FrameLayout) findViewById(R.id.fl_stroe_supply_container);
		// 定义RadioGroup标签栏
		rgMenu = (RadioGroup) findViewById(R.id.rg_supply_goods);
		// 给RadioGroup绑定选中事件
		rgMenu.setOnCheckedChangeListener(this);
		// 定义FragmentPagerAdapter适配器
		fragmentAdapter = new innerFragmentPageAdapter(
				this.getSupportFragmentManager());
		// 设置初始选中的位置为供求状态
		this.currentPosition = R.id.rb_supply_status;
		// 设置顶部标题
		titleTextView.setText("供求状态");
		// 定义供求状态popupwindow的锚点按钮
		this.rbtnStatus = (RadioButton) findViewById(R.id.rb_supply_status);
		// The status button gets a click listener as well as taking part in the RadioGroup, so
		// each tap on it opens the filter popup even when that tab is already checked.
		this.rbtnStatus.setOnClickListener(this);
		// 实例化商品列表
		this.goodslList = new ArrayList<Goods>();
		// 得到用户信息
		this.sp = getSharedPreferences("user", MODE_PRIVATE);
		// 创建加载进度条
		this.pd = new DefineProgressDialog(this);
		// The dialog stays up until a network callback dismisses it, so the user cannot tap it
		// away mid-load.
		pd.setCanceledOnTouchOutside(false);
		// 从服务器获取商品列表
		this.getGoodList(2);
		// 实例化Handler
		this.mHandler = new Handler(new innerCallback());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.supply, menu);
		return true;
	}

	/**
	 * currentPosition holds a view id, not an index; checking it attaches the matching fragment
	 * through onCheckedChanged and restores the tab saved in onPause.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// 开始显示供求状态页面
		rgMenu.check(currentPosition);
	}

	/**
	 * Saving the checked id here lets onStart reselect the same tab after the screen returns to
	 * the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 记录RadioGroup当前所选择的位置
		currentPosition = rgMenu.getCheckedRadioButtonId();
	}

	/***种类选择（状态和发布商品之间进行选择）***/
	// 供求-状态，货物-发布商品
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Position starts at 0, so any id outside the two cases falls back to the status fragment.
		int position = 0;
		switch (checkedId) {
		// 点击供求状态，进入到供求状态界面
		case R.id.rb_supply_status:
			position = 0;
			titleTextView.setText("供求状态");
			break;
		// 点击产品发布， 进入到产品发布界面
		case R.id.rb_publish_goods:
			position = 1;
			titleTextView.setText("产品发布");
			break;
		}
		// 切换相对应的Fragment
		Object instantiateItem = fragmentAdapter.instantiateItem(
				flSupplyContainer, position);
		// instantiateItem has already found the fragment by its adapter tag or created it through
		// getItem and queued its attach. setPrimaryItem marks it as the shown one, and
		// finishUpdate commits the queued fragment transaction, without which the switch would not
		// take effect.
		fragmentAdapter.setPrimaryItem(flSupplyContainer, position, instantiateItem);
		fragmentAdapter.finishUpdate(flSupplyContainer);

	}

	/***供求具体状态选择（点击查询供求信息，实现popupwindow）***/
	// 显示popup窗口
	private void showPopSearch(View parent) {
		// 为弹出框加载布局
		View contentView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.activity_supply_popup_window, null);
		// 创建宽度为供求状态按钮长度的弹出框
		mPopupWindow = new PopupWindow(contentView, rbtnStatus.getWidth(),
				LayoutParams.WRAP_CONTENT, true);
		// 在弹出框中定义各按钮
		// 等待审核按钮
		btnWaitExamine = (Button) contentView
				.findViewById(R.id.btn_supply_wait_examine);
		// Each popup button reloads with its own status code and then closes the popup. The popup
		// width equals the status button's width, so it lines up under that tab.
		btnWaitExamine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getGoodList(1);
				mPopupWindow.dismiss();
			}
		});
		// 销售中按钮
		btnSale = (Button) contentView.findViewById(R.id.btn_supply_sailing);
		btnSale.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getGoodList(2);
				mPopupWindow.dismiss();
			}
		});
		// 拒绝按钮
		btnRefuse = (Button) contentView.findViewById(R.id.btn_supply_refuse);
		btnRefuse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getGoodList(4);
				mPopupWindow.dismiss();
			}
		});
		// 下架按钮
		btnUndercarriage = (Button) contentView
				.findViewById(R.id.btn_supply_under);
		btnUndercarriage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getGoodList(5);
				mPopupWindow.dismiss();
			}
		});
		// 设置可触摸
		mPopupWindow.setTouchable(true);
		// 设置点击外面消失
		ColorDrawable dw = new ColorDrawable(0x00);
		// Alpha 0 makes the background fully transparent. The popup gets a background without any
		// visible color, which the outside-tap dismissal noted above relies on.
		mPopupWindow.setBackgroundDrawable(dw);
		// Drops the popup directly below the tapped view, which is the status radio button.
		mPopupWindow.showAsDropDown(parent);
	}

	// 按钮的点击事件
	@Override
	public void onClick(View v) {
		// Only rbtnStatus registers this activity as its click listener, so v is that button and
		// the popup anchors to it.
		showPopSearch(v);
	}
	
	/**
	 * Every call replaces goodslList with the goods of one status. A missing stored user id is
	 * sent as uid 0, and the read timeout is 30000 ms, i.e. 30 seconds.
	 */
	private void getGoodList(final int status) {
		// 将加载用户供求信息的进度条显示出来，直到查询结束
		pd.show();
		new Thread() {
			public void run() {
				// 读取服务器需要的参数
				RequestParams params = new RequestParams();
				// 加载供求信息
				params.addBodyParameter("flag", "1");
				// 1等待审核，2销售中，4被拒绝，5被下架
				params.addBodyParameter("status", status + "");
				// 用户uid
				params.addBodyParameter("uid", sp.getInt("userid", 0) + "");
				// 连接服务器，获取数据
				HttpUtils util = new HttpUtils();
				// 设置读取超时
				util.configSoTimeout(30000);
				util.send(HttpRequest.HttpMethod.POST,
						"http://api.example:8080/fsb/inter/GoodsInter?", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// 加载数据失败
								pd.dismiss();
								// On failure goodslList keeps its previous contents and no
								// broadcast is sent, so the fragments keep showing the last list.
								Toast.makeText(SupplyActivity.this,
										"加载数据失败，请检查网络设置或稍后加载！！",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								// 获取数据成功
								pd.dismiss();
								String result = arg0.result;
								// 得到结果代码
								String resultCode = JsonUtils
										.getResultCode(result);
								// Any result code other than "1" only closes the dialog: no toast,
								// no list change and no broadcast.
								if (resultCode.equals("1")) {
									// 商品列表已获取
									List<Goods> goodList = JsonUtils
											.getGoodsList(result);
									// 如果数据列表为空,提示当前无数据
									if (goodList.size() == 0) {
										// 提示没有数据
										switch (status) {
										// Chooses the empty-result message by the requested
										// status. For example, status 4 with zero goods shows the
										// "nothing refused" text, and then the list is still
										// cleared below.
										case 1:
											Toast.makeText(
													SupplyActivity.this,
													"您还没有发布产品！！",
													Toast.LENGTH_SHORT).show();
											break;
										case 2:
											Toast.makeText(
													SupplyActivity.this,
													"您还没有产品售卖！！",
													Toast.LENGTH_SHORT).show();
											break;
										case 4:
											Toast.makeText(
													SupplyActivity.this,
													"您还没有产品被拒绝！！",
													Toast.LENGTH_SHORT).show();
											break;
										case 5:
											Toast.makeText(
													SupplyActivity.this,
													"您还没有产品被下架！！",
													Toast.LENGTH_SHORT).show();
											break;
										}
									}
									// 清空以前数据
									goodslList.clear();
									goodslList.addAll(goodList);
									// Even an empty result reaches this point, so the fragments
									// get an empty list rather than keeping another status's
									// goods. The message carries no data; the handler reads
									// goodslList itself.
									Message.obtain(mHandler, DATA_COMPLETED)
											.sendToTarget();
								}
							}
						});
			};
		}.start();
	}

	/** 内部点击事件监听器 **/
	class innerOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The top back icon simply closes this activity.
			SupplyActivity.this.finish();
		}
	}

	/** 添加fragment适配器 **/
	class innerFragmentPageAdapter extends FragmentPagerAdapter {

		public innerFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Position 0 builds the status fragment and 1 the publish fragment; onCheckedChanged
			// only passes 0 or 1, so the null default is not reached from there.
			Fragment fragemnt = null;
			switch (arg0) {
			// 显示供求状态页面
			case 0:
				fragemnt = new SupplyStatusActivity();
				break;
			// 显示产品发布页面
			case 1:
				fragemnt = new PublishProductsActivity();
				break;
			}
			return fragemnt;
		}

		@Override
		public int getCount() {
			// Two pages match the two radio tabs.
			return 2;
		}

	}

	/** 消息机制回调 **/
	public class innerCallback implements Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// DATA_COMPLETED sends the current goods list under the "goodlist" key, and the
			// package restriction keeps the broadcast within this app.
			case DATA_COMPLETED:
				// 发送广播更新界面
				Intent intent = new Intent();
				// 指明广播动作
				intent.setAction("com.mh.gfsb.supply.action_supply");
				// 只发送给本应用内的接收者
				intent.setPackage(getPackageName());
				// 添加商品信息
				intent.putExtra("goodlist", (Serializable) goodslList);
				// 发送广播
				sendBroadcast(intent);
				break;
			}
			// Returning true marks every message as handled, including any what value other than
			// DATA_COMPLETED.
			return true;
		}
	}
}
