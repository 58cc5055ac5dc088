/*
 * Fetches the system message list from a server each time the view is created, fills a list view
 * with it, and opens a detail screen for a tapped row. ReadSysMessageListTask sends a POST through
 * xUtils HttpUtils; the reply callbacks parse the JSON into SystemMessage entries held in mList.
 * The adapter and the click listener both read that list, so a row's position is its index in
 * mList. Failures show a short toast, and both callbacks return early once the fragment has no
 * activity.
 */
package com.mh.gfsb.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.R;
import com.mh.gfsb.adapter.GetSystemMessageAdapter;
import com.mh.gfsb.entity.SystemMessage;
import com.mh.gfsb.fragment.BaseFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息Fragment
 */
public class FragmentSystemMessageActivity extends BaseFragment {
	private ListView systemListView;
	/**
	 * Shared by the adapter and the click listener; it is cleared and refilled on each successful
	 * reply, never replaced.
	 */
	private ArrayList<SystemMessage> mList = new ArrayList<SystemMessage>();
	private GetSystemMessageAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_fragment_system_message, null);
		systemListView = (ListView) v.findViewById(R.id.lv_system_message);
		systemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				Intent it = new Intent(getActivity(),MessageDescActivity.class);
				// MessageDescActivity reads this back with getSerializableExtra under the same
				// "entity" key.
				it.putExtra("entity", mList.get(position));
				startActivity(it);
			}
			
		});
		// A new request is sent every time the view is recreated, for example after returning to
		// this tab.
		new ReadSysMessageListTask().execute();
		return v;
	}

	void showToast(String s) {
		Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 读取系统消息
	 */
	class ReadSysMessageListTask extends AsyncTask<Void, Void, Void> {
		final String url = "http://msg.example:8080/fsb/inter/MessageInter";
		@Override
		protected Void doInBackground(Void... params) {
			// The result comes back only through the callback below; doInBackground itself returns
			// null and hands nothing to the task.
			HttpUtils utils = new HttpUtils();
			utils.send(HttpRequest.HttpMethod.POST, url,
					new RequestCallBack<String>() {
						// 读取系统信息失败，弹出提示
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							if (getActivity() == null) return; // the screen was left before the reply
							showToast("网络异常");
						}
						// 读取系统信息成功，更新UI
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							if (getActivity() == null) return; // the screen was left before the reply
							JSONObject jo;
							try {
								jo = new JSONObject(response.result);
								// Only a resultscode of "1" counts as success; any other value
								// shows a toast, and a missing key throws JSONException and leaves
								// the list as it was.
								if ("1".equals(jo.getString("resultscode"))) {
									// Clearing first keeps a repeated load from appending
									// duplicates.
									mList.clear();
									JSONArray msgList = jo.getJSONArray("messagelist");
									// Each element must carry all six keys; a missing one throws,
									// stops the loop with mList partly filled, and skips the
									// setAdapter call below.
									for(int i=0;i<msgList.length();i++){
										SystemMessage entity = new SystemMessage();
										JSONObject tempObject = msgList.getJSONObject(i);
										// image1 becomes the header picture and image2 (below) the
										// code picture shown on the detail screen.
										entity.setHeadImageUrl(tempObject.getString("image1"));
										entity.setMessageTitle(tempObject.getString("title"));
										entity.setMessageTime(tempObject.getString("time"));
										entity.setMessageContent(tempObject.getString("content"));
										entity.setCodeImageUrl(tempObject.getString("image2"));
										entity.setMessageBottomContent(tempObject.getString("content2"));
										mList.add(entity);
									}
									// The adapter is built once around mList and reused; calling
									// setAdapter again on each reply makes the view show the
									// refilled list.
									if(adapter == null){
										adapter = new GetSystemMessageAdapter(getActivity(), mList);
									}
									systemListView.setAdapter(adapter);
								} else {
									showToast("数据读取失败");
								}
							} catch (JSONException e) {
								// Parse errors are only logged, with no toast for the user.
								e.printStackTrace();
							}
						}
					});
			return null;
		}
	}
}
