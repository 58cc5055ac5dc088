/*
 * Progress dialog preset with the app's custom theme and a loading drawable as its spinner, and it
 * is not dismissed by outside taps. The static show builds one with the default theme, sets its
 * message, displays it and returns it so the caller can dismiss it later.
 */
package com.mh.gfsb.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.mh.gfsb.R;

public class CustomProgressDialog extends ProgressDialog {
	private Context mContent;

	public CustomProgressDialog(Context context) {
		super(context, R.style.theme_customer_progress_dialog);
		this.mContent = context;
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		this.mContent = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The drawable is set in onCreate, after super, so it takes effect when the dialog is
		// first shown.
		super.onCreate(savedInstanceState);
		this.setIndeterminateDrawable(mContent.getResources().getDrawable(
				R.drawable.publicloading));
		this.setCanceledOnTouchOutside(false);
	}

	public static CustomProgressDialog show(Context context, String message) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}
}
