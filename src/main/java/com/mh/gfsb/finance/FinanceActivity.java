/*
 * Shows two form pages, loans and insurance, in one FrameLayout, with a RadioGroup choosing
 * between them instead of a ViewPager. A FragmentPagerAdapter is driven by hand: each radio change
 * asks it for the page at index 0 or 1 and commits it into the container. The checked button id is
 * saved in onPause and re-checked in onStart, and that check is what first shows a page.
 */
package com.mh.gfsb.finance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mh.gfsb.R;

public class FinanceActivity extends FragmentActivity implements
	View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private RadioGroup financeMenu;
	private FrameLayout flFinanceContainer;
	private ImageView backImageView;
	private TextView titleTextView;
	
	private FragmentPagerAdapter fragmentAdapter;
	/**
	 * Holds a radio button view id, not a page index.
	 */
	private int currentPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance);
		backImageView=(ImageView) findViewById(R.id.iv_back);
		titleTextView=(TextView) findViewById(R.id.tv_title);
		backImageView.setOnClickListener(this);
		titleTextView.setText("金融·保险");
		flFinanceContainer=(FrameLayout) findViewById(R.id.fl_finance_container);
		financeMenu=(RadioGroup) findViewById(R.id.rg_finance);
		financeMenu.setOnCheckedChangeListener(this);
		/*加载的数据适配器*/
		FragmentManager fManager=getSupportFragmentManager();
		// The adapter has no ViewPager; the FrameLayout is passed to it as the container.
		fragmentAdapter=new innerFragmentPagerAdapter(fManager);
		/*默认选项*/
		currentPosition=R.id.rb_finance_loan;
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		/*选中当前菜单（默认第一个）*/
		financeMenu.check(currentPosition);
	}
	@Override
	protected void onPause() {
		super.onPause();
		currentPosition=financeMenu.getCheckedRadioButtonId();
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
/**
 * RadioButton选中的监听事件
 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any unrecognised id falls back to index 0, the loan page.
		int itemIndex=0;
	switch (checkedId) {
	case R.id.rb_finance_loan:
		itemIndex=0;
		break;
	case R.id.rb_finance_insurance:
		itemIndex=1;
		break;
	default:
		break;
	}
	// instantiateItem re-attaches the fragment the manager already holds for this index or adds a
	// new one from getItem. setPrimaryItem marks it as current, and finishUpdate commits the
	// pending transaction.
	Object object  = fragmentAdapter.instantiateItem(flFinanceContainer, itemIndex);
    fragmentAdapter.setPrimaryItem(flFinanceContainer, itemIndex, object);
    fragmentAdapter.finishUpdate(flFinanceContainer);
		
	}
/**
 *FragmentPagerAdapter 适配器
 */
   public  class innerFragmentPagerAdapter extends FragmentPagerAdapter{

	public innerFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Returns null for any index other than 0 or 1.
		Fragment fragment=null;
		switch (position) {
		case 0:
			fragment=new FragmentLoanActivity();
			break;
		case 1:
			fragment=new FragmentInsuranceActivity();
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
