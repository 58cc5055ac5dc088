/*
 * Shows the question-and-answer help screen: a titled list whose rows come from
 * GetQuestionAdapter, and a back icon that closes the activity. It also adds the question menu to
 * the options menu.
 */
package com.mh.gfsb.person;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mh.gfsb.BaseAnalytics;
import com.mh.gfsb.R;
import com.mh.gfsb.adapter.GetQuestionAdapter;

public class QuestionActivity extends BaseAnalytics implements View.OnClickListener {
	private ListView questionListView;
	private GetQuestionAdapter adapter;
	private ImageView backImageView;
	private TextView titleTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		backImageView = (ImageView) findViewById(R.id.iv_back);
		backImageView.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("问题解答");
		questionListView = (ListView) findViewById(R.id.lv_question_resolver);
		// The adapter gets this activity as its context and supplies every row; nothing else fills
		// the list.
		adapter = new GetQuestionAdapter(this);
		questionListView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.question, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

}
