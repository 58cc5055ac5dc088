/*
 * Wraps the app-private SharedPreferences file named config, opened from the given context, and
 * can synchronously remove all its entries.
 */
package com.mh.gfsb;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareConfig {
	Context context;
	SharedPreferences shared;

	public ShareConfig(Context context) {
		this.context = context;
		shared = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public SharedPreferences getConfig() {
		return shared;
	}

	public void clearConfig() {
		shared.edit().clear().commit();
	}

}
