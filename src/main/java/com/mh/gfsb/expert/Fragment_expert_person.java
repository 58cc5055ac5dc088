/*
 * Builds the expert's profile page once per view creation: onCreateView inflates the layout,
 * copies three strings from the "user" preferences into text views and wires the profile row to
 * onClick, which opens ExpertPersonActivity.
 */
package com.mh.gfsb.expert;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.fragment.BaseFragment;

/**
 * 专家个人中心: the second tab of ExpertMainActivity. Shows the expert's name, phone and field
 * from the "user" preferences and links to the profile (ExpertPersonActivity).
 */
public class Fragment_expert_person extends BaseFragment implements
		View.OnClickListener {
	private SharedPreferences sp;
	private TextView tvName;
	private LinearLayout personMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's own layout_params from XML are not
		// applied.
		View view = inflater.inflate(R.layout.fragment_expert_person, null);
		tvName = (TextView) view.findViewById(R.id.tv_username);
		personMessage = (LinearLayout) view.findViewById(R.id.ll_user_person_message);
		personMessage.setOnClickListener(this);

		// Read only here, so preference changes made after the view exists show only when the view
		// is recreated; a missing key gives an empty string, not null.
		sp = getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
		tvName.setText(sp.getString("truename", ""));
		((TextView) view.findViewById(R.id.tv_user_phone)).setText(sp.getString("username", ""));
		((TextView) view.findViewById(R.id.tv_user_leadingesta)).setText(sp.getString("typename", ""));
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_user_person_message:// 个人信息
			startActivity(new Intent(getActivity(), ExpertPersonActivity.class));
			break;
		}
	}
}
