// Replacement for xUtils (com.lidroid.xutils) under the shrunk names that older callers use: b_2 is
// HttpException; a() is its exception code (the answer's HTTP status, or 0 when no answer came).
package com.lidroid.xutils.c;

import com.lidroid.xutils.exception.HttpException;

public class b_2 extends HttpException {
	public b_2(HttpException e) {
		super(e.getExceptionCode(), e.getMessage());
	}

	public int a() {
		return getExceptionCode();
	}
}
