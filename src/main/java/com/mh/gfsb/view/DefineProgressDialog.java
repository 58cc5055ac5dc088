package com.mh.gfsb.view;

import android.app.Dialog;
import android.content.Context;

import com.mh.gfsb.R;

/**
 * 加载中对话框: a small spinner with a fixed text from define_progress_dialog. Callers only
 * show/dismiss it and set setCanceledOnTouchOutside(false).
 */
public class DefineProgressDialog extends Dialog {

	public DefineProgressDialog(Context context) {
		super(context, R.style.DefineprogressBarStyleSmall);
		setContentView(R.layout.define_progress_dialog);
	}
}
