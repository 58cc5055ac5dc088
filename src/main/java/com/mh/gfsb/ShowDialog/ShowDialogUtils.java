/*
 * Static helper ShowAlertItems takes a Context and does no work when called.
 */
package com.mh.gfsb.ShowDialog;

import android.content.Context;

public class ShowDialogUtils {
	 public static void ShowAlertItems(Context context) {
	     }
}
