/*
 * Shows the account balance through a fragment instead of inline views: the balance panel of the
 * shared layout is hidden, and the radio group chooses what the container shows. Selecting the
 * balance button attaches MyYuE, adapter position 0, to the container and sets the title; the
 * transaction button only changes the title. getYuE fetches the balance and, on result code 1,
 * posts DATA_COMPLETED to mHandler. That handler's callback rebroadcasts the balance as
 * com.mh.gfsb.zhanghu.action_yue with chare and uid extras, which MyYuE's receiver writes onto its
 * view. The checked button is saved in onPause and restored in onStart.
 */
package com.mh.gfsb.person;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.R;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

public class MyZhanghuActivity_before extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	private ImageView backImageView;
	private RadioGroup statusGroup;
	private String statusString = "余额";// 主界面导航条上当前显示的条目
	/**
	 * currentPosition holds a radio button id, not a pager index.
	 */
	private int currentPosition, status = 0;
	private FragmentPagerAdapter fragmentAdapter;
	private FrameLayout flSupplyContainer;
	private SharedPreferences sp;
	/**
	 * The last fetched balance, passed to MyYuE through the broadcast.
	 */
	private String yue = "0.0";
	private Handler mHandler;
	private static final int DATA_COMPLETED = 0x0455;
	private DefineProgressDialog pd;
	private TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_zhanghu);

		statusGroup = (RadioGroup) findViewById(R.id.rg_my_zhanghu);
		statusGroup.setOnCheckedChangeListener(this);

		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(new innerOnClickListener());

		sp = getSharedPreferences("user", MODE_PRIVATE);

		fragmentAdapter = new innerFragmentPageAdapter(
				getSupportFragmentManager());
		flSupplyContainer = (FrameLayout) findViewById(R.id.container);
		// The inline balance panel is hidden because the fragment in the container shows the
		// balance.
		findViewById(R.id.zhanghu_yue).setVisibility(View.GONE);

		// 加载"进度条"对话框
		pd = new DefineProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("我的余额");
		// 加载"进度条"对话框
		pd = new DefineProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		currentPosition = R.id.rbtn_qianbao_yu_e;
		mHandler = new Handler(new innerCallback());
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("yue", "余额2:" + yue);
		// Re-checking the saved id restores the selected tab when the activity comes back; on
		// first start this is the balance button id set in onCreate.
		statusGroup.check(currentPosition);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("yue", "余额3:" + yue);
		currentPosition = statusGroup.getCheckedRadioButtonId();
	}

	private void getYuE() {
		// 显示进度条
		pd.show();

		new Thread() {
			@Override
			public void run() {

				RequestParams params = new RequestParams();
				params.addBodyParameter("flag", "3");
				params.addBodyParameter("uid", sp.getInt("userid", 0) + "");

				HttpUtils utils = new HttpUtils();
				utils.configSoTimeout(30000);
				utils.send(HttpRequest.HttpMethod.POST,
						"http://m.fsb-app.example:8080/fsb/inter/BalanceInter?", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String message) {
								pd.dismiss();

								Toast.makeText(MyZhanghuActivity_before.this,
										"加载数据失败，请检查网络设置或稍后加载！", Toast.LENGTH_SHORT)
										.show();

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								pd.dismiss();
								if (JsonUtils.getResultCode(
										responseInfo.result).equals("1")) {
									yue = JsonUtils
											.getResultyue(responseInfo.result);
									// An empty balance is shown as 0.00; any other string is
									// passed on unchanged.
									if (yue.equals("")) {
										yue = "0.00";
									}
									Log.i("yue", "余额:" + yue);
									// mHandler was created on the main thread, so the broadcast is
									// sent from there rather than from the request thread.
									Message.obtain(mHandler, DATA_COMPLETED)
											.sendToTarget();// 发送消息
								}
							}
						});

			}
		}.start();

	}

	class innerOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			MyZhanghuActivity_before.this.finish();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// 钱包余额
		case R.id.rbtn_qianbao_yu_e:
			statusString = "余额";
			status = 0;
			titleTextView.setText("我的余额");
			// Drives the pager adapter by hand: instantiateItem adds or reuses the fragment for
			// position 0, setPrimaryItem marks it current, and finishUpdate commits the pending
			// fragment transaction.
			Object fragment = fragmentAdapter.instantiateItem(flSupplyContainer, 0);
			fragmentAdapter.setPrimaryItem(flSupplyContainer, 0, fragment);
			fragmentAdapter.finishUpdate(flSupplyContainer);

			Log.i("yue", "余额5:" + yue);
			break;

		case R.id.rbtn_qianbao_jiaoyi:
			statusString = "我的交易";
			status = 1;
			titleTextView.setText("我的交易");
			break;

		default:
			break;
		}

	}

	class innerFragmentPageAdapter extends FragmentPagerAdapter {

		public innerFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Only position 0 yields a fragment; any other position returns null, even though
			// getCount reports 2.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new MyYuE();
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	public class innerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == DATA_COMPLETED) {
				Log.i("yue", "余额4:" + yue);
				Intent intent = new Intent();
				// The action and extra names must match the filter and the getStringExtra keys in
				// MyYuE; uid is sent as a string.
				intent.setAction("com.mh.gfsb.zhanghu.action_yue");
				intent.putExtra("chare", yue);
				intent.putExtra("uid", sp.getInt("userid", 0) + "");
				MyZhanghuActivity_before.this.sendBroadcast(intent);

			}
			return true;
		}
	}

}
