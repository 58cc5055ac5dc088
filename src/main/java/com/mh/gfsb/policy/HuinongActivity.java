/*
 * Paged list of policy items loaded from the server, where a reply of fewer than 20 items counts
 * as the last page. getData posts a page number, and its callback either shows the failure image
 * or appends the parsed items to policyAlllist, which the adapter displays; page 1 replaces the
 * list. Pulling up requests the next page until totalPages is set to 1, pulling down only changes
 * the label, and FinishRefresh closes the refresh indicator after each pull. Tapping a row opens a
 * detail screen with that Policy.
 */
package com.mh.gfsb.policy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.mh.gfsb.adapter.GetPolicyAdapter;
import com.mh.gfsb.entity.Policy;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class HuinongActivity extends BaseAnalytics implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout micLayout;
	private LinearLayout listLayout;
	private ImageView faileImageView, backImageView;
	private GetPolicyAdapter adapter;
	private PullToRefreshListView mListView;
	private TextView hnTextView;
	private DefineProgressDialog pd;
	private Handler mHandler;
	private static final int FIRST_PAGE = 1;
	private static final int DATA_COMPLETED = 836;
	private List<Policy> policyAlllist;
	private int toPage = 1;
	/**
	 * 0 means more pages may follow. It is set to 1 once a reply holds fewer than 20 items, and
	 * after that pull-up no longer loads.
	 */
	private int totalPages = 0;
	/**
	 * The last page requested. It starts at 1, grows by one on each loading pull-up, and a tap on
	 * the failure image reloads this same page.
	 */
	private int pageNum = 1;
	private long loadDataTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huinong);

		hnTextView = (TextView) this.findViewById(R.id.tv_title);
		hnTextView.setText("惠农政策");
		backImageView = (ImageView) this.findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		faileImageView = (ImageView) this.findViewById(R.id.iv_load_faile);
		faileImageView.setOnClickListener(this);
		micLayout = (RelativeLayout) this.findViewById(R.id.rl_huinong);
		listLayout = (LinearLayout) this.findViewById(R.id.ll_huinong);

		mListView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.color_bank);
		// The adapter gets this same list object, so later clear and addAll calls change what it
		// shows without a new adapter.
		policyAlllist = new ArrayList<Policy>();
		adapter = new GetPolicyAdapter(this, policyAlllist);
		mListView.setAdapter(adapter);
		// BOTH enables the pull-down and pull-up gestures, which innerOnRefreshListener handles.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new innerOnRefreshListener());
		mListView.setOnItemClickListener(this);

		pd = new DefineProgressDialog(HuinongActivity.this);
		pd.setCanceledOnTouchOutside(false);

		getData(pageNum);
	}

	// 从服务器获取数据，实现分页效果
	private void getData(final int page) {
		// The dialog stays up until one of the two callbacks dismisses it. The socket timeout is
		// 30 seconds.
		pd.show();
		loadDataTime = System.currentTimeMillis();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(30000);
		RequestParams params = new RequestParams();
		// The page goes as a form field named pagenum; for example, page 3 sends "3".
		params.addBodyParameter("pagenum", page + "");
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://m.app.example:8080/fsb/inter/NewsInfoInter?", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(HuinongActivity.this, "数据加载失败，请检查网络设置或者稍后加载！",
								Toast.LENGTH_SHORT).show();
						pd.dismiss();
						// On failure the list is hidden and the failure image shown instead;
						// tapping that image retries the page.
						faileImageView.setVisibility(View.VISIBLE);
						listLayout.setVisibility(View.GONE);
						micLayout
								.setBackgroundColor(getResources().getColor(
										R.color.color_load_faile));

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pd.dismiss();
						// Any page below 2 starts a fresh list, so a retried first page does not
						// duplicate items. The clear runs before the result code is checked.
						if(page<2){
							policyAlllist.clear();
						}
						String json = responseInfo.result;
						// Only result code "1" adds items and restores the list view. Any other
						// code only dismisses the dialog.
						if (JsonUtils.getResultCode(json).equals("1")) {
							List<Policy> policylistTemporary = JsonUtils
									.getPolicylist(json);
							policyAlllist.addAll(policylistTemporary);
							faileImageView.setVisibility(View.GONE);
							listLayout.setVisibility(View.VISIBLE);
							micLayout.setBackgroundColor(getResources().getColor(R.color.color_bg_gray0));
							if (adapter == null) {
								adapter = new GetPolicyAdapter();
							}
							// For page 1 the adapter is set on the list again; later pages only
							// notify the adapter, which already holds policyAlllist.
							if (page < 2) {
								mListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							int pageSize = policylistTemporary.size();
							// Example: a reply of 12 items marks the last page, while 20 items
							// leaves totalPages unchanged, so another pull-up is allowed.
							if (pageSize < 20) {
								totalPages = 1;
							}
							mListView.onRefreshComplete();
						}
					}

				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.iv_load_faile:
			// Retries the current page number rather than page 1, so after a failed page 3 the tap
			// requests page 3 again.
			getData(pageNum);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("com.mh.gfsb.policy", "position=" + position);
		Intent intent = new Intent(HuinongActivity.this, ZhceActivity.class);
		// Subtracts one from the tapped position to index the list, so position 1 maps to the
		// first policy.
		intent.putExtra("policy", policyAlllist.get(position - 1));
		startActivity(intent);
	}

	public class innerOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down loads nothing. On the first page it only replaces the pull label with "no
			// more".
			if (pageNum == 1) {
				mListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");
			}
			new FinishRefresh().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (totalPages == 1) {
				Toast.makeText(HuinongActivity.this, "已到达最后一页！",
						Toast.LENGTH_SHORT).show();
				mListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");

			} else {
				// Pre-increment: from pageNum 1 this requests page 2, and 2 stays the current page
				// even if the request fails.
				getData(++pageNum);
			}
			// Runs after both branches, so the indicator closes even when no request is made.
			new FinishRefresh().execute();
		}
	}

	/*--------------------------------下拉刷新+上拉加载更多-----------------------------------*/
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
}
