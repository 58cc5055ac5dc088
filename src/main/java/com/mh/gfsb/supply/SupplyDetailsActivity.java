/*
 * Shows one supply listing passed in the launching Intent as a "goods" extra: its name, its
 * remark, controls that depend on its status code, a paged strip of its images and its sales list
 * fetched from the server. onCreate reads the Goods, configures the buttons from its status,
 * starts the sales request and builds the image pager. The network callbacks post message codes to
 * mHandler, whose innerCallback refreshes the sales list, marks the item taken down, or closes the
 * screen. Take-down and delete both send the data_completed broadcast so the listing screen can
 * drop the item. Tapping an image page opens imageActivity with every image URL and the tapped
 * index.
 */
package com.mh.gfsb.supply;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.R;
import com.mh.gfsb.adapter.SupplySalesAdapter;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.entity.Sales;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.view.DefineProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Serves as the click listener for the back icon and the action button, and as the page listener
 * for the image pager.
 */
public class SupplyDetailsActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private Handler mHandler;
	/**
	 * Message codes shared between the HTTP callbacks and innerCallback; the values only need to
	 * differ from one another.
	 */
	private static final int DELETE_COMPLETED = 0x344;
	private static final int UNDER_COMPLETED = 0x224;
	private static final int DATA_COMPLETED = 0x444;
	private DefineProgressDialog pd;
	private static HashSet<String> sDownloadingSet;
	private LinearLayout ll_reason, ll_views;// 原因和浏览数
	private TextView reason, tv_views;
	/**
	 * Status code copied from the Goods in onCreate; getSaleList reads it to decide whether an
	 * empty sales result earns a toast instead of a refresh.
	 */
	private int status;
	private ImageView backImageView;
	private TextView contentTextView;
	private TextView statusTextView;// 状态
	private TextView goodsName;// 供货名称
	private TextView titleTextView;
	private RelativeLayout rlSaleslist;
	private Button undercarriageButton, updateinfo;
	private ArrayList<View> views;
	private ListView supplyListView;// 供货的销售列表
	private List<Sales> saleList;
	private SupplySalesAdapter adapter;
	private DisplayImageOptions options;// ImageLoader加载配置
	private PagerAdapter pagerAdapter;
	private ViewPager iv_supply_image2;
	private RelativeLayout rl_supply_Viewpage;
	private ImageView[] indicators = null;
	private int location = 0;
	/**
	 * Index of the image page last selected, written by onPageSelected.
	 */
	private int myposition;
	private ArrayList<View> listViews = null;
	private ImageLoader mLoader;
	/**
	 * Broadcast intent with the data_completed action, built once in onCreate and sent after a
	 * successful take-down or delete.
	 */
	private Intent intent;
	/**
	 * Image URLs shown by the pager, one per page; filled in onCreate starting from imgurl2.
	 */
	private String[] imageStrings = null;
	private Context context = this;
	private int mScreenHeight;
	private Goods goods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Result code 1 is set before anything else, so the caller receives it however this screen
		// closes.
		setResult(1);
		setContentView(R.layout.activity_supply_details);

		ll_views = (LinearLayout) findViewById(R.id.views_ll);
		tv_views = (TextView) findViewById(R.id.views_num);
		ll_reason = (LinearLayout) findViewById(R.id.reason_ll_detail);
		reason = (TextView) findViewById(R.id.rejectreason_detail);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("供货详情");
		pd = new DefineProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);// 进度条显示，点击进度条以外不消失
		// 下架
		undercarriageButton = (Button) findViewById(R.id.btn_fabuxuqiu);
		undercarriageButton.setOnClickListener(this);

		statusTextView = (TextView) findViewById(R.id.tv_supply_details_status);

		// The Goods extra must be present: the status, name, remark, id and image URLs are all
		// read from it.
		goods = (Goods) getIntent().getSerializableExtra("goods");

		rlSaleslist = (RelativeLayout) findViewById(R.id.rl_supply_details_below);

		contentTextView = (TextView) findViewById(R.id.tv_supply_details_content);
		goodsName = (TextView) findViewById(R.id.tv_products_desc_name);
		updateinfo = (Button) findViewById(R.id.button_update);

		status = goods.getStatus();
		goodsName.setText(goods.getName());
		contentTextView.setText(goods.getRemark());

		intent = new Intent();
		intent.setAction("com.mh.gfsb.supply.data_completed");

		// Status codes map to screen states: 1 (pending review) and 4 (rejected) hide the sales
		// block and offer edit and delete, 2 (on sale) shows the view count and offers take-down,
		// 5 (taken down) offers edit and delete; any other code leaves the layout's defaults.
		switch (status) {
		case 1:
			statusTextView.setText("待审核");
			rlSaleslist.setVisibility(View.INVISIBLE);
			updateinfo.setVisibility(View.VISIBLE);
			// Editing swaps a ChangeProductsActivity fragment carrying the same Goods into the
			// id_content container; statuses 4 and 5 attach an identical handler.
			updateinfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ChangeProductsActivity ppa = new ChangeProductsActivity();
					// 将对象保存到Bundle
					Bundle args = new Bundle();
					args.putSerializable("goods", goods);
					// 将参数保存到Fragment对象
					ppa.setArguments(args);
					ft.replace(R.id.id_content, ppa);
					ft.commit();
				}
			});
			// The button's label doubles as its mode: onClick compares this text to choose between
			// the delete and take-down requests.
			undercarriageButton.setText("删除");
			undercarriageButton.setVisibility(View.VISIBLE);
			break;
		case 2:
			statusTextView.setText("售卖中");
			undercarriageButton.setText("下架");
			undercarriageButton.setVisibility(View.VISIBLE);
			ll_views.setVisibility(View.VISIBLE);
			tv_views.setText(goods.getValues());
			break;
		case 4:
			statusTextView.setText("拒绝");
			// Besides hiding the sales block, the rejected case colors the status red and shows
			// the server-supplied rejection reason.
			rlSaleslist.setVisibility(View.INVISIBLE);
			statusTextView.setTextColor(Color.RED);
			reason.setText(goods.getReason());// 原因
			ll_reason.setVisibility(View.VISIBLE);// 显示原因
			updateinfo.setVisibility(View.VISIBLE);
			updateinfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ChangeProductsActivity ppa = new ChangeProductsActivity();
					// 将对象保存到Bundle
					Bundle args = new Bundle();
					args.putSerializable("goods", goods);
					// 将参数保存到Fragment对象
					ppa.setArguments(args);
					ft.replace(R.id.id_content, ppa);
					ft.commit();
				}
			});
			undercarriageButton.setText("删除");
			undercarriageButton.setVisibility(View.VISIBLE);

			break;
		case 5:
			statusTextView.setText("已下架");
			// 添加跳转
			updateinfo.setVisibility(View.VISIBLE);
			updateinfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ChangeProductsActivity ppa = new ChangeProductsActivity();
					// 将对象保存到Bundle
					Bundle args = new Bundle();
					args.putSerializable("goods", goods);
					// 将参数保存到Fragment对象
					ppa.setArguments(args);
					ft.replace(R.id.id_content, ppa);
					ft.commit();
				}
			});
			undercarriageButton.setText("删除");
			undercarriageButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		supplyListView = (ListView) findViewById(R.id.lv_supply_details);
		saleList = new ArrayList<Sales>();
		// 进行数据请求
		getSaleList();
		adapter = new SupplySalesAdapter(this, saleList);
		supplyListView.setAdapter(adapter);

		mLoader = ImageLoader.getInstance();

		// 加载图片所需要的配置
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// Messages posted by the network callbacks are dispatched to innerCallback.
		mHandler = new Handler(new innerCallback());

		iv_supply_image2 = (ViewPager) findViewById(R.id.supply_viewpage);
		// 通过设备获取屏幕信息
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// 获得屏幕高度
		mScreenHeight = (int) (dm.heightPixels * 0.4);
		// 设置布局参数
		ViewGroup.LayoutParams linearParams = iv_supply_image2
				.getLayoutParams();
		linearParams.height = mScreenHeight;
		iv_supply_image2.setOnPageChangeListener(this);

		// 按已填写的图片地址确定图片数量
		if (!goods.getImgurl5().equals("")) {
			imageStrings = new String[4];
			imageStrings[0] = goods.getImgurl2();
			imageStrings[1] = goods.getImgurl3();
			imageStrings[2] = goods.getImgurl4();
			imageStrings[3] = goods.getImgurl5();

		} else {
			if (!goods.getImgurl4().equals("")) {
				imageStrings = new String[3];
				imageStrings[0] = goods.getImgurl2();
				imageStrings[1] = goods.getImgurl3();
				imageStrings[2] = goods.getImgurl4();
			} else {
				if (!goods.getImgurl3().equals("")) {
					imageStrings = new String[2];
					imageStrings[0] = goods.getImgurl2();
					imageStrings[1] = goods.getImgurl3();
				} else {
					imageStrings = new String[1];
					imageStrings[0] = goods.getImgurl2();
				}

			}
		}

		if (imageStrings != null) {
			iv_supply_image2.setAdapter(new MyPageAdapter());
		}
	}

	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	private void setListViewBaseOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Measures every row with unspecified constraints (measure(0, 0)), sums their heights and
		// adds one divider between each pair of rows, so the ListView is sized to show all rows at
		// once. For 3 rows of 100 px and a 2 px divider the height becomes 300 + 2 × 2 = 304. The
		// height is written back through setLayoutParams so the new size takes effect.
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// listView.getDividerHeight()获取子项间分隔符占用的高度，params.height最后得到整个ListView完整显示需要的高度
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}

	}

	// 获取销售列表
	private void getSaleList() {
		// The progress dialog cannot be dismissed by touching outside it; both the failure and
		// success callbacks dismiss it.
		pd.show();
		new Thread() {
			public void run() {

				RequestParams params = new RequestParams();
				// Flag 5 with the goods id asks the server for this item's sales records.
				params.addBodyParameter("flag", "5");
				params.addBodyParameter("id", goods.getId() + "");

				HttpUtils http = new HttpUtils();
				// Socket timeout of 30 seconds, given in milliseconds.
				http.configSoTimeout(30 * 1000);
				http.send(HttpRequest.HttpMethod.POST, "http://api.example:8080/fsb/inter/GoodsInter?",
						params, new RequestCallBack<String>() {
					public void onFailure(HttpException arg0, String arg1) {
						pd.dismiss();
						Toast.makeText(SupplyDetailsActivity.this,
								"加载数据失败，请检查网络设置或稍后再试！！", Toast.LENGTH_SHORT).show();
					}

					public void onSuccess(ResponseInfo<String> arg0) {
						pd.dismiss();
						// Only result code "1" counts as success; any other code shows the
						// server's message and leaves saleList unchanged.
						if (JsonUtils.getResultCode(arg0.result).equals("1")) {
							List<Sales> list = JsonUtils.getSaileList(arg0.result);
							// An empty result while on sale only shows a toast and keeps the
							// current rows; for any other status an empty result still replaces
							// the list, which then shows no rows.
							if (list.size() == 0 && status == 2) {
								Toast.makeText(SupplyDetailsActivity.this,
										"还没有人购买您的产品！！", Toast.LENGTH_SHORT)
										.show();
							} else {
								saleList.clear();
								saleList.addAll(list);
								// The list itself has already changed here; the message lets
								// innerCallback notify the adapter and resize the list.
								Message.obtain(mHandler, DATA_COMPLETED)
										.sendToTarget();
							}

						} else {
							Toast.makeText(SupplyDetailsActivity.this,
									JsonUtils.getMessage(arg0.result),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Runs the UI follow-up for each message code: UNDER_COMPLETED hides the action button,
	 * broadcasts and relabels the status as taken down; DATA_COMPLETED refreshes the adapter and
	 * resizes the list to its rows; DELETE_COMPLETED broadcasts and closes the screen. Every
	 * message is reported as handled.
	 */
	public class innerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == UNDER_COMPLETED) {

				undercarriageButton.setVisibility(View.GONE);
				sendBroadcast(intent);
				statusTextView.setText("已下架");

			}
			if (msg.what == DATA_COMPLETED) {
				adapter.notifyDataSetChanged();
				// Resizing comes after the adapter is notified so the measurement covers every row
				// now in saleList.
				setListViewBaseOnChildren(supplyListView);
			}
			if (msg.what == DELETE_COMPLETED) {

				// The broadcast goes out before finish so the listing screen removes this item
				// from its list.
				sendBroadcast(intent);
				finish();
			}

			return true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.supply_details, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_fabuxuqiu:
			// The label set in onCreate picks the request: "下架" sends flag 2 with status 5 to take
			// the item down, "删除" sends flag 7 to delete it, and any other label does nothing.
			if (undercarriageButton.getText().toString().equals("下架")) {
				// 下架
				new Thread() {
					public void run() {

						RequestParams params = new RequestParams();
						params.addBodyParameter("flag", "2");
						// Status 5 is the same code onCreate treats as taken down.
						params.addBodyParameter("status", "5");
						params.addBodyParameter("id", goods.getId() + "");

						HttpUtils http = new HttpUtils();
						http.configSoTimeout(30 * 1000);
						http.send(
								HttpRequest.HttpMethod.POST,
								"http://api.example:8080/fsb/inter/GoodsInter?", params,
								new RequestCallBack<String>() {
									public void onFailure(HttpException arg0,
											String arg1) {
										Toast.makeText(
												SupplyDetailsActivity.this,
												"下架失败,请检查网络设置或稍后再试！！",
												Toast.LENGTH_SHORT).show();
									}

									public void onSuccess(ResponseInfo<String> arg0) {
										if (JsonUtils.getResultCode(arg0.result)
												.equals("1")) {
											Toast.makeText(
													SupplyDetailsActivity.this,
													"下架成功！！",
													Toast.LENGTH_SHORT).show();
											// On success the handler, not this callback, hides the
											// button, updates the status text and sends the
											// broadcast.
											Message.obtain(mHandler,
													UNDER_COMPLETED)
													.sendToTarget();
										} else {
											Toast.makeText(
													SupplyDetailsActivity.this,
													"下架失败！！",
													Toast.LENGTH_SHORT).show();
										}
									}
								});
					}
				}.start();
			} else if (undercarriageButton.getText().toString().equals("删除")) {
				// 删除
				new Thread() {
					public void run() {
						RequestParams params = new RequestParams();
						params.addBodyParameter("flag", "7");
						params.addBodyParameter("id", goods.getId() + "");

						HttpUtils http = new HttpUtils();
						http.configSoTimeout(30 * 1000);
						http.send(
								HttpRequest.HttpMethod.POST,
								"http://api.example:8080/fsb/inter/GoodsInter?", params,
								new RequestCallBack<String>() {
									public void onFailure(HttpException arg0,
											String arg1) {
										Toast.makeText(
												SupplyDetailsActivity.this,
												"删除失败,请检查网络设置或稍后再试！！",
												Toast.LENGTH_SHORT).show();
									}

									public void onSuccess(ResponseInfo<String> arg0) {
										if (JsonUtils.getResultCode(arg0.result)
												.equals("1")) {
											Toast.makeText(
													SupplyDetailsActivity.this,
													"删除成功！！",
													Toast.LENGTH_SHORT).show();
											// On success the handler sends the broadcast and then
											// finishes this screen.
											Message.obtain(mHandler,
													DELETE_COMPLETED)
													.sendToTarget();
										} else {
											Toast.makeText(
													SupplyDetailsActivity.this,
													"删除失败！！",
													Toast.LENGTH_SHORT).show();
										}
									}
								});
					}
				}.start();
			}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		myposition = arg0;
	}

	/**
	 * Pages over imageStrings, one ImageView per URL; instantiateItem returns the view itself as
	 * the page object, which is why isViewFromObject compares by identity.
	 */
	class MyPageAdapter extends PagerAdapter {
		public MyPageAdapter() {
		}

		public int getCount() {
			return imageStrings.length;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 返回一个对象，这个对象表明了PagerAdapter适配器选择哪个对象放在当前的ViewPager中
		public Object instantiateItem(ViewGroup container, int position) {

			// Each page is a new ImageView added to the container here and removed again in
			// destroyItem.
			final ImageView iv = new ImageView(SupplyDetailsActivity.this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Copied to a final local so the click listener can capture this page's index.
			final int imgposition = position;

			// The image loads asynchronously into the view using the cache options built in
			// onCreate.
			mLoader.displayImage(imageStrings[position], iv, options);

			container.addView(iv);
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Opens the gallery with the whole URL array and this page's index so it
					// starts on the tapped image.
					Intent intent = new Intent(SupplyDetailsActivity.this,
							imageActivity.class);
					intent.putExtra("imagePath", imageStrings);
					intent.putExtra("imagePosition", imgposition);
					startActivity(intent);
				}
			});
			return iv;
		}

		// 这用来从ViewPager中移除当前的position位置上的viewView对象
		public void destroyItem(ViewGroup container, int position, Object view) {
			container.removeView((View) view);
		}
	}
}
