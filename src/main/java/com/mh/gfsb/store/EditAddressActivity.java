/*
 * Edits or deletes an existing address passed in as the "customer" extra, along with its list
 * position. Save and delete each first broadcast the change with "current_position" so a listening
 * list can update at once. They then post to the server on a background thread: flag 4 with the
 * edited fields, or flag 2 with only the id. The area text changes only through the registered
 * province/city/county broadcast, and the screen closes once the server returns result code "1".
 */
package com.mh.gfsb.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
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
import com.mh.gfsb.ProviceSelectActivity;
import com.mh.gfsb.R;
import com.mh.gfsb.entity.Consignee;
import com.mh.gfsb.utils.JsonUtils;

/**
 * 编辑地址
 * 
 * 
 */
public class EditAddressActivity extends BaseAnalytics implements
		View.OnClickListener {
	private ImageView backImageView;
	private TextView titleTextView;
	private EditText etName;
	private EditText etTelephone;
	private EditText etAddress;
	private RelativeLayout arealLayout;
	private BroadcastReceiver receiver;
	private int areaid;
	private Button saveButton;
	private Button deleteButton;
	/**
	 * The address being edited; its id and default flag are kept for the save and delete requests.
	 */
	private Consignee  consignee = null;
	private TextView areatTextView;
	/**
	 * Position of this address in the caller's list, echoed back in both broadcasts; defaults to 0
	 * when the extra is absent.
	 */
	int position;
	
	
	private TextView tvZoom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("编辑地址");
		saveButton = (Button) findViewById(R.id.btn_fabuxuqiu);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText("保存");
		saveButton.setOnClickListener(this);
		
		deleteButton = (Button) findViewById(R.id.btn_address_delete);
		deleteButton.setVisibility(View.VISIBLE);
		deleteButton.setOnClickListener(this);
		
		// Bound to the same view as tvZoom.
		areatTextView = (TextView) findViewById(R.id.tv_address_zoon);
	
		
		etName = (EditText) findViewById(R.id.et_address_name);
		etTelephone = (EditText) findViewById(R.id.et_address_telephone);
		tvZoom = (TextView) findViewById(R.id.tv_address_zoon);
		etAddress = (EditText) findViewById(R.id.et_address_desc);
		arealLayout = (RelativeLayout) findViewById(R.id.rl_addadress_area);
		arealLayout.setOnClickListener(this);
		// The caller must supply this extra, since its getters are called right below.
		consignee = (Consignee)getIntent().getSerializableExtra("customer");
		position = getIntent().getIntExtra("position", 0);
		
		etName.setText(consignee.getUsername());
		etTelephone.setText(consignee.getTelephone());
		tvZoom.setText(consignee.getCity());
		etAddress.setText(consignee.getAddress());
	
		
		// Delete is hidden for the default address (isdef 1).
		if(consignee.getIsdef() ==1){
			deleteButton.setVisibility(View.GONE);
		}
	
		receiver = new ActivityReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mh.gfsb.action_province_city_county");
		// Area picks arrive through this broadcast; it is unregistered in onDestroy.
		registerReceiver(receiver, filter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_address, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_fabuxuqiu: 
			// The broadcast is sent before the server request, so listeners see the edit even if
			// the request later fails.
			Intent saveIntent = new Intent("com.mh.gfsb.address.save");
			Consignee customer = new Consignee();
			customer.setUsername(etName.getText().toString());  // 名字
			customer.setTelephone(etTelephone.getText().toString());  // 电话
			customer.setCity(tvZoom.getText().toString());  // 城市
			customer.setAddress(etAddress.getText().toString()); 
			customer.setId(consignee.getId());
			// Id and default flag come from the original address, so the broadcast copy keeps its
			// identity and default status.
			customer.setIsdef(consignee.getIsdef());
			saveIntent.putExtra("customer", customer);
			saveIntent.putExtra("current_position", position);
			sendBroadcast(saveIntent);
			new Thread() { 
					public void run() {
						RequestParams params = new RequestParams();
						// Flag 4 with the existing id edits this address on the same endpoint the
						// add screen uses with flag 3.
						params.addBodyParameter("flag", "4");
						params.addBodyParameter("id", consignee.getId() + "");
						params.addBodyParameter("address1", tvZoom.getText().toString());
						params.addBodyParameter("address2", etAddress.getText().toString());
						params.addBodyParameter("consignee", etName.getText().toString());
						params.addBodyParameter("phone", etTelephone.getText().toString());
						// The request always posts isdef "0", while the broadcast copy keeps the
						// original flag.
						params.addBodyParameter("isdef", "0");
						HttpUtils httpUtils = new HttpUtils();
						httpUtils.configSoTimeout(30000);
						
						httpUtils.send(HttpRequest.HttpMethod.POST,
								"http://m.shop.example:8080/fsb/inter/ReceiverInter?", params,
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException exception,
											String message) {
									
										Toast.makeText(getApplicationContext(), "修改失败，请检查网络设置或稍后再试！", Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										Log.i("com.mh.gfsb.store", "argo=" + responseInfo.result);
										if (JsonUtils.getResultCode(
												responseInfo.result).equals("1")) {
											
											
											Toast.makeText(getApplicationContext(), "恭喜你，地址已经修改成功！", Toast.LENGTH_SHORT).show();
											// The screen closes only on result code "1"; on other
											// codes it stays open with no message.
											finish();
										}
									}
								});
					};
				}.start();		
			break;
		case R.id.rl_addadress_area: 
			// Started without a result; the new area comes back through ActivityReceiver.
			Intent tIntent = new Intent(EditAddressActivity.this,ProviceSelectActivity.class);
			tIntent.setAction("com.mh.gfsb");
			startActivity(tIntent);
			break;
		case R.id.btn_address_delete:
			// Like save, the removal is broadcast before the server confirms it.
			Intent deleteIntent = new Intent("com.mh.gfsb.address.delete");
			deleteIntent.putExtra("current_position", position);
			sendBroadcast(deleteIntent);
			new Thread() {
				public void run() {
					RequestParams params = new RequestParams();
					// Flag 2 sends only the id.
					params.addBodyParameter("flag", "2");
					params.addBodyParameter("id", consignee.getId()+ "");
					HttpUtils httpUtils = new HttpUtils();
				
					// Socket read timeout of 5000 ms here, shorter than the 30000 ms used for
					// saving.
					httpUtils.configSoTimeout(5000);
					httpUtils.send(HttpRequest.HttpMethod.POST, "http://m.shop.example:8080/fsb/inter/ReceiverInter?",
							params, new RequestCallBack<String>() { 
								@Override
								public void onFailure(HttpException exception,
										String message) {
									Toast.makeText(getApplicationContext(), "删除失败，请检查网络设置或稍后再试！", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									if (JsonUtils.getResultCode(
											responseInfo.result).equals("1")) {
										
										
										Toast.makeText(getApplicationContext(), "恭喜你，地址已经删除！", Toast.LENGTH_SHORT).show();
										finish();
									}
								}
							});
				};
			}.start();
			break;

		default:
			break;
		}
	}


	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public class ActivityReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
		// Overwrites the area text with "countyname"; areaid defaults to 0 and is not sent in the
		// edit request.
		tvZoom.setText(intent.getStringExtra("countyname"));
		areaid = intent.getIntExtra("areaid", 0);
		}
	
	}
}
