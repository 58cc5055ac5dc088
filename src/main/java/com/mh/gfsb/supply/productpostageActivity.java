/*
 * Lets a seller set a minimum postage and the order amount above which shipping is free, then
 * posts both to the server. onCreate builds the views and fills the two fields from the launching
 * intent's "postprice" and "postnum" extras. The radio group switches between free shipping, which
 * hides the input block and sets both fields to "0", and paid shipping, which shows the block and
 * clears the fields. Commit validates, shows a progress dialog and sends a POST with flag 10 and
 * the saved user id. On result code "1" it hands the trimmed values back to the caller under
 * result code 309 and closes.
 */
package com.mh.gfsb.supply;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.mh.gfsb.view.EditInputFilter;

public class productpostageActivity extends BaseAnalytics implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private ImageView backImageView;// 返回
	private TextView titleTextView;

	private Button btn_post_commit;//提交
	private EditText et_productpostage, et_tv_product_postnum;
	private RadioGroup postGroup;
	/**
	 * Its visibility is the state onClick reads: VISIBLE means paid shipping, anything else means
	 * free shipping.
	 */
	private LinearLayout ly_product_no_post;// 邮寄打开标识
	private ProgressDialog pd;
	private SharedPreferences sp;

	/**
	 * Result code given to setResult after a successful save, so the caller can tell this result
	 * apart from others.
	 */
	private static final int RESULT_post = 309;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_post);
		init();
	}

	private void init() {
		// The same "user" preferences file supplies the logged-in "userid" sent with the request.
		sp = getSharedPreferences("user", MODE_PRIVATE);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("邮费管理");

		postGroup = (RadioGroup) findViewById(R.id.postGroup);
		postGroup.setOnCheckedChangeListener(this);

		et_productpostage = (EditText) findViewById(R.id.et_productpostage);

		et_tv_product_postnum = (EditText) findViewById(R.id.et_tv_product_postnum);
		// One filter array is shared by both fields, so both accept the same input restrictions.
		InputFilter[] filters = { new EditInputFilter() };

		et_productpostage.setFilters(filters);
		et_tv_product_postnum.setFilters(filters);

		ly_product_no_post = (LinearLayout) findViewById(R.id.ly_product_no_post);

		btn_post_commit = (Button) findViewById(R.id.btn_post_commit);
		btn_post_commit.setOnClickListener(this);

		Intent inpost = getIntent();
		// The launching intent must carry extras; getExtras returns null without them, and the
		// getString calls below would then throw.
		Bundle bundle = inpost.getExtras();// 从intent对象中获取传递过来的bundle对象

		String postprice = bundle.getString("postprice");
		String postnum = bundle.getString("postnum");

		et_productpostage.setText(postprice);
		et_tv_product_postnum.setText(postnum);

	}

	// 选择邮寄方式
	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		switch (checkId) {
		case R.id.rb_products_post1:
			ly_product_no_post.setVisibility(View.GONE);
			// Free shipping zeroes the hidden fields, so a commit sends 0 for both values.
			et_productpostage.setText("0");
			et_tv_product_postnum.setText("0");

			break;
		case R.id.rb_products_post2:
			ly_product_no_post.setVisibility(View.VISIBLE);
			// Paid shipping clears the fields, so the seller must type both values before commit
			// passes validation.
			et_productpostage.setText("");
			et_tv_product_postnum.setText("");

			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_back: {
			this.finish();
			break;
		}
		case R.id.btn_post_commit: {

			// Only the visible paid-shipping block is validated. A break here leaves the switch
			// before anything is sent, so no dialog appears.
			if (ly_product_no_post.getVisibility() == View.VISIBLE) {
				if (et_productpostage.getText().toString().trim().equals("")) {
					Toast.makeText(productpostageActivity.this, "请输入您的最低邮费！", Toast.LENGTH_SHORT).show();
					break;
				}
				if (et_tv_product_postnum.getText().toString().trim().equals("")) {
					Toast.makeText(productpostageActivity.this, "请输入购买您的商品多少元时包邮！", Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				// Free shipping forces both values to "0" before sending, whatever text the fields
				// held.
				et_productpostage.setText("0");
				et_tv_product_postnum.setText("0");
			}

			pd = ProgressDialog.show(this, null, "正在提交...");

			// The request is built on a new thread and reads the field text there, after the
			// validation above has passed.
			new Thread() {
				@Override
				public void run() {
					RequestParams params = new RequestParams();
					params.addBodyParameter("flag", "10");
					params.addBodyParameter("uid", sp.getInt("userid", 0) + "");
					Log.e("post", et_productpostage.getText().toString().trim() + "=" + et_tv_product_postnum.getText().toString());
					params.addBodyParameter("postprice", et_productpostage.getText().toString());
					params.addBodyParameter("postnum", et_tv_product_postnum.getText().toString());
					HttpUtils utils = new HttpUtils();
					utils.send(HttpRequest.HttpMethod.POST, "http://server.example:8080/fsb/inter/VipUserInter?", params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							pd.dismiss();
							Toast.makeText(productpostageActivity.this, "网络链接失败！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							pd.dismiss();
							// Only result code "1" returns data. Any other code just dismisses the
							// dialog and leaves the screen open with no message.
							if (JsonUtils.getResultCode(arg0.result).equals("1")) {
								// Reuses the launching intent as the result and overwrites its
								// "postprice" and "postnum" extras with the trimmed saved values.
								Intent data = getIntent();
								Bundle bundle = new Bundle();
								bundle.putString("postprice", et_productpostage.getText().toString().trim());
								bundle.putString("postnum", et_tv_product_postnum.getText().toString().trim());

								data.putExtras(bundle);
								setResult(RESULT_post, data);
								finish();
							}
						}

					});

				}
			}.start();
			break;
		}
		}

	}
}
