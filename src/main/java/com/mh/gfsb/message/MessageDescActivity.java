/*
 * Shows one system message in full, taken from the SystemMessage passed in the "entity" extra.
 * onCreate binds each text field and loads the two images by URL through xUtils BitmapUtils. The
 * header image is sized to the screen width at a 4:3 ratio, and the title bar text scrolls as a
 * marquee. Every view reads from that entity, so the screen expects the extra to be present.
 */
package com.mh.gfsb.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mh.gfsb.BaseActivity;
import com.mh.gfsb.R;
import com.mh.gfsb.entity.SystemMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MessageDescActivity extends BaseActivity{
	private int mScreenWeight;
	private int mScreenHeight;
	private BitmapUtils mBitmapUtils = null;
	private SystemMessage entity = null;
	//插画区
	private ImageView headImage = null;//插画
	private TextView mTitle = null;
	private TextView mTime = null;
	//文本区
	private TextView mContent = null;
	//二维码区
	private ImageView codeImage = null;
	//底部区
	private TextView mBottomContent = null;
	//顶部文字区
	private TextView titleTextView = null;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_desc);
		setBack();
		mBitmapUtils = new BitmapUtils(this);
		// Written by the system message list under the "entity" key when a row is tapped.
		entity = (SystemMessage) getIntent().getSerializableExtra("entity");
		headImage = (ImageView) findViewById(R.id.iv_zhce);
		headImage.setAdjustViewBounds(true);
		headImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		WindowManager wm = this.getWindowManager();
		 
		 // The screen width in pixels; it sets the image size and the title width below.
		 int width = wm.getDefaultDisplay().getWidth();
		 // The max width takes effect because adjustViewBounds is on, keeping the image inside the
		 // screen.
		 headImage.setMaxWidth(width);
		
		mTitle = (TextView) findViewById(R.id.tv_message_title);
		//        标题
		mTitle.setText(entity.getMessageTitle());
		//插图区
		ViewGroup.LayoutParams ps = headImage.getLayoutParams();
		ps.width = width;
		// The division comes first, so a remainder is dropped: width 1080 gives 270*3 = 810, and
		// 1082 also gives 810.
		ps.height = width/4*3;
		headImage.setLayoutParams(ps);
		mBitmapUtils.display(headImage,entity.getHeadImageUrl());
		//顶部文字
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setTextSize(13);
		titleTextView.setText(entity.getMessageTitle());
		// The title takes 70% of the screen width, for example 1080 gives 756.
		titleTextView.setWidth((int)(width*0.7));
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setSingleLine(true);
		titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
		// A repeat limit of -1 keeps the marquee scrolling without end.
		titleTextView.setMarqueeRepeatLimit(-1); 
		// A marquee scrolls only while its view has focus, and focusable in touch mode lets the
		// title take it.
		titleTextView.setFocusableInTouchMode(true); 
		//时间
		mTime = (TextView) findViewById(R.id.tv_message_date);
			mTime.setText(entity.getMessageTime());
			// 内容
		mContent = (TextView) findViewById(R.id.tv_message_content);
		mContent.setText(entity.getMessageContent());
		//二维码
		codeImage = (ImageView) findViewById(R.id.iv_message_erweima);
		mBitmapUtils.display(codeImage ,entity.getCodeImageUrl());
		//底部内容
		mBottomContent = (TextView) findViewById(R.id.tv_mingpian);
		mBottomContent.setText(entity.getMessageBottomContent());
	}
}
