// Stand-in for the xUtils 2 HttpRequest class, written from the app's calls: only the nested
// HttpMethod enum is used (HttpRequest.HttpMethod.POST / HttpMethod.POST).
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/** Request methods that HttpUtils.send understands. */
	public enum HttpMethod {
		GET, POST
	}

	private HttpRequest() {
	}
}
