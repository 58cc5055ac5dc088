/*
 * Runs phone-number registration through three server calls. The code button checks the number
 * locally, posts flag 1 to the verification endpoint and starts a 60-second countdown that updates
 * the button through handler. The next button checks name, password, confirmation and code, then
 * posts flag 2 with the phone and code. A result of "1" sends DATA_COMPLETED to handler, which
 * posts the username and password to the user endpoint. A successful registration sends
 * REGISTER_COMPLETED to mHandler, whose innerCallback opens PerfectMessageActivity. The countdown
 * thread and handler share field i.
 */
package com.mh.gfsb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.utils.JsonUtils;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterActivity extends BaseAnalytics implements View.OnClickListener {

    private ImageView backiImageView;
    private TextView titleTextView;
    // 注册用户名和密码
    private EditText username, password, confirmPassword;
    private Button nextbButton, sendCode;
    private EditText inputCodeEt;      
    /**
     * Snapshots of the form taken when the next button is pressed; the verification request sends
     * usernameString and codeString from here.
     */
    private String passwd,confirmpwd,usernameString,codeString;
    private ProgressDialog pd;
    /**
     * DATA_COMPLETED goes to handler once the code is confirmed, and REGISTER_COMPLETED goes to
     * mHandler once the account is created.
     */
    private static final int DATA_COMPLETED=0x445;
    private static final int REGISTER_COMPLETED=0x666;
    /**
     * Account id parsed from the registration reply, or 0 when the reply has no readable id; it is
     * passed on as the "id" extra.
     */
    private int id;
    private Handler mHandler;
    
    // 倒计时记录
    private int i = 60;

    // 验证码服务器异步处理
    Handler handler = new Handler() {
        // -9 repaints the button with the current i and -8 ends the countdown; both come from the
        // countdown thread. DATA_COMPLETED starts the registration call. The number shown is i as
        // read when the message is handled, not when it was sent.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == -9) {
                sendCode.setText("重新发送(" + i + ")");
            } else if (msg.what == -8) {
                sendCode
                        .setText("获取验证码");
                sendCode.setClickable(true);
                // The countdown thread leaves i at 0, so resetting it to 60 here readies the next
                // countdown.
                i = 60;
            } else if (msg.what == DATA_COMPLETED) {
            	loginPerfectMessage();
            }
        }

		/**
		 * 填写完整信息
		 */
		private void loginPerfectMessage() {
			// Both callbacks below dismiss this dialog, so it closes whether the request fails or
			// returns.
			pd=ProgressDialog.show(RegisterActivity.this, null, "正在注册......");
			new Thread(){
				
				public void run() {
					RequestParams params= new RequestParams();
					params.addBodyParameter("flag", "2");
					// Reads the live field text rather than the passwd snapshot taken at
					// validation.
					params.addBodyParameter("passwd", password.getText().toString());
					params.addBodyParameter("username", username.getText().toString());
					HttpUtils httpUtils= new HttpUtils();
					// Registration allows a 60-second socket timeout, twice the 30 seconds used
					// for the code check.
					httpUtils.configSoTimeout(60000);
					httpUtils.send(HttpRequest.HttpMethod.POST, "http://m.app.example:8080/fsb/inter/VipUserInter?", params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							pd.dismiss();
							Toast.makeText(getApplicationContext(), "注册失败，请检查网络设置或稍后再试！！", Toast.LENGTH_SHORT).show();
							
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							pd.dismiss();
							String str=JsonUtils.getMessage(arg0.result);
							String code=JsonUtils.getResultCode(arg0.result);
							// The id is parsed before the code is checked, so id is overwritten
							// even on a rejected reply, with 0 if the reply has no id.
							id=getUserId(arg0.result);
							if(code.equals("1")){
								Toast.makeText(RegisterActivity.this, "恭喜您注册成功，请完善个人信息！", Toast.LENGTH_SHORT).show();
								// REGISTER_COMPLETED goes to mHandler, not handler; only
								// innerCallback reacts to it.
								Message.obtain(mHandler,REGISTER_COMPLETED).sendToTarget();
								
							}else{
								// For any other code, the server's message text is shown as is.
								Toast.makeText(RegisterActivity.this, str, Toast.LENGTH_SHORT).show();
							}
						}
						// Reads the integer "id" from the reply's top-level JSON object. A parse
						// error or a missing key prints a stack trace and yields 0.
						private int getUserId(String str) {
							int id=0;
					       try {
							JSONObject jsonObject=new JSONObject(str);
							id=jsonObject.getInt("id");
						} catch (Exception e) {
							e.printStackTrace();
						}
					       return id;
						}
					});
				};
			}.start();
			
		}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        backiImageView = (ImageView)findViewById(R.id.iv_back);
        backiImageView.setOnClickListener(this);
        titleTextView=(TextView)findViewById(R.id.tv_title);
        titleTextView.setText("注册");
        username = (EditText) findViewById(R.id.et_register_telephone);
        password = (EditText) findViewById(R.id.et_register_password);
        confirmPassword = (EditText) findViewById(R.id.et_register_confirmpsw);
        nextbButton = (Button) findViewById(R.id.btn_register_next);
        nextbButton.setOnClickListener(this);
        sendCode = (Button) findViewById(R.id.btn_register_identify);
        sendCode.setOnClickListener(this);
        inputCodeEt=(EditText)findViewById(R.id.et_register_identigying);
        findViewById(R.id.rl_register_header).setOnClickListener(this);
        mHandler = new Handler(new innerCallback());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.register, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
    	
        switch (v.getId()) {
        case R.id.iv_back:
        	finish();
        	break;
        	// Tapping the header hides the soft keyboard for this window.
        	case R.id.rl_register_header://隐藏键盘事件
        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(v.getWindowToken(),0);break;
            case R.id.btn_register_identify:
                // If judgePhoneNums rejects the number it shows a toast, and then nothing is sent
                // and no countdown starts.
                final String phoneString= username.getText().toString();
                boolean b=judgePhoneNums(phoneString);
                if(b){
                	new Thread() {

                    	public void run() {
                    		RequestParams params= new RequestParams();
                    		params.addBodyParameter("flag", "1");
                    		params.addBodyParameter("phonenum", username.getText().toString());
                    		HttpUtils httpUtils= new HttpUtils();
                    		httpUtils.send(HttpRequest.HttpMethod.POST, "http://m.app.example:8080/fsb/inter/VerificationCode?", params, new RequestCallBack<String>() {

                    			@Override
                    			public void onFailure(HttpException arg0, String arg1) {
                    				Toast.makeText(getApplicationContext(), "发送失败，请检查网络设置或稍后再试！！", Toast.LENGTH_SHORT).show();
                    				
                    			}

                    			@Override
                    			public void onSuccess(ResponseInfo<String> arg0) {
                    				// Only code "1" gets a toast; any other code gives no
                    				// feedback, while the countdown keeps running.
                    				JsonUtils.getMessage(arg0.result);
                    				String code=JsonUtils.getResultCode(arg0.result);
                    				if(code.equals("1")){
                    					Toast.makeText(RegisterActivity.this, "已发送，请稍等！", Toast.LENGTH_SHORT).show();
                    				}
                    				
                    			}
                    		});
                    	};
                    }.start();
                    // The button stays unclickable until the countdown thread sends -8.
                    sendCode.setClickable(false);
                    sendCode
                            .setText("重新发送(" + i + ")");
                    new Thread(new Runnable() {
                        public void run() {
                            // Counts i down from 60, posting -9 and then sleeping one second each
                            // pass, so about 60 updates over about 60 seconds. When i reaches 0
                            // the loop ends and -8 resets the button.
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
                }
                break;
            // 验证输入的验证码
            case R.id.btn_register_next:
            	passwd=password.getText().toString();
            	confirmpwd=confirmPassword.getText().toString();
            	usernameString=username.getText().toString();
            	codeString=inputCodeEt.getText().toString();
            	// Checks run in order and stop at the first failure, each with its own toast: a
            	// blank name, a password that is not 6 to 16 letters or digits, a mismatch with
            	// the confirmation, then a blank code.
            	if (TextUtils.isEmpty(usernameString.trim())) {
    				Toast.makeText(RegisterActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
    			}
            	else if (!judgePasswordNums(password.getText().toString())) {
            		Toast.makeText(RegisterActivity.this, "输入密码必须是6位以上！",Toast.LENGTH_SHORT).show();
				}
            	
            	else if(!passwd.equals(confirmpwd)){
            		Toast.makeText(this, "两次输入的密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
            	} 
            	else if(TextUtils.isEmpty(inputCodeEt.getText().toString().trim()))
            	{
            		Toast.makeText(RegisterActivity.this, "请输入验证码",Toast.LENGTH_SHORT).show();
            	}
                  else{
                 	new Thread() {

                    	public void run() {
                    		RequestParams params= new RequestParams();
                    		params.addBodyParameter("flag", "2");
                    		// Sends the snapshots taken above; the code was trimmed only for the
                    		// emptiness check, so the untrimmed text is sent.
                    		params.addBodyParameter("phonenum", usernameString);
                    		params.addBodyParameter("code", codeString);
                    		HttpUtils httpUtils= new HttpUtils();
                    		httpUtils.configSoTimeout(30000);
                    		httpUtils.send(HttpRequest.HttpMethod.POST, "http://m.app.example:8080/fsb/inter/VerificationCode?", params, new RequestCallBack<String>() {

                    			@Override
                    			public void onFailure(HttpException arg0, String arg1) {
                    				Toast.makeText(RegisterActivity.this, "加载数据失败，请检查网络设置或稍后加载！", Toast.LENGTH_SHORT).show();                   				
                    			}

                    			@Override
                    			public void onSuccess(ResponseInfo<String> arg0) {
                    				String code=JsonUtils.getResultCode(arg0.result);
                    				if(code.equals("1")){
                        				// Success hands off to handler, which starts the
                        				// registration request; a wrong code only shows a toast
                        				// and the form stays as it is.
                        				Message.obtain(handler,DATA_COMPLETED).sendToTarget();
                    				}else{
                    					Toast.makeText(RegisterActivity.this, "您输入的验证码有误，请重新输入",Toast.LENGTH_SHORT).show();
                    				}        				
                    			}
                    		});
                    	};
                    }.start();
                 	
                }
                break;
        }
    }
    /**
	 * 判断输入的密码是否为6到16位的字母或数字
	 * @param pasdNums
	 * @return 
	 */
     private  boolean judgePasswordNums(String pasdNums){
    	 // Pattern.matches needs the whole string to match. For example, "abc123" passes, while
    	 // "abc12" (5 characters), any 17-character string and "abc_123" (underscore) fail.
    	 if(Pattern.matches("^[0-9a-zA-Z]{6,16}",pasdNums)){
    		 return true;
    	 }
    	return false;    	 
     }

/**
 * 根据号码长度和正则表达式，判断手机号码是否正确
 * @param phoneNums
 * @return
 */
private boolean judgePhoneNums(String phoneNums) {
	boolean isMatchs=false;
	// Both checks must pass. For example, "13812345678" passes, while "12812345678" has the right
	// length but fails the pattern because its second digit is 2.
	if(isMatchLength(phoneNums, 11)&&isMobileNO(phoneNums)){
		isMatchs=true;
	}else{
		Toast.makeText(this, "手机号码输入有误！",Toast
				.LENGTH_SHORT).show();
	}		
	return isMatchs;
}

/**
* 判断字符串长度是否等于指定长度
*/
private boolean isMatchLength(String str, int length) {
	// An empty string returns false. Otherwise the result is true only on an exact match: with
	// length 11, "1381234567" (10 characters) gives false.
	if (str.isEmpty()) {
	return false;
	} else {
	return str.length() == length ? true : false;
	}
	}
/** 
* 验证手机格式
*/
private boolean isMobileNO(String mobiles) {
	 String telRegex="[1][3587]\\d{9}";//"[1]"代表第1位为数字1，"[3587]"代表第二位可以为3,5,8,7中的一个，"\\d{9}"代表后面是9位0～9的数字
	// An empty string returns false without running the pattern.
	return TextUtils.isEmpty(mobiles) ? false : mobiles.matches(telRegex);
	}
/**
 * Attached to mHandler, it reacts only to REGISTER_COMPLETED. It opens PerfectMessageActivity with
 * the id and the current username text, then closes this screen.
 */
public class innerCallback implements Handler.Callback{

	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what==REGISTER_COMPLETED){
			Intent intent= new Intent(RegisterActivity.this,PerfectMessageActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("username", username.getText().toString());
			startActivity(intent);
			finish();
		}
		// Returning false lets Handler fall through to its own handleMessage, which does nothing
		// here because mHandler is a plain Handler.
		return false;
	}
	
}
}
