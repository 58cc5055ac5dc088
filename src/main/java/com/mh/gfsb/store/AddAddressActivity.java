/*
 * Collects a new delivery address (name, phone, area, street detail), checks the phone number,
 * then posts it on a background thread with flag 3 and the stored user id. A broadcast receiver or
 * the cascade picker's activity result fills in the area text. The handler rebuilds the result
 * intent when the server returns the new receiver id. The result the caller receives is a
 * Consignee under the "delivery_address" extra with result code REQUEST_CODE_ADDRESS, or
 * RESULT_CANCELED if the request fails.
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
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.mh.gfsb.entity.Consignee;
import com.mh.gfsb.utils.JsonUtils;

/**
 * 新增地址
 * 
 * 
 */
public class AddAddressActivity extends BaseAnalytics implements
		View.OnClickListener {
	private ImageView backImageView;
	private TextView titleTextView;
	private EditText etName;
	private EditText etTelephone;
	private EditText etAddress;
	private RelativeLayout arealLayout;
	private BroadcastReceiver receiver;
	/**
	 * Area id from the last area broadcast; stored here but not sent in the save request.
	 */
	private int areaid;
	private Context context = this;
	private Button saveButton;
	private SharedPreferences sp;
	/**
	 * Server id of the new address; it stays 0 until onSuccess parses it, so the first result set
	 * on save carries id 0.
	 */
	private int receiverid;
	private Handler mHandler;
	/**
	 * Message code that innerCallback treats as "server accepted the address".
	 */
	private static final int DATA_COMPLETED = 0x3334;
	/**
	 * Sent back as the result code, not used as a request code in this class.
	 */
	private static final int REQUEST_CODE_ADDRESS = 0x234;
	private TextView tvZoom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("新增地址");
		saveButton = (Button) findViewById(R.id.btn_fabuxuqiu);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText("保存");
		saveButton.setOnClickListener(this);
		etName = (EditText) findViewById(R.id.et_address_name);
		etTelephone = (EditText) findViewById(R.id.et_address_telephone);
		tvZoom = (TextView) findViewById(R.id.tv_address_zoon);
		etAddress = (EditText) findViewById(R.id.et_address_desc);
		arealLayout = (RelativeLayout) findViewById(R.id.rl_addadress_area);
		arealLayout.setOnClickListener(this);
		// Read only for "userid"; if that key is absent the request posts uid "0".
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		receiver = new ActivityReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mh.gfsb.action_province_city_county");
		// Registered here and unregistered in onDestroy; area broadcasts update tvZoom while this
		// screen exists.
		registerReceiver(receiver, filter);
		mHandler = new Handler(new innerCallback());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_address, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_fabuxuqiu:
			// Nothing is saved or returned unless the phone passes both the length and pattern
			// checks.
			if(judgePhoneNums(etTelephone.getText().toString())){
				// Reuses the launching intent as the result carrier rather than building a new
				// one.
				Intent intent = getIntent();
				Consignee consignee = new Consignee();
				consignee.setUsername(etName.getText().toString());
				consignee.setTelephone(etTelephone.getText().toString());
				consignee.setCity(tvZoom.getText().toString());
				consignee.setAddress(etAddress.getText().toString());
				consignee.setId(receiverid);
				intent.putExtra("delivery_address", consignee);
				// The result is set before the request starts: onSuccess later replaces it with
				// one carrying the server id, and onFailure replaces it with RESULT_CANCELED.
				setResult(REQUEST_CODE_ADDRESS, intent);		
				// The view text is read inside the thread, so edits made after tapping save but
				// before the thread runs would be the values posted.
				new Thread() {
					public void run() {
						RequestParams params = new RequestParams();
						// The same endpoint handles adding (flag 3 here), editing (flag 4) and
						// deleting (flag 2) in these screens.
						params.addBodyParameter("flag", "3");
						params.addBodyParameter("uid", sp.getInt("userid", 0) + "");
						params.addBodyParameter("address1", tvZoom.getText().toString());
						params.addBodyParameter("address2", etAddress.getText()
								.toString());
						params.addBodyParameter("consignee", etName.getText()
								.toString());
						params.addBodyParameter("phone", etTelephone.getText().toString());
						// New addresses are always posted as non-default.
						params.addBodyParameter("isdef", "0");
						HttpUtils httpUtils = new HttpUtils();
						// Socket read timeout of 30000 ms, that is 30 seconds.
						httpUtils.configSoTimeout(30000);
						httpUtils.send(HttpRequest.HttpMethod.POST, "http://m.shop.example:8080/fsb/inter/ReceiverInter?",
								params, new RequestCallBack<String>() {
									public void onFailure(HttpException exception,
											String message) {
										setResult(RESULT_CANCELED); // nothing was saved: no address goes back to the list
										Toast.makeText(AddAddressActivity.this,
												"添加失败！！", Toast.LENGTH_SHORT).show();
									}

									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										// Only result code "1" counts as success; any other code
										// leaves the screen open, with the result still holding id
										// 0, and shows no message.
										if (JsonUtils.getResultCode(
												responseInfo.result).equals("1")) {
											receiverid = JsonUtils
													.getReceiverId(responseInfo.result);
											// dispatchMessage calls innerCallback directly instead
											// of queueing, so the result intent already holds the
											// new id when finish() runs next.
											mHandler.dispatchMessage(Message.obtain(mHandler, DATA_COMPLETED));
											finish();
										}
									}
								});
					};
				}.start();			
			}
			break;
		case R.id.rl_addadress_area:
			// Request code 1 here; onActivityResult checks the result code, not this request code.
			Intent intent = new Intent(context, com.mrwujay.cascade.activity.MainActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	
	private boolean judgePhoneNums(String phoneNums) {
	    // Length is checked first. For example "13812345678" has 11 characters and matches the
	    // pattern, while "12812345678" has the right length but fails on its second digit.
	    if (isMatchLength(phoneNums, 11)
	            && isMobileNO(phoneNums)) {
	        return true;
	    }
	    Toast.makeText(this,"手机号码输入有误！", Toast.LENGTH_SHORT).show();    
	    return false;
	}

	private  boolean isMobileNO(String phoneNums) {
	    /**
	     * 判断字符串是否符合手机号码格式：
	     * 第一位为1，第二位为3、5、8或7，后面9位为0-9的数字
	     */
	    String telRegex = "[1][3587]\\d{9}";
	    // The pattern requires a leading 1, then 3, 5, 8 or 7, then exactly nine digits, 11
	    // characters in all.
	    if (TextUtils.isEmpty(phoneNums)) return false;
	    else return phoneNums.matches(telRegex);
	}

	/**
	 * 判断一个字符串的位数
	 * 
	 * @param str
	 * 
	 * @param length
	 * 
	 * @return
	 */
	private boolean isMatchLength(String str, int length) {

		// The empty case is tested first, so an empty field returns false before the length
		// comparison.
		if (str.isEmpty()) {

			return false;

		} else {

			return str.length() == length ? true : false;

		}

	}


	/**
	 * Rebuilds the same Consignee as onClick but with the receiverid set by onSuccess, then sets
	 * it as the result again.
	 */
	public class innerCallback implements Handler.Callback {
		public boolean handleMessage(Message msg) {
			if (msg.what == DATA_COMPLETED) {
				Intent intent = getIntent();
				Consignee consignee = new Consignee();
				consignee.setUsername(etName.getText().toString());
				consignee.setTelephone(etTelephone.getText().toString());
				consignee.setCity(tvZoom.getText().toString());
				consignee.setAddress(etAddress.getText().toString());
				consignee.setId(receiverid);
				intent.putExtra("delivery_address", consignee);
				setResult(REQUEST_CODE_ADDRESS, intent);
			}
			// Returning false lets the Handler's own handleMessage run too.
			return false;
		}

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Receives the area picked elsewhere: "countyname" becomes the visible area text, and "areaid"
	 * defaults to 0 when absent.
	 */
	public class ActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			tvZoom.setText(intent.getStringExtra("countyname"));
			areaid = intent.getIntExtra("areaid", 0);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 with data is used; the "areaid" string extra is shown as the area
		// text.
		if (data != null && resultCode == 1) {
			tvZoom.setText((data.getExtras().getString("areaid")));
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
