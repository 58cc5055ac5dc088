/*
 * Logs in a farmer or expert account while a loading screen shows, then opens the matching home
 * screen. onCreate reads the credentials and account type from the launching Intent and starts
 * userLogin or expertLogin. Each posts the login form from a new thread. A result code of "1"
 * copies the returned profile into the "user" preferences and posts a message to mHandler, whose
 * innerCallback opens the next screen and broadcasts login_completed. A failed request or any
 * other code shows a toast and closes this screen.
 */
package com.mh.gfsb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.entity.Expert;
import com.mh.gfsb.entity.User;
import com.mh.gfsb.expert.ExpertMainActivity;
import com.mh.gfsb.utils.JsonUtils;

public class LoadingActivity extends BaseAnalytics {
	/**
	 * The same "user" preferences file that LoginActivity reads when it refills the remembered
	 * credentials; both login paths write the profile here.
	 */
	private SharedPreferences sp;
	//用户名passwd用户密码type用户类型
	private String username,passwd,type;
	/**
	 * Parsed profile from a successful expert login; user below holds the farmer profile.
	 */
	private Expert expert;
	private User user;
	/**
	 * Message codes posted to mHandler after a successful login: 819 leads to the farmer home
	 * screen and 820 to the expert screen, while innerCallback ignores any other code.
	 */
	private static final int DATA_COMPLETED = 819;
	private static final int DATA_COMPLETED_EXPERT = 820;
	/**
	 * Created on the main thread in onCreate, so innerCallback runs on the main looper even though
	 * the login work starts on a background thread.
	 */
	private Handler mHandler;
	/**
	 * Broadcast sent after either successful login so that LoginActivity can finish itself.
	 */
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		sp=getSharedPreferences("user", Context.MODE_PRIVATE);
		username=getIntent().getStringExtra("username");
		passwd=getIntent().getStringExtra("passwd");
		type=getIntent().getStringExtra("type");
		intent=new Intent();
		intent.setAction("com.mh.gfsb.login_completed");
		Log.i("com.mh.gfsb", "user="+username+"type="+type);
		// Only "1" (farmer) and "2" (expert) start a request; for any other value the screen stays
		// open with no request running.
		if(type.equals("1")){
			userLogin(username, passwd);
		}if(type.equals("2")){
			expertLogin(username, passwd);
		}
		mHandler = new Handler(new innerCallback());
	}
	/**
	 * 专家登录
	 * 
	 * @param username
	 * @param passwd
	 */
	private void expertLogin(final String username, final String passwd) {
		new Thread() {
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("username", username);
				params.addBodyParameter("passwd", passwd);
				// flag "1" with type "2" asks the shared VipUserInter endpoint for an expert
				// login, while userLogin sends type "1".
				params.addBodyParameter("flag", "1");
				params.addBodyParameter("type", "2");
				HttpUtils httpUtils = new HttpUtils();
				// The socket read timeout is 60 000 ms, six times the 10 000 ms used for farmer
				// login; when it runs out, onFailure is called.
				httpUtils.configSoTimeout(60 * 1000);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"http://server.example:8080/fsb/inter/VipUserInter?", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								Toast.makeText(
										LoadingActivity.this,
										"连接服务器超时，请检查网络设置或者稍后登录！",
										Toast.LENGTH_SHORT).show();
								// Closing returns to LoginActivity, which is still open because no
								// login_completed broadcast was sent.
								finish();
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								// The server message is read before the code check so that it can
								// serve as the toast text when the code is not "1".
								String error = JsonUtils.getMessage(arg0.result);
								if (JsonUtils.getResultCode(arg0.result).equals(
										"1")) {
									expert = JsonUtils.doExpert(arg0.result);
									SharedPreferences.Editor editor = sp
											.edit();
									// Some keys are shared with the farmer path (userid, username,
									// passwd, image, areaid, truename); typename, areaname, typeid
									// and isdel are written only for experts.
									editor.putInt("userid", expert.getId());
									editor.putString("username",
											expert.getUsername());
									editor.putString("passwd",
											expert.getPasswd());
									editor.putString("image", expert.getImage());
									editor.putInt("areaid", expert.getAreaid());
									editor.putString("typename",
											expert.getTypename());
									editor.putString("areaname",
											expert.getAreaname());
									editor.putString("truename",
											expert.getTruename());
									editor.putInt("typeid", expert.getTypeid());
									editor.putInt("isdel", expert.getIsdel());
									// islogout false with usertype "2" marks an active expert
									// session for later readers of these preferences.
									editor.putBoolean("islogout", false);
									editor.putString("usertype", "2");
									// commit() writes synchronously, so the profile is stored
									// before the completion message is posted.
									editor.commit();
									Message.obtain(mHandler,DATA_COMPLETED_EXPERT).sendToTarget();
								} else {
									Toast.makeText(LoadingActivity.this, error,
											Toast.LENGTH_SHORT).show();
									finish();
								}
							}
						});
			}
		}.start();
	}
	/**
	 * 农户登陆
	 * 
	 * @param username
	 * @param passwd
	 */
	private void userLogin(final String username, final String passwd) {
		new Thread() {
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("username", username);
				params.addBodyParameter("passwd", passwd);
				params.addBodyParameter("flag", "1");
				params.addBodyParameter("type", "1");
				HttpUtils httpUtils = new HttpUtils();
				// Farmer login waits at most 10 000 ms on the socket before failing.
				httpUtils.configSoTimeout(10 * 1000);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"http://server.example:8080/fsb/inter/VipUserInter?", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								Toast.makeText(LoadingActivity.this,
										"连接服务器超时，请检查网络设置或者稍后登录！",
										Toast.LENGTH_SHORT).show();
								finish();
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								// The logged response has each "passwd" string value blanked. For
								// example, {"passwd":"a\"b"} becomes {"passwd":""}, because the
								// \\. branch consumes escaped quotes inside the value.
								Log.e("登陆返回的数据", arg0.result.replaceAll("\"passwd\"\\s*:\\s*\"(\\\\.|[^\"\\\\])*\"", "\"passwd\":\"\""));
								String error = JsonUtils.getMessage(arg0.result);
								if (JsonUtils.getResultCode(arg0.result).equals(
										"1")) {
									user = JsonUtils.getUser(arg0.result);

									SharedPreferences.Editor editor = sp
											.edit();
									editor.putString("username",
											user.getUsername());
									editor.putString("passwd", user.getPasswd());
									editor.putString("area", user.getArea());
									editor.putString("city", user.getCity());
									editor.putString("province",
											user.getProvince());
									editor.putString("address",
											user.getAddress());
									editor.putString("farmtype",
											user.getFarmtype());
									editor.putString("mark", user.getMark());
									editor.putString("image", user.getImage());
									editor.putInt("areaid", user.getAreaid());
									editor.putString("truename",
											user.getTruename());
									editor.putInt("age", user.getAge());
									editor.putInt("userid", user.getId());
									// usertype "1" marks a farmer session; the server's numeric
									// role is stored separately under "type".
									editor.putBoolean("islogout", false);
									editor.putString("usertype", "1");
									editor.putInt("type", user.getType());
									Log.e("roletype",user.getType()+"");
									Log.e("idtype123",user.getId()+"");
									editor.commit();
									Message.obtain(mHandler,DATA_COMPLETED).sendToTarget();
								} else {
									Toast.makeText(LoadingActivity.this, error,
											Toast.LENGTH_SHORT).show();
									finish();

								}
							}
						});
			}
		}.start();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.loading, menu);
		return true;
	}
	/**
	 * Each matched code finishes the loading screen, starts the destination and broadcasts
	 * login_completed so that LoginActivity also closes.
	 */
	public class innerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {

			if (msg.what == DATA_COMPLETED) {
				finish();
				startActivity(new Intent(LoadingActivity.this,HomeActivity.class));
				sendBroadcast(intent);
			}
			if (msg.what == DATA_COMPLETED_EXPERT) {
				finish();
				startActivity(new Intent(LoadingActivity.this,ExpertMainActivity.class));
				sendBroadcast(intent);
			}
			// Returning true marks every message as handled, including codes that match neither
			// branch.
			return true;
		}
	}
}
