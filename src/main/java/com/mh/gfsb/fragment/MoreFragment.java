/*
 * Builds a three-row menu: onCreateView binds the rows to onClick, which picks the target activity
 * by view id and starts it.
 */
package com.mh.gfsb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mh.gfsb.R;
import com.mh.gfsb.more.AboutSoftActivity;
import com.mh.gfsb.more.AboutUsActivity;
import com.mh.gfsb.more.AdviseActivity;

/**
 * 更多: the more tab of HomeActivity, with links to 关于软件, 关于我们 and 意见反馈.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * All three rows share this fragment as listener; onClick tells them apart by id.
	 */
	private LinearLayout aboutSoft, aboutUs, advise;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The null parent means the XML root's layout_params are ignored.
		View view = inflater.inflate(R.layout.fragment_more, null);
		aboutSoft = (LinearLayout) view.findViewById(R.id.more_linearLayout1);
		aboutUs = (LinearLayout) view.findViewById(R.id.more_linearLayout2);
		advise = (LinearLayout) view.findViewById(R.id.more_linearLayout3);
		aboutSoft.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
		advise.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		// One Intent serves all branches; each case only sets its class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.more_linearLayout1:// 关于软件
			intent.setClass(getActivity(), AboutSoftActivity.class);
			break;
		case R.id.more_linearLayout2:// 关于我们
			intent.setClass(getActivity(), AboutUsActivity.class);
			break;
		case R.id.more_linearLayout3:// 意见反馈
			intent.setClass(getActivity(), AdviseActivity.class);
			break;
		default:
			// Returning here keeps an Intent with no component from reaching startActivity, which
			// would throw ActivityNotFoundException.
			return;
		}
		startActivity(intent);
	}
}
