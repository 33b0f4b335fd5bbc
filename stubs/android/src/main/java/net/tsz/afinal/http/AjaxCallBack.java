// Replacement for afinal (net.tsz.afinal): the callback of a FinalHttp request. FinalHttp calls it
// on the main thread: onStart before the request, onLoading while a body goes up or a download comes
// in, then onSuccess with the response (a String, or the File of a download) or onFailure.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
