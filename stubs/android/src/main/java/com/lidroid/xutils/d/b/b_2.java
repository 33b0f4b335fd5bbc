// Replacement for xUtils (com.lidroid.xutils) under the shrunk names that older callers use: b_2 is
// HttpRequest and a_2 its HttpMethod.
package com.lidroid.xutils.d.b;

import com.lidroid.xutils.http.client.HttpRequest;

public class b_2 extends HttpRequest {

	public enum a_2 {
		GET, POST;

		public HttpRequest.HttpMethod method() {
			return HttpRequest.HttpMethod.valueOf(name());
		}
	}
}
