/*
 * Shows the signed-in user's account balance as a fragment and opens the withdrawal screen with
 * that balance. When the view is created, it registers a receiver for the
 * com.mh.gfsb.zhanghu.action_yue broadcast, whose chare extra overwrites the balance text. It also
 * starts its own balance request, posting flag 3 and the stored userid, and a successful reply
 * writes the same TextView. Whichever of the two arrives last sets the value shown. The receiver
 * registered in onCreateView is removed in onDestroy.
 */
package com.mh.gfsb.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.R;
import com.mh.gfsb.fragment.BaseFragment;
import com.mh.gfsb.utils.JsonUtils;

public class MyYuE extends BaseFragment implements View.OnClickListener {
	private TextView yuE;
	private SharedPreferences sp;
	private Handler mHandler;
	private Intent intent;
	private Button bt_chongzhi,bt_tixian;
	private BroadcastReceiver receiver;
	/**
	 * Set only from the broadcast's uid extra, so it stays null until a broadcast arrives.
	 */
	public String uid;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.activity_zhanghu_yue, null);
		yuE = (TextView) view.findViewById(R.id.yue_tv_yue);
		bt_tixian = (Button) view.findViewById(R.id.bt_yue_tixian);
		bt_tixian.setOnClickListener(this);
		
		// userid falls back to 0 when nothing has been saved under "user", so the request then
		// asks for uid 0.
		sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
	Log.i("yue", "余额:"+sp.getInt("userid", 0));
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				uid = intent.getStringExtra("uid");
				yuE.setText(intent.getStringExtra("chare"));
			}
		};
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.mh.gfsb.zhanghu.action_yue");
		getActivity().registerReceiver(receiver,filter);
		getYuE2();
		return view;
	}

	/**
	 * Sends flag 3 and the uid as plain form fields. On result code 1 the balance string from the
	 * reply replaces the text, and an empty value is shown as 0.00. Any other code leaves the text
	 * unchanged and shows no message.
	 */
	private void getYuE2() {

		new Thread() {
			@Override
			public void run() {

				RequestParams params = new RequestParams();
				
				params.addBodyParameter("flag", "3");
				params.addBodyParameter("uid", sp.getInt("userid", 0) + "");
				Log.i("yue", "余额:" + sp.getInt("userid", 0));

				HttpUtils utils = new HttpUtils();
				utils.configSoTimeout(30000);
				utils.send(HttpRequest.HttpMethod.POST,
						"http://m.fsb-app.example:8080/fsb/inter/BalanceInter?", params,
						new RequestCallBack<String>() {
                            private String yue;

							@Override
							public void onFailure(HttpException error,
									String message) {
								if (getActivity() == null) return; // the screen was left before the reply came
								Toast.makeText(getActivity(),
										"加载数据失败，请检查网络设置或稍后加载！",
										Toast.LENGTH_SHORT).show();

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								if (JsonUtils.getResultCode(
										responseInfo.result).equals("1")) {
									 yue = JsonUtils
											.getResultyue(responseInfo.result);
									Log.i("yue", "余额111:" + yue);
									if (yue.equals("")) {
										yue = "0.00";
									}
									Log.i("yue222", "余额:" + yue);
									yuE.setText(yue);
								}
								
							}
						});

			}
		}.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Top-up is not offered yet, so the user only gets a notice.
		case R.id.bt_yue_chongzhi:
			Toast.makeText(getActivity(), "此功能还不能正常使用，我们正在完善，敬请谅解！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.bt_yue_tixian:
			Intent intent=new Intent(getActivity(),My_zhanghu_tixian.class);
			// The withdrawal screen receives the balance exactly as displayed, for example 0.00
			// after an empty reply.
			intent.putExtra("chare", yuE.getText().toString());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		
		// Pairs with registerReceiver in onCreateView, so broadcasts stop reaching this fragment
		// once it is destroyed.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}
	

}
