/*
 * Shows and edits the signed-in user's profile, which is read from the "user" SharedPreferences in
 * onCreate, with the avatar fetched from its stored URL by LoadImageAsyncTask. Field pickers fill
 * the supply and leading-industry views, and the area view is filled by another activity or a
 * broadcast. The save button can start up to three separate asynchronous requests: an avatar
 * upload when flag is set, a profile update when messageUpdade sees a change, and a
 * default-address update or creation. Network callbacks send messages to mHandler, and
 * innerCallback either continues with editConsigneeDef or finishes the activity. The shared
 * ProgressDialog pd is shown when saving starts, and each branch dismisses it as it ends.
 */
package com.mh.gfsb.person;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.MyApplication;
import com.mh.gfsb.R;
import com.mh.gfsb.entity.Consignee;
import com.mh.gfsb.entity.User;
import com.mh.gfsb.utils.JsonUtils;
import com.mrwujay.cascade.activity.MainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * One onClick serves every view registered in onCreate and branches on the clicked view's id.
 */
public class PersonMessageActivity extends BaseAnalytics implements View.OnClickListener{
	//点击确定上传个人基本信息到服务器
	private Button saveTextView;
	private RelativeLayout chooseManage;//种子，农药等
	private RelativeLayout chooseLeading;//种植业，养殖业，工业等
	private RelativeLayout imageLayout;//图片选入栏
	
	/**
	 * Result code set on the launching intent in onCreate and after each address save, so the
	 * caller gets the same code whether the user backs out or saves.
	 */
	private static final int CODE_ADDRESS = 564;
	/**
	 * CONSIGNEE_ID and DATA_COMPLETED are Message.what values read by innerCallback, and the
	 * remaining constants are request codes checked in onActivityResult.
	 */
	private static final int CONSIGNEE_ID = 9027;
	private static final int DATA_COMPLETED = 17476;
	private static final int PHOTO_REQUEST_CUT = 1383;
	protected static final int REQUEST_CODE = 4369;
	private static final int REQUEST_MODIFYNAME = 291;
	private static final int REQUEST_TELEPHONE = 292;
	//相册选择
	protected static final int selectCode = 0x222;	
	private static final String[] gender = {"男","女"};//性别数据源
	private static final String[] manageStrings = {"种子","农药","化肥","农用机械","农副产品","生活百货","无"};//供应信息数据源
	/**
	 * Indexed by the single-choice dialog's which value, so the order of entries decides which
	 * text is shown.
	 */
	private static final String[] leadingStrings = {"种植业","养殖业","农贸服务业","农副产品加工业","其它"};//主导产业数据源

	private RelativeLayout chooseArea;
	private BroadcastReceiver receiver;
	
	private TextView titleTextView;//标题栏标题
	private EditText nameTextView;
	private TextView areaTextView;
	private EditText addressEditText;
	private EditText ageEditText;
	private ImageView photoImagView;
	private TextView manageTextView;
	private TextView leadingTextView;
	private TextView telephone; 
	private ImageView backImageView;
	private ProgressDialog pd;//进度条
	private ImageLoader mLoader;//网络图片加载
	private DisplayImageOptions options;//数据显示选项
	private SharedPreferences sp;
	/**
	 * Used as the Context when the area picker activity is started.
	 */
	private Context context = this;//上下文
	private MyApplication app;
	private Bitmap photo;
	
	//全局变量区
	private int userid;//userid
	private User user;
	private Handler mHandler;
	private Intent personIntent;
	private String usernameString;
	private int receiverid;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	final int LIST_DIALOG_MULTIPLE = 5;
	/**
	 * One checked flag per item of R.array.hobby, given to setMultiChoiceItems so the dialog keeps
	 * earlier choices. It must hold at least as many entries as that array.
	 */
	boolean[] selected = new boolean[18];
	/**
	 * Set to true by setPicToView when a cropped photo is shown, and cleared only after the server
	 * accepts the upload, so saving uploads the avatar only after a new crop.
	 */
	private boolean flag = false;
	/**
	 * Starts from the stored value and is replaced whenever a province/city/county broadcast
	 * arrives.
	 */
	private int areaid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_message);
		// mPhotoPath is restored because onActivityResult finds the camera's output file through
		// this path, and it is kept across recreation by onSaveInstanceState.
		if (savedInstanceState != null) {
			mPhotoPath = savedInstanceState.getString("photoPath");
		}
		
		Intent intent = getIntent();
		// Setting the result here means that leaving by the back arrow also returns CODE_ADDRESS
		// with the launching intent.
		setResult(CODE_ADDRESS, intent);
		
		//获取个人信息界面按钮
		backImageView = (ImageView)findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		chooseArea = (RelativeLayout)findViewById(R.id.person_relativeLayout7);
		chooseArea.setOnClickListener(this);
		titleTextView = (TextView)findViewById(R.id.tv_title);
		titleTextView.setText("个人信息");
		nameTextView = (EditText)findViewById(R.id.tv_user_name2);
		areaTextView = (TextView)findViewById(R.id.tv_user_city);
		
		chooseManage = (RelativeLayout)findViewById(R.id.person_relativeLayout5);
		chooseManage.setOnClickListener(this);
		manageTextView = (TextView)findViewById(R.id.tv_user_manage);
		
		chooseLeading = (RelativeLayout)findViewById(R.id.person_relativeLayout6);
		chooseLeading.setOnClickListener(this);
		leadingTextView = (TextView)findViewById(R.id.tv_user_leadingesta);
		saveTextView = (Button)findViewById(R.id.tv_user_save);
		saveTextView.setOnClickListener(this);
		addressEditText = (EditText)findViewById(R.id.et_user_address);
		ageEditText = (EditText) findViewById(R.id.et_user_age);
		telephone = (TextView)findViewById(R.id.tv_user_phone);
		imageLayout = (RelativeLayout)findViewById(R.id.relativeLayout1);
		imageLayout.setOnClickListener(this);
		photoImagView = (ImageView)findViewById(R.id.iv_user_touxiang);
		
		// A tap on the header area hides the soft keyboard (see rl_person_header in onClick).
		this.findViewById(R.id.rl_person_header).setOnClickListener(this);
		//全局变量
		mHandler = new Handler(new innerCallback());
		//数据获取
		sp = getSharedPreferences("user", MODE_PRIVATE);
		// Age is stored as an int, so a missing value shows as "0". messageUpdade compares against
		// the same string form, so an untouched age counts as unchanged.
		ageEditText.setText(sp.getInt("age", 0)+"");
		nameTextView.setText(sp.getString("truename", ""));
		manageTextView.setText(sp.getString("farmtype", ""));
		leadingTextView.setText(sp.getString("mark",""));
		telephone.setText(sp.getString("username", ""));
		areaTextView.setText(sp.getString("area", ""));
		addressEditText.setText(sp.getString("address", ""));
		areaid = sp.getInt("areaid", 0);
		
		// Broadcast after a successful avatar upload or profile save.
		personIntent = new Intent("com.mh.gfsb.address.person_message");
		userid = sp.getInt("userid", 0);
		//注册广播接受器
		receiver = new ActivityReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mh.gfsb.action_province_city_county");
		filter.addAction("com.mh.gfsb.action.user.information");
		registerReceiver(receiver, filter);
		//获取单例
		mLoader = ImageLoader.getInstance();
		//显示选项
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		
		
		new Thread(){
			public void run() {
				// The fetch starts only when a non-empty image URL is stored, and the view is left
				// as laid out otherwise.
				if(!sp.getString("image", "").equals("")){
					new LoadImageAsyncTask().execute(sp.getString("image", ""));
				}
			};
		}.start();
	}
	
	//处理网络请求完成后发送的消息
	public class innerCallback implements Handler.Callback{

		@Override
		public boolean handleMessage(Message msg) {
			
			if(msg.what == DATA_COMPLETED){
				Intent intent = getIntent();
				setResult(CODE_ADDRESS, intent);
				Log.i("xiu改地址", "修改地址成功，返回到！");
				finish();
			}
			if(msg.what == CONSIGNEE_ID){
				editConsigneeDef();
			}
			return true;
		}
		
	}
	//看看有没有默认地址
	private Consignee consignee;
	/**
	 * Posts flag 5 with the user id to look up the default consignee. On result code "1" it stores
	 * the parsed consignee and sends CONSIGNEE_ID, so editConsigneeDef runs on the main thread
	 * after consignee is set. The failure callback does nothing.
	 */
	private void GetConsigneeId(){
		new Thread(){
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("flag", "5");
				params.addBodyParameter("uid", userid+"");
				HttpUtils httpUtils = new HttpUtils();
				
				httpUtils.send(HttpRequest.HttpMethod.POST, 
						"http://shop.example:8080/fsb/inter/ReceiverInter?", 
						params, 
						new RequestCallBack<String>() {
							
							@Override
							public void onFailure(HttpException arg0, String arg1) {
							}

							
							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								if (JsonUtils.getResultCode(arg0.result).equals("1")) {
									consignee = JsonUtils.getDefaultgConsignee(arg0.result);
									Log.i("com.mh.gfsb.person", "userid="+userid);
									Log.i("com.mh.gfsb.person", "arg0="+arg0.result);
									// consignee.toString() runs before the message is sent, so the
									// message goes out only when parsing produced a non-null
									// consignee.
									Log.i("com.mh.gfsb.person", "consigneeid="+consignee.toString());
									Message.obtain(mHandler, CONSIGNEE_ID).sendToTarget();
								}
								
							}
						});
				
			};
		}.start();
	}
	/**
	 * Checks the name first and then both address parts, dismissing pd and returning with a toast
	 * on the first empty one. It then posts flag 4 with the consignee id to rewrite that record as
	 * the default (isdef 1) from the current views.
	 */
	private void editConsigneeDef() {
		if (nameTextView.getText().toString().equals("")) {
			Toast.makeText(this, "请输入姓名！", Toast.LENGTH_SHORT).show();
			pd.dismiss();
			return;
		}else{
			if (areaTextView.getText().toString().equals("")||addressEditText.getText().toString().equals("")) {
				Toast.makeText(this, "请输入地址！", Toast.LENGTH_SHORT).show();
				pd.dismiss();
				return;
			}
		}
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("flag", "4");
		params.addBodyParameter("id", consignee.getId()+"");
		params.addBodyParameter("address1", areaTextView.getText().toString());
		params.addBodyParameter("address2", addressEditText.getText().toString());
		params.addBodyParameter("consignee", nameTextView.getText().toString());
		params.addBodyParameter("phone", telephone.getText().toString());
		params.addBodyParameter("isdef", "1");
		HttpUtils httpUtils = new HttpUtils();
		
		httpUtils.send(HttpRequest.HttpMethod.POST, 
				"http://shop.example:8080/fsb/inter/ReceiverInter?", 
				params, 
				new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException arg0,String arg1) {
						pd.dismiss();
					}

					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						pd.dismiss();
						// pd is dismissed before the check, so a reply other than "1" leaves the
						// user on the screen with no message.
						if (JsonUtils.getResultCode(arg0.result).equals("1")) {
							Intent intent = getIntent();
							setResult(CODE_ADDRESS, intent);
							Log.i("xiu改地址", "修改地址成功，返回到！");
							Log.i("wan善地址22", "564"+"");
							finish();
						}
						
					}
				});
		
	}

	//创建ActionBar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.person_message, menu);
		return true;
	}

	/**
	 * Managed dialogs are built once for each id and then reused by showDialog, so the same
	 * selected array and listener are kept between openings.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case LIST_DIALOG_MULTIPLE:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);   
			builder.setTitle("请选择您所涉及的行业");   
			builder.setIcon(R.drawable.indicator_shoping_now);   
			DialogInterface.OnMultiChoiceClickListener mutiListener = 
			new DialogInterface.OnMultiChoiceClickListener() {               
				public void onClick(DialogInterface dialogInterface, int which,   
				boolean isChecked) {  
					// Each toggle is written into selected at once, and the text view changes only
					// when the positive button is pressed.
					selected[which] = isChecked;  
				}     
			};   
			builder.setMultiChoiceItems(R.array.hobby, selected, mutiListener);           
			DialogInterface.OnClickListener btnListener = 
			new DialogInterface.OnClickListener() {   
				public void onClick(DialogInterface dialogInterface, int which) {  
					// Rebuilds the text from every checked item in array order, each with a
					// leading space. For example, with items 0 and 2 checked it becomes " " +
					// item0 + " " + item2.
					String str = "";   
					for(int i = 0; i < selected.length; i++){  
						if(selected[i]){  
							str += " " + getResources().getStringArray(R.array.hobby)[i];   
						}  
					}          
					manageTextView.setText(str);   
				}       
			};       
			builder.setPositiveButton("确定", btnListener); 
			dialog=builder.create();

			break;

		default:
			break;
		}

		return dialog;
	}
	
	private String picPath;
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		//如果为ImagView的id,退出当前Activity
		
		switch (v.getId()) {
		
		case R.id.iv_back:
			finish();
			break;
		case R.id.relativeLayout1:
			// Item 0 opens the camera through photoupload, and item 1 picks from the gallery with
			// selectCode. Both paths then go on to cropping in onActivityResult.
			String[] type = new String[]{"拍照上传","本地上传"};
			AlertDialog.Builder photoBuilder = new AlertDialog.Builder(this).setTitle("选择头像"
					)
					.setSingleChoiceItems(type, 					//数据源
							0, 											//默认选择项
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									
									switch(which){
									case 0:
										photoupload();
										dialog.dismiss();
										break;
									case 1:
										Intent intent = new Intent(Intent.ACTION_PICK,null);
										intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
										startActivityForResult(intent, selectCode);
										dialog.dismiss();
										break;
									}
								}
								
								// Creates the target file when it is missing and passes its Uri as
								// EXTRA_OUTPUT, so the camera writes the full image to mPhotoPath.
								// Any exception is swallowed, and then the camera is not started.
								private void photoupload() {
									try {
										Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										mPhotoPath = "mnt/sdcard/DCIM/Camera/"+getPhotoFileName();
										mPhotoFile = new File(mPhotoPath);
										if (!mPhotoFile.exists()) {
											mPhotoFile.createNewFile();
										}
										intent.putExtra(MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(mPhotoFile));
										startActivityForResult(intent, REQUEST_CODE);
									} catch (Exception e) {
									}
								}
								//照片命名
								private String getPhotoFileName() {
									Date date = new Date(System.currentTimeMillis());
									// The quoted IMG is literal text, giving IMG_ plus an
									// eight-digit date, an underscore and a six-digit 24-hour
									// time, then .jpg. Shots in the same second therefore share a
									// file, which is reused because it is created only if missing.
									SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
									return dateFormat.format(date) + ".jpg";
								}
								//销毁图片
								private void destoryBimap() {
									if (photo != null && !photo.isRecycled()) {
										photo.recycle();
										photo = null;
									}
								
								}
					});
			photoBuilder.create().show();
			
			break;
		//选择主导产业
		case R.id.person_relativeLayout6:
			// The pre-checked item is always index 0 whatever is displayed. Picking an item writes
			// it to the view immediately, and the positive button only closes the dialog.
			AlertDialog.Builder leadingBuilder = new AlertDialog.Builder(this)
				.setTitle("请选择您的主导产业")
				.setSingleChoiceItems(leadingStrings, 0, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								leadingTextView.setText(leadingStrings[which]);
							}
				});
			leadingBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}

				
			});
			leadingBuilder.create().show();
			break;
		//保存修改后的个人信息，并且同步下载到本地
		case R.id.tv_user_save:
			// pd is shown before the three save steps below. They run one after another within
			// this click, and each may dismiss pd.
			pd = ProgressDialog.show(this, null, "正在提交信息......");
			// The avatar is uploaded only when a new crop was set.
			if (flag) {
				new Thread(){
					public void run() {
						RequestParams params = new RequestParams();
						params.addBodyParameter("flag", "4");
						params.addBodyParameter("type", "1");
						params.addBodyParameter("userid", userid+"");
						params.addBodyParameter("imagelinks", getImageBase64());
						Log.i("com.mh.gfsb", "string="+getImageBase64());
						params.addBodyParameter("imagetype", "jpg");
						
						HttpUtils httpUtils = new HttpUtils();
						// Allows 30 seconds for the socket read, because the request body carries
						// the whole encoded image.
						httpUtils.configSoTimeout(30000);
						httpUtils.send(HttpRequest.HttpMethod.POST, 
								"http://shop.example:8080/fsb/inter/VipUserInter?", 
								params, 
								new RequestCallBack<String>() {
									
									@Override
									public void onLoading(long total, long current,
											boolean isUploading) {
									}
									
									@Override
									public void onFailure(HttpException arg0, String arg1) {
										pd.dismiss();
											Toast.makeText(PersonMessageActivity.this, "保存失败，请检查网络设置或稍后再试！！",
													Toast.LENGTH_SHORT).show();
									}
									
									@Override
									public void onSuccess(ResponseInfo<String> arg0) {
										pd.dismiss();
										
										if (JsonUtils.getResultCode(arg0.result).equals("1")) {
											// On success the flag is cleared so the same image is
											// not uploaded again, the returned image value is
											// saved for the next launch, and listeners are told
											// through personIntent.
											flag = false;
											photoImagView.destroyDrawingCache();
											String imageString = JsonUtils.getImage(arg0.result);
											SharedPreferences.Editor edit = sp.edit();
											edit.putString("image", imageString);
											edit.commit();
											sendBroadcast(personIntent);
										}
									}
								});
					};
					//获取图片的base64数据
					private String getImageBase64() {
						// Encodes whatever the ImageView currently draws, at its on-screen size,
						// as PNG. PNG ignores the quality argument, and Base64.DEFAULT inserts
						// line breaks into the text.
						photoImagView.buildDrawingCache();
						Bitmap bitmap = photoImagView.getDrawingCache();
					    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
					    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
					    return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);  
					}
				}.start();
			}else{
				pd.dismiss();
			}
			//保存个人信息
			if(messageUpdade()){
					if (areaTextView.getText().toString().equals("")) {
						Toast.makeText(this, "请选择您所在的地区！", Toast.LENGTH_SHORT).show();
					}else{
						if (addressEditText.getText().toString().equals("")) {
							Toast.makeText(this, "请输入您的详细地址！", Toast.LENGTH_SHORT).show();
						}else{
							if (nameTextView.getText().toString().equals("")) {
								Toast.makeText(this, "请输入您的姓名！", Toast.LENGTH_SHORT).show();
							}else{
								new Thread(){
									public void run() {
										RequestParams params = new RequestParams();
										// Flag 3 carries the editable profile fields, identified
										// by the user id.
										params.addBodyParameter("flag", "3");
										params.addBodyParameter("id", userid+"");
										Log.i("com.mh.gfsb", "userid="+userid);
										params.addBodyParameter("truename", nameTextView.getText().toString());
										params.addBodyParameter("areaid", areaTextView.getText().toString());
										params.addBodyParameter("farmtype", manageTextView.getText().toString());
										params.addBodyParameter("mark", leadingTextView.getText().toString());
										params.addBodyParameter("address", addressEditText.getText().toString());
										params.addBodyParameter("age", ageEditText.getText().toString());
										params.addBodyParameter("land", "100");
										
										//创建http发送请求
										HttpUtils httpUtils = new HttpUtils();
										httpUtils.configSoTimeout(30000);
										httpUtils.send(HttpRequest.HttpMethod.POST, 
												"http://shop.example:8080/fsb/inter/VipUserInter?", 
												params, 
												new RequestCallBack<String>() {
													@Override
													public void onFailure(HttpException arg0,
															String arg1) {
														pd.dismiss();
														Toast.makeText(PersonMessageActivity.this,
																"保存失败，请检查网络设置或稍后再试！！",
																Toast.LENGTH_SHORT).show();
													}
													
													@Override
													public void onSuccess(ResponseInfo<String> arg0) {
														pd.dismiss();
														String content = arg0.result;
														// The response's message text is shown when the
														// result code is not "1".
														user = JsonUtils.getUser(content);
														String errorString = JsonUtils.getMessage(content);
														if (JsonUtils.getResultCode(content).equals("1")) {
															Toast.makeText(PersonMessageActivity.this, "保存成功",
																	Toast.LENGTH_SHORT).show();
															sendBroadcast(personIntent);
															
															 // Writing the sent values back makes the next
															 // messageUpdade call see them as unchanged.
															 saveData();
															
															
														}else{
															Toast.makeText(PersonMessageActivity.this, errorString,
																	Toast.LENGTH_SHORT).show();
														}
													}

													/**
													 * 保存用户更改数据到客户端
													 */
													private void saveData() {
														SharedPreferences.Editor edit = sp.edit();
														edit.putString("address", addressEditText.getText().toString() );
														edit.putString("area", areaTextView.getText().toString());
														
														edit.putString("farmtype", manageTextView.getText().toString());
														edit.putString("mark", leadingTextView.getText().toString());
														edit.putString("truename", nameTextView.getText().toString());
														// An empty age is stored as 0, and text that does
														// not parse as an int throws NumberFormatException
														// here.
														edit.putInt("age", ageEditText.getText().toString().equals("") ? 0 : Integer.parseInt(ageEditText.getText().toString()));
														edit.commit();
													}
												});

									};
									
								}.start();
							}
						}
					}
	
			}else{
				Log.i("com.mh.gfsb.person", "信息没有改变");
				pd.dismiss();
			}
			//修改默认收货地址
			if (!sp.getString("province", "").equals("")||!sp.getString("city", "").equals("")||
					!sp.getString("area", "").equals("")||!sp.getString("address", "").equals("")) {
				Log.i("com.mh.gfsb.person", "执行修改默认收货地址");
				 GetConsigneeId();	
			}
			else{
				if (areaTextView.getText().toString().equals("")||addressEditText.getText().toString().equals("")||nameTextView.getText().toString().equals("")) {
					Log.i("com.mh.gfsb.person", "请完善收货信息地址！");
					pd.dismiss();
					// This return leaves onClick at once, so nothing else runs for this click.
					return;
				}else{
					new Thread(){
						public void run() {
							RequestParams params = new RequestParams();
							params.addBodyParameter("flag", "3");
							params.addBodyParameter("uid", sp.getInt("userid", 0)+"");
							
							params.addBodyParameter("address1", areaTextView.getText().toString());
							params.addBodyParameter("address2", addressEditText.getText().toString());
							params.addBodyParameter("consignee", nameTextView.getText().toString());
							params.addBodyParameter("phone", telephone.getText().toString());
							params.addBodyParameter("isdef", "1");
							
							//创建http发送请求
							HttpUtils httpUtils = new HttpUtils();
							httpUtils.configSoTimeout(30000);
							httpUtils.send(HttpRequest.HttpMethod.POST, 
									"http://shop.example:8080/fsb/inter/ReceiverInter?", 
									params, 
									new RequestCallBack<String>() {

										@Override
										public void onFailure(HttpException arg0,
												String arg1) {
											pd.dismiss();
										}
										
										@Override
										public void onSuccess(ResponseInfo<String> arg0) {
											// pd is dismissed only on result code "1".
											// DATA_COMPLETED then makes innerCallback set the
											// result and finish.
											if (JsonUtils.getResultCode(arg0.result).equals("1")) {
												pd.dismiss();
												
												Message.obtain(mHandler, DATA_COMPLETED).sendToTarget();
												Log.i("完善地址", "添加默认地址2");
								
											}
										}

									});

							};
							
						}.start();
					
				}
			}
			break;
		case R.id.person_relativeLayout7:
			// Request code 1. The chosen area comes back with result code 1 and is handled at the
			// top of onActivityResult.
			Intent taragetIntent = new Intent(context, MainActivity.class);
			startActivityForResult(taragetIntent, 1);
			break;
			//隐藏软键盘
		case R.id.rl_person_header:
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		// Opens the managed multi-choice dialog built in onCreateDialog.
		case R.id.person_relativeLayout5://供应信息
			showDialog(LIST_DIALOG_MULTIPLE);
			break;
		default:
			break;
		}
	}
	/**
	 * 判断信息是否更改
	 */
	private boolean messageUpdade() {
		boolean nameUpdade = nameTextView.getText().toString().equals(sp.getString("truename", ""));
		boolean ageUpdate = ageEditText.getText().toString().equals(sp.getInt("age", 0)+"");
		boolean manageUpdate = manageTextView.getText().toString().equals(sp.getString("farmtype", ""));
		boolean leadingUpdate = leadingTextView.getText().toString().equals(sp.getString("mark",""));
		boolean areaid = areaTextView.getText().toString().equals(sp.getString("area", ""));
		boolean address = addressEditText.getText().toString().equals(sp.getString("address", ""));
		
		if (!(nameUpdade&&ageUpdate&&manageUpdate&&leadingUpdate&&areaid&&address)) {
			return true;
		}else{
			return false;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The area picker returns result code 1 with the display text under the "areaid" extra.
		// super is called only in this branch.
		if (data!=null&&resultCode == 1) {
			areaTextView.setText(data.getExtras().getString("areaid"));//添加到地址栏
			super.onActivityResult(requestCode, resultCode, data);
		}
		//得到新Activity关闭后返回的数据
		if (requestCode ==REQUEST_MODIFYNAME && resultCode == REQUEST_MODIFYNAME) {
			String resultName = data.getExtras().getString("name");
			nameTextView.setText(resultName);
		}
		
        // A gallery pick carries the image Uri in data, and that Uri goes straight to cropping.
        if(selectCode == requestCode && data != null){
            Uri uri = data.getData();
            
            startPhotoZoom(uri);
        }
        // The camera was given EXTRA_OUTPUT, so the photo is found through mPhotoPath instead of
        // data. A missing file ends the method here.
        if(requestCode ==REQUEST_CODE && resultCode == RESULT_OK){
        	File file = new File(mPhotoPath);
			if (!file.exists()) {
				return;
			}
			Uri uri = Uri.fromFile(file);
			if (uri != null) {
				startPhotoZoom(uri);
			}
        }
        
        // The crop result carries the bitmap in its extras, because startPhotoZoom requests
        // return-data.
        if(requestCode == PHOTO_REQUEST_CUT && data != null){
            setPicToView(data);
        }
        
	}
	
	private File mPhotoFile;
	private String mPhotoPath;
    //设置图片到view中
    private void setPicToView(Intent picdata){
        // Reads the "data" bitmap from the crop result, shows it, and sets flag so the next save
        // uploads it.
        Bundle bundle = picdata.getExtras();
        if(bundle != null){
            Bitmap photo = bundle.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            flag = true;
            photoImagView.setImageDrawable(drawable);
        }
    }
	
 
    /**
     * Asks the crop activity for a square crop scaled to 200 by 200. With return-data set, the
     * bitmap comes back in the result extras and not as a file.
     */
    private void startPhotoZoom(Uri uri) {  
        //crop为true是设置在开启的intent中设置显示的view可以剪裁  
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        intent.putExtra("crop", "true");  
        //aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        //outputX outputY 是裁剪图片宽高  
        intent.putExtra("outputX", 200);  
        intent.putExtra("outputY", 200);  
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, PHOTO_REQUEST_CUT);  
    }  
	
	/**
	 * 内部类处理广播接受者
	 */
	public class ActivityReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is handled. The county name becomes the shown area, and the areaid
			// extra defaults to 0 when it is absent.
			if (intent.getAction().equals("com.mh.gfsb.action_province_city_county")) {
				areaTextView.setText(intent.getStringExtra("countyname"));
				areaid = intent.getIntExtra("areaid", 0);
			}
		}
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera output path so onActivityResult can still find the file after
		// recreation.
		outState.putString("photoPath", mPhotoPath);
	}
	/**
	 * 销毁广播接受者
	 */
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	};
	
	/**
	 * 采用异步任务来获取网络图片
	 */
	public class LoadImageAsyncTask extends AsyncTask<String, Object, Object> {
		private Bitmap bm;

		@Override
		protected Object doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(params[0]);

			try {
				HttpResponse response = client.execute(request);
				if (response
						.getStatusLine().getStatusCode() == 200) {
					InputStream in = response.getEntity().getContent();
					bm = BitmapFactory.decodeStream(in);
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();  
				    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
				} else {
					// On this path, or after an IO error, bm stays null, and onPostExecute then
					// sets a null bitmap on the view.
					Log.i("com.mh.gfsb.person", "响应失败");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			photoImagView.setImageBitmap(bm);
			
		}

	}
	
	
}
