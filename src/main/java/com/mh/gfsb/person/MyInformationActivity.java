/*
 * Shows the signed-in user's consultation messages and opens a chat when one is tapped. onCreate
 * binds the list view to informList through the adapter, reads the "user" preferences, then calls
 * getAllData. getAllData shows a progress dialog and, from a new thread, posts flag, type and the
 * stored userid to the chat endpoint. When the result code is "1" and the list is non-empty,
 * informList is refilled in place and a DATA_COMPLETED message makes the handler refresh the
 * adapter; a failure or an empty list only shows a toast. onItemClick reads the same informList by
 * position to pass the expert's id and name to ChatActivity.
 */
package com.mh.gfsb.person;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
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
import com.mh.gfsb.adapter.GetMyInformationAdapter;
import com.mh.gfsb.chat.ChatActivity;
import com.mh.gfsb.entity.MyInformation;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class MyInformationActivity extends BaseAnalytics implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView backImageView;
	private TextView titleTextView;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place rather than
	 * replaced, so the adapter keeps pointing at the same object.
	 */
	private List<MyInformation> informList;
	private ListView informlListView;
	private GetMyInformationAdapter adapter;
	private Handler mHandler;
	/**
	 * Message code matched in innerCallback to trigger an adapter refresh.
	 */
	private static final int DATA_COMPLETED = 140067;
	private SharedPreferences sp;
	private DefineProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_information);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("咨询消息");
		informlListView = (ListView) findViewById(R.id.lv_person_information);
		informlListView.setOnItemClickListener(this);
		informList = new ArrayList<MyInformation>();
		adapter = new GetMyInformationAdapter(this, informList);
		informlListView.setAdapter(adapter);
		// Supplies the userid sent with the request; 0 is sent when no userid has been stored.
		sp = getSharedPreferences("user", MODE_PRIVATE);
		pd = new DefineProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		getAllData();
		// Created in onCreate, so the handler is bound to the main looper and notifyDataSetChanged
		// runs there rather than on the request thread.
		mHandler = new Handler(new innerCallback());
	}

	/**
	 * Handles messages posted by the success callback in getAllData; every message is reported as
	 * handled, but only DATA_COMPLETED triggers any work.
	 */
	public class innerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {

			if (msg.what == DATA_COMPLETED) {
				adapter.notifyDataSetChanged();
			}

			return true;
		}

	}

	/**
	 * Shows the progress dialog, then sends the list request; both callbacks dismiss the dialog.
	 * The uid is the stored int turned into text, so 42 is posted as "42".
	 */
	private void getAllData() {
		pd.show();
		new Thread() {
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("flag", "1");
				params.addBodyParameter("type", "1");
				params.addBodyParameter("uid", sp.getInt("userid", 0) + "");
				Log.i("com.mh.gfsb.person", "uid=" + sp.getInt("userid", 0));
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.configSoTimeout(30 * 1000);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"http://api.example:8080/fsb/inter/chatInter?", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								pd.dismiss();
								Toast.makeText(MyInformationActivity.this,
										"加载数据失败，请检查网络设置或稍后加载！！", Toast.LENGTH_SHORT)
										.show();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								pd.dismiss();
								Log.i("com.mh.gfsb.person",
										"content=" + responseInfo.result);
								String code = JsonUtils
										.getResultCode(responseInfo.result);
								// Any code other than "1" dismisses the dialog without a toast and
								// leaves the list unchanged.
								if (code.equals("1")) {
									List<MyInformation> list = JsonUtils
											.getInformList(responseInfo.result);
									// An empty result keeps whatever list was shown before and
									// only shows the no-reply toast.
									if (list.size() == 0) {
										Toast.makeText(
												MyInformationActivity.this,
												"暂时还没有专家为您回复信息！！",
												Toast.LENGTH_SHORT).show();
									} else {
										informList.clear();
										informList.addAll(list);
										Log.i("com.mh.gfsb.person", "informList="
												+ informList.toString());
										Message.obtain(mHandler, DATA_COMPLETED)
												.sendToTarget();
									}
								}
							}
						});
			};
		}.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_information, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ChatActivity.class);
		// position indexes informList directly; this lines up with the rows because the adapter
		// shows that same list.
		intent.putExtra("expertId", informList.get(position).getId());
		intent.putExtra("expertTruename", informList.get(position).getTruename());
		Log.i("com.mh.gfsb.person", "expert=" + informList.get(position).toString());
		startActivity(intent);
	}
}
