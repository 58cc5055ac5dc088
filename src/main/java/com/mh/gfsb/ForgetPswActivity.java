/*
 * Runs the forgotten-password reset: the user enters a phone number and the new password twice,
 * asks for an SMS code, then submits the code. The send-code button checks the input, posts flag 1
 * on a background thread, and starts a countdown thread that posts messages -9 each second and -8
 * at the end to handler, which rewrites the button. The next button posts flag 2 with phone and
 * code; when the result code is "1" it sends DATA_COMPLETED to handler, whose modifyPassword posts
 * flag 5 with the phone as username to a second endpoint. usernameString and passwd carry the
 * typed values from the click to that last request.
 */
package com.mh.gfsb;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.EditInput_Test;

// 忘记密码: 手机号 -> 短信验证码 -> 新密码
@SuppressLint("HandlerLeak")
public class ForgetPswActivity extends BaseAnalytics implements View.OnClickListener {

	/**
	 * Message code for "code verified"; it differs from the countdown codes -9 and -8, so
	 * handleMessage can tell the three apart.
	 */
	private static final int DATA_COMPLETED = 0x446;
	private EditText userphone;
	private EditText inputCodeEt;
	private EditText password;
	private EditText confirmPassword;
	/**
	 * The next-button branch fills these four and the background requests and modifyPassword read
	 * them later, so modifyPassword sends whatever passwd held at the last click.
	 */
	private String passwd;
	private String confirmpwd;
	private String usernameString;
	private String codeString;
	private Button nextButton;
	private Button sendCode;
	private ImageView backImageView;
	private TextView titleTextView;
	/**
	 * Shown by modifyPassword and dismissed in both of its callbacks.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psw);
		initSDK();
	}

	// 初始化信息
	private void initSDK() {
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("忘记密码");
		userphone = (EditText) findViewById(R.id.et_forget_telephone);
		password = (EditText) findViewById(R.id.et_forget_password);
		confirmPassword = (EditText) findViewById(R.id.et_forget_confirmpsw);
		inputCodeEt = (EditText) findViewById(R.id.et_forget_identigying);
		sendCode = (Button) findViewById(R.id.btn_forget_identify);
		sendCode.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.btn_forget_next);
		nextButton.setOnClickListener(this);
		// Tapping the form background hides the soft keyboard (the rl_forget_information case
		// below).
		findViewById(R.id.rl_forget_information).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_forget_information:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.btn_forget_identify:

			// Each failed check shows a toast and breaks out of the switch, so no code is
			// requested and no countdown starts; the length check reads the raw text while the
			// match compares the trimmed values.
			passwd = password.getText().toString().trim();
			confirmpwd = confirmPassword.getText().toString().trim();
			if (!EditInput_Test.isMobileNO(userphone.getText().toString())) {
				Toast.makeText(this, "您输入的手机号码错误！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!EditInput_Test.judgePasswordNums(password.getText().toString())) {
				Toast.makeText(this, "输入密码必须是6位以上！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!passwd.equals(confirmpwd)) {
				Toast.makeText(this, "两次输入的密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
				break;
			}

			new Thread() {
				@Override
				public void run() {
					RequestParams params = new RequestParams();
					params.addBodyParameter("flag", "1");
					params.addBodyParameter("phonenum", userphone.getText().toString());
					HttpUtils utils = new HttpUtils();
					utils.send(HttpMethod.POST, "http://m.fsb-server.example:8080/fsb/inter/VerificationCode?", params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// Toasts are shown straight from the callbacks, which relies on them
							// running on the UI thread.
							Toast.makeText(getApplicationContext(), "发送失败，请检查网络设置或稍后再试！！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {

							String code = JsonUtils.getResultCode(arg0.result);
							// Only result code "1" is confirmed to the user; any other code shows
							// nothing.
							if (code.equals("1")) {
								Toast.makeText(ForgetPswActivity.this, "已发送，请稍等！", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}.start();
			// Stays unclickable until the -8 message restores it; the first text shows the
			// starting count, 60.
			sendCode.setClickable(false);
			sendCode.setText("重新发送(" + i + ")");
			// 倒计时，每秒刷新一次按钮文字
			new Thread(new Runnable() {
				public void run() {
					// With i at 60 the loop posts -9, sleeps one second and decrements, so the
					// button counts 60, 59 ... 1 about once a second; when i reaches 0 the loop
					// ends and -8 resets the button and sets i back to 60.
					for (; i > 0; i--) {
						handler.sendEmptyMessage(-9);
						if (i <= 0) {
							break;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					handler.sendEmptyMessage(-8);
				}
			}).start();

			break;
		case R.id.btn_forget_next:
			// Unlike the send-code branch these values are not trimmed, so the password is later
			// sent exactly as typed.
			passwd = password.getText().toString();
			confirmpwd = confirmPassword.getText().toString();
			usernameString = userphone.getText().toString();
			codeString = inputCodeEt.getText().toString();
			if (!EditInput_Test.isMobileNO(userphone.getText().toString())) {
				Toast.makeText(this, "您输入的手机号码错误！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!EditInput_Test.judgePasswordNums(password.getText().toString())) {
				Toast.makeText(this, "输入密码必须是6位以上！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!passwd.equals(confirmpwd)) {
				Toast.makeText(this, "两次输入的密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
				break;
			}
			// The code must be non-blank after trimming, though codeString keeps the untrimmed
			// text.
			if (TextUtils.isEmpty(inputCodeEt.getText().toString().trim())) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				break;
			}

			// 先校验验证码，通过后再提交新密码
			new Thread() {
				@Override
				public void run() {
					RequestParams params = new RequestParams();
					params.addBodyParameter("flag", "2");
					params.addBodyParameter("phonenum", usernameString);
					params.addBodyParameter("code", codeString);
					HttpUtils utils = new HttpUtils();
					// 30-second socket timeout for the verification request.
					utils.configSoTimeout(30 * 1000);
					utils.send(HttpMethod.POST, "http://m.fsb-server.example:8080/fsb/inter/VerificationCode?", params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(ForgetPswActivity.this, "加载数据失败，请检查网络设置或稍后加载！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {

							String code = JsonUtils.getResultCode(arg0.result);
							// A correct code does not change the password here; it only sends
							// DATA_COMPLETED so the handler calls modifyPassword.
							if (code.equals("1")) {
								Message.obtain(handler, DATA_COMPLETED).sendToTarget();
							} else {
								Toast.makeText(ForgetPswActivity.this, "您输入的验证码有误，请重新输入", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}.start();

			break;

		default:
			break;
		}
	}

	/**
	 * Countdown value shared by the countdown thread, which decrements it, and the handler, which
	 * shows it and resets it to 60 on -8.
	 */
	private int i = 60;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -9) {
				sendCode.setText("重新发送(" + i + ")");
			} else if (msg.what == -8) {
				sendCode.setText("获取验证码");
				sendCode.setClickable(true);
				i = 60;
			} else if (msg.what == DATA_COMPLETED) {
				modifyPassword();
			}
		}

		// 验证码正确，提交新密码（与修改密码同一接口，用户名为手机号）
		private void modifyPassword() {

			// Blocks the screen while the new password is posted with flag 5 and type 1, username
			// set to the phone number and newpasswd to passwd; result "1" closes the screen, any
			// other status shows the server's message from JsonUtils.getMessage.
			pd = ProgressDialog.show(ForgetPswActivity.this, null, "正在提交......");
			new Thread() {
				@Override
				public void run() {
					RequestParams params = new RequestParams();
					params.addBodyParameter("flag", "5");
					params.addBodyParameter("type", "1");
					params.addBodyParameter("username", usernameString);
					params.addBodyParameter("newpasswd", passwd);
					HttpUtils utils = new HttpUtils();
					utils.configSoTimeout(30000);
					utils.send(HttpMethod.POST, "http://server.example:8080/fsb/inter/VipUserInter?", params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// Dismissed first in both callbacks so the dialog never stays up after
							// a reply or a failure.
							pd.dismiss();
							Toast.makeText(ForgetPswActivity.this, "修改失败，请检查网络设置或者稍后再试！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							pd.dismiss();
							String jsonStr = responseInfo.result;
							String resultString = JsonUtils.getMessage(jsonStr);
							String status = JsonUtils.getResultCode(jsonStr);
							if (status.equals("1")) {
								Toast.makeText(ForgetPswActivity.this, "恭喜你，修改成功", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(ForgetPswActivity.this, resultString, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}.start();
		}
	};
}
