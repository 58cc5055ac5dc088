/*
 * Shows the details of one balance record, which is passed in the intent under "BalanceItem".
 * onCreate binds the views, chooses the heading text, icon and colour from the record's type and
 * status, then fills in the amount, id, time and description. The back icon finishes the activity.
 */
package com.mh.gfsb.person;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;
import com.mh.gfsb.entity.BalanceItem;

public class MyJiaoyiJiLu extends BaseAnalytics implements View.OnClickListener {

	private String title;
	private ImageView backImageView;
	private ImageView iv;
	private TextView zhceTextView;
	private TextView jiaoyi_detail_title;
	private TextView jiaoyi_detail_money2;
	private TextView jiaoyi_detail_Id2;
	private TextView jiaoyi_detail_object;
	private TextView jiaoyi_object;
	private TextView jiaoyi_detail_time;
	private BalanceItem bl;
	private TextView jiaoyi_description;
	private String description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanghu_jiaoyi_detail);
		zhceTextView = (TextView) findViewById(R.id.tv_title);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		iv = (ImageView) findViewById(R.id.jiaoyi_detail_image);
		jiaoyi_detail_title = (TextView) findViewById(R.id.jiaoyi_detail_title);
		jiaoyi_detail_money2 = (TextView) findViewById(R.id.jiaoyi_detail_money2);
		jiaoyi_detail_Id2 = (TextView) findViewById(R.id.jiaoyi_detail_Id2);
		jiaoyi_object = (TextView) findViewById(R.id.jiaoyi_object);
		jiaoyi_detail_object = (TextView) findViewById(R.id.jiaoyi_detail_object);
		jiaoyi_detail_time = (TextView) findViewById(R.id.jiaoyi_detail_time);
		jiaoyi_description = (TextView) findViewById(R.id.jiaoyi_description);
		backImageView.setOnClickListener(this);
		zhceTextView.setText("交易详情");
		// The extra must be present, because the type branches below read it straight away.
		bl = (BalanceItem) getIntent().getSerializableExtra("BalanceItem");
		// Types 1 (withdrawal) and 5 (refund) use the same status mapping: 0 and any unknown
		// status show processing with the pending icon, 1 shows success with the layout's default
		// icon, and 2 shows failure in red with the failure icon. For example, type 1 with status
		// 2 gives the withdrawal-failed heading in red.
		if (bl.getType() == 1) {// 提现
			if (bl.getStatus() == 0) {
				title = "提现处理中····";
				iv.setImageResource(R.drawable.ic_user_gongqiu);
			} else if (bl.getStatus() == 1) {
				title = "提现成功";
			} else if (bl.getStatus() == 2) {
				title = "提现失败";
				jiaoyi_detail_title.setTextColor(Color.RED);
				iv.setImageResource(R.drawable.falses);
			} else {
				title = "提现处理中····";
				iv.setImageResource(R.drawable.ic_user_gongqiu);
			}
			// Withdrawals always show the Alipay account as the counterparty, using the record's
			// alipay value.
			jiaoyi_object.setText("我的支付宝");
			jiaoyi_detail_object.setText(bl.getAlipay().toString());
		} else if (bl.getType() == 2) {// 充值
			if (bl.getStatus() == 0) {
				title = "充值处理中····";
			} else {
				title = "充值成功";
			}
		} else if (bl.getType() == 3) {// 消费
			title = "支付";
		} else if (bl.getType() == 4) {
			title = "收益";
		} else if (bl.getType() == 5) {
			if (bl.getStatus() == 0) {
				title = "退款处理中····";
				iv.setImageResource(R.drawable.ic_user_gongqiu);
			} else if (bl.getStatus() == 1) {
				title = "退款成功";
			} else if (bl.getStatus() == 2) {
				title = "退款失败";
				jiaoyi_detail_title.setTextColor(Color.RED);
				iv.setImageResource(R.drawable.falses);
			} else {
				title = "退款处理中····";
				iv.setImageResource(R.drawable.ic_user_gongqiu);
			}
			// Refunds label the counterparty with the record's name rather than the fixed Alipay
			// label.
			jiaoyi_object.setText(bl.getName().toString());
			jiaoyi_detail_object.setText(bl.getAlipay().toString());
		}
		// For any type outside 1 to 5, title is still null here, so the heading is left empty.
		jiaoyi_detail_title.setText(title);
		jiaoyi_detail_money2.setText(bl.getCharge().toString());
		jiaoyi_detail_Id2.setText(bl.getId() + "");
		jiaoyi_detail_time.setText(bl.getTime().toString());
		// A non-empty reason is shown as the description; otherwise the heading text is repeated
		// there.
		if (bl.getReason().toString() != null
				&& !bl.getReason().toString().equals("")) {
			jiaoyi_description.setText(bl.getReason().toString());
		} else {
			jiaoyi_description.setText(title);
		}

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
}
