/*
 * Hosts two message tabs, system and personal, in one frame that a radio group switches between.
 * The tab shown first comes from the "messageType" intent extra, stored in currentPosition, and
 * applied in onStart by checking that radio button. onPause saves the checked button, so coming
 * back restores the same tab. Each change of the checked button drives a FragmentPagerAdapter by
 * hand through instantiateItem, setPrimaryItem and finishUpdate, which puts the chosen fragment
 * into the container and reuses fragments already made.
 */
package com.mh.gfsb.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mh.gfsb.R;

/**
 * 消息通知Activity
 */
public class MessageActivity extends FragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private ImageView backImageView;
	private TextView titleTextView;
	/**
	 * Used without a ViewPager; the FrameLayout serves as the container passed to its calls.
	 */
	private FragmentPagerAdapter fragmentAdapter;
	private FrameLayout flMessageContainer;
	private RadioGroup messageMenu;
	private Intent intent;
	private String messageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		backImageView.setOnClickListener(this);
		titleTextView.setText("消息 · 通知");

		flMessageContainer = (FrameLayout) findViewById(R.id.fl_person_message_container);
		messageMenu = (RadioGroup) findViewById(R.id.rg_person_message);
		messageMenu.setOnCheckedChangeListener(this);
		FragmentManager fManager = getSupportFragmentManager();
		fragmentAdapter = new innerFragmentPagerAdapter(fManager);
		intent = getIntent();
		messageType = intent.getStringExtra("messageType");
		Log.i("com.mh.gfsb.message", "messtype=" + messageType);
		// Only "personMessage" and "systemMessage" choose a start tab; any other value leaves
		// currentPosition at its default of 0.
		if (messageType.equals("personMessage")) {
			currentPosition = R.id.rb_mymessage;
		} else if (messageType.equals("systemMessage")) {
			currentPosition = R.id.rb_systemmessage;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.message, menu);
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	// 保存当前按钮
	private int currentPosition;

	protected void onStart() {
		super.onStart();
		// Checking a new button fires onCheckedChanged, which is what shows the fragment; checking
		// the button that is already checked does nothing, so the shown fragment stays as it is.
		messageMenu.check(currentPosition);
		Log.i("com.mh.gfsb.person", "currentPosition=" + currentPosition);
	}

	protected void onPause() {
		super.onPause();
		// Saved here so the next onStart restores the tab the user left on instead of the one from
		// the intent.
		currentPosition = messageMenu.getCheckedRadioButtonId();
		Log.i("com.mh.gfsb.person", "currentPosition2=" + currentPosition);
	}

	// 点击RadioButton控制Fragment显示
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// System messages sit at position 0 and personal messages at 1; an unknown id also falls
		// to 0.
		int position = 0;
		switch (checkedId) {
		case R.id.rb_systemmessage:
			position = 0;
			break;
		case R.id.rb_mymessage:
			position = 1;
			break;
		default:
			break;
		}
		// instantiateItem attaches the fragment for this position, creating it through getItem
		// only the first time; setPrimaryItem marks it as the current one, and finishUpdate
		// commits the pending fragment transaction.
		Fragment fragment = (Fragment) fragmentAdapter.instantiateItem(
				flMessageContainer, position);
		fragmentAdapter.setPrimaryItem(flMessageContainer, position, fragment);
		fragmentAdapter.finishUpdate(flMessageContainer);
	}

	/**
	 * getItem is called only for a position that has no fragment yet; positions 0 and 1 match
	 * getCount of 2, and any other position yields null.
	 */
	public class innerFragmentPagerAdapter extends FragmentPagerAdapter {

		public innerFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new FragmentSystemMessageActivity();
				break;
			case 1:
				fragment = new FragmentMyMessageActivity();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
