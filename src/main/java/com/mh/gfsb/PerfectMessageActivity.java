/*
 * Collects a user's profile details (name, age, region, detailed address, business type, leading
 * industry and an avatar) and posts them to a server. The avatar comes from the camera or the
 * gallery and passes through the system crop activity. The cropped 200x200 bitmap is then shown in
 * the avatar view, and onActivityResult routes each returned result by its request code. The
 * region is filled from the city picker's result and from a broadcast handled by ActivityReceiver,
 * which also stores areaId for the submit. Submitting starts three background posts at once
 * (avatar as Base64, profile fields, default receiving address), but only the profile post's
 * callbacks close the progress dialog and finish the screen.
 */
package com.mh.gfsb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mh.gfsb.utils.JsonUtils;
import com.mrwujay.cascade.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PerfectMessageActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Alias of the activity, used as the Context when building the city picker intent inside
	 * onClick.
	 */
	private Context context = this;
	private ProgressDialog pd;
	private ImageView backImageView, photoImagView;
	private TextView titleTextView, cityTextView, manageTextView,
			leadingTextView, telephoneTextView;
	private EditText truename, address, age;
	private Button submitButton;
	private RelativeLayout choosephoto, chooseCity, chooseManage, chooseLeading;
	private AlertDialog.Builder photoBuilder;
	/**
	 * Request code for the gallery pick; the returned data Uri is handed to the crop step.
	 */
	protected static final int selectCode = 0x222;
	private Bitmap photo;
	private static final int requestCode = 0x234;
	/* 裁剪请求码 */
	private static final int PHOTO_REQUEST_CUT = 0x789;
	/* 拍照请求码 */
	protected static final int REQUEST_CODE = 0x1111;
	/**
	 * Path the camera is told to write to. It is saved in onSaveInstanceState and restored in
	 * onCreate so it survives the activity being recreated while the camera is open, then read
	 * when the REQUEST_CODE result arrives.
	 */
	private String mPhotoPath;
	private File mPhotoFile;
	private String picPath;
	/**
	 * Set only by ActivityReceiver from the broadcast's "areaid" extra; stays 0 if no broadcast
	 * arrived, and is sent as "areaid" in the profile post.
	 */
	private int areaId;

	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_message);
		// Only the camera path is restored; the form fields rely on the views' own state saving.
		if (savedInstanceState != null) {
			mPhotoPath = savedInstanceState.getString("photoPath");
		}

		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		photoImagView = (ImageView) findViewById(R.id.iv_perfect_touxiang);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("完善个人信息");
		submitButton = (Button) findViewById(R.id.btn_fabuxuqiu);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setText("提交");
		submitButton.setOnClickListener(this);

		chooseManage = (RelativeLayout) findViewById(R.id.perfect_relativeLayout5);
		chooseManage.setOnClickListener(this);
		manageTextView = (TextView) findViewById(R.id.tv_perfect_manage_tpye);
		chooseLeading = (RelativeLayout) findViewById(R.id.perfect_relativeLayout6);
		chooseLeading.setOnClickListener(this);
		leadingTextView = (TextView) findViewById(R.id.tv_perfect_leading_estate);
		chooseCity = (RelativeLayout) findViewById(R.id.perfect_relativeLayout7);
		chooseCity.setOnClickListener(this);
		choosephoto = (RelativeLayout) findViewById(R.id.perfect_relativeLayout1);
		choosephoto.setOnClickListener(this);
		// 输入法的隐藏
		findViewById(R.id.rl_perfect_header).setOnClickListener(this);

		cityTextView = (TextView) findViewById(R.id.tv_user_city);
		truename = (EditText) findViewById(R.id.et_perfect_name);
		address = (EditText) findViewById(R.id.et_perfect_address);
		telephoneTextView = (TextView) findViewById(R.id.tv_perfect_phone);
		// The phone shown here comes from the "username" extra and is later sent as the consignee
		// phone in the address post.
		telephoneTextView.setText(getIntent().getStringExtra("username"));
		age = (EditText) findViewById(R.id.et_perfect_age);

		// The action string must match the one the region broadcast is sent with, or cityTextView
		// and areaId are never updated this way.
		receiver = new ActivityReceiver();
		IntentFilter filter = new IntentFilter(); // 创建IntentFilter对象
		filter.addAction("com.mh.gfsb.action_province_city_county");
		registerReceiver(receiver, filter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.perfect_message, menu);
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_fabuxuqiu: // 提交
			// Only the detailed address and the region must be non-empty. Name, age, business type
			// and industry are sent as they are, even when empty.
			if (address.getText().toString().equals("")
					|| cityTextView.getText().toString().equals("")) {
				Toast.makeText(this, "请仔细填上您所在的地区和您的详细地址，谢谢",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog stays up until one of the profile post's callbacks dismisses it.
			pd = ProgressDialog.show(this, null, "正在提交......");
			Thread thread = new Thread() {
				@Override
				public void run() {
					// 图片上传
					RequestParams params = new RequestParams();
					// Same endpoint as the profile post, told apart by the flag value; userid is
					// the "id" extra, or 0 when that extra is missing.
					params.addBodyParameter("flag", "4");
					params.addBodyParameter("type", "1");
					params.addBodyParameter("userid",
							getIntent().getIntExtra("id", 0) + "");
					params.addBodyParameter("imagelinks",
							getImageBase64());
					params.addBodyParameter("imagetype", "jpg");
					HttpUtils httpUtils = new HttpUtils();
					// Socket timeout of 60 * 1000 = 60000 ms, i.e. 60 seconds.
					httpUtils.configSoTimeout(60 * 1000);
					httpUtils.send(HttpRequest.HttpMethod.POST,
							"http://m.gfsb.example:8080/fsb/inter/VipUserInter?",
							params, new RequestCallBack<String>() {
								// The avatar upload's outcome changes nothing on screen; only the
								// profile post drives the dialog and the result toast.
								@Override
								public void onFailure(HttpException exception,
										String text) {
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									String json = responseInfo.result;
									String code = JsonUtils.getResultCode(json);
									if (code.equals("1")) {
									}
								}

								@Override
								public void onLoading(long total,
										long current, boolean isUploading) {

								}
							});
				}

				// Encodes whatever the avatar view currently draws, so the layout's default image
				// is sent if no crop was done. PNG is lossless, so the quality value 100 has no
				// effect. Base64.DEFAULT wraps its output with line breaks.
				private String getImageBase64() {
					// 取头像控件的绘图缓存，压缩为PNG后转成Base64
					photoImagView.buildDrawingCache();
					Bitmap photoImagViewBitmap = photoImagView.getDrawingCache();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					photoImagViewBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							baos);
					return Base64.encodeToString(baos.toByteArray(),
							Base64.DEFAULT);
				}
			};
			// The three threads start back to back with no ordering between them, so the server
			// may receive the posts in any order.
			thread.start();

			Thread thread1 = new Thread() {
				@Override
				public void run() {
					// 信息提交
					RequestParams params = new RequestParams();
					params.addBodyParameter("flag", "3");
					params.addBodyParameter("id",
							getIntent().getIntExtra("id", 0) + "");
					params.addBodyParameter("truename", truename.getText()
							.toString());
					params.addBodyParameter("areaid", areaId + "");
					params.addBodyParameter("area", cityTextView.getText()
							.toString());
					params.addBodyParameter("farmtype",
							manageTextView.getText().toString());
					params.addBodyParameter("mark", leadingTextView.getText()
							.toString());
					// Region and detail are joined with no separator, e.g. region "North County"
					// plus "5 Main Road" gives "North County5 Main Road".
					params.addBodyParameter("address", cityTextView.getText()
							.toString() + address.getText().toString());
					params.addBodyParameter("age", age.getText().toString());
					params.addBodyParameter("land", "100");
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.configSoTimeout(60 * 1000);
					httpUtils.send(HttpRequest.HttpMethod.POST,
							"http://m.gfsb.example:8080/fsb/inter/VipUserInter?",
							params, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException exception,
										String text) {
									pd.dismiss();
									Toast.makeText(PerfectMessageActivity.this,
											"提交失败，请检查网络设置或稍后再试！",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									// A result code of "1" counts as success: the screen finishes
									// and a success toast shows. Any other code shows the server's
									// message and keeps the form open.
									pd.dismiss();
									String json = responseInfo.result;
									String msg = JsonUtils.getMessage(json);
									String code = JsonUtils.getResultCode(json);
									if (code.equals("1")) {
										finish();
										Toast.makeText(
												PerfectMessageActivity.this,
												"提交成功", Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(
												PerfectMessageActivity.this,
												msg, Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
			};
			thread1.start();

			Thread thread2 = new Thread() {
				public void run() {
					// The address post goes out when either text is non-empty; the check before
					// the threads start has already required both.
					if (!address.getText().toString().equals("")
							|| !"".equals(address.getText().toString())
							|| !"".equals(cityTextView.getText().toString())
							|| !cityTextView.getText().toString().equals("")) {
						// Posts a default receiving address to a separate endpoint, using the
						// profile name as consignee and the displayed phone.
						RequestParams params = new RequestParams();
						params.addBodyParameter("flag", "3");
						params.addBodyParameter("uid",
								getIntent().getIntExtra("id", 0) + "");
						params.addBodyParameter("address1", cityTextView
								.getText().toString());
						params.addBodyParameter("address2", address.getText()
								.toString());
						params.addBodyParameter("consignee", truename.getText()
								.toString());
						params.addBodyParameter("phone", telephoneTextView
								.getText().toString());
						params.addBodyParameter("isdef", "1");
						HttpUtils httpUtils = new HttpUtils();
						httpUtils.send(HttpRequest.HttpMethod.POST,
								"http://m.gfsb.example:8080/fsb/inter/ReceiverInter?", params,
								new RequestCallBack<String>() {

									@Override
									public void onFailure(
											HttpException exception,
											String text) {

									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										String json = responseInfo.result;
										String code = JsonUtils
												.getResultCode(json);
										if (code.equals("1")) {
										}
									}
								});
					}
				};
			};
			thread2.start();

			break;
		case R.id.perfect_relativeLayout1: // 拍照上传

			// Index 0 launches the camera and index 1 the gallery. Tapping an item acts at once
			// and dismisses the dialog, with no confirm button.
			final String[] type = { "拍照上传", "本地上传" };
			photoBuilder = new AlertDialog.Builder(this)
					.setTitle("选择头像")
					.setSingleChoiceItems(type, 0,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										// 拍照
										photoupload();
										dialog.dismiss();
										break;
									case 1:
										// 本地
										Intent intent = new Intent();
										/* 开启Pictures画面Type设定为image */
										intent.setType("image/*");
										/* 使用Intent.ACTION_GET_CONTENT这个Action */
										intent.setAction(Intent.ACTION_GET_CONTENT);
										/* 取得相片后返回本画面 */
										startActivityForResult(intent,
												selectCode);
										dialog.dismiss();
										break;
									}
								}

								// Builds a timestamped file path, creates the empty file if
								// missing and passes its Uri as EXTRA_OUTPUT so the camera writes
								// the image there. If creating the file throws, the camera is not
								// launched.
								private void photoupload() {
									try {

										// 第一步：启动相机程序
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										 mPhotoPath =
										 "mnt/sdcard/DCIM/Camera/"
										 +getPhotoFileName();
										 mPhotoFile=new File(mPhotoPath);
										 if(!mPhotoFile.exists()){
										 mPhotoFile.createNewFile();}
										 intent.putExtra(MediaStore.EXTRA_OUTPUT,
										 Uri.fromFile(mPhotoFile));

										startActivityForResult(intent,
												REQUEST_CODE);
									} catch (Exception e) {
									}
								}

								// The quoted 'IMG' is a literal, so the name is "IMG_" followed by
								// year, month and day, an underscore, 24-hour hours, minutes and
								// seconds, then ".jpg".
								private String getPhotoFileName() {
									Date date = new Date(System
											.currentTimeMillis());
									SimpleDateFormat dateFormat = new SimpleDateFormat(
											"'IMG'_yyyyMMdd_HHmmss");
									return dateFormat.format(date) + ".jpg";
								}

								private void destoryBimap() {
									if (photo != null && !photo.isRecycled()) {
										// 回收并且置为null
										photo.recycle();
										photo = null;
									}
								}
							});
			photoBuilder.create().show();
			break;
		// Tapping an item writes it to the text view immediately and OK only closes the dialog. If
		// the user presses OK without tapping, the preselected first item is not written.
		case R.id.perfect_relativeLayout5: // 经营类型，单选按钮实现
			AlertDialog.Builder manageBuilder = new AlertDialog.Builder(this)
					.setTitle("请选择您的经营类型").setSingleChoiceItems(manageStrings,
							0, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									manageTextView.setText(manageStrings[which]);
								}
							});
			manageBuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			manageBuilder.create().show();
			break;
		case R.id.perfect_relativeLayout6: // 主导产业，单选按钮实现
			AlertDialog.Builder leadingBuilder = new AlertDialog.Builder(this)
					.setTitle("请选择您的主导产业").setSingleChoiceItems(leadingStrings,
							0, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									leadingTextView
											.setText(leadingStrings[which]);
								}
							});
			leadingBuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			leadingBuilder.create().show();
			break;
		// Opens the city picker with request code 1; its answer is read in onActivityResult by
		// result code 1.
		case R.id.perfect_relativeLayout7: // 选择城市
			Intent intent = new Intent(context, MainActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_perfect_header:
			// A tap on the header hides the soft keyboard for the current window.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The city picker result is recognised by result code 1 and a non-null intent, whatever
		// the request code. Its "areaid" extra is read as a string and shown as the region text.
		if (intent != null && resultCode == 1) {
			cityTextView.setText(intent.getExtras().getString("areaid"));
			super.onActivityResult(requestCode, resultCode, intent);
		}
		// Gallery result: the picked image's Uri goes straight to the crop step.
		if (selectCode == requestCode && intent != null) {
			Uri uri = intent.getData();
			startPhotoZoom(uri);
		}
		// Camera result: the file at mPhotoPath is checked instead of the intent, because the
		// image was written to EXTRA_OUTPUT. A missing file returns early, so the crop check below
		// is skipped too.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			File file = new File(mPhotoPath);
			if (!file.exists()) {
				return;
			}
			Uri uri = Uri.fromFile(file);
			if(uri != null)
			{
				startPhotoZoom(uri);
			}
		}

		// 裁剪
		if (requestCode == PHOTO_REQUEST_CUT && intent != null) {
			setPicToView(intent);
		}
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 结果取出一个Bitmap
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// With "return-data" set, the cropped bitmap comes back in the "data" extra. If there are
		// no extras, the avatar view stays unchanged.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// This local variable shadows the photo field, which is not updated here.
			Bitmap photo = extras.getParcelable("data");
			//裁剪结果为一个Bitmap对象，
			//然后把Bitmap换成一个Drawable
			Drawable drawable = new BitmapDrawable(photo);
			Log.i("com.mh.gfsb", "drawable="+drawable.toString());
			photoImagView.setImageDrawable(drawable);
		}
	}

	/**
	 * 调用系统的裁剪功能  (图片,高度,宽度,处理精度)
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Requests a 1:1 crop scaled to 200x200 and returned inline rather than saved. The answer
		// comes back through onActivityResult with PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例 按照说明上这样写是1：1的裁剪图片大小
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Array order is the index order the business type dialog uses; its `which` value indexes into
	 * this array.
	 */
	private static final String[] manageStrings = { "种子", "农药", "化肥", "农用机械",
			"农副产品", "生活百货", "其它", };

	private static final String[] leadingStrings = { "种植业", "养殖业", "农贸服务业",
			"农副产品加工业", "其它", };

	/**
	 * Sets the region text from the "countyname" extra and stores the "areaid" extra, defaulting
	 * to 0.
	 */
	public class ActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			cityTextView.setText(intent.getStringExtra("countyname"));
			areaId = intent.getIntExtra("areaid", 0);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate so the camera output path outlives recreation.
		outState.putString("photoPath", mPhotoPath);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; each registration is undone once when the
		// activity is destroyed.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
