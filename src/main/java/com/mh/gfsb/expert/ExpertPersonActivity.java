/*
 * Shows the signed-in user's name, phone and type name from the private "user" preferences, with a
 * back icon that closes the screen. The views are bound and filled only in onCreate, so values
 * saved later appear only when the activity is created again.
 */
package com.mh.gfsb.expert;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;

public class ExpertPersonActivity extends BaseAnalytics implements
		View.OnClickListener {

	private ImageView backImageView;
	private TextView titleTextView;
	private RelativeLayout photoLayout;
	private TextView tvName;
	private TextView tvPhone;
	private EditText etRemark;
	private TextView tvTypeName;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_person);

		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("个人信息");
		tvName = (TextView) findViewById(R.id.tv_user_name2);
		tvPhone = (TextView) findViewById(R.id.tv_user_phone);
		etRemark = (EditText) findViewById(R.id.et_user_address);
		tvTypeName = (TextView) findViewById(R.id.tv_user_leadingesta);
		photoLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		// Missing keys show as empty text.
		sp = getSharedPreferences("user", MODE_PRIVATE);

		tvName.setText(sp.getString("truename", ""));
		// The phone view is filled from the username key.
		tvPhone.setText(sp.getString("username", ""));
		tvTypeName.setText(sp.getString("typename", ""));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.expert_person, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is handled; clicks from other views do nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
}
