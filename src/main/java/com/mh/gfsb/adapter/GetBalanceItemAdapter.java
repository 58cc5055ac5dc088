/*
 * Renders account transaction rows, each showing a BalanceItem's time, a status label and a signed
 * charge. The label and sign come from the item's type and status: type 1 rows are withdrawals
 * prefixed "- ", type 5 rows are refunds prefixed "+ ", and status 2, status 1 or any other status
 * selects the failed, succeeded or in-progress label. getItem returns the item's id, not the
 * BalanceItem.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.entity.BalanceItem;

import java.util.List;

public class GetBalanceItemAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<BalanceItem> BalanceItemlist;
	Context context;

	public GetBalanceItemAdapter() {
		super();

	}

	public GetBalanceItemAdapter(Context context,
			List<BalanceItem> BalanceItemlist) {
		this.context = context;
		this.BalanceItemlist = BalanceItemlist;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return BalanceItemlist.size();
	}

	@Override
	public Object getItem(int position) {
		return BalanceItemlist.get(position).getId();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup arg2) {
		ViewHoder hoder = null;
		// hoder starts null, so each call inflates a fresh row, and the colours set below apply
		// only to that new row.
		if (hoder == null) {
			hoder = new ViewHoder();
			converView = mLayoutInflater.inflate(
					R.layout.activity_zhanghu_jiaoyi_item, null);
			hoder.tv_jiaoyi_time = (TextView) converView
					.findViewById(R.id.tv_jiaoyi_time);
			hoder.tv_jiaoyi_title = (TextView) converView
					.findViewById(R.id.tv_jiaoyi_title);
			hoder.tv_jiaoyi_money = (TextView) converView
					.findViewById(R.id.tv_jiaoyi_money);

			converView.setTag(hoder);
		} else {
			hoder = (ViewHoder) converView.getTag();
		}
		// The time is written for every row, but the title and money are filled only when the type
		// is 1 or 5; any other type keeps the layout's default text.
		hoder.tv_jiaoyi_time.setText(BalanceItemlist.get(position).getTime());
		// 提现失败
		if (BalanceItemlist.get(position).getStatus() == 2
				&& BalanceItemlist.get(position).getType() == 1) {
			// Failure branches colour the money red, while the success branches colour the title
			// dark grey instead. For example, status 2, type 1 and charge 50 give the title 提现失败
			// (withdrawal failed) and the money "- 50" in red.
			hoder.tv_jiaoyi_money.setTextColor(Color.RED);
			hoder.tv_jiaoyi_title.setText("提现失败");
			hoder.tv_jiaoyi_money.setText("- "
					+ BalanceItemlist.get(position).getCharge());

		} else if (BalanceItemlist.get(position).getStatus() == 1
				&& BalanceItemlist.get(position).getType() == 1) {
			// 提现成功
			hoder.tv_jiaoyi_title.setTextColor(Color.DKGRAY);
			hoder.tv_jiaoyi_title.setText("提现成功");
			hoder.tv_jiaoyi_money.setText("- "
					+ BalanceItemlist.get(position).getCharge());
		} else if (BalanceItemlist.get(position).getStatus() == 2
				&& BalanceItemlist.get(position).getType() == 5) {
			// 退款失败
			hoder.tv_jiaoyi_money.setTextColor(Color.RED);
			hoder.tv_jiaoyi_title.setText("退款失败");
			hoder.tv_jiaoyi_money.setText("+ "
					+ BalanceItemlist.get(position).getCharge());

		} else if (BalanceItemlist.get(position).getStatus() == 1
				&& BalanceItemlist.get(position).getType() == 5) {

			// 退款成功
			hoder.tv_jiaoyi_title.setTextColor(Color.DKGRAY);
			hoder.tv_jiaoyi_title.setText("退款成功");
			hoder.tv_jiaoyi_money.setText("+ "
					+ BalanceItemlist.get(position).getCharge());
		} else if (BalanceItemlist.get(position).getType() == 1) {
			// Reached for type 1 with a status other than 1 or 2, because those pairs are caught
			// above; the row shows the withdrawal-in-progress label.
			hoder.tv_jiaoyi_title.setText("提现处理中");
			hoder.tv_jiaoyi_money.setText("- "
					+ BalanceItemlist.get(position).getCharge());

		} else if (BalanceItemlist.get(position).getType() == 5) {
			// Reached for type 5 with a status other than 1 or 2; the row shows the
			// refund-in-progress label with a "+ " amount.
			hoder.tv_jiaoyi_title.setText("退款处理中");
			hoder.tv_jiaoyi_money.setText("+ "
					+ BalanceItemlist.get(position).getCharge());
		}
		return converView;
	}

	public class ViewHoder {
		private TextView tv_jiaoyi_time;
		private TextView tv_jiaoyi_title;
		private TextView tv_jiaoyi_money;
	}

}
