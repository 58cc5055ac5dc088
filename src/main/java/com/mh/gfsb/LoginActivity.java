/*
 * Collects a username, password and account type, then starts LoadingActivity with them as Intent
 * extras. It first checks that both fields are filled and a network is available. The radio group
 * sets type to "1" for a farmer or "2" for an expert. The remember checkbox sets the "auto" flag
 * in the "user" preferences; when it is set, the next launch refills both fields from the values
 * LoadingActivity saved. A receiver registered in onCreate and unregistered in onDestroy closes
 * this screen on the login_completed broadcast, so after a failed login it stays visible.
 */
package com.mh.gfsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 系统登陆界面
 * 
 */
public class LoginActivity extends BaseAnalytics
				implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	protected static final int MESSAGE_TOAST = 546;
	private EditText password;
	private String passwordValue;
	private String userNameValue;
	private AutoCompleteTextView username;
	private Button forgetPsw, register, login;
	private SharedPreferences sp;
	private CheckBox remberBox;
	//首次注册成功后的跳转结构码
	private int register_request=289;
	private int register_result=291;
	private RadioButton rbUser;
	private RadioGroup rgLogin;
	/**
	 * Passed to LoadingActivity as the "type" extra; it starts at "1" to match the farmer button
	 * checked in onCreate.
	 */
	private String type="1";//1是农户，2是专家
	private ActivityReceiver activityReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		remberBox = (CheckBox) findViewById(R.id.chb_login_remember);
		username = (AutoCompleteTextView) findViewById(R.id.auto_login_username);
		password = (EditText) findViewById(R.id.et_login_userpassword);
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		login = (Button) findViewById(R.id.btn_login_log);
		login.setOnClickListener(this);
		forgetPsw=(Button) findViewById(R.id.btn_login_forget);
		forgetPsw.setOnClickListener(this);
		register=(Button) findViewById(R.id.btn_login_register);
		register.setOnClickListener(this);
		rgLogin=(RadioGroup) findViewById(R.id.rg_login);
		rgLogin.setOnCheckedChangeListener(this);
		rbUser=(RadioButton) findViewById(R.id.rbtn_login_user);
		// The listener is already attached, so this call may also run onCheckedChanged, which sets
		// type to "1" again.
		rbUser.setChecked(true);
		findViewById(R.id.ll_login_header).setOnClickListener(this);
		remberBox = (CheckBox) findViewById(R.id.chb_login_remember);
		// The refilled values are those LoadingActivity stored after the last successful login,
		// not the text last typed here.
		if (sp.getBoolean("auto", false)) {
			username.setText(sp.getString("username", null));
			password.setText(sp.getString("passwd", null));
			remberBox.setChecked(true);
		}
		// 注册广播
		activityReceiver=new ActivityReceiver();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.mh.gfsb.login_completed");
		registerReceiver(activityReceiver, filter2);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping the header area hides the soft keyboard.
			case R.id.ll_login_header:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				break;
			case R.id.btn_login_forget:
				Intent intent = new Intent(this, ForgetPswActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_login_log:// 登录
				userNameValue = username.getText().toString().trim();
				passwordValue = password.getText().toString().trim();
				Intent login_Intent=new Intent(this,LoadingActivity.class);
				// The checks run in order: empty username, empty password, then no network. The
				// first failing check shows a toast and returns before the remember choice is
				// saved.
				if (TextUtils.isEmpty(userNameValue)) {
					Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if(TextUtils.isEmpty(passwordValue)){
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT)
					.show();
					return;
				}
				if(!isOpenNetWork(this)){
					Toast.makeText(this, "连接服务器超时，请检查网络设置或者稍后登录", Toast.LENGTH_SHORT)
					.show();
					return;
				}else {
					login_Intent.putExtra("username", userNameValue);
					login_Intent.putExtra("passwd",passwordValue);
					login_Intent.putExtra("type", type);
					startActivity(login_Intent);
				}
				// Analytics sign-in and the remember choice are recorded as soon as
				// LoadingActivity starts, before the server has answered.
				MobclickAgent.onProfileSignIn(userNameValue);
				SharedPreferences.Editor editor = sp.edit();
				boolean autoLogin = remberBox.isChecked();
				if (autoLogin) {
					editor.putBoolean("auto", true);
				} else {
					editor.putBoolean("auto", false);
				}
				editor.commit();
				break;
			case R.id.btn_login_register:
				Intent intentregister=new Intent(this,Register_details.class);
				startActivityForResult(intentregister, register_request);
				break;
			default:
				break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Registration returns the new phone number and password in the "userphone" and "pass"
		// extras. They fill the fields and remember is checked, but nothing is saved until the
		// next login tap.
		if(requestCode==register_request&&resultCode==register_result){
			Bundle bundle=data.getExtras();
			username.setText(bundle.getString("userphone"), null);
			password.setText(bundle.getString("pass"), null);
			remberBox.setChecked(true);
		}
	}
	/***
	 * 返回监测网络连接
	 * @param context
	 * @return
	 */
	private boolean isOpenNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this returns false; otherwise it returns that network's
		// isAvailable().
		return manager.getActiveNetworkInfo() != null ? manager
				.getActiveNetworkInfo().isAvailable() : false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rbtn_login_expert:
				type="2";
				break;
			case R.id.rbtn_login_user:
				type="1";
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(activityReceiver);
		super.onDestroy();
	}
	public class ActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("com.mh.gfsb", "action2="+intent.getAction());
			// Only the login_completed action closes this screen.
			if(intent.getAction().equals("com.mh.gfsb.login_completed")){
				finish();
			}
		}

	}
}
