// Stand-in for the xUtils 2 HttpException, written from the app's calls: callbacks receive it in
// onFailure(HttpException, String); the code number is the HTTP status, or 0 for an I/O failure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException() {
		super();
	}

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	/** The HTTP status code of the failed reply, or 0 when no reply arrived. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
