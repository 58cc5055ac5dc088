/*
 * Lets the user send a text message to one expert. The expert id comes from the launching Intent
 * and the sender id from the "user" shared preferences. The submit button posts both with the
 * typed text to the chat endpoint, and a progress dialog stays open until the request callback
 * dismisses it. A result code of "1" clears the input box, any other code shows the server's
 * message, and a network failure shows a fixed error toast.
 */
package com.mh.gfsb.expert;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;
import com.mh.gfsb.utils.JsonUtils;

public class AdviseExpertActivity extends BaseAnalytics {

	private ImageView backImageView;
	private TextView titleTextView;
	/**
	 * Read once in onCreate; it defaults to 0 when the launching Intent has no expertId extra, and
	 * that 0 is then sent unchanged as eid.
	 */
	private int expertId;
	private Intent intent;
	private EditText content;
	private Button submit;
	private SharedPreferences sp;
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advise_expert);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("专家留言");
		submit = (Button) findViewById(R.id.btn_expert_advise_commit);
		content = (EditText) findViewById(R.id.et_expertadvise_content);
		//输入框以外的区域设置监听
		findViewById(R.id.rl_advise_expert_header).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
			}
		});
		// The "userid" int in this preferences file becomes the vid parameter, and it is sent as 0
		// when absent.
		sp = getSharedPreferences("user", MODE_PRIVATE);
		intent = getIntent();
		expertId = intent.getIntExtra("expertId", 0);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AdviseExpertActivity.this.finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String contentString = content.getText().toString();
				// Only a completely empty string is rejected; text made only of spaces passes and
				// is submitted.
				if(contentString.equals("") || "".equals(contentString)){
					Toast.makeText(AdviseExpertActivity.this, "留言不能为空！！", Toast.LENGTH_SHORT).show();
				}else {
					// Kept in a field because the HTTP callbacks dismiss it on every outcome:
					// network failure, result code "1", or any other code.
					pd = ProgressDialog.show(AdviseExpertActivity.this, null, "正在提交......");
					Thread thread = new Thread(){
						@Override
						public void run() {
							RequestParams params = new RequestParams();
							// flag and type are sent as fixed values with every message, alongside
							// the vid, eid and content fields.
							params.addBodyParameter("flag", "3");
							params.addBodyParameter("type", "2");
							params.addBodyParameter("vid", sp.getInt("userid", 0)+"");
							params.addBodyParameter("eid", expertId+"");
							params.addBodyParameter("content", contentString);
							Log.i("com.mh.gfsb.expert", "vid="+sp.getInt("userid", 0)+"eid="+expertId);
							HttpUtils httpUtils = new HttpUtils();
							// Socket timeout of 30000 ms, so a server that stays silent for 30
							// seconds ends in onFailure.
							httpUtils.configSoTimeout(30000);
							String url = "http://m.gfsb.example:8080/fsb/inter/chatInter?";
							httpUtils.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException error, String message) {
									pd.dismiss();
									Toast.makeText(AdviseExpertActivity.this, "提交失败，请检查您的网络设置或稍后再试！", Toast.LENGTH_SHORT).show();
								}
								@Override
								public void onSuccess(ResponseInfo<String> response) {
									// Only a "1" code clears the input, so a rejected message
									// stays in the box for another try.
									if (JsonUtils.getResultCode(response.result).equals("1")) {
										pd.dismiss();
										content.setText("");
										Toast.makeText(AdviseExpertActivity.this, "恭喜你，留言成功！！", Toast.LENGTH_SHORT).show();
									}else {
										// Any other code shows the message text parsed from the
										// same response body.
										pd.dismiss();
										String message = JsonUtils.getMessage(response.result);
										Toast.makeText(AdviseExpertActivity.this, message, Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					};
					thread.start();
				}
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.advise_expert, menu);
		return true;
	}

}
