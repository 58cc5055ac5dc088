package com.mh.gfsb;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计基类: every screen extending it reports its resume/pause to Umeng analytics, so page
 * durations are counted without each activity doing it itself.
 */
public class BaseAnalytics extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
