/*
 * Shows the same conversation from the expert's side: the id stored in the "user" preferences is
 * sent as the expert id, and the other party's id is read from the "userid" intent extra on every
 * request. initData binds the list to an adapter with flag 2 and loads the stored id before the
 * first refresh. DataTask posts a flag 2 request and replaces the shared list with the reply; it
 * runs on pull-to-refresh, after a successful send, and every five seconds while resumed. SendTask
 * posts the trimmed input with type 1, and clearReadMessage posts a flag 5 request once at
 * creation.
 */
package com.mh.gfsb.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.mh.gfsb.entity.ChatMsgEntity;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.utils.NetTask;
import com.mh.gfsb.view.OverScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpertChatActivity extends BaseAnalytics implements
		View.OnClickListener, OverScrollListView.OnRefreshListener {

	private OverScrollListView mListView;
	private EditText mEditTextContent;
	private Button mBtnSend;
	private ImageView backImageView;
	private TextView titleTextView;
	/**
	 * The adapter holds this same instance; DataTask refills it in place rather than replacing it.
	 */
	private List<ChatMsgEntity> chatMsgList;
	private ChatMsgAdapter mAdapter;
	private SharedPreferences sp;
	/**
	 * Id from the "user" preferences, 0 when absent; on this screen it goes into eid and expertid.
	 */
	private int userid;
	private String consid;
	/**
	 * Set false in onResume and true in onPause; the polling thread checks it once per loop.
	 */
	private boolean isStop;
	private int currentPage = 1;
	private int size = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		Log.i("com.mh.gfsb.chat",
				"truename=" + getIntent().getStringExtra("truename"));
		titleTextView.setText(getIntent().getStringExtra("truename"));
		mListView = (OverScrollListView) findViewById(R.id.overScrollListView1);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		initData();
		// Runs after initData so userid has already been loaded from preferences.
		clearReadMessage();
	}

	/**
	 * Sends one POST with flag 5, type 2, the intent's "userid" as vid and the stored id as eid,
	 * from a new thread; the reply is ignored.
	 */
	private void clearReadMessage() {
		new Thread() {
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("flag", "5");
				params.addBodyParameter("type", "2");
				params.addBodyParameter("vid", getIntent().getIntExtra("userid", 0) + "");
				params.addBodyParameter("eid", userid + "");
				HttpUtils httpUtils = new HttpUtils();
				// Socket timeout of 30000 ms, that is 30 seconds; DataTask sets none.
				httpUtils.configSoTimeout(30000);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"http://chat.example:8080/fsb/inter/chatInter?", params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {

							}
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
							}

						});
				super.run();
			};
		}.start();
	}

	/**
	 * Sleeps 5 s, posts a DataTask to the UI thread, and repeats while isStop is false. Because
	 * the check comes before each sleep, pausing 1 s into a wait still gives one more load 4 s
	 * later before the loop stops.
	 */
	private void startLooper() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (!isStop) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// DataTask is created and executed on the UI thread, as it is in onRefresh.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							new DataTask().execute();
						}
					});
				}

			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before the thread starts so its first check enters the loop; each resume starts
		// a new polling thread.
		isStop = false;
		startLooper();
	}

	@Override
	public void onPause() {
		isStop = true;
		super.onPause();
	}

	private void initData() {
		View headerView = getLayoutInflater().inflate(R.layout.header, null);
		mListView.setOnRefreshListener(this);
		mListView.setPullToRefreshHeaderView(headerView);
		chatMsgList = new ArrayList<ChatMsgEntity>();
		// Flag 2 puts type 1 messages, the type SendTask posts from this screen, on the right and
		// type 2 messages on the left.
		mAdapter = new ChatMsgAdapter(chatMsgList, this, 2);
		mListView.setAdapter(mAdapter);
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Must be loaded before the manual refresh below, because the refresh request sends it as
		// expertid.
		userid = sp.getInt("userid", 0);
		mListView.startRefreshingManually(null);
		Log.i("com.mh.gfsb.chat", "userid=" + userid);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed and does nothing; other items go to the superclass.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_send:
			send();
			break;

		default:
			break;
		}
	}

	/**
	 * Trimmed input captured by send on the UI thread and read later in SendTask's background
	 * step.
	 */
	String contString;

	private void send() {
		contString = mEditTextContent.getText().toString().trim();
		// Empty or whitespace-only input sends nothing; for example " \n" trims to length 0.
		if (contString.length() > 0) {
			new SendTask().execute();
		}
	}

	@Override
	public void onRefresh(Object identifier) {
		new DataTask().execute();
	}

	@Override
	public void onRefreshAnimationEnd() {

	}

	/**
	 * Reloads the whole conversation with flag 2. Only result code "1" replaces the list; any
	 * other code or a failure keeps what is shown.
	 */
	class DataTask extends NetTask<Void, Void, Void> {

		@Override
		public Void doBackgroud(Void... params) throws Exception {
			try {
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("flag", "2");
				// The peer id is read from the intent on every load (default 0) rather than stored
				// in a field.
				requestParams.addBodyParameter("vipuserid", getIntent().getIntExtra("userid", 0) + "");
				requestParams.addBodyParameter("expertid", userid + "");
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"http://chat.example:8080/fsb/inter/chatInter?", requestParams,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								Log.i("com.mh.gfsb.chat", "ag0="
										+ responseInfo.result);
								String code = JsonUtils
										.getResultCode(responseInfo.result);
								if (code.equals("1")) {
									List<ChatMsgEntity> chatlist = JsonUtils
											.getChatList(responseInfo.result);
									// Clear then addAll keeps the adapter's list instance, and the
									// reply fully replaces the earlier messages.
									chatMsgList.clear();
									chatMsgList.addAll(chatlist);
									Log.i("com.mh.gfsb.chat",
											"chatmsglist=" + chatMsgList);
									// Sorts by the entity's natural order, then reverses it, so
									// rows show in the opposite of compareTo order.
									Collections.sort(chatMsgList);
									Collections.reverse(chatMsgList);
									mAdapter.notifyDataSetChanged();
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// doBackgroud returns once the request is handed to HttpUtils, so the header can stop
			// before the reply updates the list.
			mListView.finishRefreshing();
			if (isErr(ExpertChatActivity.this)) {

			}
		}

	}

	/**
	 * Posts the input with flag 3 and type 1, the intent's "userid" as vid and the stored id as
	 * eid.
	 */
	class SendTask extends NetTask<Void, Void, Void> {

		@Override
		public Void doBackgroud(Void... params) throws Exception {
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("flag", "3");
			requestParams.addBodyParameter("type", "1");// 专家类型为1，普通用户类型为2
			requestParams.addBodyParameter("vid", getIntent().getIntExtra("userid", 0) + "");
			requestParams.addBodyParameter("eid", userid + "");
			requestParams.addBodyParameter("content", contString);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configSoTimeout(30000);
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://chat.example:8080/fsb/inter/chatInter?",
					requestParams, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure shows a toast and leaves the typed text in
							// place.
							Toast.makeText(ExpertChatActivity.this, "发送失败！",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							String code = JsonUtils.getResultCode(response.result);
							// Only code "1" counts as sent: the input is cleared unless isErr
							// reports an error, the list reloads and a success toast shows; other
							// codes show nothing.
							if (code.equals("1")) {
								if (!SendTask.this.isErr(ExpertChatActivity.this)) {
									mEditTextContent.getText().clear();
								}
								new DataTask().execute();
								Toast.makeText(ExpertChatActivity.this, "发送成功！",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			currentPage = 1;
		}
	}

}
