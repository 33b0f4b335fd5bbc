// Replacement for xUtils (com.lidroid.xutils): holds the request methods that HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
