/*
 * Shows the goods of a user's orders as one flat scrolling list, grouped by order. The constructor
 * flattens the per-order goods maps into list, and getView uses needTitle and needBottom to
 * compare neighbouring rows' order ids, so a header appears on each order's first row and a footer
 * with count and charge on its last. The status passed in decides what each row's action button
 * does: confirm receipt, delete, request a refund, or delete after a refund. Each action asks for
 * confirmation through a CustomDialog, then POSTs to the order endpoint on a background thread. On
 * success it trims list or updates orderlist, then refreshes the view directly or through
 * mHandler.
 */
package com.mh.gfsb.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GetOrderAdapter extends BaseAdapter {

	/**
	 * Message code posted to mHandler after a successful delete; handleMessage then refreshes and
	 * toasts. Code 1 is the other message it handles, sent after a refund request succeeds.
	 */
	private static final int DATA_COMPLETED1 = 11;
	/**
	 * Flattened goods rows built by getAllGoods. Every row position, button tag and lookup in
	 * getView indexes this list, and successful receipt or delete shrinks it in place.
	 */
	private List<Goods> list = null;
	
	
	
	private Context context;
	/**
	 * Chooses each row's button in getView: 2 confirms receipt, 0 deletes, and 1 branches further
	 * on the order's status1. It is also sent as the status parameter of the refresh request in
	 * handleMessage.
	 */
	private int status;
	private int status1;
	
	/**
	 * The "user" preferences file; the refresh request reads userid from it, sending 0 when the
	 * key is absent.
	 */
	private SharedPreferences sp;
	
	private LayoutInflater mInflater;
	/**
	 * Holder of the row being bound, reassigned on every getView call; click listeners read the
	 * row from the view's tag, not from this field.
	 */
	private ViewHoder hoder;
	private ImageLoader mLoader;
	private DisplayImageOptions options;
	/**
	 * One map per order, keyed by order id and matched by index with orderlist; getAllGoods and
	 * the removal code both depend on that pairing.
	 */
	private List<Map<String, List<Goods>>> goodslist;
	/**
	 * Orders in the same order as goodslist; getView reads each order's status1 through a goods
	 * row's getOrderPosition.
	 */
	private List<Order> orderlist;
	private Handler mHandler;

	/**
	 * Sets no fields, so list, context and the handler all stay null.
	 */
	public GetOrderAdapter() {
		super();
	}

	public GetOrderAdapter(Context context, int status,
			List<Map<String, List<Goods>>> goodslist, List<Order> orderlist) {
		super();
		this.context = context;
		this.goodslist = goodslist;
		this.orderlist = orderlist;
		this.status = status;
		sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);

		// list is built once here; the refresh in handleMessage replaces goodslist and orderlist
		// but does not rebuild list.
		list = getAllGoods(goodslist, orderlist);
		Log.i("shipeiqi", "list=" + list);

		mInflater = LayoutInflater.from(context);

		mLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, rotated by EXIF data, and stretched to exactly
		// fill the ImageView.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

		// The handler runs on the looper of the thread that builds the adapter, so network
		// callbacks use it to reach notifyDataSetChanged and the toast.
		mHandler = new Handler(new innerCallback());

	}

	/**
	 * Handles the two messages sent from request callbacks: DATA_COMPLETED1 after a delete, and 1
	 * after a refund request.
	 */
	public class innerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == DATA_COMPLETED1) {

				// The sender has already removed the order's rows from list, so this redraw shows
				// the shorter list.
				notifyDataSetChanged();
				Toast.makeText(context, "订单删除成功！", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {

				// After a refund, re-requests the user's orders with flag 2, the user id and this
				// adapter's status. On result code "1" it replaces orderlist and goodslist from
				// the response, passing the order count so the goods parse yields one map per
				// order.
				new Thread() {
					@Override
					public void run() {
						RequestParams params = new RequestParams();
						params.addBodyParameter("flag", "2");
						params.addBodyParameter("ruid",
								sp.getInt("userid", 0) + "");
						params.addBodyParameter("status", status + "");
						HttpUtils httpUtils = new HttpUtils();
						httpUtils.send(HttpRequest.HttpMethod.POST,
								"http://shop.example:8080/fsb/inter/OrderInter?", params,
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {

									}

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										Log.i("com.mh.gfsb.person", "arg0="
												+ arg0.result);

										String resultCode = JsonUtils
												.getResultCode(arg0.result);
										if (resultCode.equals("1")) {
											orderlist = JsonUtils
													.getOrderList(arg0.result);


											int i = orderlist.size();
											goodslist = JsonUtils
													.getOrderGoodsList(
															arg0.result, i);

											Log.i("com.mh.gfsb.person",
													"orderlist22=" + orderlist.toString());
											Log.i("com.mh.gfsb.person",
													"goodslist22=" + goodslist.toString());
										}

									}
								});
					}
				}.start();
				
				// These lines run right after the thread starts, without waiting for the response.
				// notifyDataSetInvalidated redraws the rows from the current orderlist, where the
				// refunded order's status1 was already set to "1".
				System.out.println("orderlist"+orderlist.toString());
				
				notifyDataSetInvalidated();

			}
			// Returning true tells the Handler the message was consumed.
			return true;
		}

	}

	/**
	 * Flattens per-order goods in order sequence. Example: orders [A, B], goodslist [{A:[g1,g2]},
	 * {B:[g3]}] gives [g1, g2, g3]. The loop runs over goodslist's size, so orderlist needs at
	 * least as many entries, and each map must contain its paired order's id, since addAll on a
	 * missing key throws.
	 */
	private List<Goods> getAllGoods(List<Map<String, List<Goods>>> goodslist,
			List<Order> orderlist) {
		List<Goods> list = new ArrayList<Goods>();
		for (int i = 0; i < goodslist.size(); i++) {

			list.addAll(goodslist.get(i).get(orderlist.get(i).getOrderid()));
		}
		System.out.println("list"+list.toString());
		return list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end instead of throwing; needTitle and needBottom rely on this for
		// their null checks.
		return list != null && position < getCount() ? list.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		// Holder pattern: a fresh row finds its child views once and stores them in the tag, and a
		// recycled row reads them back.
		if (itemView == null) {
			itemView = mInflater.inflate(R.layout.activity_my_all_order_item,
					null);
			hoder = new ViewHoder();
			hoder.productName = (TextView) itemView
					.findViewById(R.id.tv_order_desc_name);
			hoder.productPrice = (TextView) itemView
					.findViewById(R.id.tv_order_desc_price);
			hoder.salesNums = (TextView) itemView
					.findViewById(R.id.tv_order_desc_item_nums);
			hoder.tv_status1 = (TextView) itemView
					.findViewById(R.id.tv_status1);
			hoder.delete = (TextView) itemView
					.findViewById(R.id.tv_myall_order_delete);
			hoder.image = (ImageView) itemView
					.findViewById(R.id.iv_orderdesc_product);

			hoder.count = (TextView) itemView
					.findViewById(R.id.tv_myall_order_count);
			hoder.charge = (TextView) itemView
					.findViewById(R.id.tv_myall_order_charge);
			hoder.titleLayout = (LinearLayout) itemView
					.findViewById(R.id.ll_myall_order_header);
			hoder.bottomLayout = (LinearLayout) itemView
					.findViewById(R.id.ll_myallorder_bottom);
			itemView.setTag(hoder);

		} else {
			hoder = (ViewHoder) itemView.getTag();
		}

		// The header shows only on an order's first row, so consecutive rows of one order appear
		// under a single header.
		if (needTitle(position)) {
			hoder.titleLayout.setVisibility(View.VISIBLE);
		} else {
			hoder.titleLayout.setVisibility(View.GONE);
		}

		hoder.productName.setText(list.get(position).getName());
		hoder.productPrice.setText("单价:" + list.get(position).getPrice());
		hoder.salesNums.setText(new StringBuilder().append(
				list.get(position).getNum()).toString());

		// The image loads asynchronously from the row's URL using the shared cache options.
		mLoader.displayImage(list.get(position).getImgurl1(), hoder.image,
				options);

		// The footer shows only on an order's last row, carrying that order's goods count and
		// total charge.
		if (needBottom(position)) {
			hoder.bottomLayout.setVisibility(View.VISIBLE);
			hoder.count.setText(new StringBuilder().append(
					list.get(position).getOrderNum()).toString());
			hoder.charge.setText(list.get(position).getOrderCharge());
		} else {
			hoder.bottomLayout.setVisibility(View.GONE);
		}

		if (status == 2) {

			hoder.delete.setText("确认收货");
			// The row position is stored on the button and read back at click time, because one
			// listener object is bound per getView call.
			hoder.delete.setTag(position);
			hoder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// current is the flat-list index of the clicked row; later steps use it to
					// find the order id and the owning order.
					int current = Integer.valueOf(v.getTag().toString());
					CustomDialog.Builder builder = new CustomDialog.Builder(
							context);
					builder.setMessage("您是确定已经收货了吗？");
					builder.setTitle("温馨提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									// Confirms receipt with flag 5, the order id, status 3 and the
									// time field name "completetime".
									new Thread() {
										public void run() {
											RequestParams params = new RequestParams();
											params.addBodyParameter("flag", 5
													+ "");
											params.addBodyParameter("orderid",
													list.get(current)
															.getOrderid());
											params.addBodyParameter("status", 3
													+ "");
											params.addBodyParameter("time",
													"completetime");

											HttpUtils httpUtils = new HttpUtils();
											httpUtils
													.send(HttpRequest.HttpMethod.POST,
															"http://shop.example:8080/fsb/inter/OrderInter?",
															params,
															new RequestCallBack<String>() {

																@Override
																public void onFailure(
																		HttpException arg0,
																		String arg1) {
																	Toast.makeText(
																			context,
																			"网络链接失败，请稍后重试！",
																			Toast.LENGTH_SHORT)
																			.show();
																}

																@Override
																public void onSuccess(
																		ResponseInfo<String> arg0) {
																	Log.i("com.mh.gfsb.adapter",
																			"arg0="
																					+ arg0.result);
																	String resultCode = JsonUtils
																			.getResultCode(arg0.result);

																	if (resultCode
																			.equals("1")) {

																		// Removes all of this order's goods from list.
																		// getOrderPosition selects the order's map in
																		// goodslist and the order id selects its goods, so
																		// every row of the order goes, not just the clicked
																		// one.
																		list.removeAll(goodslist
																				.get(list
																						.get(current)
																						.getOrderPosition())
																				.get(list
																						.get(current)
																						.getOrderid()));

																		notifyDataSetChanged();

																		Toast.makeText(
																				context,
																				"该订单成功收货！",
																				Toast.LENGTH_SHORT)
																				.show();
																	}

																}
															});
										}
									}.start();

								}

							});

					builder.setNegativeButton("取消",

					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();

						}

					});

					builder.create().show();

				}
			});
		} else if (status == 0) {

			// Status 0: the button keeps its layout text and deletes the whole order on
			// confirmation.
			hoder.delete.setTag(position);
			hoder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					int current = Integer.valueOf(v.getTag().toString());
					Log.i("current", current + "");
					CustomDialog.Builder builder = new CustomDialog.Builder(
							context);
					builder.setMessage("您确定是要删除该订单吗？");
					builder.setTitle("温馨提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									new Thread() {
										public void run() {
											RequestParams params = new RequestParams();
											// Flag 4 is the delete action; the same request is
											// sent by the post-refund delete branch below.
											params.addBodyParameter("flag", 4
													+ "");
											Log.i("current1", list + "");
											params.addBodyParameter("orderid",
													list.get(current)
															.getOrderid());
											Log.i("orderid要删除的", list
													.get(current).getOrderid());

											HttpUtils httpUtils = new HttpUtils();
											httpUtils
													.send(HttpRequest.HttpMethod.POST,
															"http://shop.example:8080/fsb/inter/OrderInter?",
															params,
															new RequestCallBack<String>() {

																@Override
																public void onFailure(
																		HttpException arg0,
																		String arg1) {
																	Log.i("cuowu", list + "");
																	Toast.makeText(
																			context,
																			"订单删除失败！",
																			Toast.LENGTH_SHORT)
																			.show();
																}

																@Override
																public void onSuccess(
																		ResponseInfo<String> arg0) {
																	Log.i("com.mh.gfsb.adapter",
																			"arg0="
																					+ arg0.result);
																	String resultCode = JsonUtils
																			.getResultCode(arg0.result);

																	if (resultCode
																			.equals("1")) {
																		Log.i("shanchu", "shanchu  ="
																				+ goodslist
																						.get(list
																								.get(current)
																								.getOrderPosition())
																						.get(list
																								.get(current)
																								.getOrderid()));
																		// Rows are removed before the message is posted, so
																		// the handler's redraw already reflects the
																		// deletion.
																		list.removeAll(goodslist
																				.get(list
																						.get(current)
																						.getOrderPosition())
																				.get(list
																						.get(current)
																						.getOrderid()));

																		// The refresh and toast go through mHandler rather
																		// than being called here directly.
																		Message msg = Message
																				.obtain(mHandler,
																						DATA_COMPLETED1);
																		msg.sendToTarget();

																	}

																}
															});
										}
									}.start();

								}

							});

					builder.setNegativeButton("取消",

					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();

						}

					});

					builder.create().show();
				}
			});

		} else if (status == 1
				&& orderlist.get(list.get(position).getOrderPosition()).getStatus1().equals("0")) {
			// Status 1 with status1 "0": no refund has been asked for yet, so the status text is
			// cleared and a red refund button is shown.
			hoder.tv_status1.setText("");
			hoder.delete.setVisibility(View.VISIBLE);
			hoder.delete.setTag(position);
			hoder.delete.setText("退款");
			hoder.delete.setBackgroundColor(Color.RED);
			hoder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					int current = Integer.valueOf(v.getTag().toString());
					Log.i("current", current + "");
					CustomDialog.Builder builder = new CustomDialog.Builder(
							context);
					builder.setMessage("您确定是要退款吗？");
					builder.setTitle("温馨提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									new Thread() {
										public void run() {
											RequestParams params = new RequestParams();
											// Flag 10 asks for a refund of the order holding the
											// clicked row.
											params.addBodyParameter("flag", 10
													+ "");
											params.addBodyParameter("orderid",
													list.get(current)
															.getOrderid());

											HttpUtils httpUtils = new HttpUtils();
											httpUtils
													.send(HttpRequest.HttpMethod.POST,
															"http://shop.example:8080/fsb/inter/OrderInter?",
															params,
															new RequestCallBack<String>() {

																@Override
																public void onFailure(
																		HttpException arg0,
																		String arg1) {
																	Log.i("cuowu", list + "");
																	Toast.makeText(
																			context,
																			"退款失败！",
																			Toast.LENGTH_SHORT)
																			.show();
																}

																@Override
																public void onSuccess(
																		ResponseInfo<String> arg0) {
																	Log.i("com.mh.gfsb.adapter",
																			"arg0="
																					+ arg0.result);
																	String resultCode = JsonUtils
																			.getResultCode(arg0.result);

																	// Only result code "1" passes, since the first
																	// comparison already requires it.
																	if (resultCode
																			.equals("1") && (resultCode
																					.equals("1")||resultCode.equals("0"))) {
																		Log.i("shanchu", "shanchu  ="
																				+ goodslist
																						.get(list
																								.get(current)
																								.getOrderPosition())
																						.get(list
																								.get(current)
																								.getOrderid()));
																		
																		// Marks the order as refund-in-progress locally, so
																		// the redraw triggered by message 1 takes the
																		// status1 "1" branch.
																		orderlist.get(list.get(current).getOrderPosition()).setStatus1("1");
																		
																		Message msg = Message
																				.obtain(mHandler,
																						1);
																		msg.sendToTarget();

																	}

																}
															});
										}
									}.start();

								}

							});

					builder.setNegativeButton("取消",

					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();

						}

					});

					builder.create().show();
				}
			});

		} else if (status == 1
				&& orderlist.get(list.get(position).getOrderPosition()).getStatus1().equals("1")) {
			// Refund in progress: INVISIBLE hides the button but keeps its space, so the row
			// layout does not shift.
			hoder.tv_status1.setText("退款中");
			hoder.delete.setVisibility(View.INVISIBLE);

		} else if (status == 1
				&& orderlist.get(list.get(position).getOrderPosition()).getStatus1().equals("2")) {
			
			// Refund completed: a green delete button is shown that sends the same flag 4 request
			// as status 0.
			hoder.tv_status1.setText("退款完成");
			hoder.delete.setVisibility(View.VISIBLE);
			hoder.delete.setText("删除");
			hoder.delete.setBackgroundColor(Color.parseColor("#3cb371"));
			hoder.delete.setTag(position);
			hoder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					int current = Integer.valueOf(v.getTag().toString());
					Log.i("current", current + "");
					CustomDialog.Builder builder = new CustomDialog.Builder(
							context);
					builder.setMessage("您确定是要删除该订单吗？");
					builder.setTitle("温馨提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									new Thread() {
										public void run() {
											RequestParams params = new RequestParams();
											params.addBodyParameter("flag", 4
													+ "");
											Log.i("current1", list + "");
											params.addBodyParameter("orderid",
													list.get(current)
															.getOrderid());
											Log.i("orderid要删除的", list
													.get(current).getOrderid());

											HttpUtils httpUtils = new HttpUtils();
											httpUtils
													.send(HttpRequest.HttpMethod.POST,
															"http://shop.example:8080/fsb/inter/OrderInter?",
															params,
															new RequestCallBack<String>() {

																@Override
																public void onFailure(
																		HttpException arg0,
																		String arg1) {
																	Log.i("cuowu", list + "");
																	Toast.makeText(
																			context,
																			"订单删除失败！",
																			Toast.LENGTH_SHORT)
																			.show();
																}

																@Override
																public void onSuccess(
																		ResponseInfo<String> arg0) {
																	Log.i("com.mh.gfsb.adapter",
																			"arg0="
																					+ arg0.result);
																	String resultCode = JsonUtils
																			.getResultCode(arg0.result);

																	if (resultCode
																			.equals("1")) {
																		Log.i("shanchu", "shanchu  ="
																				+ goodslist
																						.get(list
																								.get(current)
																								.getOrderPosition())
																						.get(list
																								.get(current)
																								.getOrderid()));
																		// Same removal as the other branches: every goods
																		// row of the order is dropped from list, and then
																		// DATA_COMPLETED1 redraws.
																		list.removeAll(goodslist
																				.get(list
																						.get(current)
																						.getOrderPosition())
																				.get(list
																						.get(current)
																						.getOrderid()));

																		Message msg = Message
																				.obtain(mHandler,
																						DATA_COMPLETED1);
																		msg.sendToTarget();

																	}

																}
															});
										}
									}.start();

								}

							});

					builder.setNegativeButton("取消",

					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();

						}

					});

					builder.create().show();
				}
			});

		}

		else {
			// Any other status, or a status1 other than "0", "1" or "2", hides the button and
			// frees its space.
			hoder.delete.setVisibility(View.GONE);
		}

		return itemView;
	}

	/**
	 * Cached child views of one row layout, stored in the row's tag by getView.
	 */
	class ViewHoder {
		private TextView productName;
		private TextView productPrice;
		private TextView salesNums;
		private TextView delete;
		private TextView tv_status1;
		private ImageView image;

		private TextView count;
		private TextView charge;
		private LinearLayout titleLayout;
		private LinearLayout bottomLayout;

	}

	/**
	 * True when the row starts a new order. With order ids [A, A, B], positions 0, 1 and 2 give
	 * true, false, true. A missing neighbour or a null id gives false.
	 */
	private boolean needTitle(int position) {
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}

		// getItem returns null for positions past the end, which the null check below turns into
		// false.
		Goods item = (Goods) getItem(position);
		Goods previousItem = (Goods) getItem(position - 1);
		if (null == item || null == previousItem) {
			return false;
		}

		String name = item.getOrderid();
		String previousName = previousItem.getOrderid();
		if (null == name || null == previousName) {
			return false;
		}
		return !previousName.equals(name);
	}

	/**
	 * True when the row ends its order. With ids [A, A, B], positions 0, 1 and 2 give false, true,
	 * true. The last row always gets a footer.
	 */
	private boolean needBottom(int position) {
		if (position == list.size() - 1) {
			return true;
		}
		if (position > list.size()) {
			return false;
		}

		Goods item = (Goods) getItem(position);
		// For any row but the last, the next row exists, so the order id comparison below decides
		// the result.
		Goods nextItem = (Goods) getItem(position + 1);

		if (null == item || null == nextItem) {
			return false;
		}

		String name = item.getOrderid();
		String nexOrderName = nextItem.getOrderid();
		if (null == name || null == nexOrderName) {
			return false;
		}
		return !nexOrderName.equals(name);
	}
}
