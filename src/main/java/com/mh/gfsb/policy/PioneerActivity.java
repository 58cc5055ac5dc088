/*
 * Paged list of pioneer entries. getAllData posts a page number from a new thread, and the
 * callback either shows the failure image or appends the parsed Pioneer items to playoffAllList,
 * which the adapter displays. Page 1 clears the list first, and a reply of fewer than 20 items
 * sets totalPages to 1, which stops further pull-up loading. Pull-up sets the loading labels and
 * requests the next page, pull-down only changes the label, and FinishRefresh ends the refresh
 * indicator. Tapping a row opens a detail screen with the selected Pioneer.
 */
package com.mh.gfsb.policy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.mh.gfsb.adapter.GetPioneerAdapter;
import com.mh.gfsb.entity.Pioneer;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class PioneerActivity extends BaseAnalytics implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * playoffLayout is the page background, recolored on both failure and success. listLayout
	 * holds the list and is hidden on failure.
	 */
	private RelativeLayout playoffLayout,listLayout;
	private EditText search;
	private GetPioneerAdapter adapter;
	private ImageView backImageView, faileImageView;
	private PullToRefreshListView mListView;
	private TextView titleTextView;
	private DefineProgressDialog pd;
	private static final int FIRST_PAGE = 1;
	private static int DATA_COMPLETED = 550;
	private Handler mHandler;
	private List<Pioneer> playoffAllList;
	private int totalPages = 0;
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pioneer);
		backImageView = (ImageView) this.findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) this.findViewById(R.id.tv_title);
		titleTextView.setText("农业先锋");

		faileImageView = (ImageView) this.findViewById(R.id.iv_load_faile);
		faileImageView.setOnClickListener(this);
		playoffLayout = (RelativeLayout) this.findViewById(R.id.rl_pioneer);
		
		listLayout = (RelativeLayout) this.findViewById(R.id.listrelative);

		mListView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.color_bank);
		playoffAllList = new ArrayList<Pioneer>();
		// The adapter shares playoffAllList, so clearing it and adding to it change the rows
		// shown.
		adapter = new GetPioneerAdapter(PioneerActivity.this, playoffAllList);
		mListView.setAdapter(adapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new innerOnRefreshListener());
		mListView.setOnItemClickListener(this);

		pd = new DefineProgressDialog(PioneerActivity.this);
		pd.setCanceledOnTouchOutside(false);

		// Loads page 1 when the screen opens.
		getAllData(pageNum);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pioneer, menu);
		return true;
	}

	private void getAllData(final int page) {
		// The dialog is shown on the calling thread before the worker starts, and both callbacks
		// dismiss it.
		pd.show();
		new Thread() {
			public void run() {
				RequestParams params = new RequestParams();
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.configSoTimeout(30000);
				// The page goes as a form field named pagenum; for example, page 2 sends "2".
				params.addBodyParameter("pagenum", page + "");
				httpUtils.send(HttpRequest.HttpMethod.POST, "http://m.app.example:8080/fsb/inter/PioneerInter", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								Toast.makeText(PioneerActivity.this,
										"加载数据失败，请检查网络设置或者稍后加载！", Toast.LENGTH_SHORT)
										.show();
								pd.dismiss();
								faileImageView.setVisibility(View.VISIBLE);
								listLayout.setVisibility(View.GONE);
								playoffLayout.setBackgroundColor(getResources()
										.getColor(R.color.color_load_faile));

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								pd.dismiss();
								// Starts as an empty list and is replaced by the parsed list only
								// when the result code is "1".
								List<Pioneer> pioneerlistTemporary = new ArrayList<Pioneer>();
								String json = responseInfo.result;
								if (JsonUtils.getResultCode(json).equals("1")) {
									pioneerlistTemporary = JsonUtils
											.getPioneerList(json);
									// Only page exactly 1 clears the list. The clear comes after
									// the result code check, so a first page that fails or is
									// rejected keeps the old items.
									if (page == FIRST_PAGE) {
										playoffAllList.clear();
									}
									int pageSize = pioneerlistTemporary.size();
									// Example: 7 items on page 3 mark the end, while a full 20
									// leaves pull-up loading enabled.
									if (pageSize < 20) {
										totalPages = 1;
									}

									playoffAllList
											.addAll(pioneerlistTemporary);
									faileImageView.setVisibility(View.GONE);
									listLayout.setVisibility(View.VISIBLE);
									playoffLayout.setBackgroundColor(getResources().getColor(R.color.color_bg_gray0));
									// Notifies on every page, including page 1, because the
									// adapter already holds playoffAllList.
									adapter.notifyDataSetChanged();

								}
							}
						});

			};
		}.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.iv_load_faile:
			// Retries the current page number, which a pull-up may already have advanced.
			getAllData(pageNum);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(PioneerActivity.this,
				com.mh.gfsb.PioneerDescActivity.class);
		// Subtracts one from the tapped position, so position 1 maps to the first entry.
		intent.putExtra("pioneer", playoffAllList.get(position - 1));
		startActivity(intent);
	}

	public class innerOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down reloads nothing. On the first page it only sets the end-of-list label.
			if (pageNum == 1) {
				mListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");

			}
			new FinishRefresh().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (totalPages == 1) {

				Toast.makeText(PioneerActivity.this, "已到达最后一页！",
						Toast.LENGTH_SHORT).show();
				mListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");

			} else {
				// Restores the loading labels before each load, since a pull-down on page 1 may
				// have set the pull label to "no more".
				mListView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
				mListView.getLoadingLayoutProxy().setRefreshingLabel(
						"正在为你加载更多内容...");
				mListView.getLoadingLayoutProxy().setReleaseLabel("松开自动刷新...");
				// Pre-increment: from page 1 this requests page 2, and pageNum stays 2 even if
				// that request fails.
				getAllData(++pageNum);

			}

			// Runs in both branches, so the indicator always closes after a pull-up.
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
			// Because the background work is empty, this runs on the main thread right after
			// execute and ends the pull animation.
			mListView.onRefreshComplete();
		}
	}
}
