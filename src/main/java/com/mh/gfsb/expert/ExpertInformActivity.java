/*
 * Lists experts page by page in a pull-to-refresh list and opens the message screen for the tapped
 * expert. getAllData posts typeid and the page number from a worker thread. On success it parses
 * the experts, clears the shared list when page 1 loads, appends the rows and refreshes the
 * adapter. Pulling up asks for the next page until a short page marks the end, and pulling down
 * only ends the refresh animation. A network failure swaps the list for a tap-to-retry image that
 * reloads page 1. toPage and totalPages carry the paging state between these calls.
 */
package com.mh.gfsb.expert;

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
import com.mh.gfsb.adapter.GetExpertAdapter;
import com.mh.gfsb.entity.Expert;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class ExpertInformActivity extends BaseAnalytics implements View.OnClickListener,AdapterView.OnItemClickListener {
	private final static int FIRST_PAGE = 1;	// 第一页
	private PullToRefreshListView mListView;
	private GetExpertAdapter adapter;
	/**
	 * Passed to the adapter and then changed in place, never replaced, with each change announced
	 * through notifyDataSetChanged.
	 */
	private List<Expert> expertsAllList;
	private int typeid;
	private ImageView backImageView,faileImageView;
	private TextView titleTextView;
	private EditText search;
	private DefineProgressDialog pd;
	/**
	 * The page most recently requested; it is incremented before each pull-up load and reset to 1
	 * on retry.
	 */
	private int toPage = FIRST_PAGE;
	/**
	 * Used as a flag rather than a count: 0 means more pages may exist, and 1 means the last page
	 * has arrived, which stops pull-up loads.
	 */
	private int totalPages = 0;
	private RelativeLayout micLayout,listLayout;
	private long loadDataTime;
	private Handler mHandler;
	private static  int DATA_COMPLETED = 0x225;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_inform);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("专家咨询");
		faileImageView = (ImageView) findViewById(R.id.iv_load_faile);
		faileImageView.setOnClickListener(this);
		micLayout = (RelativeLayout) findViewById(R.id.rl_expert_inform);
		listLayout = (RelativeLayout) findViewById(R.id.listrelative);
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.color_bank);
		expertsAllList = new ArrayList<Expert>();
		adapter = new GetExpertAdapter(this,expertsAllList);
		mListView.setAdapter(adapter);
		// BOTH enables the pull-down and pull-up gestures, and innerOnRefreshListener handles each
		// one.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);	// 上拉刷新和下拉加载
		mListView.setOnRefreshListener(new innerOnRefreshListener());	//设置刷新监听
		mListView.setOnItemClickListener(this);	// 设置监听	
		typeid = getIntent().getIntExtra("typeid", 1);
		//准备进度框，获取专家列表
		pd = new DefineProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		getAllData(toPage);
	}

	private void getAllData(final int page) {

		// Shown on the calling thread before the worker starts, and dismissed again on both the
		// failure and the success path.
		pd.show();
		Thread thread = new Thread(){
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("flag", "1");
				params.addBodyParameter("typeid", typeid+"");
				params.addBodyParameter("pagenum", page+"");
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.configSoTimeout(30000);
				String url = "http://m.gfsb.example:8080/fsb/inter/ExpertInter?";
				httpUtils.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ExpertInformActivity.this, "加载数据失败，请检查网络设置或者稍后加载！", Toast.LENGTH_SHORT).show();
						pd.dismiss();
						// The failure state hides the list and shows the retry image, whose click
						// case in onClick reloads page 1.
						faileImageView.setVisibility(View.VISIBLE);
						listLayout.setVisibility(View.GONE);
						micLayout.setBackgroundColor(getResources().getColor(R.color.color_load_faile));
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pd.dismiss();
						// With any code other than "1", the list and the views stay as they were
						// and only the dialog is dismissed.
						if (JsonUtils.getResultCode(responseInfo.result).equals("1")) {
							 List<Expert>list = JsonUtils.getExperts(responseInfo.result);
							if(page == FIRST_PAGE){	// 当加载第一页时，清空数据源
								expertsAllList.clear();
							} 
							// A page with fewer than 20 rows counts as the last one: 15 rows set
							// totalPages to 1, while exactly 20 rows leave it at 0 and allow
							// another pull-up request.
							if(list.size()<20){
								totalPages = 1;
							}
							expertsAllList.addAll(list);
							faileImageView.setVisibility(View.GONE);
							listLayout.setVisibility(View.VISIBLE);
							micLayout.setBackgroundColor(getResources().getColor(R.color.color_bg_gray0));
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		};
		thread.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.expert_inform, menu);
		return true;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_load_faile:
			// Retry restores both paging fields to their starting values before reloading, so an
			// earlier end-of-list flag does not block later pull-ups.
			toPage = FIRST_PAGE;
			totalPages = 0;
			getAllData(FIRST_PAGE);
			break;
		}
	}

	/** 本类实现了OnItemClickListener的点击方法，设置了listItem的监听 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this,AdviseExpertActivity.class);
		// Positions from the pull-to-refresh list count one leading row, so position 3 reads
		// expertsAllList index 2; that expert's id goes out as the expertId extra, which
		// AdviseExpertActivity reads.
		intent.putExtra("expertId", expertsAllList.get(arg2-1).getId());
		startActivity(intent);
	}
	public class innerOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{


		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down never reloads data; while still on the first page it only changes the
			// label before the refresh animation ends.
			if(toPage == FIRST_PAGE){
				mListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");
			}
			new FinishRefresh().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Once a short page has set the end flag, no request is made, and the toast and the
			// label report the end instead.
			if(totalPages == 1){	
				Toast.makeText(ExpertInformActivity.this, "已到达最后一页！", Toast.LENGTH_SHORT).show();
				mListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");
			}else{
				mListView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
				mListView.getLoadingLayoutProxy().setRefreshingLabel("正在为你加载更多内容...");
				mListView.getLoadingLayoutProxy().setReleaseLabel("松开自动刷新...");
				// toPage advances before the request, so it always names the page just asked for.
				toPage++;
				getAllData(toPage);
			}
			// The refresh animation ends right away on both branches, without waiting for the
			// response to getAllData.
			new FinishRefresh().execute();
		}
	
	}
	/**
	 * Does no background work; its onPostExecute runs onRefreshComplete on the UI thread after the
	 * refresh callback has returned, rather than inside that callback.
	 */
	private class FinishRefresh extends AsyncTask<Void,Void,Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}
	
		@Override
		protected void onPostExecute(Void result) {
			mListView.onRefreshComplete();
		}
	}
}
