/*
 * Hosts two fragments in one container and switches between them from a radio group; the back key
 * exits only on a second press within two seconds. onCreate wires the radio group and builds a
 * FragmentPagerAdapter that is driven by hand instead of by a pager. onStart checks the remembered
 * button, which fires onCheckedChanged, and that callback asks the adapter for the fragment at the
 * matching index and commits it into the FrameLayout. onPause records the checked id, so the same
 * tab is selected again when the activity comes back.
 */
package com.mh.gfsb.expert;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mh.gfsb.R;

public class ExpertMainActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup mainMenu;
	private FrameLayout flMenuContainer;
	private FragmentPagerAdapter fragmentAdapter;
	/**
	 * Holds a radio button id, not a fragment index; onCreate starts it at the question button.
	 */
	private int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_main);

		flMenuContainer = (FrameLayout) findViewById(R.id.container);
		mainMenu = (RadioGroup) findViewById(R.id.rg_main_menu);
		mainMenu.setOnCheckedChangeListener(this);

		fragmentAdapter = new innerFragmentAdapter(getSupportFragmentManager());
		currentPosition = R.id.rbtn_expert_question;
	}

	@Override
	protected void onStart() {
		super.onStart();
		mainMenu.check(currentPosition);
	}

	@Override
	protected void onPause() {
		super.onPause();
		currentPosition = mainMenu.getCheckedRadioButtonId();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.expert_main, menu);
		return true;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Any id other than the two known buttons leaves the index at 0, so the question fragment
		// is shown.
		int fragmentIndex = 0;

		switch (checkedId) {
		case R.id.rbtn_expert_question:
			fragmentIndex = 0;
			break;
		case R.id.rbtn_expert_person:
			fragmentIndex = 1;
			break;
		}
		// instantiateItem reuses a fragment already added for this index or creates one through
		// getItem; finishUpdate then commits the pending fragment transaction.
		Object fragment = fragmentAdapter.instantiateItem(flMenuContainer,
				fragmentIndex);
		fragmentAdapter
				.setPrimaryItem(flMenuContainer, fragmentIndex, fragment);
		fragmentAdapter.finishUpdate(flMenuContainer);
	}

	/**
	 * Time of the last back press that showed the hint; starting at 0 makes the first press always
	 * show it.
	 */
	long exitTime;

	/**
	 * 重写返回键，实现双击退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// Example: a second press 1500 ms after the hint finishes the activity, while one 2500
			// ms after shows the hint again and restarts the two-second window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class innerFragmentAdapter extends FragmentPagerAdapter {

		public innerFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;

			switch (position) {
			case 0:
				fragment = new Fragment_expert_question();
				break;

			case 1:
				fragment = new Fragment_expert_person();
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
