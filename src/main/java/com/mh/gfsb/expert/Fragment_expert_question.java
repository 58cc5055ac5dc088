/*
 * Loads the current user's MyInformation entries from the chat endpoint and shows them in a list,
 * and a tap opens ExpertChatActivity for the chosen entry. A background thread posts flag, type
 * and the stored user id. On a result code of "1" the success callback parses the reply into
 * myInformlist and sends DATA_COMPLETED to mHandler. innerCallback then builds the adapter from
 * that list. myInformlist is the state shared by the callback, the handler and onItemClick.
 */
package com.mh.gfsb.expert;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.R;
import com.mh.gfsb.adapter.GetMyInformationAdapter;
import com.mh.gfsb.chat.ExpertChatActivity;
import com.mh.gfsb.entity.MyInformation;
import com.mh.gfsb.fragment.BaseFragment;
import com.mh.gfsb.utils.JsonUtils;

import java.util.List;

public class Fragment_expert_question extends BaseFragment implements
		AdapterView.OnItemClickListener{
	/**
	 * Opened on the "user" preferences file, from which only the int "userid" is read.
	 */
	private SharedPreferences sp;
	private ListView myInformListView;
	private List<MyInformation> myInformlist;
	private GetMyInformationAdapter adapter;
	private Handler mHandler;
	/**
	 * The only message code innerCallback acts on; any other code is ignored.
	 */
	private static final int DATA_COMPLETED = 0x344;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View  view = inflater.inflate(R.layout.fragement_expert_question, null);
		myInformListView = (ListView)view.findViewById(R.id.lv_expert_information);
		myInformListView.setOnItemClickListener(this);
		sp = getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
		new Thread(){
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("flag", "1");
				params.addBodyParameter("type", "2");
				// A missing "userid" falls back to 0, so the request is sent with uid "0".
				params.addBodyParameter("uid", sp.getInt("userid", 0)+"");
				Log.i("com.mh.gfsb.expert", "uid="+sp.getInt("userid", 0));
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example:8080/fsb/inter/chatInter?",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								String result = JsonUtils.getResultCode(arg0.result);
								// Only code "1" fills the list and notifies the handler; any other
								// code leaves the list and screen unchanged.
								if (result.equals("1")) {
									myInformlist = JsonUtils
											.getInformList(arg0.result);
									Log.i("com.mh.gfsb.expert","myInform="+myInformlist.toString());
									Message.obtain(mHandler, DATA_COMPLETED)
											.sendToTarget();
								}

							}
						});
			};
		}.start();
		// The Handler is bound to the looper of the thread running onCreateView, so innerCallback
		// runs there.
		mHandler = new Handler(new innerCallback());
		
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ExpertChatActivity.class);
		// position indexes myInformlist directly, the same list the adapter was built from, so row
		// n maps to entry n.
		intent.putExtra("userid", myInformlist.get(position).getId());
		intent.putExtra("truename", myInformlist.get(position).getTruename());
		startActivity(intent);

	}
	/**
	 * Turns the DATA_COMPLETED message into a new adapter over the freshly parsed list.
	 */
	public class innerCallback implements Handler.Callback{

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_COMPLETED:
				if (getActivity() == null) break; // the screen was left before the reply
				adapter = new GetMyInformationAdapter(getActivity(), myInformlist);
				myInformListView.setAdapter(adapter);
				break;

			default:
				break;
			}
			// Returning true marks the message as handled, so the Handler's own handleMessage is
			// not called.
			return true;
		}
		
	}

}
