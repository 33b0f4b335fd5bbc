// Replacement for xUtils (com.lidroid.xutils) under the shrunk names that older callers use: c_2 is
// RequestParams; a(entity) sets the body entity, a(type) the Content-Type.
package com.lidroid.xutils.d;

import com.lidroid.xutils.http.RequestParams;

import org.apache.http.HttpEntity;

public class c_2 extends RequestParams {
	public c_2(String charsetName) {
		super(charsetName);
	}

	public void a(HttpEntity bodyEntity) {
		setBodyEntity(bodyEntity);
	}

	public void a(String contentType) {
		setContentType(contentType);
	}
}
