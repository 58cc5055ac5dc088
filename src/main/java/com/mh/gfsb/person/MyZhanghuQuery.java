/*
 * Shows the account-information screen and lets the user open the account editor from it. It
 * inflates the same activity_zhanghu_update layout that MyZhanghuUpdate uses, sets the title to
 * 账户信息 and turns the layout's btn_fabuxuqiu button into a visible 修改 button. A single onClick
 * routes clicks by view id: the back icon closes the screen and 修改 starts MyZhanghuUpdate.
 */
package com.mh.gfsb.person;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;
import com.mh.gfsb.view.DefineProgressDialog;

/**
 * 个人中心-我的账户 （账户信息）
 * **/
public class MyZhanghuQuery extends BaseAnalytics implements View.OnClickListener {

	private ImageView backImageView;  //返回
	private TextView titleTextView;
	private Button editButton;
	private Button bt_zhanghu_baocun;
	private DefineProgressDialog pd;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanghu_update);
		//返回
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		//标题
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("账户信息");
		//修改
		editButton = (Button) findViewById(R.id.btn_fabuxuqiu);
		editButton.setVisibility(View.VISIBLE);
		editButton.setText("修改");
		editButton.setOnClickListener(this);
		//保存修改的信息
		bt_zhanghu_baocun=(Button) findViewById(R.id.bt_update_tijiao);
		bt_zhanghu_baocun.setOnClickListener(this);
		
		sp=getSharedPreferences("user", MODE_PRIVATE);//文件名为user
		pd=new DefineProgressDialog(this);
		// The progress dialog can only be closed from code, not by tapping outside it.
		pd.setCanceledOnTouchOutside(false);
	
	}
	@Override
	public void onClick(View v) {  //监听实现
		switch (v.getId()) {
		case R.id.iv_back://返回
			finish();
			break;
		case R.id.btn_fabuxuqiu://修改
			// This screen is not finished after starting the editor, so it stays on the back stack
			// and is shown again when MyZhanghuUpdate finishes.
			Intent intent=new Intent(this,MyZhanghuUpdate.class);//跳转到 我的账户修改
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	  
}
