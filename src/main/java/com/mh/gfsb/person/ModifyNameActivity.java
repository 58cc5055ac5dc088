/*
 * Shows one text field prefilled from the launching intent's "username" extra and, on save, sends
 * the edited text back to the caller as the "name" extra with result code 291. The back icon
 * finishes without setting any result. A tap on the header area only hides the soft keyboard.
 */
package com.mh.gfsb.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;

public class ModifyNameActivity extends BaseAnalytics implements View.OnClickListener
{
	private TextView titleTextView;
	private ImageView backImageView;
	private Button savebButton;
	private EditText nameEditText;

	/**
	 * Passed to setResult as the result code, so a caller that tells the save path apart compares
	 * against 291.
	 */
	private static final int REQUEST_MODIFYNAME = 291;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);

		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("修改姓名");
		backImageView = (ImageView) findViewById(R.id.iv_back);
		savebButton = (Button) findViewById(R.id.btn_fabuxuqiu);
		savebButton.setText("保存");
		savebButton.setVisibility(View.VISIBLE);
		nameEditText = (EditText) findViewById(R.id.lineEditText1);
		
		Intent intent = getIntent();
		// If the extra is absent this is null, and setText then leaves the field empty.
		String name = intent.getStringExtra("username");
		nameEditText.setText(name);//加载当前值
		
		findViewById(R.id.rl_modifyname_header).setOnClickListener(this);
		savebButton.setOnClickListener(this); 
		backImageView.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.modify_name, menu);
		return true;
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_fabuxuqiu:
			// The launching intent is reused as the result data, so its original extras, such as
			// "username", go back together with "name".
			Intent intent = getIntent();
			intent.putExtra("name", nameEditText.getText().toString());
			setResult(REQUEST_MODIFYNAME,intent);
			finish();
			break;
		case R.id.rl_modifyname_header:
			// The clicked header's window token is used; it belongs to the same window as the
			// field, so the keyboard closes.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			break;
		default:
			break;
		}

	}
	
	
	

}
