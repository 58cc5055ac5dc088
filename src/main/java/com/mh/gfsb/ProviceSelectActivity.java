/*
 * Shows a list of provinces fetched from the server and routes the user's pick according to the
 * launching intent's action. onCreate binds the list view to an adapter over provinceList and
 * calls getAllData, which posts flag 1 from a background thread. A successful reply refills
 * provinceList in place and sends message 291 to mHandler, whose innerCallback reveals the list
 * and refreshes the adapter. A failed or rejected reply shows a retry image instead. A list tap
 * either returns the pick as a result or opens CitySelectActivity, and then closes this screen.
 */
package com.mh.gfsb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.mh.gfsb.adapter.GetPorviceAdapter;
import com.mh.gfsb.entity.Province;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class ProviceSelectActivity extends BaseAnalytics implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView cityTextView;
	private ListView provinceListView;
	private DefineProgressDialog pd;	
	/**
	 * Shared with the adapter: the list is created once and only cleared and refilled, so the
	 * adapter keeps seeing the same list object.
	 */
	private List<Province> provinceList=null;
	private ImageView backImageView,faileImageView;
	private TextView titleTextView;
	private RelativeLayout proLayout;
	private Intent intent;
	private GetPorviceAdapter adapter;
	private Handler mHandler;
	/**
	 * Result code handed to setResult when the launching action is the finance one; 0x111 is 273.
	 */
	private static final int REQUEST_CODE_PROVINCE=0x111;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_provice_select);
        backImageView=(ImageView)findViewById(R.id.iv_back);
        backImageView.setOnClickListener(this);
        faileImageView=(ImageView)findViewById(R.id.iv_load_faile);
        faileImageView.setOnClickListener(this);
        
        titleTextView=(TextView)findViewById(R.id.tv_title);
        proLayout=(RelativeLayout) findViewById(R.id.rl_province);
        titleTextView.setText("选择地址");
        cityTextView=(TextView)findViewById(R.id.tv_provice_select);
        provinceListView=(ListView)findViewById(R.id.lv_provice_selcet);
        provinceList=new ArrayList<Province>();
        adapter = new GetPorviceAdapter(this,provinceList);
        provinceListView.setAdapter(adapter);
        provinceListView.setOnItemClickListener(this);
        intent= getIntent();
        // Shows the city the caller passed under the "city" extra.
        cityTextView.setText(intent.getStringExtra("city"));
        pd= new DefineProgressDialog(this);
        // Taps outside the progress dialog leave it open while the request runs.
        pd.setCanceledOnTouchOutside(false);
		getAllData();
		mHandler = new Handler(new innerCallback());
	}
	/**
	 * Shows the progress dialog and posts flag=1 to the area endpoint with a 30-second socket
	 * timeout. Tapping the failure image calls this again to retry.
	 */
	private void getAllData() {
		pd.show();
		new Thread(){
			public void run() {
				RequestParams params= new RequestParams();
				params.addBodyParameter("flag", "1");
				HttpUtils httpUtils= new HttpUtils();
				httpUtils.configSoTimeout(30000);
				httpUtils.send(HttpRequest.HttpMethod.POST, "http://m.app.example:8080/fsb/inter/getAreaInter?", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						pd.dismiss();
						faileImageView.setVisibility(View.VISIBLE);
						provinceListView.setVisibility(View.GONE);
						proLayout.setBackgroundColor(getResources().getColor(R.color.color_load_faile));
						Toast.makeText(ProviceSelectActivity.this, "加载失败，请检查网络设置或稍后加载！", Toast.LENGTH_SHORT).show();						
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						pd.dismiss();
						// Only a result code of "1" counts as success. Any other code is treated
						// as a load failure, with the raw reply passed along.
						boolean b=JsonUtils.getResultCode(arg0.result).equals("1");
						if(b){
							List<Province> provinces=JsonUtils.getProvince(arg0.result);
							// Clearing and then adding in place keeps the adapter's list reference
							// valid, and a retry replaces the entries rather than appending to
							// them.
							provinceList.clear();
							provinceList.addAll(provinces);
							// 291 is the only message innerCallback acts on; it makes the list
							// visible and calls notifyDataSetChanged.
							Message.obtain(mHandler,291).sendToTarget();
						}else{
							onFailure(null, arg0.result);
						}
						
					}
				});
			}
			
		}.start();
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.provice_select, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			pd.dismiss();
			break;
		// This image is shown only after a failure, so tapping it reruns the request.
		case R.id.iv_load_faile:
			getAllData();
			break;

		default:
			break;
		}		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// position indexes provinceList directly, which matches the rows because the adapter
		// shares this same list.
		int porid=provinceList.get(position).getId();
		String name=provinceList.get(position).getName();
		@SuppressWarnings("unused")
		String str=this.intent.getComponent().getClassName();
		
		Log.i("com.mh.gfsb", "intent="+this.intent.getAction());
		// The launching intent's action picks the branch. The finance action returns proid and
		// name to the caller, and the other two forward them to CitySelectActivity under the same
		// action. Any other action just closes the screen.
		if(this.intent.getAction().equals("com.mh.gfsb.finance")){//执行金融装备
			this.intent.putExtra("proid", porid);
			this.intent.putExtra("name", name);
			// The caller's own intent is reused as the result data, so extras it already carried,
			// such as city, go back along with proid and name.
			setResult(REQUEST_CODE_PROVINCE, this.intent);		
		}else if (this.intent.getAction().equals("com.mh.gfsb")) {
			Intent intent= new Intent(this,CitySelectActivity.class);
			intent.putExtra("proid", porid);
			intent.putExtra("name", name);
			intent.setAction("com.mh.gfsb");
			startActivity(intent);
			
		}else if (this.intent.getAction().equals("com.mh.gfsb.fabu")) {
			Intent intent= new Intent(this,CitySelectActivity.class);
			intent.putExtra("proid", porid);
			intent.putExtra("name", name);
			intent.setAction("com.mh.gfsb.fabu");
			startActivity(intent);
			
		}		
		// Every branch ends here, so a pick always closes this screen.
		finish();
	}
	/**
	 * Hides the failure image, shows the list on a white background and refreshes the adapter.
	 */
	public class innerCallback implements Handler.Callback{

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==291){
				pd.dismiss();
				faileImageView.setVisibility(View.GONE);
				provinceListView.setVisibility(View.VISIBLE);
				proLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
				adapter.notifyDataSetChanged();								
			}
			// Returns true for every message, so Handler never falls through to its own
			// handleMessage.
			return true;
		}
		
	}

}
