/*
 * Loan application form as a fragment: it gathers name, phone, ID number, amount, reason and area,
 * plus two document pictures taken with the camera or picked from the gallery. Picture and area
 * choices come back through onActivityResult, which shows each picture and sets its flag. On
 * submit the fields are checked in turn, then a background thread posts them with both pictures as
 * Base64 through HttpUtils. A result code of "1" sends DATA_COMPLETED to mHandler, whose
 * innerCallback clears the form. Any other outcome only dismisses the progress dialog.
 */
package com.mh.gfsb.finance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mh.gfsb.R;
import com.mh.gfsb.fragment.BaseFragment;
import com.mh.gfsb.utils.JsonUtils;
import com.mrwujay.cascade.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description 现金贷
 */

public class FragmentLoanActivity extends BaseFragment implements View.OnClickListener {

	/**
	 * Message what value that innerCallback handles to reset the form after a successful submit.
	 */
	private static final int DATA_COMPLETED = 1110;
	/**
	 * REQUEST_CODE and REQUEST_CODE2 mark camera captures for the front and back picture, and
	 * selectCode and selectCode2 mark gallery picks for them. The area picker uses request code 1.
	 */
	protected static final int REQUEST_CODE = 4369;
	protected static final int REQUEST_CODE2 = 4370;
	protected static final int selectCode = 546;
	protected static final int selectCode2 = 547;
	
	private TextView titleTextView;
	private ImageView backImageView;

	private IDCard cc = new IDCard();
	private EditText etName, etIdentifyID, etMoney, etReason;
	private ImageView imag1, image2;// 两个图片，imag1是正面，image2是背面
	private Button submit;
	/**
	 * Set once a picture has been decoded into imag1 or image2. getImageBase64 returns an empty
	 * string while the matching flag is false.
	 */
	private boolean flag1 = false, flag2 = false;
	private String picPath;// 存放图片路径的
	private Bitmap photo;
	private String phoneNumber;
	private EditText etPhonoNumber;
	private SharedPreferences sp;
	private String identify, money, reason, name, phone;
	private ProgressDialog pd;

	private Handler mHandler;
	/**
	 * Shared by both camera flows: each capture overwrites it, and onActivityResult decodes
	 * whatever file it points to when the capture returns.
	 */
	private String mPhotoPath;
	private File mPhotoFile;
	private RelativeLayout rl_area;
	private TextView tv_areashow;


	/**
	 * Inflates the form, looks up its views and wires every clickable view to onClick. It also
	 * builds mHandler on the thread running this method, so DATA_COMPLETED is handled there.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.activity_loan, null);
		v.findViewById(R.id.rl_loan_header).setOnClickListener(this);
		sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		etPhonoNumber = (EditText) v.findViewById(R.id.et_loan_telephone);
		etName = (EditText) v.findViewById(R.id.et_loan_name);
		etIdentifyID = (EditText) v.findViewById(R.id.et_loan_ID);
		etMoney = (EditText) v.findViewById(R.id.et_loan_money);
		etReason = (EditText) v.findViewById(R.id.et_loan_reason);
		imag1 = (ImageView) v.findViewById(R.id.iv_loan_paper1);
		image2 = (ImageView) v.findViewById(R.id.iv_loan_paper2);
		submit = (Button) v.findViewById(R.id.btn_loan_commit);

		rl_area = (RelativeLayout) v.findViewById(R.id.rl_loan_province);
		tv_areashow = (TextView) v.findViewById(R.id.tv_loan_province);

		rl_area.setOnClickListener(this);
		submit.setOnClickListener(this);

		imag1.setOnClickListener(this);
		image2.setOnClickListener(this);

		mHandler = new Handler(new innerCallback());

		return v;
	}
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.rl_loan_header:
			// Tapping the header hides the soft keyboard.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.rl_loan_province:
			// The picked area comes back in onActivityResult as the "areaid" extra when resultCode
			// is 1.
			Intent i = new Intent(getActivity(), MainActivity.class);
			startActivityForResult(i, 1);
			break;
		case R.id.iv_loan_paper1:
			final String[] type1 = { "拍照上传", "本地上传" };
			// Item 0 takes a photo and item 1 picks a local image. Item 0 is preselected, but each
			// branch runs only when an item is tapped.
			AlertDialog.Builder photoBuilder1 = new AlertDialog.Builder(getActivity()).setTitle("选择上传方式").setSingleChoiceItems(
					type1, 0, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								photoupload();
								dialog.dismiss();
								break;
							case 1:
								Intent intent1 = new Intent();
								intent1.setType("image/*");
								intent1.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intent1, selectCode);
								dialog.dismiss();
								break;
							}
						}

						// Creates an empty file at a timestamped camera path and passes its Uri as
						// EXTRA_OUTPUT so the camera writes the picture there. If any step throws,
						// the exception is swallowed and no camera is started.
						private void photoupload() {
							try {
								// 意图对象：动作 + 数据
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								mPhotoPath = "mnt/sdcard/DCIM/Camera/"
										+ getPhotoFileName();
								mPhotoFile = new File(mPhotoPath);
								if (!mPhotoFile.exists()) {
									mPhotoFile.createNewFile();
								}
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(mPhotoFile));
								startActivityForResult(intent, REQUEST_CODE);
							} catch (Exception ex) {
							}
						}

						// Produces names such as IMG_ followed by the date, an underscore, the
						// time to the second, then .jpg. Two captures within the same second get
						// the same name.
						private String getPhotoFileName() {
							Date date = new Date(System.currentTimeMillis());
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"'IMG'_yyyyMMdd_HHmmss");
							return dateFormat.format(date) + ".jpg";
						}

						private void destoryBimap() {
							if (photo != null && !photo.isRecycled()) {
								photo.recycle();
								photo = null;
							}
						}

					});
			photoBuilder1.create().show();
			break;
		case R.id.iv_loan_paper2:
			final String[] type2 = { "拍照上传", "本地上传" };
			// Same choices as the front picture, but the gallery is opened with ACTION_PICK on
			// external images, and the results use REQUEST_CODE2 and selectCode2.
			AlertDialog.Builder photoBuilder2 = new AlertDialog.Builder(getActivity()).setTitle("选择上传方式").setSingleChoiceItems(
					type2, 0, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								photoupload();
								dialog.dismiss();
								break;
							case 1:
								Intent intent2 = new Intent(Intent.ACTION_PICK,
										null);
								intent2.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent2, selectCode2);
								dialog.dismiss();
								break;
							}
						}

						private void photoupload() {
							try {
								// 意图对象：动作 + 数据
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								mPhotoPath = "mnt/sdcard/DCIM/Camera/"
										+ getPhotoFileName();
								mPhotoFile = new File(mPhotoPath);
								if (!mPhotoFile.exists()) {
									mPhotoFile.createNewFile();
								}
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(mPhotoFile));
								startActivityForResult(intent, REQUEST_CODE2);
							} catch (Exception ex) {
							}
						}

						private String getPhotoFileName() {
							Date date = new Date(System.currentTimeMillis());
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"'IMG'_yyyyMMdd_HHmmss");
							return dateFormat.format(date) + ".jpg";
						}

						private void destoryBimap() {
							if (photo != null && !photo.isRecycled()) {
								photo.recycle();
								photo = null;
							}
						}
					});
			photoBuilder2.create().show();
			break;
		case R.id.btn_loan_commit:
			// Copied into fields so the upload thread below reads the values as they were at the
			// moment of the click.
			name = etName.getText().toString();
			identify = etIdentifyID.getText().toString();
			money = etMoney.getText().toString();
			reason = etReason.getText().toString();
			phone = etPhonoNumber.getText().toString();

			Log.i("com.mh.gfsb.finance", "name=" + name + "money=" + money
					+ "identify=" + identify + "reason=" + reason);
			// Collects the names of every empty field. For example, empty name and phone give
			// "姓名、手机号、" followed by "不能为空" in the toast.
			String msgString = "";
			if (TextUtils.isEmpty(name.trim())) {
				msgString += "姓名、";
			}

			if (TextUtils.isEmpty(phone.trim())) {
				msgString += "手机号、";
			}

			if (TextUtils.isEmpty(identify.trim())) {
				msgString += "身份证号、";
			}

			if (TextUtils.isEmpty(money.trim())) {
				msgString += "贷款金额、";
			}

			if (TextUtils.isEmpty(reason.trim())) {
				msgString += "贷款原由、";
			}

			if (TextUtils.isEmpty(tv_areashow.getText().toString().trim())) {
				msgString += "所在地区";
			}
			if (!msgString.equals("") && !"".equals(msgString)) {
				Toast.makeText(getActivity(), msgString + "不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The checks run in order (phone, ID number, amount, both pictures), and the first
			// failure shows its toast and stops the submit.
			if (!judgePhoneNums(phone)) {
				Toast.makeText(getActivity(), "手机号有误！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!judgeIDCard()) {
				Toast.makeText(getActivity(), "身份证号码有误，请检查后重新填写！！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Integer.valueOf throws NumberFormatException for text that is not a whole number,
			// such as "1.5".
			if (Integer.valueOf(money) <= 0) {
				Toast.makeText(getActivity(), "贷款金额必须大于0", Toast.LENGTH_SHORT).show();
				return;
			}

			// Both pictures must be loaded. Each is encoded once here and again in the upload
			// thread.
			if (getImageBase64(imag1, flag1).equals("")
					|| getImageBase64(image2, flag2).equals("")) {
				Toast.makeText(getActivity(), "抵押证件不全！！", Toast.LENGTH_SHORT).show();
				return;
			}

			// Stays up until the success message reaches innerCallback or one of the failure paths
			// below dismisses it.
			pd = ProgressDialog.show(getActivity(), null, "正在提交......");
			// Runs the request setup off the calling thread. "flag" is always "1" and "imagetype"
			// is always "jpg", even though the pictures are encoded as PNG.
			new Thread() {
				public void run() {
					RequestParams params = new RequestParams();
					params.addBodyParameter("flag", "1");
					params.addBodyParameter("idcard", identify);
					params.addBodyParameter("name", name);
					params.addBodyParameter("money", money);
					params.addBodyParameter("reason", reason);
					params.addBodyParameter("phone", phone);
					params.addBodyParameter("areaid", tv_areashow.getText()
							.toString());
					params.addBodyParameter("image1",
							getImageBase64(imag1, flag1));
					params.addBodyParameter("image2",
							getImageBase64(image2, flag2));
					params.addBodyParameter("imagetype", "jpg");
					HttpUtils utils = new HttpUtils();
					// The socket timeout is 30000 ms, that is 30 seconds.
					utils.configSoTimeout(30000);
					utils.send(HttpRequest.HttpMethod.POST, "http://m.example:8080/fsb/inter/LoanInter?", params,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									pd.dismiss();
									Toast.makeText(
											getActivity(),
											"提交失败，请检查网络设置或稍后再试!!",
											Toast.LENGTH_SHORT).show();
								}
								@Override
								public void onSuccess(
										ResponseInfo<String> arg0) {
									// Only a result code equal to "1" counts as success. Any other
									// code shows the message JsonUtils extracts from the same
									// response.
									String result = JsonUtils.getResultCode(arg0.result);
									if (result.equals("1")) {
										// Hands the form reset to mHandler, which also dismisses
										// pd.
										Message msg = Message.obtain(mHandler, DATA_COMPLETED);
										msg.sendToTarget();
										Toast.makeText(getActivity(), "提交成功，请到我的消息查看贷款信息", Toast.LENGTH_SHORT).show();
									} else {
										pd.dismiss();
										Toast.makeText(getActivity(), JsonUtils.getMessage(arg0.result), Toast.LENGTH_SHORT).show();
									}
								}
							});
				};
			}.start();
			break;
		}
	}

	/**
	 * @param iv
	 * @param onoff
	 *            : 判断用户是否选了图片
	 * @return： 返回base64数据
	 * @description：获取Base64字符串信息，为了通过网络上传
	 */
	private String getImageBase64(ImageView iv, boolean onoff) {
		// Renders the view's drawing cache, so the bytes are the picture as displayed at the
		// view's size, not the original file. PNG is lossless, so the quality value 100 has no
		// effect.
		String base64str = "";
		// 拿到图片数据Base64编码
		if (onoff) {
			iv.buildDrawingCache();
			Bitmap bitmap = iv.getDrawingCache();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] photoBase64 = baos.toByteArray();
			base64str = Base64.encodeToString(photoBase64, Base64.DEFAULT);
		}
		return base64str;
	}

	/**
	 * 判断身份证号是否合法
	 * 
	 * @return
	 */
	private boolean judgeIDCard() {
		// Any ParseException from IDCard.IDCardValidate is printed and counted as invalid, because
		// b stays false.
		boolean b = false;
		try {
			b = IDCard.IDCardValidate(etIdentifyID.getText().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * @param phoneNums
	 * @return
	 * @description 验证手机号
	 */
	private boolean judgePhoneNums(String phoneNums) {
		// Requires exactly 11 characters and the pattern below. For example, "13812345678" passes,
		// while "12812345678" fails on its second digit.
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断手机格式是否正确
	 * 
	 * @param mobiles
	 * @return boolean
	 */
	private boolean isMobileNO(String mobiles) {
		String telRegex = "[1][3587]\\d{9}";// "[1]"代表第1位为数字1，"[3587]"代表第二位可以为3、5、8、7中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);

	}

	/**
	 * @param str
	 * @param length
	 * @return
	 * @description 判斷手机号是否符合长度
	 */
	private boolean isMatchLength(String str, int length) {
		// An empty string is rejected before its length is compared.
		if (str.isEmpty()) {
			return false;
		} else {
			return str.length() == length ? true : false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result from the area picker: the "areaid" extra is shown in tv_areashow and later sent
		// as the areaid parameter.
		if (data != null && resultCode == 1) {
			tv_areashow.setText(data.getExtras().getString("areaid"));
			super.onActivityResult(requestCode, resultCode, data);
		}
		// Front picture from the gallery: the file path is looked up through the MediaStore DATA
		// column, and the image itself is read through the content resolver.
		if (selectCode == requestCode && data != null) {
			Uri originalUri = data.getData();
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor;
				cursor = getActivity().managedQuery(originalUri, proj, null, null, null);
				if (cursor != null) {
					ContentResolver cr = getActivity().getContentResolver();
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 最后根据索引值获取图片路径
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					// endsWith is case-sensitive, so a path ending in "JPG" or "jpeg" gets the
					// file error toast.
					if (path.endsWith("jpg") || path.endsWith("png")) {
						picPath = path;
						BitmapFactory.Options options = new BitmapFactory.Options();
						// A sample size of 4 decodes at a quarter of the width and height; a
						// 4000×3000 photo becomes 1000×750.
						options.inSampleSize = 4;
						Bitmap bitmap = BitmapFactory.decodeStream(
								cr.openInputStream(originalUri), null, options);
						flag1 = true;
						// Removes the placeholder background so that only the chosen picture
						// shows.
						imag1.setBackgroundResource(0);
						imag1.setImageBitmap(bitmap);
					} else {
						Toast.makeText(getActivity(), "文件错误", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "文件错误", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
		}
		// Back picture from the gallery, handled the same way as the front, but it sets flag2 and
		// fills image2.
		if (selectCode2 == requestCode && data != null) {
			Uri originalUri = data.getData();
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor;
				cursor = getActivity().managedQuery(originalUri, proj, null, null, null);
				if (cursor != null) {
					ContentResolver cr = getActivity().getContentResolver();
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 最后根据索引值获取图片路径
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					if (path.endsWith("jpg") || path.endsWith("png")) {
						picPath = path;
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 4;
						Bitmap bitmap = BitmapFactory.decodeStream(
								cr.openInputStream(originalUri), null, options);
						flag2 = true;
						image2.setBackgroundResource(0);
						image2.setImageBitmap(bitmap);
					} else {
						Toast.makeText(getActivity(), "文件错误", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "文件错误", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
		}

		// resultCode is not checked here. If the capture is cancelled, the file created in
		// photoupload stays empty, decodeFile returns null, and the flag and view are left
		// unchanged.
		if (requestCode == REQUEST_CODE) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(mPhotoPath, options);
			if (bitmap != null) {
				flag1 = true;
				imag1.setBackgroundResource(0);
				imag1.setImageBitmap(bitmap);
			}
		}

		// Back picture from the camera, decoded from the same shared mPhotoPath.
		if (requestCode == REQUEST_CODE2) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(mPhotoPath, options);
			if (bitmap != null) {
				flag2 = true;
				image2.setBackgroundResource(0);
				image2.setImageBitmap(bitmap);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on mHandler's thread and, for DATA_COMPLETED, returns the form to its empty state.
	 */
	public class innerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case DATA_COMPLETED:
				pd.dismiss();
				etName.setText("");
				etIdentifyID.setText("");
				etMoney.setText("");
				etReason.setText("");
				etPhonoNumber.setText("");
				// Cleared so the next submit needs two new pictures.
				flag1 = false;
				flag2 = false;
				imag1.setImageBitmap(null);
				image2.setImageBitmap(null);
				// Drops the cached rendering, so the next getImageBase64 builds a new one from
				// whatever the view then shows.
				image2.destroyDrawingCache();
				imag1.destroyDrawingCache();
				imag1.setBackgroundResource(R.drawable.bg_loan_paper);
				image2.setBackgroundResource(R.drawable.bg_loan_paper);
				break;

			default:
				break;
			}
			// Returns true for every message, so mHandler's own handleMessage is never called.
			return true;
		}
	}
}
