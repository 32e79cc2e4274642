// Stand-in for KJFrame's HttpCallBack: only what this app calls.
package org.kymjs.kjframe.http;

/** Answers of a KJHttp request, all called on the main thread: onSuccess or onFailure, then onFinish. */
public abstract class HttpCallBack {

	/** t: the body of a 2xx answer. */
	public void onSuccess(String t) {
	}

	/** errorNo: the HTTP status, or -1 when no answer came. */
	public void onFailure(int errorNo, String strMsg) {
	}

	public void onFinish() {
	}
}
