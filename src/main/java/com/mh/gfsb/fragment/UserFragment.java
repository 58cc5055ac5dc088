/*
 * Builds the user's menu of seven rows: onCreateView binds every row to this fragment, and onClick
 * maps the clicked view id to an activity class and starts it with a plain Intent. The fragment
 * keeps no other state, so nothing carries over from one tap to the next.
 */
package com.mh.gfsb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mh.gfsb.R;
import com.mh.gfsb.person.ModifyPasswordActivity;
import com.mh.gfsb.person.MyAllOrderActivity;
import com.mh.gfsb.person.MyInformationActivity;
import com.mh.gfsb.person.MyZhanghuActivity;
import com.mh.gfsb.person.MyshangjiaOrderActivity;
import com.mh.gfsb.person.PersonMessageActivity;
import com.mh.gfsb.store.ShoppingCartActivity;

/**
 * 我的: the user tab of HomeActivity. Each row opens one of the farmer's own screens; they all read
 * the logged-in user from the "user" preferences, so no extras are passed.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * All seven rows share one listener; onClick tells them apart by view id.
	 */
	private LinearLayout personMessage, myOrder, shangjiaOrder, gouwuche,
			zhanghu, myInformation, modifyPsw;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the XML root's layout_params are not applied.
		View view = inflater.inflate(R.layout.fragment_uesr, null);
		personMessage = (LinearLayout) view.findViewById(R.id.ll_user_person_message);
		myOrder = (LinearLayout) view.findViewById(R.id.ll_user_myorder);
		shangjiaOrder = (LinearLayout) view.findViewById(R.id.ll_shangjia_myorder);
		gouwuche = (LinearLayout) view.findViewById(R.id.ll_user_gouwuche);
		zhanghu = (LinearLayout) view.findViewById(R.id.ll_user_zhanghu);
		myInformation = (LinearLayout) view.findViewById(R.id.ll_user_myinformation);
		modifyPsw = (LinearLayout) view.findViewById(R.id.ll_user_modifypsw);
		personMessage.setOnClickListener(this);
		myOrder.setOnClickListener(this);
		shangjiaOrder.setOnClickListener(this);
		gouwuche.setOnClickListener(this);
		zhanghu.setOnClickListener(this);
		myInformation.setOnClickListener(this);
		modifyPsw.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		Class<?> target = null;
		// Each case sets target and breaks; there is no default, which is why target starts null.
		switch (v.getId()) {
		case R.id.ll_user_person_message:// 个人信息
			target = PersonMessageActivity.class;
			break;
		case R.id.ll_user_myorder:// 我的订单
			target = MyAllOrderActivity.class;
			break;
		case R.id.ll_shangjia_myorder:// 商家销售订单
			target = MyshangjiaOrderActivity.class;
			break;
		case R.id.ll_user_gouwuche:// 购物车
			target = ShoppingCartActivity.class;
			break;
		case R.id.ll_user_zhanghu:// 我的余额
			target = MyZhanghuActivity.class;
			break;
		case R.id.ll_user_myinformation:// 咨询消息
			target = MyInformationActivity.class;
			break;
		case R.id.ll_user_modifypsw:// 修改密码
			target = ModifyPasswordActivity.class;
			break;
		}
		// An id that none of the cases match leaves target null, and this check keeps such a click
		// from building an Intent for a null class.
		if (target != null) {
			startActivity(new Intent(getActivity(), target));
		}
	}
}
