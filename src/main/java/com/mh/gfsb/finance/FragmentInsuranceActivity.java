/*
 * Collects an insurance application (name, phone, ID number, region, insurance type, quantity and
 * a contract photo) and posts it as form fields over HTTP. Region and type are picked in other
 * activities started for result. onActivityResult fills the matching views and stores the chosen
 * InsuredType, which the quantity watcher then uses to compute premium and coverage. The photo
 * comes from the camera or the gallery and is shown in imag1, with flag1 recording that one is
 * present. Submitting validates the fields in order and sends from a worker thread. A success code
 * posts DATA_COMPLETED to mHandler, which clears the form.
 */
package com.mh.gfsb.finance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mh.gfsb.entity.InsuredType;
import com.mh.gfsb.fragment.BaseFragment;
import com.mh.gfsb.utils.JsonUtils;
import com.mrwujay.cascade.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FragmentInsuranceActivity extends BaseFragment implements
		View.OnClickListener {
	
	private EditText etName;
	private EditText etPhone;
	private EditText etID;
	private EditText etNum;//投保面积、数量

	private TextView tvProvince;
	private TextView tvType;
	private TextView tvPremuim;
	private TextView	tvMoney;
	private TextView tvNumType;//面积、数量（适用选择单位）
	private TextView tvUnit;


	
	private RelativeLayout rlProvince;
	private RelativeLayout rlType;
	private ImageView imag1;
	
	private Button	btnCommit;
	
	
	/**
	 * Region value from the region picker, passed on to InsuredTypeActivity as the "province"
	 * extra.
	 */
	private String provience;
	
	/**
	 * Set in photoupload before the camera starts; onActivityResult decodes the captured image
	 * from this same path.
	 */
	private String mPhotoPath;
	private String picPath;
	private File mPhotoFile;
	private Bitmap photo;
	
	/**
	 * Stays null until a type is picked, and the quantity watcher skips its calculation while it
	 * is null.
	 */
	private InsuredType insuredType;
	
	private ProgressDialog pd;
	private IDCard cc  = new IDCard();

	private static final int REQUEST_CODE_PROVINCE=0x111;
	private static final int REQUEST_CODE_TYPE=0x888;
	protected static final int REQUEST_CODE = 0x666;
	protected static final int selectCode = 0x777;
	private static final int DATA_COMPLETED = 0x456;

	private int porid;
	
	private Handler mHandler;
	
	/**
	 * True once a photo has been decoded into imag1. While false, getImageBase64 returns an empty
	 * string, which the submit check treats as no photo.
	 */
	private boolean flag1=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_insurance, null);
		etName = (EditText) view.findViewById(R.id.et_insurance_name);
		etPhone = (EditText) view.findViewById(R.id.et_insurance_telephone);
		etID = (EditText) view.findViewById(R.id.et_insurance_ID);
		etNum = (EditText) view.findViewById(R.id.et_insurance_num);
		
		tvProvince = (TextView) view.findViewById(R.id.tv_insurance_province);
		tvType = (TextView) view.findViewById(R.id.tv_insurance_type);
		tvPremuim = (TextView) view.findViewById(R.id.tv_insurance_premuim);
		tvMoney = (TextView) view.findViewById(R.id.tv_insurance_money);
		tvNumType = (TextView) view.findViewById(R.id.tv_insurance_earth);
		tvUnit = (TextView) view.findViewById(R.id.tv_insurance_mu);
		
		rlProvince=(RelativeLayout) view.findViewById(R.id.rl_insurance_province);
		rlProvince.setOnClickListener(this);
		rlType=(RelativeLayout) view.findViewById(R.id.rl_insurance_type);
		rlType.setOnClickListener(this);
		imag1=(ImageView) view.findViewById(R.id.iv_insurance_paper1);
		imag1.setOnClickListener(this);
		btnCommit=(Button) view.findViewById(R.id.btn_insurance_commit);
		btnCommit.setOnClickListener(this);
		
		/*提交成功后清空表单的消息处理*/
		mHandler=new Handler(new innerCallback());
		
		
		/*实现TextWatcher接口来监听EditText文本数量和输入变化*/
		etNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty field or no chosen type leaves the totals as they are. For example, 10
				// with premium "12.5" shows "125.0", because the product is a double turned into
				// text.
				if(s!=null&&!"".equals(s.toString())&&insuredType!=null){
					int num=Integer.valueOf(s.toString());
					Log.i("com.mh.gfsb.finance", "money="+num*(Double.valueOf(insuredType.getCoverage())));
					tvPremuim.setText(num*(Double.valueOf(insuredType.getPrimium()))+"");
					tvMoney.setText(num*(Double.valueOf(insuredType.getCoverage()))+"");
				}
		}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		return view;
	}
	
	/*实现点击监听的接口*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_insurance_province:
			// Launched with request code 1. The reply is read in the resultCode==1 branch of
			// onActivityResult from the "areaid" and "provice" extras.
			Intent intent=new Intent(getActivity(), MainActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_insurance_type:
			// The type list depends on the region, so it stays blocked while the region view still
			// shows the placeholder that innerCallback also restores.
			if(tvProvince.getText().toString().equals("请选择地区")){
				Toast.makeText(getActivity(), "请选择地区", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent2=new Intent(getActivity(), InsuredTypeActivity.class);
				intent2.putExtra("province", provience);
				startActivityForResult(intent2, REQUEST_CODE_TYPE);
				}
			
			break;
		case R.id.iv_insurance_paper1:
			// Item 0 starts the camera and item 1 the gallery. Index 0 is only pre-selected; the
			// listener runs only when an item is tapped.
			final String[] type =new String[]{"拍照上传","本地上传"}; 
			AlertDialog.Builder photoBuilder = new AlertDialog.Builder(getActivity()).setTitle("选择上传方式").setSingleChoiceItems(
					type, 0,  
					 new DialogInterface.OnClickListener(){  
		                 @Override  
		                 public void onClick(DialogInterface dialog, int which) {  
		                     switch(which){
		                     case 0:
		                    	 photoupload();
		                    	 dialog.dismiss();
		                    	 break;
		                     case 1:
		                    	 Intent i = new Intent(Intent.ACTION_PICK, null);
		 						i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		 								"image/*");
		 						startActivityForResult(i, selectCode);
		 						dialog.dismiss();
		 						break;
		                     
		                     }
		                 }
		                 private void photoupload(){
		 					//拍摄照片
		 					try {
		 						Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 						// An empty file is created first and handed to the camera through
		 						// EXTRA_OUTPUT, so the image is read back from mPhotoPath and not
		 						// from the result intent. Any exception is swallowed and no camera
		 						// opens.
		 						mPhotoPath="mnt/sdcard/DCIM/Camera/"+getPhotoFileName();
		 						mPhotoFile=new File(mPhotoPath);
		 						if(!mPhotoFile.exists()){
		 							mPhotoFile.createNewFile();
		 						}
		 						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
		 						startActivityForResult(intent, REQUEST_CODE);
		 					} catch (Exception e) {
		 						
		 					}
		 
		 			}
		 			/*获取系统时间作为照片的文件名*/
		 			private String getPhotoFileName(){
		 				Date date=new Date(System.currentTimeMillis());
		 				// The quoted IMG is literal text, giving names of the form
		 				// IMG_yyyyMMdd_HHmmss.jpg from the current time.
		 				SimpleDateFormat dateFormat=new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		 				return dateFormat.format(date)+".jpg";
		 			}
		 			/*销毁内存中的bitmap*/
		 			private void destoryBimap(){
		 				if(photo!=null&&!photo.isRecycled()){
		 					photo.recycle();
		 					photo=null;
		 				}
		 			}
		
		 });
		photoBuilder.create().show();
		break;
		case R.id.btn_insurance_commit:
			/*做输入数据检测*/
			String msgString="";
			if (TextUtils.isEmpty(etName.getText().toString().trim())) {
				msgString+="姓名、";
			}if(TextUtils.isEmpty(etPhone.getText().toString().trim())){
				msgString+="手机号、";
			}if(TextUtils.isEmpty(etID.getText().toString().trim())){
				msgString+="身份证号、";
			}if (TextUtils.isEmpty(tvType.getText().toString().trim())) {
				msgString+="投保类型、";
			}
			if(TextUtils.isEmpty(etNum.getText().toString().trim())){
				// The label comes from the prefix of tvNumType, which onActivityResult sets to
				// land-area or head-count wording for the chosen type.
				if(tvNumType.getText().toString().startsWith("土地面积")){
					msgString+="土地面积、";
				}else if(tvNumType.getText().toString().startsWith("养殖数量")){
					msgString+="养殖数量、";
				}
			}if(!msgString.equals("")||!"".equals(msgString)){
				Toast.makeText(getActivity(), msgString+"不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else if(!judgePhoneNums(etPhone.getText().toString())){
				Toast.makeText(getActivity(), "手机号有误！", Toast.LENGTH_SHORT).show();
				return;
			}else if(!judgeIDCard()){
				Toast.makeText(getActivity(), "身份证号码有误，请检查后重新填写！！", Toast.LENGTH_SHORT).show();
				return;
			}else if(Integer.valueOf(etNum.getText().toString())<=0){
				Toast.makeText(getActivity(), "数量必须大于0", Toast.LENGTH_SHORT).show();
				return;
			}else if(getImageBase64().equals("")){
				Toast.makeText(getActivity(), "请上传承包合同照片", Toast.LENGTH_SHORT).show();
				return;
			}else{
				pd = ProgressDialog.show(getActivity(),null,"正在提交..." );
				new Thread(){
					public void run() {
						RequestParams params=new RequestParams();
						// Apart from the fixed "flag" and "imagetype" values, each field is read
						// straight from the views when the worker thread runs.
						params.addBodyParameter("flag", "2");
						params.addBodyParameter("idcard", etID.getText().toString());
						params.addBodyParameter("name", etName.getText().toString());
						params.addBodyParameter("phone", etPhone.getText().toString());
						params.addBodyParameter("type", insuredType.getName());
						params.addBodyParameter("num", etNum.getText().toString());
						params.addBodyParameter("numunit", insuredType.getNumunit());
						params.addBodyParameter("price1", tvPremuim.getText().toString());
						params.addBodyParameter("price2", tvMoney.getText().toString());
						params.addBodyParameter("province", tvProvince.getText().toString());
						params.addBodyParameter("image", getImageBase64());
						params.addBodyParameter("imagetype", "jpg");
						HttpUtils utils=new HttpUtils();
						// Waits up to 30 seconds for socket data.
						utils.configSoTimeout(30000);
						utils.send(HttpRequest.HttpMethod.POST, "http://api.example:8080/fsb/inter/InsuranceInter?", params,new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								pd.dismiss();
								Toast.makeText(getActivity(), "提交失败，请检查网络设置或稍后再试!!",Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								Log.i("com.mh.gfsb.finance", "arg0="+response.result);
								pd.dismiss();
								// Only result code "1" counts as success; any other code shows the
								// server's message.
								if(JsonUtils.getResultCode(response.result).equals("1")){
									// Clearing goes through mHandler, so the form is reset on the
									// handler's thread.
									Message.obtain(mHandler, DATA_COMPLETED).sendToTarget();
									Toast.makeText(getActivity(), "恭喜你，提交成功！", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(getActivity(), JsonUtils.getMessage(response.result), Toast.LENGTH_SHORT).show();
								}
								}
							});
						}
				}.start();
			}
			break;
		default:
			break;
		}
	}
	private String getImageBase64() {
		String imageBase64="";
		// Encodes what imag1 currently draws, taken from its drawing cache, not the original file.
		// The output is PNG, and Bitmap.compress ignores the quality value for PNG.
		if(flag1){
			imag1.buildDrawingCache();
			Bitmap bitmap = imag1.getDrawingCache();
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
			imageBase64=Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			}
		return imageBase64;
	}
	
	private boolean judgeIDCard() {
		boolean b = false;
		try {
			// A ParseException leaves b false, so the number counts as invalid.
			b = IDCard.IDCardValidate(etID.getText().toString());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return b;
	}
	
	private boolean judgePhoneNums(String phoneNums){  
		// Requires exactly 11 characters and also the mobile-number pattern.
		return isMatchLength(phoneNums, 11)&&isMobileNO(phoneNums);
	}
		
			private boolean isMobileNO(String phoneNums) {
				String telRegex = "[1][3587]\\d{9}";//"[1]"代表第1位为数字1，"[3587]"代表第二位可以为3、5、8、7中的一个，"\\d{9}"代表后面是可以是0～9的数字，共11位。
				if (TextUtils.isEmpty(phoneNums)) return false;
				else return phoneNums.matches(telRegex);
			}
			private boolean isMatchLength(String str,int length) {
				if (str.isEmpty()) {
					return false;
				} else {
					return str.length() == length ? true: false;
				}
			}

	
	/*处理请求的返回码*/
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The region picker answers with resultCode 1, and only this branch forwards the result to
		// the superclass.
		if (intent != null) {
			if(resultCode==1){
				tvProvince.setText(intent.getExtras().getString("areaid"));
				provience = intent.getExtras().getString("provice");
				super.onActivityResult(requestCode, resultCode, intent);
			};
		}
		// This branch runs only when both the request code and the result code equal
		// REQUEST_CODE_PROVINCE.
		if(requestCode==REQUEST_CODE_PROVINCE&&resultCode==REQUEST_CODE_PROVINCE){
			porid=intent.getIntExtra("proid", 0);
			tvProvince.setText(intent.getStringExtra("name"));
			
		}
		if(requestCode==REQUEST_CODE_TYPE&&resultCode==REQUEST_CODE_TYPE){
			insuredType = (InsuredType) intent.getSerializableExtra("type");
			// Shows the type's name, unit, premium and coverage in one line.
			tvType.setText(insuredType.getName()+"每"+insuredType.getNumunit()+"保费"+insuredType.getPrimium()+"元，保额"+insuredType.getCoverage()+"元");
			// The land unit 亩 switches the quantity label to area wording. Any other unit switches
			// it to head-count wording and shows that unit.
			if(insuredType.getNumunit().equals("亩")){
				tvNumType.setText("土地面积  :");
				tvUnit.setText("亩");
			}else{
				tvNumType.setText("养殖数量  :");
				tvUnit.setText(insuredType.getNumunit());
			}
			// Recomputes the totals for a quantity typed before the type was chosen, because the
			// watcher only runs when the text changes.
			if(!etNum.getText().toString().equals("")){
				int num=Integer.valueOf(etNum.getText().toString());
				Log.i("com.mh.gfsb.finance", "money="+num*(Double.valueOf(insuredType.getCoverage())));
				tvPremuim.setText(num*(Double.valueOf(insuredType.getPrimium()))+"");
				tvMoney.setText(num*(Double.valueOf(insuredType.getCoverage()))+"");
			}
		}
		// Runs for any result code. If the capture is cancelled, the pre-created file is empty,
		// decodeFile returns null, and flag1 stays as it was.
		if (requestCode == REQUEST_CODE) {					
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			// A sample size of 4 quarters each side, so a 4000×3000 photo decodes as 1000×750.
			options2.inSampleSize=4;
			Bitmap bitmap = BitmapFactory.decodeFile(mPhotoPath, options2);
			if(bitmap!=null){
				flag1=true;
				imag1.setBackgroundResource(0);
				imag1.setImageBitmap(bitmap);
			}
		}
		// The DATA column gives a file path that is used only to check the extension. The bitmap
		// itself is read through the content resolver stream, and any exception is swallowed.
		if (selectCode == requestCode && intent != null) {
			Uri uri = intent.getData();
			// 获取到这个图片的uri
			// 根据这个uri去解析这个图片
			// 使用ContentProvider通过URI获取图片
			try {
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().managedQuery(uri, proj, null,
						null, null);
				if (cursor != null) {
					// 获取图片路径的列索引
					ContentResolver cr = getActivity().getContentResolver();
					int colunm_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					// 根据列索引获取图片路径
					String img_path = cursor.getString(colunm_index);
					// Only paths ending in jpg or png are accepted.
					if (!img_path.endsWith("jpg") && !img_path.endsWith("png")) {
						Toast.makeText(getActivity(), "文件错误", Toast.LENGTH_SHORT)
								.show();
					} else {
						// 根据图片路径显示图片
						picPath = img_path;
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 4;
						Bitmap bitmap = BitmapFactory.decodeStream(
								cr.openInputStream(uri), null, options);
						flag1=true;
						imag1.setBackgroundResource(0);
						imag1.setImageBitmap(bitmap);
					}
				} else {
					Toast.makeText(getActivity(), "文件错误", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception e) {

			}
		}

	};
	
	/**
	 * Puts the form back to its starting state after a successful submit: text fields, placeholder
	 * region text, totals and photo. insuredType and the unit labels keep their last values.
	 * Returning true marks the message as handled.
	 */
	public class innerCallback implements Handler.Callback{
		@Override
		public boolean handleMessage(Message msg) {
			  switch (msg.what) {
			case DATA_COMPLETED:
				/*清空所有数据*/
				   etName.setText("");
				   etID.setText("");
				   etPhone.setText("");
				   tvProvince.setText("请选择地区");
				   tvType.setText("");
				   etNum.setText("");
				   tvPremuim.setText("");
				   tvMoney.setText("");
				// With flag1 false, getImageBase64 returns an empty string until a new photo is
				// loaded.
				flag1=false;
				// Dropping the cache makes the next buildDrawingCache capture the new image
				// instead of the old one.
				imag1.destroyDrawingCache();
				imag1.setImageBitmap(null);
				imag1.setBackgroundResource(R.drawable.bg_loan_paper);
				break;

			default:
				break;
			}
			return true;
		}
		
	}
}
