/*
 * Shows the shopping-cart goods as a list in which consecutive rows with the same truename form
 * one shop: the shop header appears only on the first row of such a run and the postage footer
 * only on its last. The quantity buttons, the row check box and the quantity field each change the
 * backing Goods in place. Each then sums price times num over every flagged item and broadcasts
 * that total with the action com.mh.gfsb.adapter.action_total for another component to display.
 * Grouping compares only neighbouring rows, so rows of one shop must sit next to each other in the
 * list.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class ShopingcartAdapter extends BaseAdapter {
	private List<Goods> shoppinglist ;
	/**
	 * Static, so every instance shares one map, and each constructor call replaces it with an
	 * empty one; the click handlers only ever put a position as selected and never remove it.
	 */
	private static HashMap<Integer,Boolean> isSelected;
	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader mLoader;
	private DisplayImageOptions options;
	private double shop_postage = 0.0;

	public ShopingcartAdapter(Context context,List<Goods> shoppingList)
	{
		Log.e("构造函数","");
		this.context=context;
		this.mInflater=LayoutInflater.from(context);
		this.shoppinglist=shoppingList;
		isSelected=new HashMap<Integer, Boolean>();
		mLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ShopingcartAdapter.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		Log.e("shoppinglist.size",shoppinglist.size()+"");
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
	public View getView(final int position, final View convertView,
			ViewGroup parent) {
		final Goods goods=shoppinglist.get(position);
		Log.e("position",position+"");
		// A new row is inflated on every call and convertView is not reused, so the listeners
		// attached below never pile up on a recycled view.
		View v= mInflater.inflate(R.layout.activity_shopping_cart_item, null);
		final TextView productName=(TextView) v.findViewById(R.id.tv_shopping_cart_name);
		LinearLayout ly_shop_information =  (LinearLayout) v.findViewById(R.id.ly_shop_information);
		TextView shopName1=(TextView) v.findViewById(R.id.tv_shop_name1);
		TextView tv_shop_name2=(TextView) v.findViewById(R.id.tv_shop_name2);
		LinearLayout llayout_shoping_post= (LinearLayout) v.findViewById(R.id.llayout_shoping_post);
		TextView tv_shopping_cart_post1=(TextView) v.findViewById(R.id.tv_shopping_cart_post1);
		TextView tv_shopping_cart_post2=(TextView) v.findViewById(R.id.tv_shopping_cart_post2);
	   TextView tv_shopping_cart_post3=(TextView) v.findViewById(R.id.tv_shopping_cart_post3);
		TextView tv_shopping_cart_post4=(TextView) v.findViewById(R.id.tv_shopping_cart_post4);
		TextView tv_shopping_cart_post5=(TextView) v.findViewById(R.id.tv_shopping_cart_post5);
		TextView shoppingCartPost6=(TextView) v.findViewById(R.id.tv_shopping_cart_post6);
		TextView productPrice=(TextView) v.findViewById(R.id.tv_shopping_cart_price);
		EditText productNum=(EditText) v.findViewById(R.id.et_shopping_cart_number);
		CheckBox check=(CheckBox) v.findViewById(R.id.chkbox_shopping_selector);
		ImageButton addButton= (ImageButton) v.findViewById(R.id.ibtn_shopping_cart_addnumber);
		ImageButton subButton= (ImageButton) v.findViewById(R.id.ibtn_shopping_cart_subnumber);
		ImageView image= (ImageView) v.findViewById(R.id.iv_shaopping_cart_product);
		TextView priceunit=(TextView) v.findViewById(R.id.tv_shopping_cart_priceunit);
		// Header and footer follow the neighbours. With truenames A, A, B: row 0 shows header A
		// and no footer, because the next row is also A. Row 1 hides the header, matching the
		// previous row, and shows the footer, because the next row differs. Row 2 is last and
		// differs from row 1, so it shows header B and a footer. A footer appears only when
		// postnum is not "0", and its five postage texts only when postage is not "0.00".
		if (shoppinglist.size() >1 ) {
			if (position == 0) {
				tv_shop_name2.setText(goods.getTruename());
				// Row 0 keeps its header and gets the footer only if the next row belongs to
				// another shop.
				if(!goods.getTruename().equals(shoppinglist.get(position + 1).getTruename())&& !goods.getPostnum().equals("0")){
					llayout_shoping_post.setVisibility(View.VISIBLE);
					if (goods.getPostage().equals("0.00")) {
						shop_postage = 0;
					}else {
						tv_shopping_cart_post1.setVisibility(View.VISIBLE);
						tv_shopping_cart_post2.setVisibility(View.VISIBLE);
						tv_shopping_cart_post3.setVisibility(View.VISIBLE);
						tv_shopping_cart_post4.setVisibility(View.VISIBLE);
						tv_shopping_cart_post5.setVisibility(View.VISIBLE);
						// post2 carries the postage amount and post4 the postnum value; the other
						// three texts are only made visible.
						tv_shopping_cart_post2.setText(goods.getPostage());
						tv_shopping_cart_post4.setText(goods.getPostnum());
					}

				}
			} else if (shoppinglist.size() == (position + 1)) {
				if (goods.getTruename().equals(shoppinglist.get(position - 1).getTruename())) {
					ly_shop_information.setVisibility(View.GONE);
					if (!goods.getPostnum().equals("0")) {
						llayout_shoping_post.setVisibility(View.VISIBLE);
						if (goods.getPostage().equals("0.00")) {
							shop_postage = 0;
						}else {
							tv_shopping_cart_post1.setVisibility(View.VISIBLE);
							tv_shopping_cart_post2.setVisibility(View.VISIBLE);
							tv_shopping_cart_post3.setVisibility(View.VISIBLE);
							tv_shopping_cart_post4.setVisibility(View.VISIBLE);
							tv_shopping_cart_post5.setVisibility(View.VISIBLE);
							tv_shopping_cart_post2.setText(goods.getPostage());
							tv_shopping_cart_post4.setText(goods.getPostnum());
						}

					}
				} else {
					tv_shop_name2.setText(goods.getTruename());
					if (!goods.getPostnum().equals("0")) {
						llayout_shoping_post.setVisibility(View.VISIBLE);
						if (goods.getPostage().equals("0.00")) {
							shop_postage = 0;
						}else {
							tv_shopping_cart_post1.setVisibility(View.VISIBLE);
							tv_shopping_cart_post2.setVisibility(View.VISIBLE);
							tv_shopping_cart_post3.setVisibility(View.VISIBLE);
							tv_shopping_cart_post4.setVisibility(View.VISIBLE);
							tv_shopping_cart_post5.setVisibility(View.VISIBLE);
							tv_shopping_cart_post2.setText(goods.getPostage());
							tv_shopping_cart_post4.setText(goods.getPostnum());
						}

					}
				}
			} else {
				// Middle rows hide the header when the previous row has the same truename and show
				// the footer only when the next row does not.
				if (goods.getTruename().equals(shoppinglist.get(position - 1).getTruename())) {
					ly_shop_information.setVisibility(View.GONE);
					if (!goods.getTruename().equals(shoppinglist.get(position + 1).getTruename()) && !goods.getPostnum().equals("0")){
						llayout_shoping_post.setVisibility(View.VISIBLE);
						if (goods.getPostage().equals("0.00")) {
							shop_postage = 0;
						}else {
							tv_shopping_cart_post1.setVisibility(View.VISIBLE);
							tv_shopping_cart_post2.setVisibility(View.VISIBLE);
							tv_shopping_cart_post3.setVisibility(View.VISIBLE);
							tv_shopping_cart_post4.setVisibility(View.VISIBLE);
							tv_shopping_cart_post5.setVisibility(View.VISIBLE);
							tv_shopping_cart_post2.setText(goods.getPostage());
							tv_shopping_cart_post4.setText(goods.getPostnum());
						}

					}
				} else {
					tv_shop_name2.setText(goods.getTruename());
					if(!goods.getTruename().equals(shoppinglist.get(position + 1).getTruename())&& !goods.getPostnum().equals("0")){
						llayout_shoping_post.setVisibility(View.VISIBLE);
						if (goods.getPostage().equals("0.00")) {
							shop_postage = 0;
						}else {
							tv_shopping_cart_post1.setVisibility(View.VISIBLE);
							tv_shopping_cart_post2.setVisibility(View.VISIBLE);
							tv_shopping_cart_post3.setVisibility(View.VISIBLE);
							tv_shopping_cart_post4.setVisibility(View.VISIBLE);
							tv_shopping_cart_post5.setVisibility(View.VISIBLE);
							tv_shopping_cart_post2.setText(goods.getPostage());
							tv_shopping_cart_post4.setText(goods.getPostnum());
						}

					}
				}
			}

		} else {
			tv_shop_name2.setText(goods.getTruename());
			if (!goods.getPostnum().equals("0")){
				llayout_shoping_post.setVisibility(View.VISIBLE);
			if (goods.getPostage().equals("0.00")) {
				shop_postage = 0;
			}else {
				tv_shopping_cart_post1.setVisibility(View.VISIBLE);
				tv_shopping_cart_post2.setVisibility(View.VISIBLE);
				tv_shopping_cart_post3.setVisibility(View.VISIBLE);
				tv_shopping_cart_post4.setVisibility(View.VISIBLE);
				tv_shopping_cart_post5.setVisibility(View.VISIBLE);
				tv_shopping_cart_post2.setText(goods.getPostage());
				tv_shopping_cart_post4.setText(goods.getPostnum());
			}
			}
		}
		productName.setText(goods.getName());
		productPrice.setText(goods.getPrice()+"");
		priceunit.setText(goods.getPriceunit());
		mLoader.displayImage(shoppinglist.get(position).getImgurl1(), image, options);
		// Incrementing also flags the item, so an unchecked item joins the total once its count is
		// raised. Example: price 2.5 with num 3 becomes num 4 and adds multiply(2.5, 4.0) = 10.0
		// to the sum. Only the total is broadcast here, without the three flags, and
		// notifyDataSetChanged then rebuilds every row from the updated Goods.
		addButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				double result=0.00;
				// Integer.valueOf throws NumberFormatException if num is not an integer string;
				// the text watcher below stores only normalised integers.
				int num = Integer.valueOf(goods.getNum());
				num++;
				goods.setNum(num+"");
				goods.setFlag(true);
				getIsSelected().put(position,true);
				for(int i=0;i<shoppinglist.size();i++){
					Goods good =shoppinglist.get(i);
					if(good.getFlag()){
						result = Common.add(result, multiply(good.getPrice(),Double.valueOf(good.getNum())));
					}
				}
				Intent intent = new Intent();
				intent.setAction("com.mh.gfsb.adapter.action_total");
				intent.putExtra("total", result);
				context.sendBroadcast(intent);
				ShopingcartAdapter.this.notifyDataSetChanged();
			}
		});
		subButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				double result=0.00;
				int num = Integer.valueOf(goods.getNum());
				// The decrement floors at 1: num 1 stays 1, and a stored 0 or negative count is
				// raised to 1.
				if(num>1)
				{
					num--;
				}else{
					num=1;
				}
				goods.setNum(num+"");
				getIsSelected().put(position,true);
				goods.setFlag(true);
				for(int i=0;i<shoppinglist.size();i++){
					Goods good =shoppinglist.get(i);
					if(good.getFlag()){
						result = Common.add(result, multiply(good.getPrice(),Double.valueOf(good.getNum())));
					}
				}
				Intent intent = new Intent();
				intent.setAction("com.mh.gfsb.adapter.action_total");
				intent.putExtra("total", result);
				context.sendBroadcast(intent);
				ShopingcartAdapter.this.notifyDataSetChanged();
			}
		});
		// The checked state is set before the listener is attached, so binding the row does not
		// fire onCheckedChanged or send a broadcast.
		check.setChecked(goods.getFlag());
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				double result=0.00;
				boolean flagAll = true;
				boolean flagHave = false;
				boolean flagNo = false;
				// On check, flagAll is true only when every item is flagged, flagHave is its
				// opposite, and flagNo is true, as at least this item is flagged (the same flags
				// as the number watcher's). Example: with 2 of 3 flagged, flagAll is false,
				// flagHave true and flagNo true.
				if(isChecked){
					goods.setFlag(isChecked);
					for(int i=0;i<shoppinglist.size();i++){
						Goods good =shoppinglist.get(i);
						if(good.getFlag()){
							result = Common.add(result, multiply(good.getPrice(),Double.valueOf(good.getNum())));
						}
						if(flagAll  && good.getFlag()){
							flagAll = true;
						}else{
							flagAll = false;
						}
					}
					if(flagAll){
						flagHave = false;
						flagNo = true;
					}else{
						flagHave = true;
						flagNo = true;
					}
					Intent intent = new Intent();
					intent.setAction("com.mh.gfsb.adapter.action_total");
					intent.putExtra("total", result);
					intent.putExtra("flagAll", flagAll);
					intent.putExtra("flagHave", flagHave);
					intent.putExtra("flagNo", flagNo);
					context.sendBroadcast(intent);
				}else{
					// On uncheck, flagAll is always false. flagHave and flagNo both end true if
					// any item is still flagged and both false if none is. Example: unchecking the
					// last flagged item sends total 0.0 with all three flags false.
					goods.setFlag(isChecked);
					for(int i=0;i<shoppinglist.size();i++){
						Goods good =shoppinglist.get(i);
						if(good.getFlag()){
							result = Common.add(result, multiply(good.getPrice(),Double.valueOf(good.getNum())));
						}
						flagAll = false;
						if(flagHave  || good.getFlag()){
							flagHave = true;
						}else{
							flagHave = false;
						}
						if(flagNo  || good.getFlag()){
							flagNo = true;
						}else{
							flagNo = false;
						}
					}
					Intent intent = new Intent();
					intent.setAction("com.mh.gfsb.adapter.action_total");
					intent.putExtra("total", result);
					intent.putExtra("flagAll", flagAll);
					intent.putExtra("flagHave", flagHave);
					intent.putExtra("flagNo", flagNo);
					context.sendBroadcast(intent);
				}
			}
		});
		
		// Typing a count updates num without flagging the item, so a new count on an unchecked
		// item affects the total only once that item is checked.
		productNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				double result=0.00;
				boolean flagAll = true;
				boolean flagHave = false;
				boolean flagNo = true;
				// Empty text is ignored, so clearing the field leaves num unchanged.
				// Integer.valueOf normalises the text, so "007" is stored as "7". Text outside int
				// range is ignored like empty text.
				if (s != null && !"".equals(s.toString())) {
					String numchage;
					try {
						numchage = ""+Integer.valueOf(s.toString());
					} catch (NumberFormatException e) {
						return;
					}
					goods.setNum(numchage);
					for (int i = 0; i < shoppinglist.size(); i++) {
						Goods good = shoppinglist.get(i);
						if (good.getFlag()) {
							result = Common.add(result,multiply(good.getPrice(), Double.valueOf(good.getNum())));
						}
						if (flagAll && good.getFlag()) {
							flagAll = true;
						} else {
							flagAll = false;
						}
					}
					// flagNo starts true and is never cleared in this watcher, so it is always
					// true in its broadcast; flagHave is true exactly when some item is unflagged.
					if (flagAll) {
						flagHave = false;
						flagNo = true;
					} else {
						flagHave = true;
					}
					Intent intent = new Intent();
					intent.setAction("com.mh.gfsb.adapter.action_total");
					intent.putExtra("total", result);
					intent.putExtra("flagAll", flagAll);
					intent.putExtra("flagHave", flagHave);
					intent.putExtra("flagNo", flagNo);
					context.sendBroadcast(intent);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The watcher is already attached, so this setText fires onTextChanged, and each row build
		// broadcasts the current total and flags.
		productNum.setText(goods.getNum()+"");
		return v;
	}

	/**
	 * 提供精确的乘法运算。
	 */
	public static double multiply(double v1, double v2) {
		// Going through Double.toString makes BigDecimal use the short decimal form of each double
		// rather than its exact binary value. So 0.1 times 3.0 yields 0.3 instead of
		// 0.30000000000000004. The product is then rounded back to a double.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}
}
