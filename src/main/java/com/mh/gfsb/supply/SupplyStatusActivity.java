/*
 * Fragment listing the user's supply goods; its rows arrive only through broadcasts. An
 * action_supply broadcast carries the full list under "goodlist", which replaces goodsList and is
 * redrawn through the handler. Tapping a row remembers that Goods and opens SupplyDetailsActivity;
 * when that screen broadcasts data_completed after a take-down or delete, the remembered item is
 * removed and the list redrawn. The receiver is registered in onCreateView and unregistered in
 * onDestroy.
 */
package com.mh.gfsb.supply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.adapter.SupplyStatusAdapter;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SupplyStatusActivity extends BaseFragment implements AdapterView.OnItemClickListener {

	private TextView status;
	private Handler mHandler;
	private BroadcastReceiver receiver;
	private SupplyStatusAdapter adapter;
	private ListView supplylistView;
	private List<Goods> goodsList;
	/**
	 * The item last opened; the data_completed branch removes this entry, matched through
	 * Goods.equals.
	 */
	private Goods goods;
	private static final int DATA_COMPLETED = 0x333;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_supply_status, null);

		supplylistView = (ListView) view.findViewById(R.id.lv_supply_status);
		goodsList=new ArrayList<Goods>();	
		adapter = new SupplyStatusAdapter(getActivity(), goodsList);
		supplylistView.setAdapter(adapter);
		supplylistView.setOnItemClickListener(SupplyStatusActivity.this);

		receiver = new ActivityReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mh.gfsb.supply.action_supply");
		filter.addAction("com.mh.gfsb.supply.data_completed");
		// Registered on the host activity, so onDestroy must unregister it from that same
		// activity.
		getActivity().registerReceiver(receiver, filter);
		mHandler = new Handler(new innerCallback());
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(getActivity(),SupplyDetailsActivity.class);
		goods = goodsList.get(position);
		intent.putExtra("goods", goods);
		// Request code 1 is passed along, but onActivityResult here only calls the superclass.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@SuppressWarnings("unchecked")
	public class ActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mh.gfsb.supply.action_supply")) {
				List<Goods> list = (List<Goods>) intent
						.getSerializableExtra("goodlist");
				goodsList.clear();
				goodsList.addAll(list);
				// The list changes in place; the posted message makes innerCallback notify the
				// adapter.
				Message.obtain(mHandler, DATA_COMPLETED).sendToTarget();
			}
			if (intent.getAction().equals("com.mh.gfsb.supply.data_completed")) {
				goodsList.remove(goods);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public class innerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == DATA_COMPLETED) {

				adapter.notifyDataSetChanged();
			}

			return true;
		}
	}
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}
}
