/*
 * Hub screen that sets its title and wires a back button and three tappable rows. onClick maps the
 * back button to closing the screen and each row to starting one list screen: the policy list, the
 * pioneer list or the playoff screen. It keeps no data of its own.
 */
package com.mh.gfsb.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;

/**
 * 
 * @description  学政策 找项目首页
 */
public class AgricultureActivity extends BaseAnalytics implements View.OnClickListener{

	private ImageView backImageView;
	private TextView titleTextView;
	private RelativeLayout policyLayout;
	private RelativeLayout technologyLayout;
	private RelativeLayout playoffLayout;
	
	/**
	 * Views are looked up only after setContentView, because findViewById finds views only in the
	 * inflated layout. Every clickable view shares this activity as its listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agriculture);
		backImageView = (ImageView) this.findViewById(R.id.iv_back);
		titleTextView = (TextView) this.findViewById(R.id.tv_title);
		backImageView.setOnClickListener(this);
		titleTextView.setText("学政策 · 找项目");
		policyLayout = (RelativeLayout) this.findViewById(R.id.rl_arg_policy);
		technologyLayout = (RelativeLayout) this.findViewById(R.id.rl_arg_technogy);
		playoffLayout=(RelativeLayout) this.findViewById(R.id.rl_arg_payoff);
		policyLayout.setOnClickListener(this);
		technologyLayout.setOnClickListener(this);
		playoffLayout.setOnClickListener(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.agriculture, menu);
		return true;
	}
	@Override
	public void onClick(View view) {
		// Dispatches on the id of the tapped view; an id not listed here does nothing.
		switch(view.getId()){
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.rl_arg_policy:
			Intent intent = new Intent(AgricultureActivity.this,HuinongActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_arg_technogy:
			Intent i= new Intent(AgricultureActivity.this,PioneerActivity.class);
			startActivity(i);
			break ;
		case R.id.rl_arg_payoff:
			Intent intentPlayoff = new Intent(AgricultureActivity.this,PlayoffActivity.class);
			startActivity(intentPlayoff);
			break;
		}
		
	}

}
