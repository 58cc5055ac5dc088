/*
 * Shows the account-management screen for bank card details, reusing the activity_zhanghu_update
 * layout with the title 账户管理. onCreate looks up the card number, card password and updateeditkahao
 * input fields and wires the back icon and the bt_update_tijiao confirm button to one onClick.
 * That handler closes the screen on back. On confirm it shows a success toast and then finishes.
 */
package com.mh.gfsb.person;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;
import com.mh.gfsb.view.DefineProgressDialog;

/**
 * 个人中心-我的账户 （账户管理--》进入页面）
 * **/
public class MyZhanghuUpdate extends BaseAnalytics implements View.OnClickListener {

	private ImageView backImageView;  //返回
	private TextView titleTextView;//标题
	private EditText updateeditcart;//银行卡
	private EditText updateedit_password;//银行卡密码
	private EditText updateeditkahao;
	private Button bt_zhanghu_baocun;
	private DefineProgressDialog pd;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because MyZhanghuQuery inflates this same layout, both screens resolve the same view ids
		// such as iv_back and bt_update_tijiao.
		setContentView(R.layout.activity_zhanghu_update);
		//返回
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		//标题
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("账户管理");
		//修改的银行卡信息
		updateeditcart=(EditText) findViewById(R.id.update_editcart);
		//修改的银行卡密码
		updateedit_password=(EditText) findViewById(R.id.update_password);
		
		updateeditkahao=(EditText) findViewById(R.id.updateeditkahao);
		//保存修改的信息
		bt_zhanghu_baocun=(Button) findViewById(R.id.bt_update_tijiao); //确认修改 --监听 
		bt_zhanghu_baocun.setOnClickListener(this);
	
		// This opens the same private "user" preferences file that the other personal-centre
		// screens read the logged-in user's data from.
		sp=getSharedPreferences("user", MODE_PRIVATE);//文件名为user
		pd=new DefineProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
	}
	@Override
	public void onClick(View v) {  //监听实现
		// The switch has no default branch, so clicks from any other view id fall through and do
		// nothing.
		switch (v.getId()) {
		case R.id.iv_back://返回
			finish();
			break;
		case R.id.bt_update_tijiao: 	///保存修改  银行信息 -- 密码  
			Toast.makeText(MyZhanghuUpdate.this, " 恭喜您修改成功！",Toast.LENGTH_SHORT).show();
			// Finishing returns to whichever screen started this one, for example MyZhanghuQuery,
			// which stays on the back stack.
			finish();
			break;
		}
	}
	  
}
