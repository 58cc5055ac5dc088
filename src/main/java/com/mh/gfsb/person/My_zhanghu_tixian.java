/*
 * Withdraws part of the account balance to an Alipay account. onCreate reads the phone, real name
 * and user id from the "user" preferences and the balance from the "chare" intent extra. It then
 * calls getalipay, which posts flag 8 on a background thread to fill editZfb with the bound Alipay
 * account. On confirm, onClick checks the amount and the account. It copies both into fields and
 * posts DATA_COMPLETED to the handler, which sends the flag 1 withdrawal request and finishes on
 * result code "1". onClick must store nowquxian and alipay before the message is posted, because
 * the handler's thread reads those fields.
 */
package com.mh.gfsb.person;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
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
import com.mh.gfsb.view.EditInputFilter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  个人账户余额提现
 * **/
public class My_zhanghu_tixian extends BaseAnalytics implements View.OnClickListener {
	
	private ImageView backImageView;//标题栏  后退键
	private TextView titleTextView,tixian_yue2;//标题栏 textview
	private Button bt_tixian,bt_tixian_update;//提现确认  ，修改账户信息 ，绑定支付宝账号
	private TextView tv;
	private EditText editmoney;  //从EditText获取金额
	
	private String username,userphone;//用户姓名，手机号
	private String alipay="";//支付宝账号
	
    private DefineProgressDialog pd;
	private SharedPreferences sp;
	private String yue,nowquxian;//账户余额，本次提现金额
	
	private EditText editZfb;  //用来展示绑定的支付宝账户
	
	
	/**
	 * This is a private message code used only to route the confirmation from onClick into
	 * handleMessage. It only has to match the check there.
	 */
	private static final int DATA_COMPLETED = 1094;// 提现--1094

	/**
	 * bi stays null until the flag 8 query succeeds with code "1".
	 */
	private BalanceItem bi;//从服务器获取的支付宝信息
	/**
	 * The activity is kept here so that toasts raised inside the anonymous callbacks have a
	 * Context.
	 */
	private Context context=this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanghu_tixian);
		
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("余额提现");
		
		
		//提现金额输入框
		editmoney=(EditText) findViewById(R.id.editmoney);
		InputFilter[] filters={new EditInputFilter() };   //如果首位为0，则过滤
		editmoney.setFilters(filters);
		
		editZfb=(EditText) findViewById(R.id.editZfb);
		///修改账户信息  
		bt_tixian_update=(Button) findViewById(R.id.bt_tixian_update);
		bt_tixian_update.setOnClickListener(this);
		//确认提现
		bt_tixian=(Button) findViewById(R.id.bt_yue_tixian);
		bt_tixian.setOnClickListener(this);
		//提现余额显示
		tixian_yue2=(TextView) findViewById(R.id.tixian_yu2);
		sp=getSharedPreferences("user", MODE_PRIVATE);//文件名为user
		//用户信息
		userphone=sp.getString("username", "0");
		username = sp.getString("truename", "");
		Log.e("aaaaaa", sp.getString("username", "0")+"");    
		Log.e("aabbbb",  sp.getString("truename", ""));
		
		Log.e("aacccc", sp.getInt("userid", 0)+"");
		pd=new DefineProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		//所有余额
		 yue=getIntent().getStringExtra("chare");
		 tixian_yue2.setText(yue);
		 
		//获取支付宝账号
		 getalipay();
		
	}
	//查询支付宝的账号  flag=8
	private void  getalipay(){
		// The dialog is shown before the thread starts, and both the failure and the success
		// callback dismiss it.
		pd.show();
		new Thread(){
			public void run() {
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();// json对象
		try {
			// If no userid is stored, uid is sent as 0.
			jsonObject.put("uid", sp.getInt("userid", 0));//获取用户的id
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 params.addBodyParameter("flag", "8");
		 // Only flag travels in plain form. The JSON body goes through ThreeDES.encrypt, and the
		 // withdrawal request sends the same pair of fields.
		 params.addBodyParameter("json", ThreeDES.encrypt(jsonObject.toString()));// 参数加密
		 HttpUtils utils = new HttpUtils();
		 // The socket timeout is 30 seconds here. The withdrawal request sets none and uses the
		 // HttpUtils default.
		 utils.configSoTimeout(30 * 1000);
		 utils.send(HttpRequest.HttpMethod.POST, "http://m.app.example:8080/fsb/inter/VipUserInter?",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						 	pd.dismiss();
						  Toast.makeText(My_zhanghu_tixian.this,
							  "加载数据失败，请检查网络设置或稍后加载！",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						pd.dismiss();
					
						// The code is read from the raw response, and the sign payload is
						// decrypted only when the code is "1". Any other code leaves editZfb as it
						// is, without a message.
						String code = JsonUtils.getResultCode(arg0.result);// 返回正确 1
						if (code.equals("1")) {
							bi= JsonUtils.getResultalipay(ThreeDES.decrypt(JsonUtils.getSign(arg0.result)));
							
							// When the server returns an empty account, the button is relabelled
							// 绑定支付宝. It still opens MyzhanghuBangding either way.
							if (!bi.getAlipay().equals("")) {
								editZfb.setText(bi.getAlipay());
							} else {
								editZfb.setText("");
								bt_tixian_update.setText("绑定支付宝");
							}
						}
					}//end  成功的回调

				});//end  发送   网络请求  

			}
		}.start();
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_back:  			//后退按钮  
			finish();
			break;
			
		case R.id.bt_yue_tixian:  //确认提现 ， 输入 框 没有输入的时候弹出提示
			
			// Both values are stored in fields because the handler's worker thread reads them
			// after this method returns.
			alipay = editZfb.getText().toString(); //支付宝账号
			nowquxian=editmoney.getText().toString();//此次提现的金额
			
			// The trimmed check treats an input of only spaces as empty.
			if (!TextUtils.isEmpty(nowquxian.trim())) {//提现金额不为空
				
				double quxian = Double.parseDouble(editmoney.getText().toString().trim());   //你需要提现的金额
				double myyue = Double.parseDouble(yue);   //你账户所有的金额
				
				// Example with yue "50": an input of 0.5 is below 1 and rejected; 60 exceeds 50
				// and is rejected. Inputs of 1 and 50 both pass, because neither bound is strict.
				if (quxian < 1) { 
					Toast.makeText(this, "您输入的金额不得少于1元，请重新输入！", Toast.LENGTH_SHORT).show();
				}else if(quxian > myyue){//如过所取金额大于本身余额则输入错误重新输入
					Toast.makeText(this, "您的余额不足！", Toast.LENGTH_SHORT).show();
				}else {
					
							if(TextUtils.isEmpty(alipay.trim())){//如果支付宝账号为空则不能提现
								Toast.makeText(this, "支付宝账户不能为空", Toast.LENGTH_SHORT).show();
							}else {//输入的支付宝账号不为空时，则发送获取设置 （进入服务器）
								// The request is not sent from here. The message is queued to
								// handler, which shows the dialog and starts the network thread.
								Message.obtain(handler,DATA_COMPLETED).sendToTarget();//发送确认提现
							}
				}
				
			} else {  //如果提现金额为空
					Toast.makeText(this, "请输入提现金额！", Toast.LENGTH_SHORT).show();
			}
			
			break;
			
	   case R.id.bt_tixian_update:  //修改账户信息 
			Intent intent=new Intent(this,MyzhanghuBangding.class);
			startActivity(intent);
			// This screen is finished, so after binding the user returns to the screen before it
			// and must reopen withdrawal to load the new account.
			finish();
			break;

		default:

			break;
		}
	}
	/**
	 * The handler is created during field initialisation on the UI thread, so handleMessage runs
	 * on the main thread and can show pd.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == DATA_COMPLETED){// 确认提现
				pd.show();
				//可提现的   情况下    提现          
				new Thread(){
					public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("flag", "1");
				
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("uid", sp.getInt("userid", 0));  //用户id Integer
					// charge is sent as the typed string, for example "20.50", not as the parsed
					// double.
					jsonObject.put("charge", nowquxian);   //提现金额    String
					jsonObject.put("tel", userphone);  //我的电话     String
					jsonObject.put("name", username);  //我的姓名  String  
					jsonObject.put("alipay", alipay); //支付宝账号  String
				} catch (JSONException e) {
					e.printStackTrace();
				}

				params.addBodyParameter("json", ThreeDES.encrypt(jsonObject.toString()));// 参数加密
				HttpUtils utils = new HttpUtils();
				utils.send(HttpRequest.HttpMethod.POST, "http://m.app.example:8080/fsb/inter/BalanceItemInter?",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								pd.dismiss();
								Toast.makeText(getApplicationContext(),
										"发送失败，请检查网络设置或稍后再试！！",Toast.LENGTH_SHORT).show();
								
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								pd.dismiss();
								// The message is read before the code so that it can be shown as
								// the toast whenever the code is not "1".
								String msg =JsonUtils.getMessage(arg0.result);
								
									String code = JsonUtils.getResultCode(arg0.result);// 返回正 1
									if (code.equals("1")) {
										Toast.makeText(context, "提现成功！",Toast.LENGTH_SHORT).show();  //若提现成功，便结束
										finish();
									}else{
										Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
									}
							}// end 回调成功

						});

			}// end run
		}.start();// end Thread
	}
}
	};
}
