// Stand-in for the xUtils 2 RequestCallBack, written from the app's calls: screens implement
// onSuccess/onFailure and some override onLoading; all methods run on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Called before the request is sent. */
	public void onStart() {
	}

	/**
	 * Progress report. isUploading is true while the request body is written, false while the
	 * reply is read. total is -1 when the size is unknown.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
