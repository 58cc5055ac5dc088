package com.mh.gfsb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mh.gfsb.fragment.ExpertFragment;
import com.mh.gfsb.fragment.IndexFragment;
import com.mh.gfsb.fragment.MoreFragment;
import com.mh.gfsb.fragment.UserFragment;

/**
 * 农户主页: four tabs (首页, 专家, 我的, 更多) backed by one FragmentPagerAdapter with no ViewPager,
 * the same way as ExpertMainActivity. The RadioGroup picks which fragment the adapter places into
 * the container.
 */
public class HomeActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup mainMenu;
	private FrameLayout flMenuContainer;
	private FragmentPagerAdapter fragmentAdapter;
	private int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		flMenuContainer = (FrameLayout) findViewById(R.id.container);
		mainMenu = (RadioGroup) findViewById(R.id.rg_main_menu);
		mainMenu.setOnCheckedChangeListener(this);

		fragmentAdapter = new innerFragmentAdapter(getSupportFragmentManager());
		// 默认显示首页. onStart checks this id, which fires onCheckedChanged and shows the first
		// fragment.
		currentPosition = R.id.index;
	}

	@Override
	protected void onStart() {
		super.onStart();
		mainMenu.check(currentPosition);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Remembers the checked tab so that onStart selects the same one again when the activity
		// comes back.
		currentPosition = mainMenu.getCheckedRadioButtonId();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Any id other than the four buttons falls back to index 0.
		int fragmentIndex = 0;

		switch (checkedId) {
		case R.id.index:
			fragmentIndex = 0;
			break;
		case R.id.expert:
			fragmentIndex = 1;
			break;
		case R.id.user:
			fragmentIndex = 2;
			break;
		case R.id.more:
			fragmentIndex = 3;
			break;
		}
		// The adapter adds or reattaches the fragment for this index, marks it as the visible
		// one, and commits the pending transaction in finishUpdate.
		Object fragment = fragmentAdapter.instantiateItem(flMenuContainer,
				fragmentIndex);
		fragmentAdapter
				.setPrimaryItem(flMenuContainer, fragmentIndex, fragment);
		fragmentAdapter.finishUpdate(flMenuContainer);
	}

	long exitTime;

	/**
	 * 重写返回键，实现双击退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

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
				fragment = new IndexFragment();
				break;
			case 1:
				fragment = new ExpertFragment();
				break;
			case 2:
				fragment = new UserFragment();
				break;
			case 3:
				fragment = new MoreFragment();
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			// Must match the cases in getItem.
			return 4;
		}
	}
}
