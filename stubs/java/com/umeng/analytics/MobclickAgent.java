// Stand-in for the analytics service's MobclickAgent, written from the app's calls: it sends
// nothing and stores nothing; each call is only written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + name(context));
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + name(context));
	}

	public static void onProfileSignIn(String userId) {
		Log.d(TAG, "onProfileSignIn " + userId);
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getName();
	}
}
