/*
 * Handles push-service callbacks. onBind stores the app, user and channel ids, then a background
 * task posts the device and channel ids with the logged-in user id to the server. An arriving
 * notification is saved to the local message database and the message screen's handler is
 * signalled, unless its title starts with the platform prefix. A click opens the home screen with
 * the message screen on top, with the message type chosen by the same prefix test; the remaining
 * callbacks do nothing.
 */
package com.mh.gfsb.baidupush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.HomeActivity;
import com.mh.gfsb.message.FragmentMyMessageActivity;
import com.mh.gfsb.message.MessageActivity;
import com.mh.gfsb.utils.DBSqliteOpenHelper;

import java.util.List;

public class MyPushMessage extends PushMessageReceiver {

	private static final String SYS_MSG = "0";
	private static final String MY_MSG = "1";

	/**
	 * Written in onBind and later read by UploadPushDataTask on its worker thread.
	 */
	private String appid = "";
	private String userid = "";
	private String channelid = "";
	/**
	 * The prefix is exactly four characters, which is why titles are cut with substring(0, 4)
	 * before comparing.
	 */
	final private String mZnbString = "支农宝:";
	DBSqliteOpenHelper mOpenHelper = null;

	SharedPreferences sp = null;

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userid, String channelid, String requestid) {
		this.appid = appid;
		this.userid = userid;
		this.channelid = channelid;
		// The preferences must exist before the task starts, because doInBackground reads the user
		// id from them.
		if (sp == null) {
			sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		}
		new UploadPushDataTask().execute();
		String shows = "appid: " + appid + "\nuserid: " + userid
				+ "\nchannelid: " + channelid + "\nrequestid: " + requestid;
		System.err.println(shows);
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {

	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String content, String customContentString) {
		// 系统消息不存入本地数据库
		if (title.length() >= 4) {
			// A title such as "支农宝:新政策" gives "支农宝:" here, matches, and returns without storing
			// anything. Titles shorter than four characters skip the test and are stored.
			String temp = title.substring(0, 4);
			if (mZnbString.equals(temp)) {
				return;
			}
		}

		// The database helper is created lazily on the first stored notification and reused
		// afterwards.
		if (mOpenHelper == null) {
			mOpenHelper = new DBSqliteOpenHelper(context);
		}
		mOpenHelper.addMyMessageToData(title, content);

		// The static handler is null-checked, so when no message screen has set it the message is
		// only stored.
		if (FragmentMyMessageActivity.mHandler != null) {
			FragmentMyMessageActivity.mHandler.sendEmptyMessage(0x1122);
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String content, String customContentString) {
		// Titles without the platform prefix open the personal message tab; those with it open the
		// system tab.
		String msgType = "personMessage";
		if (title.length() >= 4) {
			String temp = title.substring(0, 4);
			if (mZnbString.equals(temp)) {
				msgType = "systemMessage";
			}
		}

		// Starting both activities together puts the home screen underneath, so backing out of the
		// message screen lands on home. NEW_TASK is set because a receiver's context is not an
		// activity.
		Intent mainIntent = new Intent(context, HomeActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent messageIntent = new Intent(context, MessageActivity.class);
		messageIntent.putExtra("messageType", msgType);
		Intent[] intents = { mainIntent, messageIntent };
		context.startActivities(intents);
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	/**
	 * Posts the binding to the server so it can target this device; it reads sp, userid and
	 * channelid as left by onBind.
	 */
	class UploadPushDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			RequestParams rParams = new RequestParams();
			rParams.addBodyParameter("flag", "6");
			rParams.addBodyParameter("osType", "1");
			// Sends 0 when no user id has been saved in preferences.
			rParams.addBodyParameter("id", sp.getInt("userid", 0) + "");
			rParams.addBodyParameter("deviceid", userid);
			rParams.addBodyParameter("channelid", channelid);

			HttpUtils httpUtils = new HttpUtils();
			// HttpUtils.send is itself asynchronous and both callbacks are empty, so the result is
			// neither checked nor retried.
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://m.app.example:8080/fsb/inter/VipUserInter?", rParams,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}
					});
			return null;
		}
	}
}
