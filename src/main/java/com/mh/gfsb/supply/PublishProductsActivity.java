/*
 * Fragment form for publishing a supply product, also used in edit mode when the goods field is
 * set before onCreateView. Selections come back by three routes. The classification and postage
 * screens return through onActivityResult with result codes equal to their request codes. Camera
 * and gallery pictures return with RESULT_OK. The area arrives as a broadcast caught by
 * areaReceiver. Picked bitmaps live in the static Bimp.tempSelectBitmap list, capped at
 * PublicWay.num; the grid adapter displays them and commit uploads them. commit validates the
 * fields, writes the bitmaps to cache files and posts everything as one request.
 */
package com.mh.gfsb.supply;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.ProviceSelectActivity;
import com.mh.gfsb.R;
import com.mh.gfsb.caigou.ClassifyActivity;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.entity.postage;
import com.mh.gfsb.fragment.BaseFragment;
import com.mh.gfsb.utils.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import photo.util.Bimp;
import photo.util.PublicWay;

/**
 * 产品发布(SupplyActivity的第二页)；ChangeProductsActivity设置goods后用同一表单修改产品
 */
public class PublishProductsActivity extends BaseFragment implements View.OnClickListener {

	/**
	 * Request codes; the classification and postage screens must also return them as result codes,
	 * since onActivityResult checks both.
	 */
	private static final int REQUEST_CLASSIFY_CODE = 0x134;
	private static final int REQUEST_POST = 309;
	private static final int REQUEST_CAMERA = 0x135;
	private static final int REQUEST_GALLERY = 0x136;

	/** 要修改的商品，发布新商品时为null */
	protected Goods goods;

	private TextView tvClassify, tvArea, tvDanwei, tvPriceUnit, tvPostage1, tvPostage2;
	private EditText etName, etNums, etPrice, etDesc;
	private BaseAdapter photoAdapter;
	private SharedPreferences sp;
	private ProgressDialog pd;
	private BroadcastReceiver areaReceiver;
	/**
	 * 0 means no classification has been chosen yet; commit rejects it.
	 */
	private int categoryid = 0;
	/**
	 * Postage and free-shipping threshold kept as strings; "0" shows as free shipping until the
	 * server or the postage screen supplies other values.
	 */
	private String postprice = "0";
	private String postnum = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_publish_products, container, false);
		sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);

		tvClassify = (TextView) view.findViewById(R.id.tv_productpublish_classify);
		tvArea = (TextView) view.findViewById(R.id.fabu_address_zoon);
		tvDanwei = (TextView) view.findViewById(R.id.tv_productpublish_danwei);
		tvPriceUnit = (TextView) view.findViewById(R.id.tv_productpublish_priceunit);
		tvPostage1 = (TextView) view.findViewById(R.id.tv_productpublic_postage1);
		tvPostage2 = (TextView) view.findViewById(R.id.tv_productpublic_postage2);
		etName = (EditText) view.findViewById(R.id.et_productpublic_name);
		etNums = (EditText) view.findViewById(R.id.et_productpublish_nums);
		etPrice = (EditText) view.findViewById(R.id.et_productpublish_price);
		etDesc = (EditText) view.findViewById(R.id.et_productpublish_desc);

		view.findViewById(R.id.rl_publish_product_header).setOnClickListener(this);
		view.findViewById(R.id.rl_productpublish_classify).setOnClickListener(this);
		view.findViewById(R.id.fabu_addadress_area).setOnClickListener(this);
		view.findViewById(R.id.ll_product_publish).setOnClickListener(this);
		view.findViewById(R.id.bt_product_post).setOnClickListener(this);
		view.findViewById(R.id.iv_productpublish_desc_upload1).setOnClickListener(this);
		view.findViewById(R.id.btn_productpublish_commit).setOnClickListener(this);

		// 已选图片，点击删除
		GridView gridView = (GridView) view.findViewById(R.id.noScrollgridview);
		photoAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return Bimp.tempSelectBitmap.size();
			}

			@Override
			public Object getItem(int position) {
				return Bimp.tempSelectBitmap.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = new ImageView(getActivity());
				// Thumbnail side is 72 dp converted to pixels, e.g. 144 px at density 2.0; a new
				// view is built for every cell instead of reusing convertView.
				int size = (int) (72 * getResources().getDisplayMetrics().density);
				imageView.setLayoutParams(new GridView.LayoutParams(size, size));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageBitmap(Bimp.tempSelectBitmap.get(position));
				return imageView;
			}
		};
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Tapping a thumbnail removes that bitmap from the shared list at once, with no
				// confirmation.
				Bimp.tempSelectBitmap.remove(position);
				photoAdapter.notifyDataSetChanged();
			}
		});

		if (goods != null) {
			// 修改：预填原商品信息，不选新图片时保留原图片
			Bimp.tempSelectBitmap.clear();
			categoryid = goods.getCategoryid();
			tvClassify.setText(goods.getCategoryname());
			tvArea.setText(goods.getgoodsarea());
			etName.setText(goods.getName());
			etNums.setText(goods.getNum());
			tvDanwei.setText(goods.getNumunit());
			etPrice.setText(goods.getPrice() + "");
			tvPriceUnit.setText(goods.getPriceunit());
			etDesc.setText(goods.getRemark());
			((Button) view.findViewById(R.id.btn_productpublish_commit)).setText("保存修改");
		}
		// Shows the default postage first, then replaces it when the server answer arrives.
		showPostage();
		getPostage();

		// 地区由ProviceSelectActivity的"com.mh.gfsb.fabu"流程选择，CountySelectActivity以广播返回
		areaReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				tvArea.setText(intent.getStringExtra("countyname"));
			}
		};
		// Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
		// as the view.
		getActivity().registerReceiver(areaReceiver,
				new IntentFilter("com.mh.gfsb.action_province_city_county_fabu"));
		return view;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(areaReceiver);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the grid because Bimp.tempSelectBitmap is static and may have changed while
		// another screen was in front.
		photoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_publish_product_header:
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// Tapping the header only hides the soft keyboard.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.rl_productpublish_classify:
			startActivityForResult(new Intent(getActivity(), ClassifyActivity.class),
					REQUEST_CLASSIFY_CODE);
			break;
		case R.id.fabu_addadress_area:
			Intent areaIntent = new Intent(getActivity(), ProviceSelectActivity.class);
			areaIntent.setAction("com.mh.gfsb.fabu");
			// Started without a request code: the chosen county comes back through areaReceiver's
			// broadcast, not through onActivityResult.
			startActivity(areaIntent);
			break;
		case R.id.ll_product_publish:
			final String[] danwei = getResources().getStringArray(R.array.danwei1);
			new AlertDialog.Builder(getActivity()).setTitle("请选择单位")
					.setItems(danwei, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tvDanwei.setText(danwei[which]);
							// Picking a unit sets both labels, e.g. 斤 gives the quantity unit 斤
							// and the price unit 元/斤.
							tvPriceUnit.setText("元/" + danwei[which]);
						}
					}).create().show();
			break;
		case R.id.bt_product_post:
			Intent postIntent = new Intent(getActivity(), productpostageActivity.class);
			Bundle bundle = new Bundle();
			// The current values are handed to the postage screen; its reply updates both fields
			// in onActivityResult.
			bundle.putString("postprice", postprice);
			bundle.putString("postnum", postnum);
			postIntent.putExtras(bundle);
			startActivityForResult(postIntent, REQUEST_POST);
			break;
		case R.id.iv_productpublish_desc_upload1:
			// Checked before a source is offered; onActivityResult checks the cap again before
			// adding.
			if (Bimp.tempSelectBitmap.size() >= PublicWay.num) {
				Toast.makeText(getActivity(), "最多只能上传" + PublicWay.num + "张图片！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			final String[] type = { "拍照上传", "本地上传" };
			new AlertDialog.Builder(getActivity()).setTitle("选择上传方式")
					.setItems(type, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
										REQUEST_CAMERA);
							} else {
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
								intent.setType("image/*");
								startActivityForResult(intent, REQUEST_GALLERY);
							}
						}
					}).create().show();
			break;
		case R.id.btn_productpublish_commit:
			commit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every handled case needs the returned Intent, so a null one, e.g. from a cancelled
		// picker, changes nothing.
		if (data == null) {
			return;
		}
		if (requestCode == REQUEST_CLASSIFY_CODE && resultCode == REQUEST_CLASSIFY_CODE) {
			// A result without the extra resets categoryid to 0, which commit then rejects.
			categoryid = data.getIntExtra("categoryid", 0);
			tvClassify.setText(data.getStringExtra("classify"));
		} else if (requestCode == REQUEST_POST && resultCode == REQUEST_POST) {
			postprice = data.getStringExtra("postprice");
			postnum = data.getStringExtra("postnum");
			showPostage();
		} else if (resultCode == Activity.RESULT_OK
				&& (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY)) {
			Bitmap bitmap = null;
			// Camera results carry a small bitmap in the "data" extra. Otherwise the content Uri
			// is decoded with inSampleSize 2, halving each side, e.g. 2000x1500 becomes 1000x750.
			if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
				bitmap = (Bitmap) data.getExtras().get("data");
			} else if (data.getData() != null) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (Exception e) {
					// A failed decode is only logged; bitmap stays null, so nothing is added.
					e.printStackTrace();
				}
			}
			if (bitmap != null && Bimp.tempSelectBitmap.size() < PublicWay.num) {
				Bimp.tempSelectBitmap.add(bitmap);
				photoAdapter.notifyDataSetChanged();
			}
		}
	}

	private void showPostage() {
		// Empty or all-zero values such as "0", "0.00" or ".0" count as free shipping; otherwise
		// postprice "8" and postnum "50" show 邮费8元， and 满50元包邮.
		if (TextUtils.isEmpty(postprice) || postprice.matches("0*\\.?0*")) {
			tvPostage1.setText("包邮");
			tvPostage2.setText("");
		} else {
			tvPostage1.setText("邮费" + postprice + "元，");
			tvPostage2.setText("满" + postnum + "元包邮");
		}
	}

	/** 读取本店邮费设置 */
	private void getPostage() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("flag", "9");
		params.addBodyParameter("uid", sp.getInt("userid", 0) + "");
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://server.example:8080/fsb/inter/VipUserInter?", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Answers that arrive after the fragment has left its activity are
						// ignored; a failure keeps the values already shown.
						if ("1".equals(JsonUtils.getResultCode(arg0.result)) && getActivity() != null) {
							postage post = JsonUtils.getPostage(arg0.result);
							// Both values must be present; otherwise the current ones stay.
							if (post.getPostprice() != null && post.getPostnum() != null) {
								postprice = post.getPostprice();
								postnum = post.getPostnum();
								showPostage();
							}
						}
					}
				});
	}

	private void commit() {
		String name = etName.getText().toString().trim();
		String nums = etNums.getText().toString().trim();
		String price = etPrice.getText().toString().trim();
		String danwei = tvDanwei.getText().toString().trim();
		String message = null;
		// Checks run in order and only the first failing message is shown; the picture requirement
		// applies only to new products.
		if (categoryid == 0) {
			message = "请选择产品分类！";
		} else if (TextUtils.isEmpty(tvArea.getText().toString().trim())) {
			message = "请选择产品地区！";
		} else if (TextUtils.isEmpty(name)) {
			message = "产品名称不能为空！";
		} else if (TextUtils.isEmpty(nums)) {
			message = "库存数量不能为空！";
		} else if (TextUtils.isEmpty(danwei)) {
			message = "请选择数量单位！";
		} else if (TextUtils.isEmpty(price)) {
			message = "价格不能为空！";
		} else if (goods == null && Bimp.tempSelectBitmap.size() == 0) {
			message = "请至少上传一张产品图片！";
		}
		if (message == null) {
			try {
				// Stock must be a whole number and the price any decimal, e.g. stock "1.5" is
				// rejected; the trimmed strings themselves are what get sent.
				Integer.parseInt(nums);
				Double.parseDouble(price);
			} catch (NumberFormatException e) {
				message = "库存或价格格式不正确！";
			}
		}
		if (message != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		// Flag "6" creates a product; flag "9" with "id" updates the product being edited.
		if (goods == null) {
			params.addBodyParameter("flag", "6");
		} else {
			params.addBodyParameter("flag", "9");
			params.addBodyParameter("id", goods.getId() + "");
		}
		params.addBodyParameter("uid", sp.getInt("userid", 0) + "");
		params.addBodyParameter("name", name);
		params.addBodyParameter("categoryid", categoryid + "");
		params.addBodyParameter("num", nums);
		params.addBodyParameter("numunit", danwei);
		params.addBodyParameter("price", price);
		params.addBodyParameter("priceunit", tvPriceUnit.getText().toString());
		params.addBodyParameter("remark", etDesc.getText().toString());
		params.addBodyParameter("goodsarea", tvArea.getText().toString());
		// Local time of submission in yyyy-MM-dd HH:mm:ss.
		params.addBodyParameter("time",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
		// 图片作为文件上传：image1..image4
		try {
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				// Each bitmap is written as a JPEG at quality 80 to publish_imageN.jpg in the
				// cache directory, replacing the file from an earlier commit, and is attached as
				// imageN counting from 1. A failure stops the submission before any request is
				// sent.
				File file = new File(getActivity().getCacheDir(), "publish_image" + (i + 1) + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				Bimp.tempSelectBitmap.get(i).compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
				params.addBodyParameter("image" + (i + 1), file);
			}
		} catch (Exception e) {
			Toast.makeText(getActivity(), "图片保存失败！", Toast.LENGTH_SHORT).show();
			return;
		}

		// Kept in pd so that both callbacks can dismiss it.
		pd = ProgressDialog.show(getActivity(), null, "正在提交...");
		HttpUtils utils = new HttpUtils();
		utils.configSoTimeout(30000);
		utils.send(HttpRequest.HttpMethod.POST, "http://api.example:8080/fsb/inter/GoodsInter?", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						pd.dismiss();
						Toast.makeText(getActivity(), "提交失败，请检查网络设置或稍后再试！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						pd.dismiss();
						if (!"1".equals(JsonUtils.getResultCode(arg0.result))) {
							Toast.makeText(getActivity(), "提交失败！", Toast.LENGTH_SHORT).show();
						} else if (goods == null) {
							Toast.makeText(getActivity(), "发布成功，请等待审核！", Toast.LENGTH_SHORT).show();
							// After a new product is accepted the form is cleared for the next
							// entry; the postage settings are kept.
							categoryid = 0;
							tvClassify.setText("");
							tvArea.setText("");
							etName.setText("");
							etNums.setText("");
							tvDanwei.setText("");
							etPrice.setText("");
							tvPriceUnit.setText("");
							etDesc.setText("");
							Bimp.tempSelectBitmap.clear();
							photoAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(), "修改成功，请等待审核！", Toast.LENGTH_SHORT).show();
							// 供求状态列表移除该商品
							Intent intent = new Intent();
							intent.setAction("com.mh.gfsb.supply.data_completed");
							getActivity().sendBroadcast(intent);
							Bimp.tempSelectBitmap.clear();
							getActivity().finish();
						}
					}
				});
	}
}
