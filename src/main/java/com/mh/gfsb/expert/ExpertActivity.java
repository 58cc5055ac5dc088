/*
 * Shows the expert menu screen with three tappable rows, which open ExpertInformActivity,
 * MicroClassActivity or TechnologyActivity. The typeid from the launching Intent is forwarded
 * unchanged to whichever screen is opened. The back arrow closes this screen. A single onClick,
 * registered on all four views, routes each tap by view id.
 */
package com.mh.gfsb.expert;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;

public class ExpertActivity extends BaseAnalytics implements View.OnClickListener{

	private ImageView backImageView;
	private TextView titleTextView;
	private int typeid;
	/**
	 * Each row registers this activity as its click listener, so the row ids must match the cases
	 * in onClick.
	 */
	private RelativeLayout expertInform,microClassLayout,technologyLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("专家");
		expertInform= (RelativeLayout) findViewById(R.id.expert_relativeLayout1);
		expertInform.setOnClickListener(this);
		microClassLayout= (RelativeLayout) findViewById(R.id.expert_relativeLayout2);
		microClassLayout.setOnClickListener(this);
		technologyLayout= (RelativeLayout) findViewById(R.id.expert_relativeLayout3);
		technologyLayout.setOnClickListener(this);
		// Defaults to 1 when the launching Intent has no typeid extra.
		typeid = getIntent().getIntExtra("typeid", 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.expert, menu);
		return true;
	}

	@Override
	public void onClick(View view) {
		// Each row case builds its own Intent carrying typeid; a view id with no matching case
		// does nothing.
		switch(view.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.expert_relativeLayout1:
				Intent intent0 = new Intent(this, ExpertInformActivity.class);
				intent0.putExtra("typeid", typeid);
				this.startActivity(intent0);
				break;
			case R.id.expert_relativeLayout2:
				Intent intent1 = new Intent(this, MicroClassActivity.class);
				intent1.putExtra("typeid", typeid);
				this.startActivity(intent1);
				break;
			case R.id.expert_relativeLayout3:
				Intent intent = new Intent(this, TechnologyActivity.class);
				intent.putExtra("typeid", typeid);
				this.startActivity(intent);
				break;
		}
	}
}
