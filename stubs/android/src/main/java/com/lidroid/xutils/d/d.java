// Replacement for xUtils (com.lidroid.xutils) under the shrunk names that older callers use: d is
// ResponseInfo; a is its result (the body as text).
package com.lidroid.xutils.d;

import com.lidroid.xutils.http.ResponseInfo;

public final class d<T> {
	public final T a;

	public d(ResponseInfo<T> info) {
		this.a = info.result;
	}
}
