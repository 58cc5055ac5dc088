/*
 * Collects a purchase requirement and posts it to the server's DemandInter endpoint. The
 * requirement covers category, area, name, quantity with unit, price range and remark. The
 * category comes back from ClassifyActivity through onActivityResult, and the area comes either
 * from the cascade picker's result or from a broadcast carrying a county name. The unit comes from
 * a single-choice dialog that also sets the price-unit label. Submit validates the fields in a
 * fixed order, shows a progress dialog and sends the form from a worker thread; a result code of
 * "1" then sends DATA_COMPLETED to mHandler, which clears the form.
 */
package com.mh.gfsb.caigou;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mh.gfsb.utils.JsonUtils;
import com.mrwujay.cascade.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PublishRequirementActivity extends BaseAnalytics
		implements View.OnClickListener {
	private Context context = this;
	private TextView titleTextView, classifyTextView, priceUnitTextView, Area_tv,
			danweiTextView;
	private ImageView backImageView;
	private RelativeLayout classifylLayout, area_rl;
	private LinearLayout danweiLayout;
	private EditText remark;
	private Button submit;
	private EditText etName, etNum, etMinPrice, etMaxPrice;
	/**
	 * Units offered by the unit dialog; the chosen entry is sent as numunit and, prefixed with 元/,
	 * as the priceunit text.
	 */
	private static final String[] danwei = { "斤", "公斤", "千克", "克", "吨", "袋", "件",
			"辆", "瓶", "台" };
	/**
	 * The what code of the message that tells innerCallback to clear the form after a successful
	 * post.
	 */
	private static final int DATA_COMPLETED = 0x334;
	private Handler mHandler;
	private SharedPreferences sp;
	/**
	 * Passed as the request code to ClassifyActivity; onActivityResult also requires it as the
	 * result code before it reads the category.
	 */
	private static final int REQUEST_CLASSIFY_CODE = 0x134;
	private ProgressDialog pd;
	/**
	 * Category id from ClassifyActivity's result; it stays 0 until a category is picked and is not
	 * reset after a successful post.
	 */
	private int categoryid = 0;
	/**
	 * Kept so onDestroy unregisters the same instance that onCreate registered.
	 */
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_requirement);

		receiver = new ActivityReceiver();
		IntentFilter filter = new IntentFilter();
		// Broadcast action whose countyname extra fills the area text; see ActivityReceiver.
		filter.addAction("com.mh.gfsb.action_province_city_county_fabu");
		registerReceiver(receiver, filter);

		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("发布需求");

		classifyTextView = (TextView) findViewById(R.id.tv_goods_classify);
		classifylLayout = (RelativeLayout) findViewById(R.id.rl_publish_classify);
		classifylLayout.setOnClickListener(this);
		danweiLayout = (LinearLayout) findViewById(R.id.ll_publish_danwei);
		danweiLayout.setOnClickListener(this);
		danweiTextView = (TextView) findViewById(R.id.tv_goods_danwei);
		area_rl = (RelativeLayout) findViewById(R.id.rl_publish_area);
		area_rl.setOnClickListener(this);
		Area_tv = (TextView) findViewById(R.id.tv_goods_area);
		priceUnitTextView = (TextView) findViewById(R.id.tv_publish_danwei);
		etName = (EditText) findViewById(R.id.et_goods_name);
		etNum = (EditText) findViewById(R.id.et_goods_num2);
		etMinPrice = (EditText) findViewById(R.id.et_publish_minprice);
		etMaxPrice = (EditText) findViewById(R.id.et_publish_maxprice);
		remark = (EditText) findViewById(R.id.et_publish_mark);
		// The "user" preferences supply userid, which is sent as uid, or 0 when it is absent.
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		submit = (Button) findViewById(R.id.btn_publish_commit);
		// Tapping the header hides the soft keyboard; see onClick.
		findViewById(R.id.rl_publish_requiremetn_header)
				.setOnClickListener(this);
		mHandler = new Handler(new innerCallback());
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run top to bottom and only the first failing one shows a toast; any price
				// that Double.parseDouble rejects lands in the NumberFormatException handler
				// below. For example, min "5" and max "3" pass the emptiness checks and stop at
				// the range check, since 5 > 3.
				try {
				if (TextUtils.isEmpty(classifyTextView.getText().toString()
						.trim())) {
					Toast.makeText(PublishRequirementActivity.this, "请选择产品分类！",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(Area_tv.getText().toString().trim())) {
					Toast.makeText(PublishRequirementActivity.this, "请选择产品地址！",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(etName.getText().toString().trim())) {
					Toast.makeText(PublishRequirementActivity.this, "产品名称不能为空！",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(etNum.getText().toString().trim())) {
					Toast.makeText(PublishRequirementActivity.this, "数量不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (danweiTextView.getText().toString().trim()
						.equals("请选择数量单位")) {
					Toast.makeText(PublishRequirementActivity.this, "请选择数量单位",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(etMinPrice.getText().toString()
						.trim())) {
					Toast.makeText(PublishRequirementActivity.this, "请填写最低价格",
							Toast.LENGTH_SHORT).show();
				} else if (Double.parseDouble(etMinPrice.getText().toString()) < 0) {
					Toast.makeText(PublishRequirementActivity.this,
							"最低价格不能小于0", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(etMaxPrice.getText().toString()
						.trim())) {
					Toast.makeText(PublishRequirementActivity.this, "请填写最高价格",
							Toast.LENGTH_SHORT).show();
				} else if (Double.parseDouble(etMinPrice.getText().toString()) > Double
						.parseDouble(etMaxPrice.getText().toString())) {
					Toast.makeText(PublishRequirementActivity.this,
							"最高价格必须大于或等于最低价格", Toast.LENGTH_SHORT).show();
				} else {
					// Kept in a field so both HTTP callbacks can dismiss it.
					pd = ProgressDialog.show(PublishRequirementActivity.this,
							null, "正在提交......");
					// 子线程提交需求
					new Thread() {
						public void run() {
							RequestParams params = new RequestParams();
							params.addBodyParameter("flag", "1");
							params.addBodyParameter("name", etName.getText()
									.toString());
							params.addBodyParameter("maxprice", etMaxPrice
									.getText().toString());
							params.addBodyParameter("minprice", etMinPrice
									.getText().toString());
							params.addBodyParameter("priceunit",
									priceUnitTextView.getText().toString());
							// Numeric id from the category picker, turned into a string by
							// concatenation.
							params.addBodyParameter("categoryid", categoryid
									+ "");
							params.addBodyParameter("uid", sp.getInt("userid",
									0) + "");
							params.addBodyParameter("num", etNum.getText()
									.toString());
							params.addBodyParameter("numunit",
									danweiTextView.getText().toString());
							params.addBodyParameter("remark", remark.getText()
									.toString());
							// Timestamp from the device clock in yyyy-MM-dd HH:mm:ss, built by
							// getSystemTime below.
							params.addBodyParameter("time", getSystemTime());
							params.addBodyParameter("demandarea", Area_tv
									.getText().toString());
							HttpUtils utils = new HttpUtils();
							// Socket timeout of 30000 ms, that is 30 seconds.
							utils.configSoTimeout(30000);
							utils.send(
									HttpRequest.HttpMethod.POST,
									"http://m.demo-server.example:8080/fsb/inter/DemandInter?",
									params,
									new RequestCallBack<String>() {

										@Override
										public void onFailure(
												HttpException arg0,
												String result) {
											pd.dismiss();
											Toast.makeText(
													PublishRequirementActivity.this,
													"提交失败，请检查网络设置或稍后再试！！",
													Toast.LENGTH_SHORT).show();

										}

										@Override
										public void onSuccess(
												ResponseInfo<String> result) {

											pd.dismiss();
											// Only a result code of "1" counts as success; any
											// other code dismisses the progress dialog with no
											// message and no form reset.
											if (JsonUtils
													.getResultCode(result.result)
													.equals("1")) {

												// Routes the form reset through mHandler so
												// innerCallback performs it.
												Message.obtain(mHandler,
														DATA_COMPLETED)
														.sendToTarget();
												Toast.makeText(
														PublishRequirementActivity.this,
														"恭喜你发布成功!!", Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
						}

						/** 获取当前时间 */
						private String getSystemTime() {
							SimpleDateFormat dateFormat24 = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							return dateFormat24.format((Calendar.getInstance())
									.getTime());
						};
					}.start();
				}
				} catch (NumberFormatException e) {
					Toast.makeText(PublishRequirementActivity.this, "价格格式不正确！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * On DATA_COMPLETED it clears category, name, quantity, prices and remark and puts back the
	 * unit prompt, so the next submit demands a new unit. The area text and the price-unit label
	 * keep their values. It returns true for every message.
	 */
	public class innerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message arg0) {
			if (arg0.what == DATA_COMPLETED) {
				pd.dismiss();
				classifyTextView.setText("");
				etName.setText("");
				etNum.setText("");
				danweiTextView.setText("请选择数量单位");
				etMinPrice.setText("");
				etMaxPrice.setText("");
				remark.setText("");
			}
			return true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.publish_requirement, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_publish_requiremetn_header:
			// Uses the tapped header's window token to close the keyboard.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.rl_publish_classify:
			Intent intent = new Intent(PublishRequirementActivity.this,
					ClassifyActivity.class);
			startActivityForResult(intent, REQUEST_CLASSIFY_CODE);
			break;

		case R.id.rl_publish_area:
			Intent tintent = new Intent(context, MainActivity.class);
			// Request code 1; onActivityResult recognizes this picker's answer by a result code of
			// 1.
			startActivityForResult(tintent, 1);
			break;
		case R.id.ll_publish_danwei:
			// Index 0 is preselected, but only tapping an item writes the labels; choosing 公斤
			// (index 1) sets the unit to 公斤 and the price unit to 元/公斤.
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("请选择单位").setSingleChoiceItems(danwei, 0,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									danweiTextView.setText(danwei[which]);
									priceUnitTextView
											.setText("元/" + danwei[which]);
								}
							});
			// Selections are applied when an item is tapped, so the confirm button only closes the
			// dialog.
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).create().show();
			break;

		default:
			break;
		}

	}

	/**
	 * 获取选择后的分类和地区
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Both codes must equal REQUEST_CLASSIFY_CODE, so the category picker has to return that
		// value as its result code.
		if (requestCode == REQUEST_CLASSIFY_CODE
				&& resultCode == REQUEST_CLASSIFY_CODE) {
			String classify = intent.getStringExtra("classify");
			categoryid = intent.getIntExtra("categoryid", 0);
			classifyTextView.setText(classify);
		}

		// Results that arrive without an Intent are skipped; a result code of 1 takes the areaid
		// extra as the displayed area.
		if (intent != null) {
			if (resultCode == 1) {
				Area_tv.setText(intent.getExtras().getString("areaid"));
				super.onActivityResult(requestCode, resultCode, intent);
			}
		}

	}

	/**
	 * When the province/city/county broadcast arrives, it fills the area text with the countyname
	 * extra, as an alternative to the area picker's result.
	 */
	public class ActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.mh.gfsb.action_province_city_county_fabu")) {
				Area_tv.setText(intent.getStringExtra("countyname"));
			}

		}

	}
}
