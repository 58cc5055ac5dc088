/*
 * Loads every goods item of one category in a single POST, then pages through that result locally,
 * ten items at a time. onCreate reads the category from the launching intent and calls getAllData.
 * A successful response fills goodsAllList, sets totalPages and posts DATA_COMPLETED to mHandler,
 * whose innerCallback appends the first page. Each pull-up appends the next page through getData
 * into goodsList, the list shared with the adapter. A failed load hides the list behind a tappable
 * image that starts getAllData again.
 */
package com.mh.gfsb.store;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.mh.gfsb.adapter.GetGoodsAdapter;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级子分类产品展示列表
 */
public class GoodsActivity extends BaseAnalytics implements AdapterView.OnItemClickListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private PullToRefreshListView mListView;
	private TextView titleTextView;
	private ImageView backImageView;
	/**
	 * Category sent with the request; read from the intent in onCreate, defaulting to 1 when the
	 * extra is absent.
	 */
	private int categoryid = 0;
	private String goodsClassify;
	private DefineProgressDialog pd;
	/**
	 * Pages shown so far; this same list object is handed to the adapter, so getData changes it in
	 * place and then notifies.
	 */
	private List<Goods> goodsList;
	/**
	 * Full server result for the category; replaced on each successful load and sliced into pages
	 * by getData.
	 */
	private List<Goods> goodsAllList;
	private GetGoodsAdapter adapter;
	/**
	 * Highest page already appended to goodsList; pull-up compares it with totalPages before
	 * moving on.
	 */
	private int toPage = FIRST_PAGE;
	private int totalPages = 0;
	private RadioGroup goodsRadioGroup;
	private Handler mHandler;
	/**
	 * Message code posted by the success callback and checked by innerCallback.
	 */
	private static int DATA_COMPLETED = 551;
	private static final int FIRST_PAGE = 1;
	private ImageView faileImageView;
	private RelativeLayout goodsLayout;
	private RelativeLayout listLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.color_bank);
		faileImageView = (ImageView) findViewById(R.id.iv_load_faile);
		faileImageView.setOnClickListener(this);
		goodsLayout = (RelativeLayout) findViewById(R.id.rl_goods);
		listLayout = (RelativeLayout) findViewById(R.id.rl_seed_list);
		goodsAllList = new ArrayList<Goods>();
		goodsList = new ArrayList<Goods>();
		adapter = new GetGoodsAdapter(this, goodsList);
		mListView.setAdapter(adapter);
		// BOTH enables both the pull-down and pull-up gestures; innerOnRefreshListener decides
		// what each one does.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new innerOnRefreshListener());
		mListView.setOnItemClickListener(this);
		goodsClassify = getIntent().getStringExtra("categoryname");
		categoryid = getIntent().getIntExtra("categoryid", 1);
		Log.i("com.mh.gfsb.store", "goodsClassify" + goodsClassify + "categoryid=" + categoryid);
		titleTextView.setText(goodsClassify);
		backImageView.setOnClickListener(this);
		pd = new DefineProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		getAllData();
		mHandler = new Handler(new innerCallback());
	}

	/**
	 * 获取当前不同页码下的数据
	 * 
	 * @param page
	 */
	private void getData(int page) {
		// Appends the given 1-based page of goodsAllList to goodsList: pages before the last copy
		// ten items each, and the last page copies the remainder. With 25 items totalPages is 3,
		// so page 1 copies indices 0-9 and page 3 copies 20-24. A page above totalPages adds
		// nothing, but the adapter is still notified.
		List<Goods> list = new ArrayList<Goods>();
		if (page <= totalPages - 1) {
			for (int i = (page - 1) * 10; i <= page * 10 - 1; i++) {
				list.add(goodsAllList.get(i));
			}
		} else if (page == totalPages) {
			for (int i = (page - 1) * 10; i <= goodsAllList.size() - 1; i++) {
				list.add(goodsAllList.get(i));
			}
		}

		goodsList.addAll(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 发送请求获取所有的数据
	 */
	public void getAllData() {
		// Shows the blocking dialog, then sends the category POST from a new thread. The dialog is
		// dismissed on both success and failure; on a result code other than "1" it closes and
		// nothing else changes.
		pd.show();
		new Thread() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("flag", "3");
				params.addBodyParameter("categoryid", categoryid + "");
				params.addBodyParameter("zuixin", "0");
				params.addBodyParameter("areaid", "0");
				HttpUtils util = new HttpUtils();
				util.configSoTimeout(30 * 1000);
				util.send(HttpRequest.HttpMethod.POST, "http://m.store.example:8080/fsb/inter/GoodsInter?", params,
						new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Switches to the failure layout: the list is hidden and the image is
						// shown, and a click on that image calls getAllData again.
						Toast.makeText(GoodsActivity.this, "数据加载失败，请检查网络设置或者稍后加载！", Toast.LENGTH_SHORT).show();
						pd.dismiss();
						faileImageView.setVisibility(View.VISIBLE);
						listLayout.setVisibility(View.GONE);
						goodsLayout.setBackgroundColor(getResources().getColor(R.color.color_load_faile));
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						pd.dismiss();
						String jsonStr = resp.result;
						String result = JsonUtils.getResultCode(jsonStr);
						if (result.equals("1")) {
							List<Goods> list = JsonUtils.getGoodsList(jsonStr);
							goodsAllList.clear();
							goodsAllList.addAll(list);
							// One page more than the whole tens: 25 items give 3 pages, 30 give 4
							// and 0 give 1.
							totalPages = list.size() / 10 + 1;
							// Hands the follow-up to innerCallback through mHandler.
							Message.obtain(mHandler, DATA_COMPLETED).sendToTarget();
						}
					}
				});
			}
		}.start();
	}

	public class innerOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		/**
		 * pull down to refresh
		 */
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down reloads nothing: on the first page it only relabels the header, and
			// FinishRefresh then closes the indicator.
			if (toPage == FIRST_PAGE) {
				mListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");
			}
			new FinishRefresh().execute();
		}

		/**
		 * pull up to load more
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// No later page exists once toPage reaches totalPages; otherwise toPage is advanced
			// before getData appends that page.
			if (toPage >= totalPages) {
				mListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");
			} else {
				mListView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
				mListView.getLoadingLayoutProxy().setRefreshingLabel("正在为你加载更多内容...");
				mListView.getLoadingLayoutProxy().setReleaseLabel("松开自动刷新...");
				getData(++toPage);
			}
			new FinishRefresh().execute();
		}
	}

	/**
	 * Empty background task whose onPostExecute runs onRefreshComplete on the main thread after
	 * the refresh listener has returned.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mListView.onRefreshComplete();
		}
	}

	public class innerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// Any message first restores the normal layout that a failed load replaced.
			faileImageView.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			goodsLayout.setBackgroundColor(getResources().getColor(R.color.color_bg_gray0));
			if (msg.what == DATA_COMPLETED) {
				// An empty result shows a notice instead of loading page 1.
				if (goodsAllList.size() == 0) {
					Toast.makeText(GoodsActivity.this, "暂时没有商品！", Toast.LENGTH_SHORT).show();
				} else {
					getData(FIRST_PAGE);
				}
			}
			return true;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ProductsDescActivity.class);
		// The position passed here counts the list's header row, so position 1 maps to index 0 of
		// goodsList.
		intent.putExtra("goods", goodsList.get(position - 1));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		// The failure image doubles as a retry button.
		case R.id.iv_load_faile:
			getAllData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

}
