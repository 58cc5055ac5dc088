/*
 * Shows the detail page for one store item and lets the user call the seller, add the item to the
 * cart or buy it at once. onCreate takes the summary Goods from the intent and checks a local
 * SQLite record to decide whether today's first view should be reported. It then builds the views
 * and starts a background POST for the full record. When the request succeeds, the parsed record
 * is kept in goodsdesc and a DATA_COMPLETED message goes to mHandler, whose innerCallback fills in
 * the text and calls inint to build the image pager and its indicator dots. Clicks and page
 * changes read that same goodsdesc and the same indicators.
 */
package com.mh.gfsb.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;
import com.mh.gfsb.adapter.BasePagerAdapter;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.more.CustomDialog;
import com.mh.gfsb.supply.imageActivity;
import com.mh.gfsb.utils.DBSqliteOpenHelper;
import com.mh.gfsb.utils.JsonUtils;
import com.mh.gfsb.utils.ShoppingCartDAO;
import com.mh.gfsb.view.DefineProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The detail page after check the goods in the store.
 */
public class ProductsDescActivity extends BaseAnalytics implements OnClickListener,
	OnPageChangeListener{
	/**
	 * Only message code innerCallback handles; sent once the detail response has been parsed into
	 * goodsdesc.
	 */
	private static final int DATA_COMPLETED = 8772;
	private static final String CLASSNAME1 = "productDesc";
	/**
	 * sale_num shows getSalesvolume, while salesNumTextView shows getNum, the same value the cart
	 * and buy branches treat as stock.
	 */
	private TextView titleTextView,productNameTextView, productPriceTextView, salesNumTextView,values,productDescTextView,statusTextView,contactTextView,tv_product_post2,tv_product_post3,tv_product_post4,tv_product_post1,sale_num;
	private LinearLayout indicatorLayout;
	private ImageView backImageView,image;
	private Button shoppingButton, immediatepay;
	private RelativeLayout rl_productdesc_post;
	/**
	 * goods comes from the intent and only its id is used here; goodsdesc stays null until a
	 * response with result code "1" arrives, and the cart branches modify it.
	 */
	private Goods goods,goodsdesc;
	private ViewPager viewPager;
	private DefineProgressDialog pd;
	private ArrayList<View> views;
	private Handler mHandler;
	private int fromType; 
	private PagerAdapter pagerAdapter;
	private ImageLoader mLoader;
	private DisplayImageOptions options;
	private SharedPreferences sp;
	/**
	 * Filled by inint with one dot per image; onPageSelected indexes into it by page number.
	 */
	private ImageView[] indicators = null;
	private int mScreenHeight;
	private int myposition;
	/**
	 * inint replaces this with 1 to 4 image URLs, and the same array is handed to the full-screen
	 * viewer.
	 */
	private String[] imageStrings = new String[1];
	private boolean qiehuan =false;
	/**
	 * True when this item has no view recorded for today, which adds mark=1 to the detail request.
	 */
	private boolean send;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_desc);
		DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
		// The pager takes 35% of the screen height, e.g. 1920 px gives (int) 672.0 = 672.
		mScreenHeight =  (int) (mDisplayMetrics.heightPixels * 0.35);
		goods = (Goods)getIntent().getSerializableExtra("goods");
		//判断当前商品今天是否已浏览过，统计浏览次数
		DBSqliteOpenHelper helper= new DBSqliteOpenHelper(this);
		// Today as an eight-digit year-month-day integer; equal values mean the same calendar day.
		int now = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		// A known id with a different stored day is re-stamped with today and reported; the same
		// day is not reported; an unknown id is inserted and reported.
		if(helper.searchgoodid(goods.getId())){
			System.out.println("id:"+goods.getId());
			if(now-helper.getgoodtime(goods.getId())!=0){
				send = true;
				helper.updategood(goods.getId(),now);
			}else{
				send = false;
			}
		}else{
			send = true;
			helper.addgood(goods.getId(),now);	
			System.out.println(new Date().getDate());
		}
		sale_num = (TextView) findViewById(R.id.tv_product_sale_num);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView= (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("产品详情");
		shoppingButton = (Button) findViewById(R.id.btn_product_joincar);
		shoppingButton.setOnClickListener(this);
		immediatepay = (Button) findViewById(R.id.btn_product_immediatepay);
		immediatepay.setOnClickListener(this);
		productNameTextView = (TextView) findViewById(R.id.tv_products_desc_name);
		productPriceTextView = (TextView) findViewById(R.id.tv_product_price);
		salesNumTextView = (TextView) findViewById(R.id.tv_product_sale);
		values = (TextView) findViewById(R.id.tv_product_values_num);
		productDescTextView = (TextView) findViewById(R.id.tv_products_desc_content);
		viewPager = (ViewPager) this.findViewById(R.id.vp_product);
		LayoutParams params = viewPager.getLayoutParams();
		// Changes the pager's own layout params before the first layout pass, so the new height
		// applies when the view is first drawn.
		params.height = mScreenHeight;
		indicatorLayout = (LinearLayout) this
				.findViewById(R.id.ll_product_indicator1);
		fromType=getIntent().getIntExtra("fromType", 0);
		statusTextView = (TextView) findViewById(R.id.tv_supply_status_status);
		contactTextView = (TextView) findViewById(R.id.tv_product_desc_contact);
		contactTextView.setOnClickListener(this);
		//邮费
		rl_productdesc_post = (RelativeLayout) findViewById(R.id.rl_productdesc_post);
		tv_product_post1 = (TextView) findViewById(R.id.tv_product_post1);
		tv_product_post2 = (TextView) findViewById(R.id.tv_product_post2);
		tv_product_post3 = (TextView) findViewById(R.id.tv_product_post3);
		tv_product_post4 = (TextView) findViewById(R.id.tv_product_post4);
		mLoader = ImageLoader.getInstance();
		// Shows a placeholder while loading and a fallback image for an empty URI or a failed
		// load; caches in memory and on disk and honours EXIF orientation.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.fale)
		.showImageForEmptyUri(R.drawable.iv_login_image1)
		.showImageOnFail(R.drawable.iv_login_image1).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
		pd = new DefineProgressDialog(this);
		// The spinner cannot be dismissed by tapping outside it; only the request callbacks close
		// it.
		pd.setCanceledOnTouchOutside(false);
		getGoodsDesc();
		mHandler = new Handler(new innerCallback());
	}
	/**
	 * 异步加载商品详情
	 */
	private void getGoodsDesc(){
		pd.show();
		new Thread(){
			public void run(){
				RequestParams params = new RequestParams();
				// flag 4 with the item id selects the detail query; mark=1 is added only on the
				// first open of this item on a given day, per the local record.
				params.addBodyParameter("flag", "4");
				params.addBodyParameter("id", goods.getId()+"");
				if(send){
					params.addBodyParameter("mark", "1");
				}
				Log.e("goodid", goods.getId()+"");
				HttpUtils utils = new HttpUtils();
				// The socket read times out after 30 seconds, which leads to onFailure.
				utils.configSoTimeout(30000);
				utils.send(HttpMethod.POST, "http://m.shop.example:8080/fsb/inter/GoodsInter?", params,
						new RequestCallBack<String>() {

							// 访问失败
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
									// On failure goodsdesc stays null, so onClick ignores every
									// button except back.
									pd.dismiss();
									Toast.makeText(ProductsDescActivity.this, "加载数据失败，请检查网络设置或稍后再试！！",
											Toast.LENGTH_SHORT).show();
							}

							// 访问成功
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								pd.dismiss();
								// 获取返回的数据
									if (JsonUtils.getResultCode(arg0.result).equals(
											"1")) {
										goodsdesc = JsonUtils.getGoodsDesc(arg0.result);
										// UI updates are handed to innerCallback through mHandler
										// instead of being done here.
										Message.obtain(mHandler, DATA_COMPLETED).sendToTarget();
									}
							}
				});
			}
		}.start();
	}
	/**
	 * Picks the highest non-empty slot among imgurl5, imgurl4 and imgurl3 and takes every URL from
	 * imgurl2 up to it. For example, an empty imgurl5 with a non-empty imgurl4 gives three entries
	 * (2, 3, 4), even if imgurl3 is empty. imgurl1 is never used. goodsdesc must already be set.
	 */
	public void inint() {

		if (!goodsdesc.getImgurl5().equals("")) {
			imageStrings = new String[4];
			imageStrings[0] = goodsdesc.getImgurl2();
			imageStrings[1] = goodsdesc.getImgurl3();
			imageStrings[2] = goodsdesc.getImgurl4();
			imageStrings[3] = goodsdesc.getImgurl5();
		} else if (!goodsdesc.getImgurl4().equals("")) {
			imageStrings = new String[3];
			imageStrings[0] = goodsdesc.getImgurl2();
			imageStrings[1] = goodsdesc.getImgurl3();
			imageStrings[2] = goodsdesc.getImgurl4();
		} else if (!goodsdesc.getImgurl3().equals("")) {
			imageStrings = new String[2];
			imageStrings[0] = goodsdesc.getImgurl2();
			imageStrings[1] = goodsdesc.getImgurl3();
		} else {
			imageStrings = new String[1];
			imageStrings[0] = goodsdesc.getImgurl2();
		}
		views = new ArrayList<View>();
		indicators = new ImageView[imageStrings.length];
		for (int i = 0; i < imageStrings.length; i++) {
			ImageView image = new ImageView(this);
			// A final copy of the index so each page's listener opens the viewer at its own
			// picture.
			final int imgposition = i;
			image.setScaleType(ScaleType.CENTER_CROP);
			mLoader.displayImage(imageStrings[i], image,
					options);
			views.add(image);
			image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProductsDescActivity.this, imageActivity.class);
					intent.putExtra("imagePath",imageStrings);	
					intent.putExtra("imagePosition", imgposition);
					startActivity(intent);
				}
			});
			indicators[i] = new ImageView(this);
			indicators[i].setBackgroundResource(R.drawable.indicators_default);
			// The first dot starts highlighted to match the pager's initial page 0.
			if (i == 0) {
				indicators[i]
						.setBackgroundResource(R.drawable.indicators_green_now);
			}
			indicatorLayout.addView(indicators[i]);
		}
		pagerAdapter = new BasePagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
	}
	/**
	 * The Handler is built in onCreate, so this runs on the main thread; returning true marks each
	 * message as consumed.
	 */
	public class innerCallback implements Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_COMPLETED:
				sale_num.setText(goodsdesc.getSalesvolume()+goodsdesc.getNumunit());
				productNameTextView.setText(goodsdesc.getName());
				productPriceTextView.setText(goodsdesc.getPrice() + goodsdesc.getPriceunit());
				salesNumTextView.setText(goodsdesc.getNum() + goodsdesc.getNumunit());
				productDescTextView.setText(goodsdesc.getRemark());
				values.setText(goodsdesc.getValues());
				if(goodsdesc.getPostage()!=null){
	            	// The postage is matched as the exact string, so "0" or "0.0" falls to the
	            	// paid branch; free shipping keeps the row but hides three of its texts,
	            	// leaving tv_product_post4.
	            	if(goodsdesc.getPostage().equals("0.00")){//0.00为包邮
	            		rl_productdesc_post.setVisibility(View.VISIBLE);
	            		tv_product_post1.setVisibility(View.GONE);
	            		tv_product_post2.setVisibility(View.GONE);
	            		tv_product_post3.setVisibility(View.GONE);
	            	}else{
	            		// Paid postage shows the row only when postnum is neither empty nor "0";
	            		// tv_product_post2 gets the amount and tv_product_post3 the spending
	            		// threshold.
	            		if(!goodsdesc.getPostnum().equals("")&&!goodsdesc.getPostnum().equals("0")){
	            			rl_productdesc_post.setVisibility(View.VISIBLE);
	            			tv_product_post2.setText(goodsdesc.getPostage());
	            			tv_product_post3.setText("元，在本店购买"+goodsdesc.getPostnum()+"元及以上");
	            		}
	            	}
	            }
				// The image pager is built after the text fields, from the same goodsdesc.
				inint();
				break;
			}			
			return true;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.products_desc, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
        // The stored login name is compared with the seller's username to stop users buying their
        // own products.
        sp=getSharedPreferences("user",MODE_PRIVATE);
		if (goodsdesc == null && v.getId() != R.id.iv_back) {
			return; // the detail has not loaded (or failed to): no seller to call, nothing to add or buy
		}
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_product_desc_contact:
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
	        // The seller's username doubles as the phone number in the tel: URI; ACTION_CALL dials
	        // without a further prompt after the user confirms here.
	        builder.setMessage("确定要拨打"+goodsdesc.getUsername()+"吗？");
	        builder.setTitle("温馨提示");
	        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                String number = goodsdesc.getUsername();
	                Intent phoneIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));
	                startActivity(phoneIntent);
	            }
	        });
	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        });
	        builder.create().show();
			break;
		case R.id.btn_product_joincar:
			// Order of checks: already in cart, then own product, then zero stock. getNum must
			// parse as an int, or parseInt throws NumberFormatException.
			if(new ShoppingCartDAO(this).isHaveGoods(goodsdesc))
			{
				Toast.makeText(this, "该商品已经在购物车中", Toast.LENGTH_SHORT).show();
			}
			else
			{
				if(sp.getString("username", "").equals(goodsdesc.getUsername())){
					Toast.makeText(this, "您不能购买自己的产品", Toast.LENGTH_SHORT).show();
				}else{
					if(Integer.parseInt(goodsdesc.getNum())==0){
						Toast.makeText(this, "商品库存量为0，不能购买", Toast.LENGTH_SHORT).show();
					}else{
						// The loaded record itself is set to quantity "1" before the insert, so
						// later getNum reads in this activity see "1".
						goodsdesc.setFlag(false);
						goodsdesc.setNum("1");
						int id=new ShoppingCartDAO(this).insertGoods(goodsdesc);
						// The success toast appears only when insertGoods returns 1; any other
						// result shows nothing.
						if(id==1)
						{
							Toast.makeText(this, "该商品成功加入购物车,在购物车等你哦，亲！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			break;
		case R.id.btn_product_immediatepay:
			Intent payIntent = new Intent(ProductsDescActivity.this,
					ShoppingCartActivity.class);
			// Buy-now goes straight to the cart if the item is already there; otherwise it runs
			// the same checks and insert and opens the cart only when the insert returns 1.
			if(new ShoppingCartDAO(this).isHaveGoods(goodsdesc))
			{
				startActivity(payIntent);
			}
			else
			{
				if(sp.getString("username", "").equals(goodsdesc.getUsername())){
					Toast.makeText(this, "您不能购买自己的产品", Toast.LENGTH_SHORT).show();
				}else{
					if(Integer.parseInt(goodsdesc.getNum())==0){
						Toast.makeText(this, "商品库存量为0，不能购买", Toast.LENGTH_SHORT).show();
					}else{
						goodsdesc.setFlag(false);
						goodsdesc.setNum("1");
						int id=new ShoppingCartDAO(this).insertGoods(goodsdesc);
						if(id==1)
						{
							startActivity(payIntent);
						}
					}
				}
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
		// Highlights the selected page's dot and resets every other dot to the default look.
		myposition = arg0;
		for (int i = 0; i < indicators.length; i++) {
			indicators[arg0].setBackgroundResource(R.drawable.indicators_green_now);
			if (arg0 != i) {
				indicators[i].setBackgroundResource(R.drawable.indicators_default);
			}
		}
	}
}
