/*
 * Shows micro-class videos of one type id in a pull-to-refresh list that loads page by page.
 * getAllData posts the type id and page number. On success it replaces the list for page 1 or
 * appends to it for later pages, then refreshes the adapter. A page with fewer than 20 entries
 * sets totalPages to 1, after which pull-up shows a last-page toast instead of loading. A failure
 * hides the list and shows a retry image that restarts from page 1. Tapping a row opens its URL
 * only while Wi-Fi is connected, and otherwise offers to open the Wi-Fi settings.
 */
package com.mh.gfsb.expert;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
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
import com.mh.gfsb.adapter.GetMicroClassAdapter;
import com.mh.gfsb.entity.MicroClass;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class MicroClassActivity extends BaseAnalytics implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Page numbers start at 1, and loading this page replaces the list instead of appending.
	 */
	private static final int FIRST_PAGE = 1;
	private GetMicroClassAdapter adapter;
	private List<MicroClass> microClassAllList;
	private PullToRefreshListView mListView;	
	/**
	 * This is the page to request next. It starts at 1, each pull-up moves it forward by one, and
	 * the retry image sets it back to 1.
	 */
	private int toPage = FIRST_PAGE;
	private DefineProgressDialog pd;
	/**
	 * Used as a flag, not a count: it only ever holds 0 (more pages may exist) or 1 (last page
	 * reached).
	 */
	private int totalPages = 0;
	private ImageView backImageView, faileImageView;
	private RelativeLayout micLayout, listLayout;
	private EditText search;
	private static int DATA_COMPLETED = 0x225;
	private Handler mHandler;
	private long loadDataTime;
	/**
	 * Sent as the typeid parameter; it defaults to 1 when the starting intent carries no "typeid".
	 */
	private int typeid;
	private Intent intent;
	private TextView titleTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_class);
		backImageView = (ImageView)findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		faileImageView  = (ImageView)findViewById(R.id.iv_load_faile);
		faileImageView.setOnClickListener(this);
		micLayout = (RelativeLayout)findViewById(R.id.rl_microclass);
		listLayout = (RelativeLayout)findViewById(R.id.listrelative);
		titleTextView = (TextView)findViewById(R.id.tv_title);
		titleTextView.setText("微课程");
		mListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.color_bank);
		microClassAllList = new ArrayList<MicroClass>();
		// getAllData changes microClassAllList in place and then calls notifyDataSetChanged to
		// redraw the rows.
		adapter = new GetMicroClassAdapter(this, microClassAllList);
		mListView.setAdapter(adapter);
		// BOTH lets the user pull down and pull up; both gestures go to innerOnRefreshListener.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new innerOnRefreshListener());
		mListView.setOnItemClickListener(this);
		typeid = getIntent().getIntExtra("typeid", 1);
		pd = new DefineProgressDialog(this);
		// The dialog is closed in both request callbacks, not by touches outside it.
		pd.setCanceledOnTouchOutside(false);
		getAllData(toPage);
	}
	
	/**
	 * pageNum is final so the callback can tell a first-page load (clear the list) from a later
	 * page (append).
	 */
	private void getAllData(final int pageNum) {
		pd.show();
		new Thread(){
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("typeid", typeid+"");
				params.addBodyParameter("pagenum", pageNum+"");
				HttpUtils httpUtils = new HttpUtils();
				// Sets a socket read timeout of 5000 ms for this request.
				httpUtils.configSoTimeout(5000);
				httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example:8080/fsb/inter/VideoInter?", params, new RequestCallBack<String>(){
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure the list area is hidden and the retry image is shown on the
						// failure background color.
						Toast.makeText(MicroClassActivity.this, "加载数据失败，请检查网络设置或者稍后加载！", Toast.LENGTH_SHORT).show();
						pd.dismiss();
						faileImageView.setVisibility(View.VISIBLE);
						listLayout.setVisibility(View.GONE);
						micLayout.setBackgroundColor(getResources().getColor(R.color.color_load_faile));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						pd.dismiss();
						String result = JsonUtils.getResultCode(arg0.result);
						if(result.equals("1")){
							List<MicroClass> list = JsonUtils.getMicroClass(arg0.result);
							// Clearing first stops a reload of page 1 from duplicating rows
							// already shown.
							if (pageNum == FIRST_PAGE)
								microClassAllList.clear();
							// For example, a reply of 20 entries leaves the flag at 0, while 13
							// entries set it to 1. If the last page holds exactly 20, the next
							// pull-up fetches an empty page, whose size 0 also sets it to 1.
							if(list.size() < 20)
								totalPages = 1;
							microClassAllList.addAll(list);
							faileImageView.setVisibility(View.GONE);
							listLayout.setVisibility(View.VISIBLE);
							micLayout.setBackgroundColor(getResources().getColor(R.color.color_bg_gray0));
						}else{
							// For a code other than "1" only the server message is logged; the
							// list keeps its rows, but the adapter is still notified below.
							Log.i("com.mh.gfsb.expert", JsonUtils.getMessage(arg0.result));
						}
						adapter.notifyDataSetChanged();
					}
				});
			};
		}.start();
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.micro_class, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(isWifiConnected(this)){
			// Positions are shifted by one to skip the header row the pull-to-refresh list puts
			// before the data, so the first video arrives as position 1 and maps to index 0.
			Uri uri = Uri.parse(microClassAllList.get(position -1).getUrl());
			Intent it = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(it);
		}else{
			showSetNetworkUI(this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_load_faile:
			// Both paging fields are reset before the reload, so a later pull-up requests page 2
			// again.
			toPage = FIRST_PAGE;
			totalPages = 0;
			getAllData(FIRST_PAGE);
			break;
		default:
			break;
		}

	}
	private void showSetNetworkUI(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络设置提示").setMessage(
				"Wifi连接不可用,是否进行设置?").setPositiveButton("设置",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						// API levels above 10 use the Wi-Fi settings action. Older builds name the
						// settings app's wireless screen by component.
						if (Build.VERSION.SDK_INT > 10) {
							intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction(Intent.ACTION_VIEW);
						}
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	/**
	 * 检测Wifi是否已连接
	 */
	private boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// True only for a connected Wi-Fi network; a mobile data connection does not count.
		return wifiNetworkInfo.isConnected();
	}
	
	/**
	 * The empty background step delays onRefreshComplete to onPostExecute, which runs on the UI
	 * thread after the refresh callback has returned.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {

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
			// 第一页下拉刷新时提示没有更多
			if (toPage == FIRST_PAGE) {
				mListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");
			}
			// Pull-down never reloads data; it only changes the label and ends the refresh
			// indicator.
			new FinishRefresh().execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (totalPages == 1) {
				Toast.makeText(MicroClassActivity.this, "已到达最后一页！",
						Toast.LENGTH_SHORT).show();
				mListView.getLoadingLayoutProxy().setPullLabel("没有更多了...");
			} else {
				mListView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
				mListView.getLoadingLayoutProxy().setRefreshingLabel(
						"正在为你加载更多内容...");
				mListView.getLoadingLayoutProxy().setReleaseLabel("松开自动刷新...");
				// Pre-increment both stores and requests the next page: with toPage at 1, page 2
				// is requested and toPage becomes 2.
				getAllData(++toPage);
			}
			// The indicator is ended right away, not when the request finishes; the progress
			// dialog shows the loading instead.
			new FinishRefresh().execute();
		}
	}
	
	
}
