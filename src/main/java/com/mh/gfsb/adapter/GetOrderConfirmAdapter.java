/*
 * Renders the order-confirmation list from a shared List<Goods>, where neighbouring items with
 * equal getTruename form one shop group: only a group's first row keeps the shop header and only
 * its last row shows the postage block. Each row has plus, minus and an editable quantity. Every
 * change writes the quantity back into the Goods object, so the list passed in is mutated, and
 * then walks the whole list to recompute the order total. That walk groups neighbours by getUid
 * and adds a group's postage when its subtotal is under that item's postnum. It broadcasts the
 * result as the double extra "total" with action com.mh.gfsb.adapter.action_orderConfirm_total.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.utils.Common;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GetOrderConfirmAdapter extends BaseAdapter{
	private Context context;
	private List<Goods> shoppinglist;
	private LayoutInflater mInflater;
	private ImageLoader mLoader;
	private DisplayImageOptions options;
	private double shop_postage = 0;		//运费

	/**
	 * The list is kept by reference, so quantity edits made by the row controls are visible to
	 * whoever owns the list.
	 */
	public GetOrderConfirmAdapter(Context context,List<Goods> shoppinglist) {
		super();
		this.context = context;
		this.shoppinglist = shoppinglist;
		this.mInflater = LayoutInflater.from(this.context);  
		this.mLoader = ImageLoader.getInstance();
		// Product images are cached in memory and on disk, and EXIF orientation is honoured when
		// they are shown.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}

	@Override
	public int getCount() {
		return shoppinglist.size();
	}

	@Override
	public Object getItem(int position) {
		return shoppinglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Goods goods = shoppinglist.get(position);
		Log.e("确认订单position", "" + position);
		// A new row is inflated on every call instead of reusing convertView, so the listeners
		// attached below never pile up on a recycled view; the cost is one inflation per row
		// redraw.
		convertView = mInflater.inflate(R.layout.activity_orderconfirm_item, null);

		LinearLayout ly_orderconfirm_information = (LinearLayout)convertView.findViewById(R.id.ly_orderconfirm_information);    //信息
		TextView tv_orderconfirm_name1 = (TextView)convertView.findViewById(R.id.tv_orderconfirm_name1);  //店铺名
		TextView tv_orderconfirm_name2 = (TextView)convertView.findViewById(R.id.tv_orderconfirm_name2);

		LinearLayout llayout_order_post = (LinearLayout)convertView.findViewById(R.id.llayout_order_post);  //邮递信息
		
		TextView tv_order_post1 = (TextView)convertView.findViewById(R.id.tv_order_post1);   //邮递店
		TextView tv_order_post2 = (TextView)convertView.findViewById(R.id.tv_order_post2);   //邮递费
		TextView tv_order_post3 = (TextView)convertView.findViewById(R.id.tv_order_post3);  //邮递金额
		TextView tv_order_post4 = (TextView)convertView.findViewById(R.id.tv_order_post4);    //邮递金额2
		TextView tv_order_post5 = (TextView)convertView.findViewById(R.id.tv_order_post5);    //邮递贴士
		TextView tv_order_post6 = (TextView)convertView.findViewById(R.id.tv_order_post6);
		
		final TextView productName = (TextView) convertView.findViewById(R.id.tv_shopping_order_name);  //商品
		final TextView productPrice = (TextView) convertView.findViewById(R.id.tv_shopping_order_price);  //价格
		final EditText productNum = (EditText) convertView.findViewById(R.id.et_shopping_order_number);  //商品数量
		ImageButton addButton = (ImageButton) convertView.findViewById(R.id.ibtn_shopping_order_addnumber); //增加
		ImageButton subButton = (ImageButton) convertView.findViewById(R.id.ibtn_shopping_order_subnumber); //减少
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_orderconfirm_product);    //商品图片

		// Header and postage visibility depend on the neighbours. With truenames [A, A, B], row 0
		// shows header A without postage, row 1 hides the header and shows A's postage, and row 2
		// shows header B and its postage.
		if (shoppinglist.size() > 1){
			if (position == 0) {  //第一个
				tv_orderconfirm_name2.setText(goods.getTruename());
				if (!goods.getTruename().equals(shoppinglist.get(position + 1).getTruename())) {  //与下一个不同
					// A postnum of exactly "0" keeps the postage block hidden. Otherwise the block
					// shows, and the fee lines appear only when postage is not the exact string
					// "0.00", so "0" or "0.0" would still show fee lines.
					if (!goods.getPostnum().equals("0")) { //开关
						llayout_order_post.setVisibility(View.VISIBLE);
						if (goods.getPostage().equals("0.00")) { //免邮
							shop_postage = 0;
						}else {
							tv_order_post1.setVisibility(View.VISIBLE);
							tv_order_post2.setVisibility(View.VISIBLE);
							tv_order_post3.setVisibility(View.VISIBLE);
							tv_order_post4.setVisibility(View.VISIBLE);
							tv_order_post5.setVisibility(View.VISIBLE);
							tv_order_post2.setText(goods.getPostage()); //邮费
							tv_order_post4.setText(goods.getPostnum());  //邮递额
						}
					}
				}
			}else {  //不是第一个
				// The last row has no next neighbour, so it always closes its group and shows
				// postage whenever postnum allows.
				if (shoppinglist.size() == position + 1) { //最后一个
					if (goods.getTruename().equals(shoppinglist.get(position - 1).getTruename())) {  //有重复
						ly_orderconfirm_information.setVisibility(View.GONE);  //隐藏信息
						if (!goods.getPostnum().equals("0")) {  //开关
							llayout_order_post.setVisibility(View.VISIBLE); //显示
							if (goods.getPostage().equals("0.00")) {  //免邮
								shop_postage = 0;
							}else {
								tv_order_post1.setVisibility(View.VISIBLE);
								tv_order_post2.setVisibility(View.VISIBLE);
								tv_order_post3.setVisibility(View.VISIBLE);
								tv_order_post4.setVisibility(View.VISIBLE);
								tv_order_post5.setVisibility(View.VISIBLE);
								tv_order_post2.setText(goods.getPostage()); //邮费
								tv_order_post4.setText(goods.getPostnum());  //邮递额
							}
						}
					}else{
						tv_orderconfirm_name2.setText(goods.getTruename());
						if (!goods.getPostnum().equals("0")) {
							llayout_order_post.setVisibility(View.VISIBLE);
							if (goods.getPostage().equals("0.00")) {  //免邮
								shop_postage = 0;
							}else {
								tv_order_post1.setVisibility(View.VISIBLE);
								tv_order_post2.setVisibility(View.VISIBLE);
								tv_order_post3.setVisibility(View.VISIBLE);
								tv_order_post4.setVisibility(View.VISIBLE);
								tv_order_post5.setVisibility(View.VISIBLE);
								tv_order_post2.setText(goods.getPostage()); //邮费
								tv_order_post4.setText(goods.getPostnum());  //邮递额
							}
						}
					}
				}else {  //中间
					// A middle row hides the header when it continues the previous group, and
					// shows postage only when the next row starts a new group.
					if (goods.getTruename().equals(shoppinglist.get(position - 1).getTruename())) {  //有重复
						ly_orderconfirm_information.setVisibility(View.GONE);  //隐藏信息
						if (!goods.getTruename().equals(shoppinglist.get(position + 1).getTruename())) {  //与下一个不同
							if (!goods.getPostnum().equals("0")) { //开关
								llayout_order_post.setVisibility(View.VISIBLE);
								if (goods.getPostage().equals("0.00")) { //免邮
									shop_postage = 0;
								}else {
									tv_order_post1.setVisibility(View.VISIBLE);
									tv_order_post2.setVisibility(View.VISIBLE);
									tv_order_post3.setVisibility(View.VISIBLE);
									tv_order_post4.setVisibility(View.VISIBLE);
									tv_order_post5.setVisibility(View.VISIBLE);
									tv_order_post2.setText(goods.getPostage()); //邮费
									tv_order_post4.setText(goods.getPostnum());  //邮递额
								}
							}
						}
					}else{
						tv_orderconfirm_name2.setText(goods.getTruename());
						if (!goods.getTruename().equals(shoppinglist.get(position + 1).getTruename())) {  //与下一个不同
							if (!goods.getPostnum().equals("0")) { //开关
								llayout_order_post.setVisibility(View.VISIBLE);
								if (goods.getPostage().equals("0.00")) { //免邮
									shop_postage = 0;
								}else {
									tv_order_post1.setVisibility(View.VISIBLE);
									tv_order_post2.setVisibility(View.VISIBLE);
									tv_order_post3.setVisibility(View.VISIBLE);
									tv_order_post4.setVisibility(View.VISIBLE);
									tv_order_post5.setVisibility(View.VISIBLE);
									tv_order_post2.setText(goods.getPostage()); //邮费
									tv_order_post4.setText(goods.getPostnum());  //邮递额
								}
							}
						}
					}
				}
			}
		}else {  //只有一个
			// In a single-item list that item both starts and ends its group, so it gets the
			// header and the postage block.
			tv_orderconfirm_name2.setText(goods.getTruename());
			if (!goods.getPostnum().equals("0")) {
				llayout_order_post.setVisibility(View.VISIBLE);
				if (goods.getPostage().equals("0.00")) {  //免邮
					shop_postage = 0;
				}else {
					tv_order_post1.setVisibility(View.VISIBLE);
					tv_order_post2.setVisibility(View.VISIBLE);
					tv_order_post3.setVisibility(View.VISIBLE);
					tv_order_post4.setVisibility(View.VISIBLE);
					tv_order_post5.setVisibility(View.VISIBLE);
					tv_order_post2.setText(goods.getPostage()); //邮费
					tv_order_post4.setText(goods.getPostnum());  //邮递额
				}
			}
		}
		
		productName.setText(goods.getName());
		productPrice.setText(goods.getPrice()+"");
		mLoader.displayImage(shoppinglist.get(position).getImgurl1(), image, options);

		addButton.setOnClickListener(new View.OnClickListener() {         
			@Override
			public void onClick(View arg0) {
				// Each click rebuilds the total from scratch over the whole list, not just this
				// row.
				double total = 0;
				// The quantity is stored as a string, so it is parsed here and written back as a
				// string.
				int num = Integer.valueOf(goods.getNum());
				++num;  //增加一个
				String countnum = String.valueOf(num);
				goods.setNum(countnum);  //修改实体
				// This redraws the visible rows, which re-inflates them. The setText at the end of
				// getView then fires their text watchers, so each of them also broadcasts a total.
				GetOrderConfirmAdapter.this.notifyDataSetChanged();

				// Running product subtotal of the current uid group, compared against the group's
				// postnum when the group ends.
				double uidnumresult = 0 ;  
				// Trace with A(uid 1, price 10, num 2), B(uid 1, price 20, num 1, postnum 50,
				// postage 5) and C(uid 2, price 30, num 1, postnum 20, postage 8). At i=0, total
				// and subtotal are both 20. At i=1 the uid is the same, so total and subtotal are
				// both 40. At i=2 the uid is new: 40 is under B's 50, so 5 is added; C's subtotal
				// of 30 is not under 20. The total is 75.
				for (int i = 0; i < shoppinglist.size(); i++) {
					Goods good = shoppinglist.get(i);
					total =Common.add(total, Common.multiply(good.getPrice(), Double.valueOf(good.getNum())));
					if (i > 0) { 
						if (i+1 < shoppinglist.size()) {				
							// A uid change at i closes the previous group, judged by the postnum
							// and postage of item i-1, the last item of that group; the subtotal
							// then restarts with this item.
							if (good.getUid() != shoppinglist.get(i-1).getUid()) {
								if (uidnumresult < Double.valueOf(shoppinglist.get(i-1).getPostnum())) {
									total = Common.add(total,Double.valueOf(shoppinglist.get(i-1).getPostage()));  //第一个数据
								}
								uidnumresult = Common.multiply(Double.valueOf(good.getNum()), good.getPrice());
							}else {								
								uidnumresult = Common.add(uidnumresult,Common.multiply(Double.valueOf(good.getNum()), good.getPrice()));
							}
						}else{  //最后一个
							if (good.getUid() != shoppinglist.get(i-1).getUid()) {
								if (uidnumresult <Double.valueOf(shoppinglist.get(i-1).getPostnum())) {
									total = Common.add(total,Double.valueOf(shoppinglist.get(i-1).getPostage()));  
								}
								uidnumresult = Common.multiply(Double.valueOf(good.getNum()), good.getPrice());
								if (uidnumresult < Double.valueOf(good.getPostnum())) {
									total = Common.add(total,Double.valueOf(good.getPostage()));  
								}	
							}else {  //和前面一样，判断最后一个
								uidnumresult = Common.add(uidnumresult,Common.multiply(Double.valueOf(good.getNum()), good.getPrice()));
								if (uidnumresult < Double.valueOf(good.getPostnum())) {
									total = Common.add(total,Double.valueOf(good.getPostage()));  
								}
							}
						}
					}else{  //第一个只有一个数据
						
						uidnumresult = Common.add(uidnumresult,Common.multiply(Double.valueOf(good.getNum()), good.getPrice()));
						if (shoppinglist.size() == 1) {
							if (uidnumresult < Double.valueOf(good.getPostnum())) {
								total = Common.add(total,Double.valueOf(good.getPostage()));  
							}
						}
						
					}
				}  

				// Receivers registered for this action get the newly computed total.
				Intent intent=new Intent();
				intent.setAction("com.mh.gfsb.adapter.action_orderConfirm_total");
				intent.putExtra("total", total);
				context.sendBroadcast(intent);
			}
		});
		subButton.setOnClickListener(new View.OnClickListener() {         
			@Override
			public void onClick(View arg0) {
				
				// Same recomputation as the plus button; only the quantity update differs.
				double total = 0;
				int num = Integer.valueOf(goods.getNum());
				// The quantity never goes below 1: a value of 1 stays 1.
				if (num > 1) {
					--num;
				}else {
					num = 1;
				}
				goods.setNum("" + num);  //修改数量
				GetOrderConfirmAdapter.this.notifyDataSetChanged();

				double uidnumresult = 0 ;
				for (int i = 0; i < shoppinglist.size(); i++) {
					Goods good = shoppinglist.get(i);
					total =Common.add(total, Common.multiply(good.getPrice(), Double.valueOf(good.getNum())));
					if (i > 0) { 
						if (i+1 < shoppinglist.size()) {
							if (good.getUid() != shoppinglist.get(i-1).getUid()) {
								if (uidnumresult < Double.valueOf(shoppinglist.get(i-1).getPostnum())) {
									total = Common.add(total,Double.valueOf(shoppinglist.get(i-1).getPostage()));  
								}
								uidnumresult = Common.multiply(Double.valueOf(good.getNum()), good.getPrice());
							}else {								
								uidnumresult = Common.add(uidnumresult,Common.multiply(Double.valueOf(good.getNum()), good.getPrice()));
							}
						}else{ //最后一个
							if (good.getUid() != shoppinglist.get(i-1).getUid()) {
								if (uidnumresult < Double.valueOf(shoppinglist.get(i-1).getPostnum())) {
									total = Common.add(total,Double.valueOf(shoppinglist.get(i-1).getPostage()));  
								}
								uidnumresult = Common.multiply(Double.valueOf(good.getNum()), good.getPrice());
								if (uidnumresult < Double.valueOf(good.getPostnum())) {
									total = Common.add(total,Double.valueOf(good.getPostage()));  
								}	
							}else {  //和前面一样
								uidnumresult = Common.add(uidnumresult,Common.multiply(Double.valueOf(good.getNum()), good.getPrice()));
								if (uidnumresult < Double.valueOf(good.getPostnum())) {
									total = Common.add(total,Double.valueOf(good.getPostage()));  
								}
							}
						}
					}else{  //第一个
						uidnumresult = Common.add(uidnumresult,Common.multiply(Double.valueOf(good.getNum()), good.getPrice()));
						if (shoppinglist.size() == 1) {
							if (uidnumresult < Double.valueOf(good.getPostnum())) {
								total = Common.add(total,Double.valueOf(good.getPostage()));  
							}
						}
					}
				} 
				Intent intent=new Intent();
				intent.setAction("com.mh.gfsb.adapter.action_orderConfirm_total");
				intent.putExtra("total", total);
				context.sendBroadcast(intent);
			}
		});

		// The watcher fires on every change of the quantity text, including the setText at the end
		// of getView, so every redraw of a row rebroadcasts the total.
		productNum.addTextChangedListener(new TextWatcher() { 
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text, as when the field is cleared, leaves the stored quantity and the
				// total unchanged.
				if (s==null||"".equals(s.toString())) { //为空
				} else {
					double total = 0;   //总金额
					// Integer.valueOf throws NumberFormatException on text that is not a whole
					// number. Unlike the buttons, nothing here calls notifyDataSetChanged, so the
					// row being edited is not re-inflated while typing.
					goods.setNum("" + Integer.valueOf(s.toString()));  //修改数量
					double uidnumresult = 0 ; //同一个uid相同num相加后的值，用来判断是否大于邮递
					for (int i = 0; i < shoppinglist.size(); i++) {
						Goods good = shoppinglist.get(i);
						total =Common.add(total, Common.multiply(good.getPrice(), Double.valueOf(good.getNum())));
						if (i > 0) { 
							if (i+1 < shoppinglist.size()) {{ //不是最后一个
								if (good.getUid() != shoppinglist.get(i-1).getUid()) {
									if (uidnumresult < Double.valueOf(shoppinglist.get(i-1).getPostnum())) {
										total = Common.add(total,Double.valueOf(shoppinglist.get(i-1).getPostage()));  
									}
									uidnumresult = Common.multiply(Double.valueOf(good.getNum()), good.getPrice());

								}else {								
									uidnumresult = Common.add(uidnumresult,Common.multiply(Double.valueOf(good.getNum()), good.getPrice()));
								}
							}
							}else{
								if (good.getUid() != shoppinglist.get(i-1).getUid()) {
									if (uidnumresult < Double.valueOf(shoppinglist.get(i-1).getPostnum())) {
										total = Common.add(total,Double.valueOf(shoppinglist.get(i-1).getPostage()));  
									}
									uidnumresult = Common.multiply(Double.valueOf(good.getNum()), good.getPrice());
									if (uidnumresult < Double.valueOf(good.getPostnum())) {
										total = Common.add(total,Double.valueOf(good.getPostage()));  
									}	
								}else {  //和前面一样
									uidnumresult = Common.add(uidnumresult,Common.multiply(Double.valueOf(good.getNum()), good.getPrice()));
									if (uidnumresult < Double.valueOf(good.getPostnum())) {
										total = Common.add(total,Double.valueOf(good.getPostage()));  
									}
								}
							}
						}else {  //第一个
							uidnumresult = Common.add(uidnumresult,Common.multiply(Double.valueOf(good.getNum()), good.getPrice()));
							if (shoppinglist.size() == 1) {
								if (uidnumresult < Double.valueOf(good.getPostnum())) {
									total = Common.add(total,Double.valueOf(good.getPostage()));  
								}
							}
						}
					}
					Intent intent=new Intent();
					intent.setAction("com.mh.gfsb.adapter.action_orderConfirm_total");
					intent.putExtra("total", total);
					context.sendBroadcast(intent);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});  
		// This is set after the watcher is attached, so it triggers onTextChanged and a total
		// broadcast for this row.
		productNum.setText(goods.getNum() + "");

		return convertView;
	}
}
