/*
 * Backs a list of the user's own supply listings, one row per Goods entry showing name, stock
 * count with unit, publish time, picture and a status label. Each getView call inflates a new row,
 * stores its child views in a Viewhoder set as the row's tag, then fills them from the entry at
 * that position. Pictures load asynchronously through the shared ImageLoader with memory and disk
 * caching. The status code also decides whether the view-count and rejection-reason sections are
 * shown.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mh.gfsb.R;
import com.mh.gfsb.entity.Goods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SupplyStatusAdapter extends BaseAdapter {
	private String status[] = new String[] { "待审核", "售卖中", "拒绝上架", "已下架" };
	private List<Goods> goodlist;
	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader mLoader;
	private DisplayImageOptions options;

	/**
	 * The list is held by reference, so after changing it the caller must call
	 * notifyDataSetChanged for the rows to redraw. ImageLoader.getInstance returns the
	 * process-wide singleton, which has to be initialised before displayImage runs.
	 */
	public SupplyStatusAdapter(Context context, List<Goods> goodlist) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.goodlist = goodlist;
		mLoader= ImageLoader.getInstance();
		options= new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return goodlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows read goodlist by position directly instead of going through this method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewhoder hoder = null;
		View newView = null;
		// 每次都创建新的item view，不复用convertView
		if (true) {
			// A fresh layout is inflated on every call and the convertView branch below is not
			// taken, so visibility or colour set on an earlier row never carries into this one.
			newView = mInflater
					.inflate(R.layout.activity_supply_status_item, null);
			hoder = new Viewhoder();
			hoder.name = (TextView) newView
					.findViewById(R.id.tv_supply_product_name);
			hoder.number = (TextView) newView
					.findViewById(R.id.tv_supply_status_nums);
			hoder.publishtime = (TextView) newView
					.findViewById(R.id.tv_supply_status_time);
			hoder.status = (TextView) newView
					.findViewById(R.id.tv_supply_status_classify);
			hoder.image = (ImageView) newView
					.findViewById(R.id.img_supply_status);
			hoder.numnuit = (TextView) newView
					.findViewById(R.id.tv_supply_status_numnuit);
			hoder.reason_ll = (LinearLayout) newView.findViewById(R.id.reason_ll);
			hoder.reason = (TextView) newView.findViewById(R.id.rejectreason);
			
			hoder.views = (TextView) newView.findViewById(R.id.tv_supply_views_nums);
			hoder.views_ll = (LinearLayout) newView.findViewById(R.id.ll_supply_views_nums);
			newView.setTag(hoder);
		} else {
			newView = convertView;
			hoder = (Viewhoder) newView.getTag();
		}
		hoder.name.setText(goodlist.get(position).getName());
		// Appending "" makes the value a String, so setText shows it as text instead of treating a
		// number as a string resource id.
		hoder.number.setText(goodlist.get(position).getNum()+"");
		hoder.publishtime.setText(goodlist.get(position).getTime());
		hoder.numnuit.setText(goodlist.get(position).getNumunit());

		 // The picture is fetched off the UI thread and placed into the ImageView when ready,
		 // using the cache options built in the constructor.
		 mLoader.displayImage(goodlist.get(position).getImgurl1(), hoder.image, options);
		int status = goodlist.get(position).getStatus();
		// Status 1 reads pending review; status 2 reads on sale and shows the view count; status 4
		// shows the red rejected label with the reason row; status 5 reads delisted. Status 3 or
		// any other value leaves the label as inflated. For example, an entry with status 4 and
		// reason "blurry photo" shows "拒绝" in red plus that reason.
		switch (status) {
		case 1: // 待审核
			hoder.status.setText("待审核");
			break;
		case 2: // 售卖中
			hoder.status.setText("售卖中");
			hoder.views_ll.setVisibility(View.VISIBLE);
			hoder.views.setText(goodlist.get(position).getValues());
			break;
		case 4: // 拒绝上架
			hoder.status.setText("拒绝");
			hoder.status.setTextColor(Color.RED);
			hoder.reason_ll.setVisibility(View.VISIBLE);
			hoder.reason.setText(goodlist.get(position).getReason());
			break;
		case 5:
			hoder.status.setText("已下架");
			break;
		default:
			break;
		}
		return newView;
	}

	/**
	 * Keeps the child views found once per inflated row so getView can fill them without further
	 * lookups.
	 */
	class Viewhoder {
		private TextView name;// 商品名称
		private TextView number;// 库存量
		private TextView numnuit;// 量词
		private TextView publishtime;// 发布信息时间
		private TextView status;// 商品状态 (待审核，审核通过，审核拒接)
		private TextView views;// 浏览量
		private ImageView image;// 商品图片
		private TextView reason;// 拒绝原因
		private LinearLayout reason_ll;
		private LinearLayout views_ll;
	}
}
