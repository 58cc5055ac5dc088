/*
 * Plain dialog subclass that adds nothing beyond the platform Dialog constructor.
 */
package com.mh.gfsb.view;

import android.app.Dialog;
import android.content.Context;

public class AreaDialog extends Dialog {

	public AreaDialog(Context context) {
		super(context);
	}

}
