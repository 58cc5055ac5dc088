package com.mh.gfsb;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Base for screens that use the shared title bar (iv_back, tv_title). Extends BaseAnalytics, so
 * these screens are reported to analytics like the others.
 */
public class BaseActivity extends BaseAnalytics {

	/**
	 * 返回键: the title bar's back image finishes the screen. Call after setContentView.
	 */
	public void setBack() {
		View back = findViewById(R.id.iv_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 设置标题. Call after setContentView.
	 */
	public void setTitleString(String title) {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}

	/**
	 * Short toast; called from the UI thread (network callbacks run there).
	 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
