/*
 * Lists class 2 knowledge items for the intent's typeid in a paged, pull-to-refresh list, and
 * opens the detail screen for a tapped row. onCreateView binds the views, attaches an adapter over
 * technologyAllList and loads page 1. Each getAllData call starts a thread that posts typeid,
 * classid and pagenum; a reply with result code "1" adds the parsed items, first clearing the list
 * for page 1. The pull-up handler, the reply handler and the retry image share toPage and
 * totalPages: paging moves forward until a page comes back short, and a retry resets both before
 * reloading page 1.
 */
package com.mh.gfsb.expert;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.R;
import com.mh.gfsb.adapter.GetTechnologyAdapter;
import com.mh.gfsb.entity.Technology;
import com.mh.gfsb.fragment.BaseFragment;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class FragmentTupu extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private GetTechnologyAdapter adapter;
	private List<Technology> technologyAllList;
	private static final int FIRST_PAGE = 1;// 第一页，刷新必须要请求首页
	/**
	 * Raised by pull-up just before the request, so paging runs 2, 3, 4 and so on after the first
	 * load.
	 */
	private int toPage = FIRST_PAGE; // 请求页
	/**
	 * Acts only as a flag: 0 means more pages may follow, 1 means the last page was seen. This
	 * class sets it back to 0 only when the retry image reloads page 1.
	 */
	private int totalPages = 0; // 总的页数
	private PullToRefreshListView mListView;
	private int typeid;
	private DefineProgressDialog pd;
	private ImageView faileImageView;
	private RelativeLayout techLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tupu, null);

		faileImageView = (ImageView) rootView.findViewById(R.id.iv_load_faile);
		faileImageView.setOnClickListener(this);
		techLayout = (RelativeLayout) rootView.findViewById(R.id.rl_technology);
		// 初始化页面
		mListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_refresh_list_tupu);
		mListView.getRefreshableView().setSelector(R.color.color_bank);
		// 初始化数据
		technologyAllList = new ArrayList<Technology>();
		// The adapter and the reply handler share this one list object; the handler mutates it in
		// place and then calls notifyDataSetChanged, which would not work if the field were
		// reassigned.
		adapter = new GetTechnologyAdapter(getActivity(),
				technologyAllList);
		mListView.setAdapter(adapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new innerOnRefreshListener());
		mListView.setOnItemClickListener(this);
		Intent i = getActivity().getIntent();
		// Without a typeid extra, 1 is sent.
		typeid = i.getIntExtra("typeid", 1);
		pd = new DefineProgressDialog(getActivity());
		pd.setCanceledOnTouchOutside(false);
		getAllData(toPage);

		return rootView;
	}

	/**
	 * 获取图谱数据
	 * 
	 * @param page
	 */
	private void getAllData(final int page) {
		// Shown before the request thread starts; both reply callbacks dismiss it.
		pd.show();
		new Thread() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("typeid", typeid + "");
				params.addBodyParameter("classid", 2 + "");
				params.addBodyParameter("pagenum", page + "");
				
				HttpUtils utils = new HttpUtils();
				utils.configSoTimeout(30000);
				
				utils.send(HttpRequest.HttpMethod.POST,
						"http://m.agri-service.example:8080/fsb/inter/KnowledgeInter?",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								if (getActivity() == null) return; // the screen was left before the reply
								Toast.makeText(getActivity(),
										"加载数据失败，请检查网络设置或者稍后加载！", Toast.LENGTH_SHORT)
										.show();
								pd.dismiss();
								
								// Swaps the list for the retry image; tapping it reloads from page
								// 1.
								faileImageView.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								if (getActivity() == null) return; // the screen was left before the reply
								pd.dismiss();
								List<Technology> technologyListData = new ArrayList<Technology>();

								String resultCode = JsonUtils
										.getResultCode(arg0.result);
								// On any other result code only the dialog is dismissed, and the
								// list, its visibility and the paging flag stay unchanged.
								if (resultCode.equals("1")) {
									// 获取全部的json格式字符串数据
									technologyListData = JsonUtils
											.getTechnologyList(arg0.result);
									// 判断该请求是否为首页请求，如果是则清空listview中的数据
									if (page == FIRST_PAGE) {
										technologyAllList.clear();
									}
									// 不足20条时视为最后一页
									if (technologyListData.size() < 20) {
										// Example: 20 items leave paging open; 7 items, or none,
										// set the flag, and the next pull-up shows only the
										// last-page toast.
										totalPages = 1;
									}
									technologyAllList.addAll(technologyListData);
									
									faileImageView.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
									techLayout.setBackgroundColor(getResources().getColor(R.color.color_bg_gray0));

									// Tested after merging, so the toast shows only when nothing
									// is listed, as when page 1 returns no items.
									if (technologyAllList.size() == 0) {
										Toast.makeText(getActivity(), "暂时没有技术知识！",
												Toast.LENGTH_SHORT).show();
									}
									// 通知适配器
									adapter.notifyDataSetChanged();
								}
							}
						});

			}
		}.start();
	}

	/**
	 * 刷新
	 */
	public class innerOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		// 下拉刷新
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// No request is made here; the label changes only while toPage is still 1, and the
			// refresh animation is ended.
			if (toPage == FIRST_PAGE) {
				mListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");
			}
			new FinishRefresh().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (totalPages == 1) {
				Toast.makeText(getActivity(), "已到达最后一页！",
						Toast.LENGTH_SHORT).show();
				mListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");
			} else {
				mListView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
				mListView.getLoadingLayoutProxy().setRefreshingLabel(
						"正在为你加载更多内容...");
				mListView.getLoadingLayoutProxy().setReleaseLabel("松开自动刷新...");
				getAllData(++toPage);
			}
			// Called on both branches, so the pull indicator closes at once while the progress
			// dialog covers any request in flight.
			new FinishRefresh().execute();
		}

	}

	// 刷新完成
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		/**
		 * Doing no background work lets onPostExecute run onRefreshComplete on the UI thread after
		 * the refresh callback returns.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mListView.onRefreshComplete();
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_load_faile:
			// Retry reloads page 1, which clears the list on success; paging starts over from there.
			toPage = FIRST_PAGE;
			totalPages = 0;
			getAllData(FIRST_PAGE);
			break;
		}
	}

	/**
	 * 点击项目，进入详情页面
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent_desc = new Intent(getActivity(),
				TechnologyDescActivity.class);
		// Positions are offset by one, so a tap at position 1 opens the first element of
		// technologyAllList.
		intent_desc.putExtra("technology",
				technologyAllList.get(position - 1));
		startActivity(intent_desc);
	}
}
