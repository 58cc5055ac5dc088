package com.mh.gfsb.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Common base of the app's fragments. Their hosts stack the pages in one container through a
 * support-v4 FragmentPagerAdapter, whose setPrimaryItem marks the current page as the visible one:
 * only that page's view is shown.
 */
public class BaseFragment extends Fragment {

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getView() != null) {
			getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
		}
	}
}
