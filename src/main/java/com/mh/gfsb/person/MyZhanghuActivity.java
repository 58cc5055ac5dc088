/*
 * Drives the My Account screen, where a radio group switches between a balance panel and a paged
 * list of transactions. The balance is fetched again on every onResume. The request carries a
 * 3DES-encrypted uid payload, and the value shown comes from the reply's decrypted sign field.
 * Choosing the transaction tab builds an adapter over the shared BalanceItemlist, resets paging
 * and loads page 1; each pull-up then requests the next page until a short page marks the end.
 * pageNum, totalPages, adapter1 and BalanceItemlist are shared by the tab handler, the pull
 * listener and the network callbacks. One progress dialog is shown for each request and dismissed
 * in its callbacks.
 */
package com.mh.gfsb.person;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;
import com.mh.gfsb.adapter.GetBalanceItemAdapter;
import com.mh.gfsb.entity.BalanceItem;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.utils.ThreeDES;
import com.mh.gfsb.view.DefineProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的账户界面
 */
public class MyZhanghuActivity extends BaseAnalytics implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private ImageView backImageView;
	private RadioGroup statusGroup;
	private SharedPreferences sp;
	private TextView yuE, tv_my_zhanghuguanli;
	private Button bt_tixian;
	private Handler mHandler;
	private TextView titleTextView;
	/**
	 * Holds the last balance string, with empty or 0.00000 replies normalized to 0.00.
	 */
	private String yue = "0.00";
	private RelativeLayout rl;
	private LinearLayout ly;
	private DefineProgressDialog pd;
	private PullToRefreshListView mListView;
	private List<BalanceItem> BalanceItemlist;
	private GetBalanceItemAdapter adapter1;
	private LinearLayout zhanghu_yue2;
	private static final int DATA_COMPLETED = 0x0688;
	/**
	 * The 1-based page most recently requested; reset to 1 on each switch to the transaction tab.
	 */
	private int pageNum = 1;
	/**
	 * Used as a flag, not a count: 0 means more pages may exist, and 1 means the last reply held
	 * fewer than 20 items.
	 */
	private int totalPages=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_zhanghu);

		statusGroup = (RadioGroup) findViewById(R.id.rg_my_zhanghu);
		statusGroup.setOnCheckedChangeListener(this);

		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);

		sp = getSharedPreferences("user", MODE_PRIVATE);
		yuE = (TextView) findViewById(R.id.yue_tv_yue);
		bt_tixian = (Button) findViewById(R.id.bt_yue_tixian);
		// 点击提现的监听事件
		bt_tixian.setOnClickListener(this);

		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("我的余额");

		rl = (RelativeLayout) findViewById(R.id.zhanghu_bangding);
		rl.setOnClickListener(this);

		ly = (LinearLayout) findViewById(R.id.zhanghu_yue);
		BalanceItemlist = new ArrayList<BalanceItem>();

		// 加载"进度条"对话框
		pd = new DefineProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		// 账户记录管理的余额
		zhanghu_yue2 = (LinearLayout) findViewById(R.id.zhanghu_yue2);
		mListView = (PullToRefreshListView) findViewById(R.id.zhanghu_jilu_list);
		mListView.getRefreshableView().setSelector(R.color.color_bank);
		mListView.setOnRefreshListener(new innerOnRefreshListener());
		// 设置拉动列表的模式
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnItemClickListener(this);

		// The handler is created on the main thread, so its callback may touch the list view.
		mHandler = new Handler(new innerCallback());

	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching here instead of in onCreate refreshes the balance every time the screen returns
		// to the front, for example after coming back from the withdrawal screen.
		getYuE();

	}

	public class innerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// Rebinding the adapter makes the list redraw from BalanceItemlist.
			if (msg.what == DATA_COMPLETED) {
				Log.i("balanceList", "刷新界面时" + BalanceItemlist.toString());
				mListView.setAdapter(adapter1);
			}
			return true;
		}
	}

	private void getYuE() {
		// 显示进度条
		pd.show();

		new Thread() {
			@Override
			public void run() {

				RequestParams params = new RequestParams();

				params.addBodyParameter("flag", "3");
				JSONObject jsonObject = new JSONObject();

				try {
					jsonObject.put("uid", sp.getInt("userid", 0));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The uid travels only inside the encrypted json field, for example {"uid":0} when
				// no user id is stored.
				String encrypt = ThreeDES.encrypt(jsonObject.toString());
				params.addBodyParameter("json", encrypt);

				Log.i("yueuid", "uid:" + sp.getInt("userid", 0));

				HttpUtils utils = new HttpUtils();
				utils.configSoTimeout(30000);
				utils.send(HttpRequest.HttpMethod.POST,
						"http://m.fsb-app.example:8080/fsb/inter/BalanceInter?", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,
									String message) {
								pd.dismiss();

								Toast.makeText(MyZhanghuActivity.this,
										"加载数据失败，请检查网络设置或稍后加载！", Toast.LENGTH_SHORT)
										.show();

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								pd.dismiss();
								if (JsonUtils.getResultCode(
										responseInfo.result).equals("1")) {
									// The result code is read from the raw reply, but the balance
									// is read from the reply's sign field after it is decrypted.
									yue = JsonUtils.getResultyue(ThreeDES.decrypt((JsonUtils.getSign(responseInfo.result))));
									Log.i("yue", "余额:" + yue);
									if (yue.equals("")||yue.equals("0.00000")) {
										yue = "0.00";
									}
									yuE.setText(yue);
									Log.i("yue1", "余额:" + yue);
								}
							}
						});

			}
		}.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.zhanghu_bangding:
			Intent intent = new Intent(MyZhanghuActivity.this,
					MyzhanghuBangding.class);
			startActivity(intent);
			break;

		case R.id.bt_yue_tixian:
			Intent intent2 = new Intent(MyZhanghuActivity.this,
					My_zhanghu_tixian.class);
			intent2.putExtra("chare", yuE.getText().toString());
			startActivity(intent2);
			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// 余额
		case R.id.rbtn_qianbao_yu_e:
			titleTextView.setText("我的余额");
			zhanghu_yue2.setVisibility(View.GONE);
			ly.setVisibility(View.VISIBLE);

			break;
		case R.id.rbtn_qianbao_jiaoyi:
			titleTextView.setText("我的交易");
			ly.setVisibility(View.GONE);
			zhanghu_yue2.setVisibility(View.VISIBLE);

			// A new adapter over the same list object is built on every switch to this tab, so
			// items added later appear after notifyDataSetChanged or a rebind.
			adapter1 = new GetBalanceItemAdapter(this, BalanceItemlist);
			mListView.setAdapter(adapter1);
			// Resetting both counters lets paging start over after an earlier pass reached the
			// last page.
			pageNum = 1;
			totalPages = 0;
			getData(pageNum);
			Log.i("balanceList", "初始化数配器前2" + BalanceItemlist.toString());
			break;

		default:
			break;
		}

	}

	private void getData(int page) {
		// 显示进度条
		pd.show();
		HttpUtils http = new HttpUtils();
		http.configSoTimeout(30000);

		RequestParams params = new RequestParams();
		params.addBodyParameter("flag", "2");// 接口编号
		params.addBodyParameter("uid", sp.getInt("userid", 0) + "");
		Log.e("uid", sp.getInt("userid", 0) + "");
		params.addBodyParameter("pagenum", page + "");

		http.send(HttpRequest.HttpMethod.POST,
				"http://m.fsb-app.example:8080/fsb/inter/BalanceItemInter?", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						pd.dismiss();
						// Rolls the counter back so the next pull-up asks for the same page again.
						// For example, a failed page 3 leaves pageNum at 2, and the next pull-up
						// requests page 3 again.
						pageNum = page - 1;
						Toast.makeText(MyZhanghuActivity.this,
								"数据加载失败，请检查网络设置或者稍后加载！", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						pd.dismiss();
						// Only a first-page reply replaces the list. Clearing happens before the
						// result code is checked, so a page-1 reply with any other code leaves the
						// list empty.
						if (page < 2) {
							BalanceItemlist.clear();
						}
						String result = info.result;

						if (JsonUtils.getResultCode(result).equals("1")) {
							List<BalanceItem> blist = JsonUtils
									.getBalanceItemList(result);
							BalanceItemlist.addAll(blist);

							Log.i("balanceList", "加载数据" + BalanceItemlist.toString());
							Log.i("BalanceItemlist", "" + blist);

							if (adapter1 == null) {
								adapter1 = new GetBalanceItemAdapter();
							}
							// Page 1 rebinds the adapter to show the fresh list, while later pages
							// only append items and notify the adapter.
							if (page < 2) {
								mListView.setAdapter(adapter1);
							} else {
								adapter1.notifyDataSetChanged();
							}

							// A page counts as full at 20 items. A reply of 20 items keeps paging
							// open; a reply of 15 marks the end, so the next pull-up only shows
							// the last-page toast.
							if (blist.size()<20) {
								totalPages=1;
							}
							mListView.onRefreshComplete();
						} else {
							Toast.makeText(MyZhanghuActivity.this,
									JsonUtils.getMessage(result),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * Does no background work: onPostExecute calls onRefreshComplete on the main thread after the
	 * pull callback has returned, which closes the pull indicator.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mListView.onRefreshComplete();
		}

	}

	public class innerOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			// Pulling down never reloads data; on page 1 it only changes the pull label before the
			// indicator is closed.
			if (pageNum == 1) {
				mListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");
			}
			new FinishRefresh().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			if (totalPages==1) {
				Toast.makeText(MyZhanghuActivity.this, "已到达最后一页！",
						Toast.LENGTH_SHORT).show();
				mListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");
			} else {
				// pageNum is advanced before the request, and the failure path in getData rolls it
				// back.
				pageNum++;
				getData(pageNum);
			}
			new FinishRefresh().execute();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this,MyJiaoyiJiLu.class);
		// Subtracting one maps the list row to the data index, because position 0 is a row above
		// the first item; position 1 opens BalanceItemlist.get(0).
		intent.putExtra("BalanceItem", BalanceItemlist.get(position-1));
		startActivity(intent);
		
	}

}
