/*
 * Lets the user pick a city within the province named by the launching intent, then passes on to
 * county selection. onCreate wires the views and calls getAllData, which posts the intent's
 * "proid". On result code "1" it refills the list the adapter shares and sends message 1110 to
 * mHandler, whose innerCallback then shows the list and refreshes the adapter. On failure the
 * failure image replaces the list, and tapping it repeats the request. Choosing a row starts
 * CountySelectActivity with the joined name and the city's id, keeps the incoming action, and
 * closes this screen.
 */
package com.mh.gfsb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.adapter.GetCityAdapter;
import com.mh.gfsb.entity.City;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private ImageView backImageView;
	private ImageView faileImageView;
	private TextView titleTextView;
	private TextView cityTextView;
	private RelativeLayout cityLayout;
	private ListView cityListView;
	/**
	 * Launching intent, kept for its "proid", "name" and action, which are read later by the
	 * request thread and by onItemClick.
	 */
	private Intent intent;
	private GetCityAdapter adapter;
	/**
	 * The adapter holds this same list object. It is cleared and refilled in place, never
	 * replaced, so notifyDataSetChanged picks up the new rows.
	 */
	private List<City> cityList;
	private static final int requestCode=0x222;
	private DefineProgressDialog pd;
	private Handler mHandler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
	
		faileImageView = (ImageView) findViewById(R.id.iv_load_faile);
		faileImageView.setOnClickListener(this);
		
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("选择地址");
		
		cityTextView = (TextView) findViewById(R.id.tv_city_select);
        cityLayout = (RelativeLayout) findViewById(R.id.rl_city);
		intent = getIntent();
		cityTextView.setText(intent.getStringExtra("name"));
		
		cityListView = (ListView) findViewById(R.id.lv_city_selcet);
		cityList = new ArrayList<City>();
		adapter = new GetCityAdapter(this, cityList);
		cityListView.setAdapter(adapter);
		cityListView.setOnItemClickListener(this);
		pd = new DefineProgressDialog(this);
		// Outside taps can't close the dialog. Only the request callbacks and the back button
		// dismiss it.
		pd.setCanceledOnTouchOutside(false);
		
		getAllData();
		mHandler = new Handler(new innerCallback());

	}

	private void getAllData() {
		pd.show();
		new Thread(){
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("flag", "2");
				// If the "proid" extra is missing, it falls back to 0 and is sent as the string
				// "0".
				params.addBodyParameter("proid", intent.getIntExtra("proid", 0)+"");
			  	HttpUtils httpUtils=new HttpUtils();
               	// Sets a 30000 ms socket read timeout; a slower response ends in onFailure.
               	httpUtils.configSoTimeout(30000);
				httpUtils.send(HttpRequest.HttpMethod.POST, "http://m.server.example:8080/fsb/inter/getAreaInter?", params, new RequestCallBack<String>() {

							public void onFailure(HttpException arg0,String arg1) {
								pd.dismiss();
								faileImageView.setVisibility(View.VISIBLE);
								cityListView.setVisibility(View.GONE);
								cityLayout.setBackgroundColor(getResources().getColor(R.color.color_load_faile));
								Toast.makeText(CitySelectActivity.this, "加载数据失败，请检查网络设置或稍后加载！", Toast.LENGTH_SHORT).show();
							}

							public void onSuccess(ResponseInfo<String> resultInfo) {
								pd.dismiss();
								// Only result code "1" replaces the list. Any other code is
								// shown as a failed request: the failure image and its toast.
								if (JsonUtils.getResultCode(resultInfo.result).equals("1")) {
									List<City> list = JsonUtils.getCity(resultInfo.result);
									cityList.clear();
									cityList.addAll(list);
									// Message.obtain ties the message to mHandler; what 1110 is
									// the one code innerCallback acts on.
									Message msg = Message.obtain(mHandler, 1110);
									msg.sendToTarget();
								} else {
									// Passes a null exception and the raw body; the failure
									// handler reads neither.
									onFailure(null, resultInfo.result);
								}
							}
						});
				
			}
		}.start();
		
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.city_select, menu);
		return true;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Closes the progress dialog before finishing, because a request may still be running.
			pd.dismiss();
			finish();
			break;
		case R.id.iv_load_faile:
			// Retry: shows the dialog again and repeats the same request.
			getAllData();
			
			break;

		default:
			break;
		}
		
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		int cityId = cityList.get(position).getId();
		String cityName = cityList.get(position).getName();
		
		// The incoming action decides the flow. "com.mh.gfsb.fabu" is passed on unchanged, and any
		// other action becomes "com.mh.gfsb". The extras are the same in both branches.
		if (intent.getAction().equals("com.mh.gfsb.fabu")) {
			Intent toCountyIntent = new Intent(this,
					CountySelectActivity.class);
			toCountyIntent.putExtra("id", cityId);
			// Each level appends its own name. For example, received name "X" with city "Y" gives
			// "XY".
			toCountyIntent.putExtra("name", intent.getStringExtra("name")
					+ cityName);
			toCountyIntent.setAction("com.mh.gfsb.fabu");
			startActivity(toCountyIntent);
		} else {
			Intent toCountyIntent = new Intent(this,CountySelectActivity.class);
			toCountyIntent.putExtra("id", cityId);
			toCountyIntent.putExtra("name",
					intent.getStringExtra("name") + cityName);
			toCountyIntent.setAction("com.mh.gfsb");
			startActivity(toCountyIntent);
		}
		// Closing here means that going back from the county screen does not return to this list.
		finish();
	}
	public class innerCallback implements Handler.Callback{

		public boolean handleMessage(Message msg) {
			if (msg.what==1110) {
				faileImageView.setVisibility(View.GONE);
				cityListView.setVisibility(View.VISIBLE);
				cityLayout.setBackgroundColor(getResources().getColor(R.color.color_white));//设置白色背景
				adapter.notifyDataSetChanged();
				
			}
			// Returns true for every message, so nothing falls through to Handler.handleMessage,
			// including codes other than 1110.
			return true;
		}

	}
}
