/*
 * Lets the signed-in user view, bind or change the payout account stored under the JSON key
 * "alipay", together with the account holder's name. onCreate reads the user id, phone and real
 * name from the "user" preferences, then getalipay fetches any bound account. If one exists, the
 * fields are filled and locked. Saving needs an SMS code. The code button asks the server to text
 * the stored phone and starts a 60-second countdown shown through the handler. Save checks the
 * input, verifies the code with the server, and only then posts DATA_COMPLETED, whose handler
 * uploads the binding and closes the screen when the result is "1".
 */
package com.mh.gfsb.person;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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
import com.mh.gfsb.entity.BalanceItem;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.utils.ThreeDES;
import com.mh.gfsb.view.DefineProgressDialog;
import com.mh.gfsb.view.EditInput_Test;

import org.json.JSONException;
import org.json.JSONObject;

//个人中心---账户绑定/修改
public class MyzhanghuBangding extends BaseAnalytics implements View.OnClickListener {
	private ImageView backImageView;
	private TextView titleTextView;
	private Button editButton;//编辑按钮  
	private EditText bangdingeditname;
	private EditText bangdingeditkahao;
	private Button bt_zhanghu_baocun;
	private Button btn_tixian_identify;/* 获取验正码 */
	private EditText  edityanzhengma;
	private SharedPreferences sp;
	private String alipay = "";
	private String username;
	private String userphone;
	private Context context = this;
	/**
	 * Seconds left before a new code may be requested; the countdown thread decrements it and the
	 * -8 message resets it to 60.
	 */
	private int countdown = 60;
	private String yanzhengma;
	/**
	 * Message code posted only after the server accepts the SMS code; it starts the binding
	 * upload.
	 */
	private static final int DATA_COMPLETED = 1094;
	private DefineProgressDialog pd;
	private BalanceItem bi;
	private String kahaoValue;
	private String passwordValue2;
	private String passwordValue;
	private String nameValue;
	private String cardValue;
	
	/**
	 * Created on the main thread in a field initializer, so its messages update views there. -9
	 * shows the remaining seconds, -8 makes the code button usable again, and DATA_COMPLETED sends
	 * the binding.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == -9) {
				// 显示重新发送
				btn_tixian_identify.setText("重新发送(" + countdown + ")");
			} else if (msg.what == -8) {
				// 显示获取验证码，并可点击
				btn_tixian_identify.setText("获取验证码");
				btn_tixian_identify.setClickable(true);
				countdown = 60;
			}
			else if(msg.what == DATA_COMPLETED){
				
				
				// Shown again here because the verify callback already dismissed it; both
				// callbacks below dismiss it.
				pd.show();
				new Thread(){
					public void run() {
						RequestParams params = new RequestParams();
						// Flag "7" asks the VipUserInter endpoint to store the binding; flag "8"
						// on the same endpoint reads it back in getalipay.
						params.addBodyParameter("flag", "7");
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("uid", sp.getInt("userid", 0));
							jsonObject.put("alipayname", nameValue);
							jsonObject.put("alipay", kahaoValue);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The uid, name and account travel as one ThreeDES-encrypted JSON string
						// in the "json" body parameter.
						params.addBodyParameter("json", ThreeDES.encrypt(jsonObject.toString()));
						Log.e("jiami",ThreeDES.encrypt(jsonObject.toString()));
						HttpUtils httpUtils = new HttpUtils();
						httpUtils.configSoTimeout(30000);
						httpUtils.send(HttpRequest.HttpMethod.POST,"http://app.example:8080/fsb/inter/VipUserInter?",params,new RequestCallBack<String>(){

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								pd.dismiss();
								Toast.makeText(MyzhanghuBangding.this, "加载数据失败，请检查网络设置或稍后加载！", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> result) {
								pd.dismiss();
								// Only result code "1" closes the screen; any other code just
								// hides the dialog and leaves the form open.
								if(JsonUtils.getResultCode(result.result).equals("1")){
									Toast.makeText(MyzhanghuBangding.this, "恭喜您！绑定成功！", Toast.LENGTH_SHORT).show();
									finish();
								}
								
							}
						});
					};
				}.start();
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanghu_bangding);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("账户管理");
		editButton =  (Button) findViewById(R.id.btn_fabuxuqiu);
		editButton.setOnClickListener(this);
		bangdingeditname  = (EditText) findViewById(R.id.bangdingeditname);
		bangdingeditkahao = (EditText) findViewById(R.id.bangdingeditkahao);
		bt_zhanghu_baocun = (Button) findViewById(R.id.bt_zhanghu_baocun);
		bt_zhanghu_baocun.setOnClickListener(this);
		btn_tixian_identify = (Button) findViewById(R.id.btn_tixian_identify);
		btn_tixian_identify.setOnClickListener(this);
		edityanzhengma = (EditText) findViewById(R.id.edityanzhengma);
		// userid falls back to 0 when absent, and the "username" key holds the phone number that
		// the SMS requests use.
		sp = getSharedPreferences("user",Context.MODE_PRIVATE);
		
		userphone = sp.getString("username", "0");
		username = sp.getString("truename", "");
		pd = new DefineProgressDialog(this);
		pd.setCanceledOnTouchOutside(false); 
		getalipay();
	}
	/**
	 * Posts flag "8" with the encrypted uid. The response's sign field is decrypted into a
	 * BalanceItem, and the form state is chosen from whether its account is empty.
	 */
	private void getalipay(){
		pd.show();
		new Thread(){
			public void run() {
				RequestParams params = new RequestParams();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("uid", sp.getInt("userid", 0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.addBodyParameter("flag", "8");
				params.addBodyParameter("json", ThreeDES.encrypt(jsonObject.toString()));
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.configSoTimeout(30000);
				httpUtils.send(HttpRequest.HttpMethod.POST,"http://app.example:8080/fsb/inter/VipUserInter?",params,new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						pd.dismiss();
						Toast.makeText(MyzhanghuBangding.this, "加载数据失败，请检查网络设置或稍后加载！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						pd.dismiss();
						if(JsonUtils.getResultCode(result.result).equals("1")){
							bi = JsonUtils.getResultalipay(ThreeDES.decrypt(JsonUtils.getSign(result.result)));
							// A non-empty account means one is already bound, so the fields are
							// filled and disabled, save is hidden and the edit button reads "修改".
							if(!bi.getAlipay().equals("")){
							bangdingeditkahao.setText(bi.getAlipay());
							if(bi.getName() != null ){
								Log.e("jiemi获取", bi.getName());
								bangdingeditname.setText(bi.getName());
							}
							bangdingeditname.setText(bi.getName());
							SharedPreferences.Editor mEditor = sp.edit();	
							// Caches the bound account in the "user" preferences under "alipay".
							mEditor.putString("alipay", bi.getAlipay());
							mEditor.commit();	
							bangdingeditname.setText(bi.getName());
							bangdingeditkahao.setEnabled(false);
							bangdingeditname.setEnabled(false);
							edityanzhengma.setEnabled(false);
							editButton.setVisibility(View.VISIBLE);
							editButton.setText("修改");
							bt_zhanghu_baocun.setVisibility(View.GONE);
							}
							else{
								// No account is bound yet, so the form starts editable with the
								// save button visible.
								bangdingeditkahao.setEnabled(true);
								bangdingeditname.setEnabled(true);
								edityanzhengma.setEnabled(true);
								bt_zhanghu_baocun.setVisibility(View.VISIBLE);
							}
						}
					}
				});
			};
		}.start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_fabuxuqiu:
			//开放编辑内容
			bangdingeditkahao.setEnabled(true);
			bangdingeditname.setEnabled(true);
			edityanzhengma.setEnabled(true);
			bt_zhanghu_baocun.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_tixian_identify:
			Log.e("fasongyanzhengma", "fasongyanzhengma");
			new Thread() {//发送短信验证
				public void run() {
					// 联网获取发送验证码
					RequestParams params = new RequestParams();
					// Flag "1" on VerificationCode asks the server to text a code to the stored
					// phone; the server's message is shown if it refuses.
					params.addBodyParameter("flag", "1");
					params.addBodyParameter("phonenum", userphone);
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.POST,
							"http://app.example:8080/fsb/inter/VerificationCode?", params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									Toast.makeText(
											getApplicationContext(),
											"发送失败，请检查网络设置或稍后再试！！",Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> arg0) {
									String errorMessage = JsonUtils.getMessage(arg0.result);
									if (JsonUtils.getResultCode(arg0.result).equals("1")) {
										Toast.makeText(
												context,
												 "已发送，请稍等！",Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(context,
												errorMessage,Toast.LENGTH_SHORT).show();
									}
								}
							});
				};
			}.start();
			// Disabled at once, so taps during the countdown can neither resend nor start a second
			// countdown thread.
			btn_tixian_identify.setClickable(false);
			btn_tixian_identify.setText("重新发送(" + countdown + ")");
			// 60秒倒计时，在子线程中通过handler刷新按钮
			new Thread(new Runnable() {
				public void run() {
					while (countdown > 0) {
						handler.sendEmptyMessage(-9);
						if (countdown <= 0) {
							break;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						countdown--;
					}
					handler.sendEmptyMessage(-8);
				}
			}).start();
			break;
		case R.id.bt_zhanghu_baocun:
			    // The code is sent untrimmed, while the account and name are trimmed.
			    yanzhengma = edityanzhengma.getText().toString();
				//支付宝账户
				kahaoValue = bangdingeditkahao.getText().toString().trim();
				nameValue =  bangdingeditname.getText().toString().trim();
				new EditInput_Test();
			// Checks in order: the account is non-empty, the name is non-empty, and the account
			// passes EditInput_Test as either a mobile number or an email. Only the first failing
			// check shows a toast.
			if(kahaoValue.equals("")){
				Toast.makeText(this, "请输入支付宝账户", Toast.LENGTH_SHORT).show();
				}
				else if(nameValue.equals("")){
					Toast.makeText(this, "请输入支付宝账户对应的真实姓名", Toast.LENGTH_SHORT).show();
				}else if(!EditInput_Test.isMobileNO(kahaoValue) && !EditInput_Test.isEmail(kahaoValue)) {
					Toast.makeText(this, "您输入的支付宝账户有错误，请重新输入！", Toast.LENGTH_SHORT).show();
					}
			else{
				pd.show();
				new Thread() {//校验短信验证码
					public void run() {
						// 联网校验验证码
						RequestParams params = new RequestParams();
						// Flag "2" verifies the typed code for the stored phone; the binding is
						// sent only if this returns "1".
						params.addBodyParameter("flag", "2");
						params.addBodyParameter("phonenum", userphone);
						params.addBodyParameter("code", yanzhengma);
						HttpUtils httpUtils = new HttpUtils();
						httpUtils.configSoTimeout(30000);
						httpUtils.send(HttpRequest.HttpMethod.POST,
								"http://app.example:8080/fsb/inter/VerificationCode?", params,
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										pd.dismiss();
										Toast.makeText(
												context,
												"加载数据失败，请检查网络设置或稍后加载！",Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										String errorMessage = JsonUtils.getMessage(arg0.result);
										JsonUtils.getResultCode(arg0.result);
										Log.e("验证errorMessage", errorMessage);
										if (JsonUtils.getResultCode(arg0.result).equals("1")) {
											pd.dismiss();
											// Hands off to the handler so the binding upload
											// starts only after verification succeeds.
											handler.obtainMessage(DATA_COMPLETED).sendToTarget();
											Log.e("yanzhengchenggong", "验证验证码成功" + yanzhengma);
										} else {
											pd.dismiss();
											Toast.makeText(context,
													"您输入的验证码有误，请重新输入",Toast.LENGTH_SHORT).show();
										}
									}
								});
					};
				}.start();
			}
			break;
			

		}
	}
}
