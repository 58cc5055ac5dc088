/*
 * Shows one purchase requirement, passed in as a serialized Demand extra, and lets the user call
 * its publisher after a confirmation dialog. Before showing it, the activity checks a local SQLite
 * record keyed by the demand id and posts a view mark to the server only when the stored day
 * differs from today. It then stores today's yyyyMMdd number in that record.
 */
package com.mh.gfsb.caigou;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.BaseActivity;
import com.mh.gfsb.R;
import com.mh.gfsb.entity.Demand;
import com.mh.gfsb.more.CustomDialog;
import com.mh.gfsb.utils.DBSqliteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RequestDetailActivity extends BaseActivity {
	Demand demand;
	TextView tv_name, tv_price, tv_time, tv_area, tv_size, tv_views;
	private ImageView mIv_back;
	private TextView mTitle;
	private ImageView mPhone;
	private TextView mRequestphonenum;
	private TextView mRequestusername;
	private TextView mRemark;
	private Context context = this;
	private boolean send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_detail_activity);
		demand = (Demand) getIntent().getExtras().getSerializable("demand");
		final DBSqliteOpenHelper helper = new DBSqliteOpenHelper(this);
		// Today's date as a yyyyMMdd integer, so two days can be compared by plain subtraction.
		int now = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		// When this id has a stored day, a post is sent only if that day differs from now, and the
		// stored day then moves to now; with no record, a record is added and the post is sent.
		if (helper.searchrequestid(demand.getId())) {
			System.out.println("id:" + demand.getId());
			int beginTime = helper.getrequesttime(demand.getId());
			if (((now - beginTime) != 0)) {
				send = true;
				helper.updaterequest(demand.getId(), now);
			} else {
				send = false;
			}

		} else {
			send = true;
			helper.addrequest(demand.getId(), now);
			System.out.println(new Date().getDate());
		}

		if (send) {
			// Fire-and-forget POST with flag 4 and mark 1 for this id; the null callback means
			// neither success nor failure is handled.
			new Thread() {
				public void run() {
					HttpUtils client = new HttpUtils();
					RequestParams params = new RequestParams();
					params.addBodyParameter("flag", "4");
					params.addBodyParameter("id", demand.getId() + "");
					params.addBodyParameter("mark", "1");
					client.send(HttpRequest.HttpMethod.POST,
							"http://m.demo-server.example:8080/fsb/inter/DemandInter?",
							params, null);
				};
			}.start();
		}
		// Must run before the setText calls below, which use the views it looks up.
		initView();
		// An empty area string shows 未知地址 in its place.
		if (demand.getDemandarea().equals("")) {
			tv_area.setText("未知地址");
		} else {
			tv_area.setText(demand.getDemandarea());
		}
		tv_name.setText(demand.getName());
		// The price reads as min--max followed by the unit, e.g. 3--5元/斤.
		tv_price.setText(demand.getMinprice() + "--" + demand.getMaxprice()
				+ demand.getPriceunit());
		tv_time.setText(demand.getTime());

		tv_size.setText(demand.getNum() + demand.getNumunit());
		tv_views.setText(demand.getViews());
		mRemark.setText(demand.getRemark());
		// The username is shown in the phone-number view and is also the number the call button
		// dials.
		mRequestphonenum.setText(demand.getUsername());
		mRequestusername.setText(demand.getTruename());

		mIv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RequestDetailActivity.this.finish();
			}
		});

		mPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 弹出对话框
				CustomDialog.Builder builder = new CustomDialog.Builder(context);
				builder.setMessage("确定要拨打"
						+ demand.getUsername() + "吗？");
				builder.setTitle("温馨提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								String number = demand.getUsername();
								// ACTION_CALL places the call directly instead of opening the
								// dialer, and only runs after the user confirms.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + number));
								startActivity(intent);

							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});

	}

	private void initView() {

		mPhone = (ImageView) findViewById(R.id.iv_phone);
		mRequestphonenum = (TextView) findViewById(R.id.tv_requestuserphone);
		mRequestusername = (TextView) findViewById(R.id.tv_requestusername);
		mRemark = (TextView) findViewById(R.id.tv_remark);

		tv_area = (TextView) findViewById(R.id.tv_demandarea);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_size = (TextView) findViewById(R.id.request_size);
		tv_views = (TextView) findViewById(R.id.request_views);
		mIv_back = (ImageView) findViewById(R.id.iv_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("详情");

	}

}
