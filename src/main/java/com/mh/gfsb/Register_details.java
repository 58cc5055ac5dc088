/*
 * Collects a new user's phone, name, area, business types, address and password, checks a
 * verification code with the server, and then registers the account through three chained POST
 * requests. The send-code button validates the form, asks for a code and starts a 60-second
 * countdown, which a background thread drives through the shared field i and the anonymous
 * handler. The next button validates again and checks the code. If the code is accepted it posts
 * DATA_COMPLETED to that handler, which submits the registration. A successful registration posts
 * REGISTER_COMPLETED to mHandler, which saves the address as the default receiver and returns
 * phone and password to the caller through setResult before finishing.
 */
package com.mh.gfsb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mh.gfsb.more.CustomDialog;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.EditInput_Test;

import org.json.JSONObject;

// 注册详情填写 手机信息 姓名信息 验证码
@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class Register_details extends BaseAnalytics implements View.OnClickListener {

	/**
	 * These are message what values: DATA_COMPLETED goes to handler once the code is accepted, and
	 * REGISTER_COMPLETED goes to mHandler once the account exists; they only need to differ from
	 * each other and from the countdown's -9 and -8.
	 */
	private static final int DATA_COMPLETED = 0x445;
	private static final int REGISTER_COMPLETED = 0x775;
	private EditText userphone;
	private EditText username;
	private TextView business_name;
	private TextView area;
	private EditText adress;
	private EditText inputCodeEt;
	/**
	 * The activity itself, kept as a field so toasts and the dialog builder inside nested
	 * callbacks can reach it where this would name the callback.
	 */
	private Context context = this;
	private EditText password;
	private EditText confirmPassword;
	private String confirmpwd;
	/**
	 * Assigned from the password box whenever either button is tapped, and it is the value handed
	 * back as pass; the next button sets it before the registration chain starts.
	 */
	private String passwd;
	/**
	 * Holds the phone number, not the name; it is copied when next is tapped and sent with the
	 * code check.
	 */
	private String usernameString;
	private String codeString;
	private Button nextbButton;
	private Button sendCode;
	private ImageView backiImageView;
	private TextView titleTextView;
	private ProgressDialog pd;
	/**
	 * User id parsed from the registration response, 0 when no readable id is present; the
	 * default-address request sends it as uid.
	 */
	private int id;
	private Handler mHandler;
	/**
	 * Result code the caller receives, together with the userphone and pass extras, on every path
	 * that ends after the account is created.
	 */
	private int register_result = 0x123;
	private TextView ly_business;
	private LinearLayout ly_area;
	private EditText name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_details);
		initSDK();
		// mHandler only ever receives REGISTER_COMPLETED; the countdown and code-check messages go
		// to the separate handler field.
		mHandler = new Handler(new innerCallback());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any result with code 1 and data sets area from its areaid
		// extra; that text is later sent as both areaid and address1.
		if (data != null) {
			if (resultCode == 1) {
				area.setText(data.getExtras().getString("areaid"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles the last step after the account exists: it posts the form's area, address, name and
	 * phone as the default receiver, then ends the screen with the credentials on success or
	 * failure.
	 */
	public class innerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case REGISTER_COMPLETED:
				// 注册成功后保存默认收货地址
				new Thread() {
					@Override
					public void run() {
						RequestParams params = new RequestParams();
						// isdef 1 marks this address as the default; every value comes from form
						// fields that the earlier checks required to be non-empty.
						params.addBodyParameter("flag", "3");
						params.addBodyParameter("uid", id + "");
						Log.e("id", id + "");
						params.addBodyParameter("address1", area.getText().toString());
						params.addBodyParameter("address2", adress.getText().toString());
						params.addBodyParameter("consignee", username.getText().toString());
						params.addBodyParameter("phone", userphone.getText().toString());
						params.addBodyParameter("isdef", "1");
						HttpUtils utils = new HttpUtils();
						utils.send(HttpMethod.POST, "http://m.fsb-server.example:8080/fsb/inter/ReceiverInter?", params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								// 账号已注册，只是默认收货地址没有保存：告诉用户并把手机号和密码带回登录页
								Toast.makeText(context, "注册成功，默认收货地址保存失败，请登录后在收货地址中添加！", Toast.LENGTH_LONG).show();
								setResult(register_result, new Intent().putExtra("userphone", userphone.getText().toString()).putExtra("pass", passwd));
								finish();
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								// The partner notification is fire-and-forget; any exception it
								// throws is swallowed so the result handling below still runs.
								try {
									updateweixin();
								} catch (Exception e) {
								}
								String code = JsonUtils.getResultCode(arg0.result);
								// Both dialog buttons hand phone and pass back with
								// register_result and finish; the positive one also tries to open
								// another app's launcher activity.
								if (code.equals("1")) {
									CustomDialog.Builder builder = new CustomDialog.Builder(context);
									builder.setMessage("注册完成，如果您正在参与微信投票活动，请点击返回微信继续！");
									builder.setTitle("温馨提示");
									builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											Intent intent;
											try {
												intent = new Intent();
												Bundle bundle = new Bundle();
												bundle.putString("userphone", userphone.getText().toString());
												bundle.putString("pass", passwd);
												setResult(register_result, intent.putExtras(bundle));
												finish();
												// finish only schedules the close, so the launch
												// below still runs; if the target app is not
												// installed, the catch shows a toast, sets the same
												// result again and finishes.
												intent = new Intent(Intent.ACTION_MAIN);
												ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
												intent.addCategory(Intent.CATEGORY_LAUNCHER);
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												intent.setComponent(cmp);
												startActivity(intent);
											} catch (ActivityNotFoundException e) {
												Toast.makeText(context, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
												Intent data = new Intent();
												Bundle bundle = new Bundle();
												bundle.putString("userphone", userphone.getText().toString());
												bundle.putString("pass", passwd);
												setResult(register_result, data.putExtras(bundle));
												finish();
											}

										}
									});
									builder.setNegativeButton("继续使用支农宝", new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent();
											Bundle bundle = new Bundle();
											bundle.putString("userphone", userphone.getText().toString());
											bundle.putString("pass", passwd);
											setResult(register_result, intent.putExtras(bundle));
											finish();
										}
									});
									builder.create().show();

								} else {
									// A non-1 code takes the failure path: the account already
									// exists, so the user is told to add the address later and the
									// credentials are still returned.
									onFailure(null, arg0.result);
								}
							}

							// Posts only the phone number with a null callback, so the response is
							// ignored.
							private void updateweixin() {
								HttpUtils utils2 = new HttpUtils();
								RequestParams params = new RequestParams();
								params.addBodyParameter("tel", userphone.getText().toString());
								utils2.send(HttpMethod.POST, "http://wx.partner.example/app3tel4api.html?wid=YOUR_WID", params, null);
							}
						});
					}
				}.start();

				break;

			}
			return false;
		}
	}

	// 初始化信息
	private void initSDK() {
		backiImageView = (ImageView) findViewById(R.id.iv_back);
		backiImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("注册");
		userphone = (EditText) findViewById(R.id.et_registerDetailsphone);
		username = (EditText) findViewById(R.id.et_registerDetails_name);
		ly_business = (TextView) findViewById(R.id.chooseprofession);
		ly_business.setOnClickListener(this);
		ly_area = (LinearLayout) findViewById(R.id.registerDetailsLayout4);
		ly_area.setOnClickListener(this);
		business_name = (TextView) findViewById(R.id.tv_registerDetails_business);
		area = (TextView) findViewById(R.id.tv_registerDetails_idea);
		adress = (EditText) findViewById(R.id.et_registerDetails_idea);
		inputCodeEt = (EditText) findViewById(R.id.et_registerDetails_verification);
		password = (EditText) findViewById(R.id.et_registerDetails_password);
		confirmPassword = (EditText) findViewById(R.id.et_registerDetails_password2);
		nextbButton = (Button) findViewById(R.id.register_xiayibu);
		nextbButton.setOnClickListener(this);
		sendCode = (Button) findViewById(R.id.register_verification2);
		sendCode.setOnClickListener(this);
		// Tapping the header area hides the soft keyboard (see onClick).
		findViewById(R.id.rl_registerdetails_header).setOnClickListener(this);

	}

	/**
	 * Dispatches every tap on the screen; the send-code and next branches stop at the first
	 * failing check with a toast, so one tap shows at most one validation message.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_registerdetails_header:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.chooseprofession:
			showDialog(LIST_DIALOG_MULTIPLE);

			break;
		case R.id.registerDetailsLayout4:
			Intent in = new Intent(this, com.mrwujay.cascade.activity.MainActivity.class);
			startActivityForResult(in,1);
			break;
		case R.id.register_verification2:

			// Both passwords are stored trimmed here, so the mismatch check below compares trimmed
			// values.
			passwd = password.getText().toString().trim();
			confirmpwd = confirmPassword.getText().toString().trim();
			// The checks run in the order phone, name, area, business types, address, password
			// rule, password match, and break leaves the switch so no code is requested.
			if (!EditInput_Test.isMobileNO(userphone.getText().toString())) {
				Toast.makeText(this, "您输入的手机号码错误！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (username.getText().toString().equals("")) {
				Toast.makeText(this, "您输入您的姓名！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (area.getText().toString().equals("")) {
				Toast.makeText(this, "您选择您所在的地区！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (business_name.getText().toString().equals("")) {
				Toast.makeText(this, "您选择您所在经营范围！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (adress.getText().toString().equals("")) {
				Toast.makeText(this, "您输入您的详细地址！", Toast.LENGTH_SHORT).show();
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
			
			// Sends flag 1 with the phone number to request a code; only a result code of 1 shows
			// a confirmation toast, and other codes show nothing.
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
							Toast.makeText(getApplicationContext(), "发送失败，请检查网络设置或稍后再试！！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {

							JsonUtils.getMessage(arg0.result);
							String code = JsonUtils.getResultCode(arg0.result);
							if (code.equals("1")) {
								Toast.makeText(Register_details.this, "已发送，请稍等！", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}.start();
			// The button is disabled and shows the starting count at once, before the countdown
			// thread's first tick.
			sendCode.setClickable(false);
			sendCode.setText("重新发送(" + i + ")");
			// 倒计时，每秒刷新一次按钮文字
			new Thread(new Runnable() {
				public void run() {
					// i is the shared field, so each pass sends -9 for the handler to display and
					// then decrements it. Starting from 60, this gives 60 messages about a second
					// apart, showing 60 down to 1; then -8 re-enables the button and resets i to
					// 60.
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
		case R.id.register_xiayibu:
			passwd = password.getText().toString();
			confirmpwd = confirmPassword.getText().toString();
			usernameString = userphone.getText().toString();
			codeString = inputCodeEt.getText().toString();
			// These are the same checks as the send-code branch plus a non-empty code; the
			// passwords here are read untrimmed.
			if (!EditInput_Test.isMobileNO(userphone.getText().toString())) {
				Toast.makeText(this, "您输入的手机号码错误！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (username.getText().toString().equals("")) {
				Toast.makeText(this, "您输入您的姓名！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (area.getText().toString().equals("")) {
				Toast.makeText(this, "您选择您所在的地区！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (business_name.getText().toString().equals("")) {
				Toast.makeText(this, "您选择您所在经营范围！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (adress.getText().toString().equals("")) {
				Toast.makeText(this, "您输入您的详细地址！", Toast.LENGTH_SHORT).show();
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
			
			if (TextUtils.isEmpty(inputCodeEt.getText().toString().trim())) {
				Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
				break;
			}

			new Thread() {
				@Override
				public void run() {
					RequestParams params = new RequestParams();
					// flag 2 with phone and code asks the server to verify the code, with the wait
					// bounded by a 30-second socket timeout. Result code 1 hands off to
					// loginPerfectMessage via DATA_COMPLETED, and any other code is reported as a
					// wrong code.
					params.addBodyParameter("flag", "2");
					params.addBodyParameter("phonenum", usernameString);
					params.addBodyParameter("code", codeString);
					HttpUtils utils = new HttpUtils();
					utils.configSoTimeout(30*1000);
					utils.send(HttpMethod.POST, "http://m.fsb-server.example:8080/fsb/inter/VerificationCode?", params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(Register_details.this, "加载数据失败，请检查网络设置或稍后加载！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {

							String code = JsonUtils.getResultCode(arg0.result);
							if (code.equals("1")) {
								Message.obtain(handler, DATA_COMPLETED).sendToTarget();

							} else {
								Toast.makeText(Register_details.this, "您输入的验证码有误，请重新输入", Toast.LENGTH_SHORT).show();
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
	 * The id passed to showDialog; onCreateDialog builds the industry picker only for this value
	 * and returns null for any other.
	 */
	final int LIST_DIALOG_MULTIPLE = 5;
	/**
	 * Tick state for the R.array.hobby entries, shared by the multi-choice list and the confirm
	 * button; because showDialog caches the dialog, ticks persist between openings.
	 */
	boolean[] selected = new boolean[18];

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case LIST_DIALOG_MULTIPLE:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择您所涉及的行业");
			builder.setIcon(R.drawable.indicator_shoping_now);
			DialogInterface.OnMultiChoiceClickListener mutiListener = new DialogInterface.OnMultiChoiceClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					selected[which] = isChecked;

				}
			};

			builder.setMultiChoiceItems(R.array.hobby, selected, mutiListener);
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Joins the ticked entries in array order, each prefixed with a space: ticking
					// items 0 and 2 of A, B, C gives " A C". With nothing ticked the text becomes
					// empty, so the business-type check then fails.
					String str = "";
					for (int i = 0; i < selected.length; i++) {
						if (selected[i] == true) {
							str += " " + getResources().getStringArray(R.array.hobby)[i];
						}
					}
					business_name.setText(str);

				}
			};
			builder.setPositiveButton("确定", btnListener);
			dialog = builder.create();

			break;
		}
		return dialog;
	}

	/**
	 * Countdown seconds, shared between the timer thread, which decrements it, and handler, which
	 * displays and resets it.
	 */
	private int i = 60;
	/**
	 * Created on the main thread as the activity is built, so its messages can update sendCode;
	 * besides the countdown, it also receives DATA_COMPLETED to start registration.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -9) {
				sendCode.setText("重新发送(" + i + ")");
			} else if (msg.what == -8) {
				sendCode.setText("获取验证码");
				sendCode.setClickable(true);
				i = 60;
			} else if (msg.what == DATA_COMPLETED) {
				loginPerfectMessage();
			}
		}

		private void loginPerfectMessage() {

			// The progress dialog is dismissed in both callbacks, so it closes whether the server
			// answers or the send fails.
			pd = ProgressDialog.show(Register_details.this, null, "正在注册......");
			new Thread() {

				@Override
				public void run() {
					RequestParams params = new RequestParams();
					// Sends the form with the phone as username and the name as truename, under a
					// 5-second socket timeout.
					params.addBodyParameter("flag", "2");
					params.addBodyParameter("passwd", password.getText().toString());
					params.addBodyParameter("username", userphone.getText().toString());
					params.addBodyParameter("truename", username.getText().toString());
					Log.e("truename",username.getText().toString());
					params.addBodyParameter("farmtype", business_name.getText().toString());
					params.addBodyParameter("areaid", area.getText().toString());
					Log.e("areaid",area.getText().toString());
					params.addBodyParameter("address", adress.getText().toString());
					HttpUtils utils = new HttpUtils();
					utils.configSoTimeout(5 * 1000);
					utils.send(HttpMethod.POST, "http://m.fsb-server.example:8080/fsb/inter/VipUserInter?", params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							pd.dismiss();
							Toast.makeText(getApplicationContext(), "注册失败，请检查网络设置或稍后再试！！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							pd.dismiss();
							String jsonMsg = JsonUtils.getMessage(arg0.result);
							String code = JsonUtils.getResultCode(arg0.result);
							// id is stored before the code check so it is ready when
							// REGISTER_COMPLETED reaches mHandler; a non-1 code shows the server's
							// message and leaves the user on the form.
							id = getUserId(arg0.result);
							if (code.equals("1")) {
								Message.obtain(mHandler, REGISTER_COMPLETED).sendToTarget();
							} else {
								Toast.makeText(Register_details.this, jsonMsg, Toast.LENGTH_SHORT).show();
							}
						}

						private int getUserId(String result) {
							// Returns 0 when the response is not a JSON object or lacks an integer
							// id.
							int uid = 0;
							try {
								JSONObject js = new JSONObject(result);
								uid = js.getInt("id");
							} catch (Exception e) {
								e.printStackTrace();
							}
							return uid;
						}

					});
				};
			}.start();
		};

	};
}
