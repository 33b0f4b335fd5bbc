// Replacement for xUtils (com.lidroid.xutils) under the shrunk names that older callers use: d is
// RequestCallBack; a(response) is onSuccess and a(error, msg) is onFailure.
package com.lidroid.xutils.d.a;

import com.lidroid.xutils.c.b_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class d<T> extends RequestCallBack<T> {

	public abstract void a(com.lidroid.xutils.d.d<T> responseInfo);

	public abstract void a(b_2 error, String msg);

	@Override
	public final void onSuccess(ResponseInfo<T> responseInfo) {
		a(new com.lidroid.xutils.d.d<T>(responseInfo));
	}

	@Override
	public final void onFailure(HttpException error, String msg) {
		a(new b_2(error), msg);
	}
}
