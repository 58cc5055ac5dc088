/*
 * Shows a paged list of research results fetched from a remote endpoint, loads further pages on
 * pull-up, and shows a retry image when a request fails. onCreate wires the views and requests
 * page 1. getAllData posts the page number and, on a success result, fills playoffAllList, which
 * is the same list instance the adapter renders. pageNum tracks the last page requested, and
 * totalPages works as a last-page flag that stops further pull-up requests. Tapping a row opens
 * PlayoffDescActivity with the tapped Playoff as a serializable extra.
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
import com.mh.gfsb.adapter.GetPlayoffAdapter;
import com.mh.gfsb.entity.Playoff;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class PlayoffActivity extends BaseAnalytics implements View.OnClickListener,AdapterView.OnItemClickListener{

	
	private TextView titleTextView;
	private ImageView backImageView;
	private ImageView faileImageView;
	private RelativeLayout listLayout;
	private RelativeLayout playoffLayout;
	private PullToRefreshListView mListView;
	private EditText search;
	/**
	 * Shared with the adapter built in onCreate. In this code it is only cleared or appended to,
	 * never reassigned, so notifyDataSetChanged shows each change.
	 */
	private List<Playoff> playoffAllList;
	private GetPlayoffAdapter adapter;
	private Handler mHandler;
	private static final int FIRST_PAGE = 1;
	private static int DATA_COMPLETED = 550;
	/**
	 * Not a page count: it stays 0 until a response holds fewer than 20 items, then becomes 1 and
	 * blocks further pull-up loads.
	 */
	private int totalPages = 0;
	/**
	 * The last page requested; pull-up increments it before requesting, and the retry image resets
	 * it to FIRST_PAGE.
	 */
	private int pageNum = 1;
	private DefineProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playoff);
		
		backImageView = (ImageView) this.findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		
		titleTextView = (TextView) this.findViewById(R.id.tv_title);
		titleTextView.setText("科研成果");
		
		faileImageView = (ImageView) this.findViewById(R.id.iv_load_faile);
		faileImageView.setOnClickListener(this);
		
		playoffLayout = (RelativeLayout) this.findViewById(R.id.rl_playoff);
		
		listLayout = (RelativeLayout) this.findViewById(R.id.listrelative);
		
		mListView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.color_bank);
		playoffAllList = new ArrayList<Playoff>();
		
		adapter = new GetPlayoffAdapter(this, playoffAllList);
		mListView.setAdapter(adapter);
		
		// BOTH enables pull-down and pull-up, which innerOnRefreshListener handles.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new innerOnRefreshListener());
		mListView.setOnItemClickListener(this);
		
		pd = new DefineProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		
	    getAllData(pageNum);
	}
	
	/**
	 * Shows the progress dialog and sends a POST with typeid 1 and the given page number; the
	 * callbacks dismiss the dialog and then either update the list or switch to the failure view.
	 */
	private void getAllData(final int pageNum) {
		pd.show();
		new Thread() {

			
			public void run() {
				RequestParams params = new RequestParams();
				HttpUtils utils = new HttpUtils();
				// Socket timeout of 30000 ms, that is 30 seconds.
				utils.configSoTimeout(30000);
				params.addBodyParameter("typeid", "1");
				params.addBodyParameter("pagenum", pageNum + "");
				utils.send(HttpRequest.HttpMethod.POST, "http://api.server.example:8080/fsb/inter/AchievementInter?", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(PlayoffActivity.this, "加载数据失败，请检查网络设置或者稍后加载！", Toast.LENGTH_SHORT).show();
						pd.dismiss();
						faileImageView.setVisibility(View.VISIBLE);
						// Hides the list and shows the tappable failure image, whose click retries
						// from page 1.
						listLayout.setVisibility(View.GONE);
						playoffLayout.setBackgroundColor(getResources().getColor(R.color.color_load_faile));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						pd.dismiss();
						List<Playoff> playoffList = new ArrayList<Playoff>();
						// Any result code other than "1" only dismisses the dialog and leaves the
						// list and views as they were.
						if (JsonUtils.getResultCode(arg0.result).equals("1")) {
							playoffList = JsonUtils.getPlayoffList(arg0.result);
							// Page 1 replaces the current rows; later pages are appended after
							// them.
							if (pageNum == FIRST_PAGE) {
								playoffAllList.clear();
							}
							// A short page is taken as the last one: for example, page 3 returning
							// 12 items sets totalPages to 1, so the next pull-up shows the
							// last-page toast instead of requesting page 4.
							if (playoffList.size() < 20) {
								
								totalPages = 1;
							}
							playoffAllList.addAll(playoffList);
							faileImageView.setVisibility(View.GONE);
							listLayout.setVisibility(View.VISIBLE);
							playoffLayout.setBackgroundColor(getResources().getColor(R.color.color_bg_gray0));
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		}.start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.playoff, menu);
		return true;
	}

	/**
	 * onPostExecute runs on the main thread after the empty background step, so onRefreshComplete
	 * runs after the refresh callback has returned rather than inside it.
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
			if (pageNum == FIRST_PAGE) {
				mListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");
			}
			new FinishRefresh().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// While the last-page flag is set, no request is made and only the indicator is ended.
			if (totalPages == 1) {
				Toast.makeText(PlayoffActivity.this, "已到达最后一页！", Toast.LENGTH_SHORT).show();
				mListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");
			} else {
				mListView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
				mListView.getLoadingLayoutProxy().setRefreshingLabel(
						"正在为你加载更多内容...");
				mListView.getLoadingLayoutProxy().setReleaseLabel("松开自动刷新...");
				// Pre-increment, so pageNum and the request both name the next page; for example,
				// 1 becomes 2.
				getAllData(++pageNum);
			}
			new FinishRefresh().execute();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_load_faile:
			// Reloads from page 1, which clears the list on success; the next pull-up asks for page 2.
			getAllData(pageNum = FIRST_PAGE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// the list's header row shifts positions by one
		Intent intent = new Intent(this,PlayoffDescActivity.class);
		intent.putExtra("playoff", playoffAllList.get(arg2-1));
		startActivity(intent);
	}

}
