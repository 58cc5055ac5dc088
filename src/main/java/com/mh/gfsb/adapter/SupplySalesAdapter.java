/*
 * Lists sales records as rows showing order time, quantity and an order-status label, inflating a
 * fresh row view for each position. A Handler created in the constructor, on the constructing
 * thread's looper, calls notifyDataSetChanged when it receives a message whose what is
 * STATUS_COMPLETED. Other message codes are ignored.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.entity.Sales;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应限购销量播报
 */
public class SupplySalesAdapter extends BaseAdapter {

	private Context context;
	private Handler mhHandler;
	private static final int STATUS_COMPLETED = 9028;
	private LayoutInflater mInflater;
	/**
	 * The caller's list is held by reference, so changes the caller makes to it appear after a
	 * refresh message or notifyDataSetChanged.
	 */
	private List<Sales> salesList ;

	public SupplySalesAdapter(Context context,List<Sales> salesList)
	{
		this.context=context;
		this.mInflater=LayoutInflater.from(context);
		this.salesList = salesList;
		this.mhHandler = new Handler(new innerCallback());
	}
	private List<Goods> getSalesList(){
		List<Goods> list = new ArrayList<Goods>();
		for(int i=0;i<5;i++){
			Goods goods = new Goods();
			goods.setName("优质马铃薯");
			goods.setTime("2015.07.13  08:10:10");
			goods.setNum("5000");
			list.add(goods);
		}
		return list;
		
	}
	
	@Override
	public int getCount() {
		return salesList.size();
	}

	@Override
	public Object getItem(int position) {
		return salesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Sales sales = salesList.get(position);
		ViewHoder hoder= null;
		// a fresh item view is inflated every time
		if(true)
		{
			convertView= mInflater.inflate(R.layout.activity_supply_details_item, null);
			hoder = new ViewHoder();
			hoder.supplyNums = (TextView) convertView.findViewById(R.id.tv_supply_details_nums);
			hoder.publishTime=(TextView) convertView.findViewById(R.id.tv_supply_details_time);
			hoder.status=(TextView)convertView.findViewById(R.id.tv_supply_status_status);
			convertView.setTag(hoder);
		}else{
			hoder = (ViewHoder) convertView.getTag();
		}
		// Both texts are read from salesList by position, which is the same object as sales.
		hoder.publishTime.setText(salesList.get(position).getOrder_time());
		hoder.supplyNums.setText(salesList.get(position).getNum()+"");
		
		// Any status other than 1, 2 or 3, such as 0, falls through to the final label.
		int status = sales.getStatus();
		//1=订单初始状态2=卖家发货，3=买家收货（订单结束）
		if(status == 3){
			hoder.status.setText("已收货");
		}else if(status == 2){
			hoder.status.setText("已发货");
		}else if(status == 1){
			hoder.status.setText("未发货");
		}else{
			hoder.status.setText("未支付");
		}
		
		return convertView;
	}

	class ViewHoder
	{
		private TextView supplyNums;
		private TextView publishTime;
		private TextView status;
		private TextView confirmStatus;
	}
	
	public class innerCallback implements Handler.Callback{

		@Override
		public boolean handleMessage(Message msg) {
			// STATUS_COMPLETED is the only case, so the missing break changes nothing. Returning
			// false lets the Handler's own handleMessage run afterwards.
			switch(msg.what){
				case STATUS_COMPLETED:
				notifyDataSetChanged();
			}
			return false;
		}
	}
}
