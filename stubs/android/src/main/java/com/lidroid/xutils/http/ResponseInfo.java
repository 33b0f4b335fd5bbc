// Replacement for xUtils (com.lidroid.xutils): the answer that RequestCallBack.onSuccess gets;
// result is the body as text.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
