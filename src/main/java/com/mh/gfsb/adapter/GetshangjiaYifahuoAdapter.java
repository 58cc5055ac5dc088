/*
 * Lists a seller's shipped orders, one row per Order, showing its id, creation time and send time.
 * The constructor also flattens the per-order goods maps into list and sets up mHandler to refresh
 * on DATA_COMPLETED. Row count, items and row contents all come from orderlist. The Handler binds
 * to the Looper of the thread that builds the adapter.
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
import com.mh.gfsb.entity.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetshangjiaYifahuoAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	private List<Goods> list;
	private List<Map<String,List<Goods>>> goodslist;
	private List<Order> orderlist;
	private Handler mHandler;
	private static final int DATA_COMPLETED = 0x111;
	public GetshangjiaYifahuoAdapter() {
		super();
	}

	public GetshangjiaYifahuoAdapter(Context context,List<Map<String,List<Goods>>> goodslist, List<Order> orderlist) {
		this.context=context;
		this.goodslist=goodslist;
		this.orderlist = orderlist;
		// getAllGoods reads the orderlist field, so that field must be assigned first, and each
		// map must contain the id of the order at the same index.
		list=getAllGoods(goodslist,orderlist);
		mInflater = LayoutInflater.from(context); 
		mHandler = new Handler(new innerCallback());
	}
	public class innerCallback implements Handler.Callback{

		@Override
		public boolean handleMessage(Message arg0) {
			// Every message is marked handled; only DATA_COMPLETED refreshes the list.
			if(arg0.what==DATA_COMPLETED){
				notifyDataSetChanged();
			}
			return true;
		}
		
	}
	
	//将返回的自定义数据结构（Map<String, List<Goods>>）以及List<Order>合并为一个ListView需要的数据结构（List<Goods>）
	private List<Goods> getAllGoods(List<Map<String, List<Goods>>> goodslist,List<Order> ordelist) {
		List<Goods> mylist=new ArrayList<Goods>();

		for( int num=0;num < goodslist.size();num++){
			mylist.addAll(goodslist.get(num).get(orderlist.get(num).getOrderid()));	
		}
			
		return mylist;
	}


	@Override
	public int getCount() {
		// The row count is the number of orders, not the number of goods items.
		return orderlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null past the end or on an empty list instead of throwing.
		return orderlist.size()==0||arg0>=getCount()?null:orderlist.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		   ViewHoder hoder; 
		   // every item view is inflated anew
		   if(true) {
			   convertView =mInflater.inflate(R.layout.activity_my_shangjia_fahuo_order_item, null);
			   hoder =new ViewHoder();
		        hoder.order_id=(TextView) convertView.findViewById(R.id.tv_fahuoorder_nameId);
		        hoder.order_time=(TextView)convertView.findViewById(R.id.fahuo_chuangjian_time2);
		        hoder.order_fahuoTime=(TextView) convertView.findViewById(R.id.fahuo_fahuo_time2);
		        convertView.setTag(hoder);
		   }else { 
		   hoder =(ViewHoder) convertView.getTag();
		   } 
		   // The row position indexes orderlist directly, one order per row.
		   hoder.order_id.setText(orderlist.get(position).getOrderid());
		   hoder.order_time.setText(orderlist.get(position).getCreatetime());
		   hoder.order_fahuoTime.setText(orderlist.get(position).getSendtime());
		 
		return convertView; 
	}

    class ViewHoder{  
   	    private TextView order_id;
	    private TextView order_time;
	    private TextView order_fahuoTime;
   
   }

}
