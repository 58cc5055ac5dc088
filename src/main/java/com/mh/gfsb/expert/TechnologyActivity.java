/*
 * Switches between two fragments, FragmentTechnology and FragmentTupu, inside one FrameLayout
 * using a RadioGroup as the menu. It drives a FragmentPagerAdapter by hand without a ViewPager.
 * onCheckedChanged maps the checked button to an index, then instantiates that item, marks it
 * primary and commits the change. The checked button id is saved in onPause and re-checked in
 * onStart, so the same tab returns after the activity comes back.
 */
package com.mh.gfsb.expert;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mh.gfsb.R;

/**
 * 
 * @className:TechnologyActivity
 * @classDescription:技术知识
 * @packageName:com.mh.gfsb.expert
 */
public class TechnologyActivity extends FragmentActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private ImageView backImageView;
	private RadioGroup financeMenu;
	/**
	 * Holds a radio button id, not a fragment index; it starts at the technology button.
	 */
	private int currentPosition;
	private TextView titleTextView;
	private FrameLayout flFinanceContainer;
	private FragmentPagerAdapter fragmentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technology);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("技术知识");
		flFinanceContainer = (FrameLayout) findViewById(R.id.fl_finance_container);
		financeMenu = (RadioGroup) findViewById(R.id.rg_technology);
		financeMenu.setOnCheckedChangeListener(this);
		FragmentManager fManager = getSupportFragmentManager();
		// The adapter is given the container directly in onCheckedChanged and is never attached to
		// a pager.
		fragmentAdapter = new innerFragmentPagerAdapter(fManager);
		currentPosition = R.id.rb_technology;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// RadioGroup.check fires onCheckedChanged only when the id differs from the one already
		// checked.
		financeMenu.check(currentPosition);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved here so onStart can re-select the same button.
		currentPosition = financeMenu.getCheckedRadioButtonId();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.technology, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the button id to an adapter position; any other id falls back to position 0.
		int currentIndex;
		switch (checkedId) {
		case R.id.rb_technology:
			currentIndex = 0;
			break;
		case R.id.rb_tupu:
			currentIndex = 1;
			break;
		default:
			currentIndex = 0;
			break;
		}
		// instantiateItem adds the fragment for this position to the container, or reuses one
		// already held by the FragmentManager. finishUpdate then commits the pending transaction.
		Object obj = fragmentAdapter.instantiateItem(flFinanceContainer,
				currentIndex);
		fragmentAdapter.setPrimaryItem(flFinanceContainer, currentIndex, obj);
		fragmentAdapter.finishUpdate(flFinanceContainer);
	}

	public class innerFragmentPagerAdapter extends FragmentPagerAdapter {

		public innerFragmentPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			// Returns null for positions outside 0 and 1; getCount of 2 keeps requests within that
			// range.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new FragmentTechnology();
				break;
			case 1:
				fragment = new FragmentTupu();
				break;
			default:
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
