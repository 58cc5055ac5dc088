/*
 * Shows a themed prompt dialog: Builder collects an optional title, a message and up to two button
 * texts with their listeners, and create() inflates the layout, fills it and wires the buttons.
 * The setters only store values, so they can be called in any order before create(). Values
 * changed on the Builder after create() do not reach a dialog already built. create() does not
 * show the dialog; the caller calls show() on the result.
 */
package com.mh.gfsb.more;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mh.gfsb.R;

/**
 * 自定义提示对话框 (title, message, up to two buttons), built with CustomDialog.Builder.
 */
public class CustomDialog extends Dialog {

	/**
	 * Uses the platform default dialog theme; create() uses the themed constructor with
	 * R.style.Dialog instead.
	 */
	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects title, message and buttons, then create() builds the dialog from
	 * R.layout.dialog_normal_layout. A button whose text was never set is hidden; one without
	 * a listener just dismisses the dialog.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * 确定按钮; the listener gets (dialog, DialogInterface.BUTTON_POSITIVE) and dismisses
		 * the dialog itself.
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * 取消按钮; the listener gets (dialog, DialogInterface.BUTTON_NEGATIVE).
		 */
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// The dialog is built first so the click handlers below can capture it as a final
			// reference and pass it to the listeners.
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(
					R.layout.dialog_normal_layout, null);
			dialog.setContentView(layout);

			TextView titleView = (TextView) layout.findViewById(R.id.title);
			// A null or empty title hides the title view; a null message still leaves the message
			// view visible, just without text.
			if (TextUtils.isEmpty(title)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setText(title);
			}
			((TextView) layout.findViewById(R.id.message)).setText(message);

			Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			// Only a null text hides the button; an empty string still shows it, unlike the title
			// check above.
			if (positiveButtonText != null) {
				positiveButton.setText(positiveButtonText);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// A supplied listener replaces the automatic dismiss, so the dialog stays
						// open unless that listener closes it.
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						} else {
							dialog.dismiss();
						}
					}
				});
			} else {
				positiveButton.setVisibility(View.GONE);
			}

			Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
			// Same rules as the positive button: hidden on null text, and a set listener receives
			// BUTTON_NEGATIVE instead of the dialog being dismissed.
			if (negativeButtonText != null) {
				negativeButton.setText(negativeButtonText);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						} else {
							dialog.dismiss();
						}
					}
				});
			} else {
				negativeButton.setVisibility(View.GONE);
			}
			return dialog;
		}
	}
}
