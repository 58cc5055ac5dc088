// Stand-in for the xUtils 2 ResponseInfo, written from the app's calls: callers only read the
// public field "result" (the reply body).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/** The reply body (for RequestCallBack<String>: the body read as UTF-8 text). */
	public T result;

	/** HTTP status code of the reply. */
	public final int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
