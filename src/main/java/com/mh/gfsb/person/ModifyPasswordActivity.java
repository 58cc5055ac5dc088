/*
 * Lets the signed-in user change a password by validating input locally and then posting the new
 * password to the server. onClick checks in a fixed order: the new password is non-empty, it is 6
 * to 16 letters or digits, the old password equals the "passwd" kept in the "user"
 * SharedPreferences, and the confirmation matches. The first failed check shows a toast and stops.
 * When all pass, a background thread sends the request with xUtils HttpUtils. Its callback
 * dismisses the progress dialog; on result code "1" it also saves the new password locally and
 * clears the fields.
 */
package com.mh.gfsb.person;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;
import com.mh.gfsb.utils.JsonUtils;

import java.util.regex.Pattern;

public class ModifyPasswordActivity extends BaseAnalytics implements
		View.OnClickListener {
	private ImageView backImageView;
	private TextView titalTextView;
	private Button commitButton;
	private EditText etOldPassword,etNewPassword,etConfirmPassword;
	private TextView username;
	private SharedPreferences sp;
	/**
	 * Filled from the fields when commit is pressed, then read later by the request thread and its
	 * callback.
	 */
	private String oldPassword,newPassword,confirmPassword;
	/**
	 * Created in the submit branch; each path of the request callback dismisses it.
	 */
	private ProgressDialog pd;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);

		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titalTextView = (TextView) findViewById(R.id.tv_title);
		titalTextView.setText("修改密码");
		commitButton  = (Button) findViewById(R.id.bn_mp_commit);
		commitButton.setOnClickListener(this);
		username = (TextView) findViewById(R.id.tv_oldpassword);
		etOldPassword = (EditText) findViewById(R.id.et_oldpassword);
		etNewPassword = (EditText) findViewById(R.id.et_newpassword);
		etConfirmPassword = (EditText) findViewById(R.id.et_confirmpassword);
		// This "user" preferences file holds both the username shown here and the "passwd" that
		// onClick compares.
		sp = getSharedPreferences("user", MODE_PRIVATE);
		username.setText(sp.getString("username",""));
		
		findViewById(R.id.rl_modifypassword_header).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.modify_password, menu);
		return true;
	}
	
	/**
	 * Pattern.matches must match the whole string. So "abc123" (6 characters) passes, "abc12" (5)
	 * fails, a 17-character string fails, and any space or symbol fails.
	 */
	private boolean judgePasswordNums(String pasdNums)
	{
		// 合法字符只能为a-zA-Z0-9
		String pattern = "^[0-9a-zA-Z]{6,16}";
		boolean isMatch = Pattern.matches(pattern, pasdNums);
		return isMatch;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_modifypassword_header:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			break;
		case R.id.bn_mp_commit:
			oldPassword = etOldPassword.getText().toString();
			newPassword = etNewPassword.getText().toString();
			confirmPassword = etConfirmPassword.getText().toString();
			// Trimming makes an entry of only spaces count as empty. Any other value containing
			// spaces still fails the pattern check that follows.
			if (TextUtils.isEmpty(newPassword.trim())) {
				Toast.makeText(ModifyPasswordActivity.this, "输入新密码不能为空！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (!judgePasswordNums(newPassword)) {
				Toast.makeText(ModifyPasswordActivity.this, "输入新密码必须是6位以上！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The old password is checked only against the copy kept in preferences. The request
			// below sends just the username and the new password.
			if (!sp.getString("passwd", "").equals(oldPassword)) {
				Toast.makeText(ModifyPasswordActivity.this,
						"您的原密码不正确，请重新输入！", Toast.LENGTH_SHORT)
						.show();
				break;
			} else if (!newPassword.equals(confirmPassword)) {
				Toast.makeText(ModifyPasswordActivity.this,
						"您两次输入的密码不同，请重新输入！", Toast.LENGTH_SHORT)
						.show();
				break;
			} else {
				// The dialog stays up until onFailure or onSuccess dismisses it.
				pd = ProgressDialog.show(this, null, "正在提交......");
				new Thread() {
					@Override
					public void run() {
						RequestParams params = new RequestParams();
						params.addBodyParameter("flag", "5");
						params.addBodyParameter("type", "1");
						params.addBodyParameter("username",
								sp.getString("username", ""));
						params.addBodyParameter("newpasswd",newPassword);
						HttpUtils utils = new HttpUtils();
						// Socket read timeout of 30000 ms, that is 30 seconds; a timeout is
						// reported through onFailure.
						utils.configSoTimeout(30000);
						utils.send(HttpRequest.HttpMethod.POST, "http://server.example:8080/fsb/inter/VipUserInter?", params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								pd.dismiss();
								Toast.makeText(ModifyPasswordActivity.this, "修改失败，请检查网络设置或者稍后再试！", Toast.LENGTH_SHORT).show();
								
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String jsonStr = responseInfo.result;
								String resultString = JsonUtils.getMessage(jsonStr);
								String status = JsonUtils.getResultCode(jsonStr);
								// Only "1" counts as success. Any other code shows the message
								// text that JsonUtils.getMessage pulls from the reply.
								if (status.equals("1")) {
									pd.dismiss();
									// Updating the stored copy keeps the next local old-password
									// check in step with the password just sent.
									sp.edit().putString("passwd", newPassword).commit();//存入密码
									Toast.makeText(ModifyPasswordActivity.this, "恭喜你，修改成功", Toast.LENGTH_SHORT).show();
									//将所有输入框数据删除
									etNewPassword.setText("");
									etOldPassword.setText("");
									etConfirmPassword.setText("");
								} else {
									pd.dismiss();
									Toast.makeText(ModifyPasswordActivity.this, resultString, Toast.LENGTH_SHORT).show();
								}
							}
							
						});
					}
				}.start();
			}
			break;
		default:
			break;
		}

	}
}
