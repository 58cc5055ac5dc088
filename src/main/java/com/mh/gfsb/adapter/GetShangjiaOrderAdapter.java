/*
 * Shows a seller's orders as one flat list of goods rows, with a header on the first row of each
 * order and a footer with totals on its last. The constructor flattens the per-order maps into
 * list, and getView groups rows by comparing neighbouring order ids through needTitle and
 * needBottom. Each row's button depends on the status1 of the matching order. For other statuses
 * it asks for confirmation, posts the shipping request from a background thread and, on a result
 * code of "1", removes that order's goods and refreshes through mHandler.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.R;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.entity.Order;
import com.mh.gfsb.more.CustomDialog;
import com.mh.gfsb.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetShangjiaOrderAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater;
	private List<Goods> list;
	/**
	 * Each map is keyed by an order id and holds that order's goods; map i belongs to orderlist
	 * entry i.
	 */
	private List<Map<String,List<Goods>>> goodslist;
	private List<Order> orderlist;
	private Handler mHandler;
	/**
	 * Message code that innerCallback answers with a data refresh.
	 */
	private static final int DATA_COMPLETED = 0x111;
	public GetShangjiaOrderAdapter() {
		super();
	}

	public GetShangjiaOrderAdapter(Context context,List<Map<String,List<Goods>>> goodslist, List<Order> orderlist) {
		this.context=context;
		this.goodslist=goodslist;
		this.orderlist = orderlist;
		// getAllGoods reads the orderlist field rather than its parameter, so orderlist has to be
		// assigned before this call.
		list=getAllGoods(goodslist,orderlist);
		mInflater = LayoutInflater.from(context); 
		// A Handler built without a Looper binds to the calling thread's Looper, so the refresh
		// runs on the thread that created the adapter.
		mHandler = new Handler(new innerCallback());
	}
	public class innerCallback implements Handler.Callback{

		@Override
		public boolean handleMessage(Message arg0) {
			if(arg0.what==DATA_COMPLETED){
				notifyDataSetChanged();
			}
			return true;
		}
		
	}
	
	//将返回的自定义数据结构（Map<String, List<Goods>>）以及List<Order>合并为一个ListView需要的数据结构（List<Goods>）
	private List<Goods> getAllGoods(List<Map<String, List<Goods>>> goodslist,List<Order> ordelist) {
		// Concatenates goods in order: for index num it takes map num and looks up the id of order
		// num in it. Example: orders [A, B] with maps {A:[g1,g2]} and {B:[g3]} give [g1, g2, g3].
		// goodslist and orderlist must line up index by index, and each map must hold the id of
		// its order.
		List<Goods> mylist=new ArrayList<Goods>();

		for( int num=0;num < goodslist.size();num++){
			mylist.addAll(goodslist.get(num).get(orderlist.get(num).getOrderid()));	
		}
			
		return mylist;
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null past the end instead of throwing, so needTitle and needBottom can probe
		// neighbours at the edges.
		return list==null||arg0>=getCount()?null:list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		   final ViewHoder hoder; 
		   // every item view is inflated anew
		   if(true) {
			   convertView =mInflater.inflate(R.layout.activity_my_shangjia_weifahuo_order_item, null);
			   hoder =new ViewHoder();
			    hoder.productName= (TextView) convertView.findViewById(R.id.shangjia_maijia_shopname2);
		        hoder.productPrice= (TextView) convertView.findViewById(R.id.tv_shangjia_order_danjia);
		        hoder.salesNums= (TextView) convertView.findViewById(R.id.tv_shangjia_order_nums2);
		        hoder.order_id=(TextView) convertView.findViewById(R.id.tv_shangjiaorder_nameId);
		        hoder.order_time=(TextView) convertView.findViewById(R.id.tv_shangjia_order_time);
		        hoder.order_maijia_name=(TextView) convertView.findViewById(R.id.shangjia_maijia_name2);
		        hoder.order_maijia_tel=(TextView) convertView.findViewById(R.id.shangjia_maijia_tel2);
		        hoder.order_maijia_adress=(TextView) convertView.findViewById(R.id.shangjia_maijia_adress2);
		        hoder.bt_fahuo=(Button) convertView.findViewById(R.id.bt_shangjia_fahuo);
		       
		        hoder.count=(TextView) convertView.findViewById(R.id.tv_myall_order_count);
		        hoder.charge=(TextView) convertView.findViewById(R.id.tv_myall_order_charge);
		      
		        hoder.titleLayout=(LinearLayout) convertView.findViewById(R.id.ll_shangjia_order_header);
		        hoder.bottomLayout=(LinearLayout) convertView.findViewById(R.id.ll_shangjia_order_bottom);
		        convertView.setTag(hoder);
		   }else { 
		   hoder =(ViewHoder) convertView.getTag();
		   } 
		   
		   // The header is shown only where this row starts a new order.
		   if(needTitle(position)){
			   hoder.titleLayout.setVisibility(View.VISIBLE);
		   }else{
			   hoder.titleLayout.setVisibility(View.GONE);
		   }
		   
	        Log.i(getClass().getPackage().getName(), "list345="+list);
		   hoder.productName.setText(list.get(position).getName());
		   hoder.productPrice.setText("￥"+list.get(position).getPrice());
		   hoder.salesNums.setText(list.get(position).getNum()+"");
		   hoder.order_id.setText(list.get(position).getOrderid());
		   // the order that this goods item belongs to
		   int orderIndex=position;
		   for( int index=0;index < orderlist.size();index++){
			   // Linear search for the order that owns this goods item; the first match fills in
			   // the buyer's name, phone, address and creation time.
			   if (list.get(position).getOrderid().equals(orderlist.get(index).getOrderid())) {
				   Log.i(getClass().getPackage().getName(), "orderlistcccccccc="+index+orderlist.get(index).getConsignee());
				 hoder.order_maijia_name.setText(orderlist.get(index).getConsignee());
				 hoder.order_maijia_tel.setText(orderlist.get(index).getPhone());
				 hoder.order_maijia_adress.setText(orderlist.get(index).getAddress1()+orderlist.get(index).getAddress2());
				 hoder.order_time.setText(orderlist.get(index).getCreatetime());
				 orderIndex=index;
				 // Setting index to the size ends the loop after the first match.
				 index=orderlist.size();
			   }
		   }
		 
		   // The footer with the order's item count and charge appears only on the order's last
		   // row.
		   if(needBottom(position)){
			   hoder.bottomLayout.setVisibility(View.VISIBLE);
			   hoder.count.setText(list.get(position).getOrderNum()+"");
			   hoder.charge.setText(list.get(position).getOrderCharge());
		   }else{
			   hoder.bottomLayout.setVisibility(View.GONE);
		   }
		   
		   // The row position is stored on the button so the click handler can find its goods item
		   // from the clicked view alone.
		   hoder.bt_fahuo.setTag(position);
		   System.out.println("shagnjia"+orderlist.toString());
		   // A status1 of "1" only relabels the button, "2" relabels it and installs a click
		   // handler that does nothing, and any other value turns it into a ship button.
		   if(orderlist.get(orderIndex).getStatus1().equals("1")){
			   
			   hoder.bt_fahuo.setText("退款中");

		   }else if(orderlist.get(orderIndex).getStatus1().equals("2")){
			   hoder.bt_fahuo.setText("退款完成");
			   hoder.bt_fahuo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
					});
		   }else{
			   hoder.bt_fahuo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Reads back the position stored as the tag; it is final so the dialog and
						// thread callbacks can use it.
						final int current=Integer.valueOf(arg0.getTag().toString());
						CustomDialog.Builder builder = new CustomDialog.Builder(context);
						builder.setMessage("您是确定已经发货了吗？");
							builder.setTitle("温馨提示");
							builder.setPositiveButton("确定",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The dialog closes before the request starts, so a
											// failed request only shows a toast.
											dialog.dismiss();
											//把该对话框对应的列表项从列表中删除
											new Thread(){
												public void run(){
													RequestParams mParams  = new RequestParams();  
													/**
													 * 请求标志: flag=5
													 * 参数:  
													 * orderid  订单id
													 * status   操作类型 2：发货操作
													 * time     sendtime发货
													 * */
													mParams.addBodyParameter("flag","5");
													Log.i("orderid",list.get(current).getOrderid());
													// The order id comes from the goods item at the
													// clicked position.
													mParams.addBodyParameter("orderid", list.get(current).getOrderid());
													mParams.addBodyParameter("status", "2");
													mParams.addBodyParameter("time","sendtime");
													HttpUtils httpUtils=new HttpUtils();
													httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example:8080/fsb/inter/OrderInter?", mParams, new RequestCallBack<String>() {

														@Override
														public void onFailure(HttpException arg0, String arg1) {
															Toast.makeText(context, "订单发货失败！", Toast.LENGTH_SHORT).show();
														}

														@Override
														public void onSuccess(ResponseInfo<String> arg0) {

															Log.i(getClass().getPackage().getName(), "arg0="+arg0.result);
															String flag=JsonUtils.getResultCode(arg0.result);
															// Only a result code of "1" counts as success; any
															// other code leaves the list as it is and shows
															// nothing.
															if(flag.equals("1")){
																
																// Removes every goods item of that order:
																// getOrderPosition picks the map in goodslist, the
																// order id picks the goods list inside it, and
																// removeAll drops those items from the flat list.
																// orderlist and goodslist are not changed.
																list.removeAll(goodslist.get(list.get(current).getOrderPosition()).get(list.get(current).getOrderid()));
																
																// Posts DATA_COMPLETED so notifyDataSetChanged runs
																// on the handler's thread and the removed rows
																// disappear.
																Message.obtain(mHandler, DATA_COMPLETED).sendToTarget();
																Toast.makeText(context, "该订单发货成功！", Toast.LENGTH_SHORT).show();
															}

														}
													
										   });
											
								
											} }.start();
										}
									});
							builder.setNegativeButton("取消",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
					}
			 	}
		   );
		   }
		   
		  return convertView; 
	}

    /**
     * Child views of one row, kept as the row view's tag.
     */
    class ViewHoder{ 
	    private TextView productName;  
	    private TextView productPrice;
	    private TextView salesNums;
	    private TextView order_id;
	    private TextView order_time;
	    private TextView order_maijia_name;
	    private TextView order_maijia_tel;
	    private TextView order_maijia_adress;
	    private TextView count;
	    private TextView charge;
	    private Button bt_fahuo;
	    private Button bt_tuikuan;
	    private LinearLayout titleLayout;
	    private LinearLayout bottomLayout;
   
   }
	/**
	 * True for position 0 and wherever the previous row has a different order id; false for
	 * negative positions or for missing items or ids. Example with ids [A, A, B]: positions 0 and
	 * 2 get a header, position 1 does not.
	 */
	private boolean needTitle(int position) {
		if(position==0){
			return true;
		}else if(position < 0) return false;
		Goods current = (Goods) getItem(position);
		Goods previous = (Goods) getItem(position-1);
		if(current == null || previous == null) return false;
		String currentOrderid=current.getOrderid();
		String preOrderid=previous.getOrderid();
		if(preOrderid==null||currentOrderid==null)return false;
		return !preOrderid.equals(currentOrderid);
	}
	/**
	 * True for the last row and wherever the next row has a different order id; false when an item
	 * or id is missing. With ids [A, A, B], positions 1 and 2 get a footer, position 0 does not.
	 * For a position equal to the size, getItem returns null, so the result is false.
	 */
	private boolean needBottom(int position) {
		if(position==list.size()-1){
			return true;
		}else if(position > list.size()) return false;
		Goods current = (Goods) getItem(position);
		Goods next = (Goods) getItem(position+1);
		if(current == null || next == null) return false;
		String currentOrderid=current.getOrderid();
		String nextOrderid=next.getOrderid();
		if(nextOrderid==null||currentOrderid==null)return false;
		return !nextOrderid.equals(currentOrderid);
	}

}
