/*
 * Lets the user pick a county within the city whose id arrives in the "id" extra, and reports the
 * choice by broadcast. getAllData posts flag "3" with that id. A result code of "1" refills
 * countyList in place and sends message 1111 to mHandler, whose innerCallback refreshes the
 * adapter and shows the list. A failure shows a tappable image that repeats the request. Tapping a
 * row broadcasts the full name and the area id under an action chosen by whether this screen was
 * opened with "com.mh.gfsb.fabu", then finishes.
 */
package com.mh.gfsb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.adapter.GetCountyAdapter;
import com.mh.gfsb.entity.County;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class CountySelectActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView backImageView;
	private TextView countyTextView;
	private ListView countyListView;
	private GetCountyAdapter adapter;
	/**
	 * Shared with the adapter; it is refilled in place so the adapter sees the new counties.
	 */
	private List<County> countyList;
	private static final int resultCode = 0x222;
	private TextView titleTextView;
	private ImageView faileImageView;
	private Intent intent;
	private DefineProgressDialog pd;
	private RelativeLayout countyLayout;
	private Handler mHandler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_county_select);

		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);

		countyLayout = (RelativeLayout) findViewById(R.id.rl_county);

		faileImageView = (ImageView) findViewById(R.id.iv_load_faile);
		faileImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("选择地址");

		countyTextView = (TextView) findViewById(R.id.tv_county_select);
		intent = getIntent();
		countyTextView.setText(intent.getStringExtra("name"));

		countyListView = (ListView) findViewById(R.id.lv_county_selcet);

		countyList = new ArrayList<County>();
		adapter = new GetCountyAdapter(this, countyList);
		countyListView.setAdapter(adapter);
		countyListView.setOnItemClickListener(this);
		pd = new DefineProgressDialog(this);
		// Outside taps can't close the dialog; only the callbacks or the back button dismiss it.
		pd.setCanceledOnTouchOutside(false);
		getAllData();
		mHandler = new Handler(new innerCallback());
	}

	private void getAllData() {
		pd.show();
		new Thread() {
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("flag", "3");
				// The city id comes from the "id" extra. If it is missing, 0 is sent as "0".
				params.addBodyParameter("citid", intent.getIntExtra("id", 0)
						+ "");
				HttpUtils httpUtils = new HttpUtils();
				// 30000 ms socket read timeout; exceeding it reaches onFailure.
				httpUtils.configSoTimeout(30000);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"http://m.server.example:8080/fsb/inter/getAreaInter?", params,
						new RequestCallBack<String>() {

							public void onFailure(HttpException arg0,
									String arg1) {
								pd.dismiss();
								faileImageView.setVisibility(View.VISIBLE);
								countyListView.setVisibility(View.GONE);
								countyLayout.setBackgroundColor(getResources()
										.getColor(R.color.color_load_faile));
								Toast.makeText(
										CountySelectActivity.this,
										"加载数据失败，请检查网络设置或稍后加载！",
										Toast.LENGTH_SHORT).show();
							}

							public void onSuccess(ResponseInfo<String> resultInfo) {
								pd.dismiss();
								// Only result code "1" replaces the list. Any other code is
								// shown as a failed request: the failure image and its toast.
								if (JsonUtils.getResultCode(resultInfo.result).equals("1")) {
									List<County> list = JsonUtils.getCounty(resultInfo.result);
									countyList.clear();
									countyList.addAll(list);
									// Code 1111 is the one value innerCallback handles; the list
									// itself was already updated above.
									Message msg = Message.obtain(mHandler, 1111);
									msg.sendToTarget();
								} else {
									// Reuses the failure path with a null exception; neither
									// argument is read there.
									onFailure(null, resultInfo.result);
								}
							}
						});

			}
		}.start();

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.county_select, menu);
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Dismisses the dialog before finishing, in case a request is still pending.
			pd.dismiss();
			finish();
			break;
		case R.id.iv_load_faile:
			// Tapping the failure image repeats the same request.
			getAllData();

			break;

		default:
			break;
		}

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String countyName = countyList.get(position).getName();
		int areaId = countyList.get(position).getId();
		// The action this screen was opened with picks which broadcast action carries the result.
		// The extras are identical in both branches.
		if (intent.getAction().equals("com.mh.gfsb.fabu")) {
			// This local intent hides the field, so the received name must be read through
			// this.intent.
			Intent intent = new Intent("com.mh.gfsb.action_province_city_county_fabu");
			intent.putExtra("countyname", this.intent.getStringExtra("name")
					+ countyName);
			intent.putExtra("areaid", areaId);
			sendBroadcast(intent);
		} else {
			Intent intent = new Intent("com.mh.gfsb.action_province_city_county");
			intent.putExtra("countyname", this.intent.getStringExtra("name")
					+ countyName);
			intent.putExtra("areaid", areaId);
			sendBroadcast(intent);
		}
		// Finishes after broadcasting; the choice reaches its receivers only through the
		// broadcast.
		finish();
	}

	public class innerCallback implements Handler.Callback {
		public boolean handleMessage(Message msg) {
			if (msg.what==1111) {
				adapter.notifyDataSetChanged();
				faileImageView.setVisibility(View.GONE);
				countyListView.setVisibility(View.VISIBLE);
				countyLayout.setBackgroundColor(getResources().getColor(R.color.color_white));//设置白色背景

			}
			// Consumes every message, so no other Handler code runs for any value of what.
			return true;
		}

	}
}
