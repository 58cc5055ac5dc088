/*
 * Shows the conversation between the user whose id is stored in the "user" preferences and one
 * expert, and lets that user post messages to it. onCreate reads the expert id and title from the
 * intent, then initData binds the list view to an adapter over a shared list and loads the user id
 * before starting the first refresh. DataTask posts a flag 2 request and replaces the shared list
 * with the parsed reply; it runs on pull-to-refresh, after a successful send, and every five
 * seconds while the screen is resumed. SendTask posts the trimmed input, and clearReadMessage
 * posts a flag 5 request once at creation.
 */
package com.mh.gfsb.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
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

@SuppressLint("NewApi")
public class ChatActivity extends BaseAnalytics implements View.OnClickListener,
		OverScrollListView.OnRefreshListener {

	private OverScrollListView mListView;
	private EditText mEditTextContent;
	private Button mBtnSend;
	private ImageView backImageView;
	private TextView titleTextView;
	/**
	 * This is the only list the adapter reads; DataTask refills this same instance in place, so
	 * assigning a new list here would leave the adapter showing the old one.
	 */
	private List<ChatMsgEntity> chatMsgList;
	private ChatMsgAdapter mAdapter;
	private SharedPreferences sp;
	/**
	 * Read from the "user" preferences in initData, 0 when absent; sent as vid or vipuserid.
	 */
	private int userid;
	/**
	 * Comes from the "expertId" intent extra, 0 when absent.
	 */
	private int expertid;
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
		titleTextView.setText(getIntent().getStringExtra("expertTruename"));
		mListView = (OverScrollListView) findViewById(R.id.overScrollListView1);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		// Must be set before initData, because the refresh started there leads to a DataTask
		// request that sends it.
		expertid = getIntent().getIntExtra("expertId", 0);
		initData();
		// Runs after initData so userid has already been loaded from preferences.
		clearReadMessage();
	}

	/**
	 * Sends one POST with flag 5, type 1 and both ids from a new thread; both callbacks ignore the
	 * reply.
	 */
	private void clearReadMessage() {
		new Thread() {
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("flag", "5");
				params.addBodyParameter("type", "1");
				params.addBodyParameter("vid", userid + "");
				params.addBodyParameter("eid", expertid + "");
				HttpUtils httpUtils = new HttpUtils();
				// Socket timeout of 30000 ms, that is 30 seconds; DataTask sets none and keeps the
				// library default.
				httpUtils.configSoTimeout(30000);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"http://chat.example:8080/fsb/inter/chatInter?", params, new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						
					}
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
					}
				});
				super.run();
			};
		}.start();
	}

	/**
	 * The thread sleeps 5 s, posts a DataTask to the UI thread, and repeats while isStop is false.
	 * The flag is checked before each sleep, so a pause during a sleep still lets one more load
	 * run: pausing 2 s into the wait gives one more DataTask 3 s later, and then the loop ends.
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
					// DataTask is created and executed on the UI thread, the same thread onRefresh
					// uses.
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
		// Cleared before the thread starts so its first check lets the loop run; each resume
		// starts a new polling thread.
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
		// Flag 1 puts type 2 messages, the type SendTask posts from this screen, on the right and
		// type 1 messages on the left.
		mAdapter = new ChatMsgAdapter(chatMsgList, this, 1);
		mListView.setAdapter(mAdapter);
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Loaded before the manual refresh below, which needs the id for its request.
		userid = sp.getInt("userid", 0);
		// Starts a refresh through the list view, whose refresh listener is this activity.
		mListView.startRefreshingManually(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.information, menu);
		return true;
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
	 * Trimmed input captured on the UI thread by send and read later in SendTask's background
	 * step.
	 */
	String contString;

	private void send() {
		contString = mEditTextContent.getText().toString().trim();
		// Empty or whitespace-only input sends nothing; for example "  " trims to length 0.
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
	 * Reloads the whole conversation with flag 2 and both ids. Only result code "1" replaces the
	 * list; any other code or a failure leaves the messages already shown.
	 */
	class DataTask extends NetTask<Void, Void, Void> {

		@Override
		public Void doBackgroud(Void... params) throws Exception {
			try {
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("flag", "2");
				requestParams.addBodyParameter("vipuserid", userid + "");
				requestParams.addBodyParameter("expertid", expertid + "");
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
									// reply replaces the old messages instead of being merged with
									// them.
									chatMsgList.clear();
									chatMsgList.addAll(chatlist);
									// Sorts by the entity's natural order, then reverses it, so
									// rows appear in the opposite of compareTo order.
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
			// before onSuccess updates the list.
			mListView.finishRefreshing();
			if (isErr(ChatActivity.this)) {

			}
		}

	}

	/**
	 * Posts the input with flag 3 and type 2 for this user and expert.
	 */
	class SendTask extends NetTask<Void, Void, Void> {

		@Override
		public Void doBackgroud(Void... params) throws Exception {
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("flag", "3");
			requestParams.addBodyParameter("type", "2");// 普通用户类型为2，专家类型为1
			requestParams.addBodyParameter("vid", userid + "");
			// Same value as the expertid field, read again from the intent with default 0.
			requestParams.addBodyParameter("eid", getIntent().getIntExtra("expertId", 0) + "");
			requestParams.addBodyParameter("content", contString);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configSoTimeout(30000);
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://chat.example:8080/fsb/inter/chatInter?",
					requestParams, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String code = JsonUtils
									.getResultCode(responseInfo.result);
							// Only code "1" counts as sent: the input is cleared unless isErr
							// reports an error, the conversation is reloaded and a success toast
							// shows; any other code shows nothing.
							if (code.equals("1")) {
								if (!isErr(ChatActivity.this)) {
									mEditTextContent.getText().clear();
								}
								new DataTask().execute();
								Toast.makeText(ChatActivity.this, "发送成功！",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// A transport failure shows a toast and keeps the typed text in the
							// box.
							Toast.makeText(ChatActivity.this, "发送失败！",
									Toast.LENGTH_SHORT).show();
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
