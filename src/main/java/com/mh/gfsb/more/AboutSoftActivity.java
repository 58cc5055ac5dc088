/*
 * Shows a fixed about-the-software screen: onCreate binds the views, loads the text of the asset
 * aboutsoft.txt into the content view, sizes the header image to the screen, and makes the back
 * image close the activity. assetsRead must run after softTextView is bound, and imageViewSet
 * after headImageView is bound, since each uses that field.
 */
package com.mh.gfsb.more;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 关于软件
 * 
 */
public class AboutSoftActivity extends BaseAnalytics
{
    //关闭
	private ImageView   backImageView;
	
	//头部图片
	private ImageView   headImageView;
	
	//标题
	private TextView    titleTextView;
	
	//软件介绍
	private TextView    softTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_soft);
		backImageView=(ImageView)findViewById(R.id.iv_back);
		headImageView=(ImageView)findViewById(R.id.iv_aboutsoft);
		titleTextView=(TextView)findViewById(R.id.tv_title);
		titleTextView.setText("关于软件");
		softTextView=(TextView)findViewById(R.id.tv_aboutsoft_content);
		//文件读取
		assetsRead();
		//imageview设置
		imageViewSet();
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Makes the header image as wide as the display and 30% of its height; on a 1080x1920 display
	 * that is 1080x576 pixels, and the (int) cast drops any fraction.
	 */
	private void imageViewSet()
	{
		ViewGroup.LayoutParams lp=headImageView.getLayoutParams();
		WindowManager wm=getWindowManager();
		int width=wm.getDefaultDisplay().getWidth();
		int height=wm.getDefaultDisplay().getHeight();
		lp.width=width;
		lp.height=(int)(height*0.3);
		headImageView.setLayoutParams(lp);
	}

	/**
	 * Reads the whole asset into one byte buffer sized by available() and decodes it as GB2312; on
	 * any exception the stack trace is printed and the view gets the empty string, so the screen
	 * still opens.
	 */
	private void assetsRead()
	{
		//获取assets资源管理器
        AssetManager assetManager = getResources().getAssets();
        //通过管理器打开文件并读取
        String fileName="aboutsoft.txt";
        String ret="";
        try {
            InputStream is = assetManager.open(fileName);
            int len = is.available();
            byte[] buffer = new byte[len];

            is.read(buffer);
            ret = EncodingUtils.getString(buffer, "GB2312");
            is.close();
        } catch (Exception e){
            e.printStackTrace();
        }
        softTextView.setText(ret);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.about_soft, menu);
		return true;
	}

}
