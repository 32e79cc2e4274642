// Stand-in for KJFrame's KJHttp: only what this app calls.
package org.kymjs.kjframe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import android.os.Handler;
import android.os.Looper;

/** Sends requests on a thread of their own and answers on the main thread. */
public class KJHttp {

	public void get(String url, HttpCallBack callBack) {
		request(url, null, callBack);
	}

	/** useCache is not used: every post goes to the server. */
	public void post(String url, HttpParams params, boolean useCache, HttpCallBack callBack) {
		request(url, params, callBack);
	}

	private void request(final String url, final HttpParams params, final HttpCallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// This stub starts a new thread for every request, where the library hands requests to a
		// queue served by its own dispatcher threads.
		new Thread() {
			@Override
			public void run() {
				int code = -1;
				String message;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
					if (params != null) {
						params.writeTo(conn);
					}
					int answered = conn.getResponseCode();
					message = answered / 100 == 2 ? read(conn.getInputStream())
							: answered + " " + conn.getResponseMessage();
					code = answered;
					conn.disconnect();
				} catch (Exception e) {
					message = e.toString();
				}
				final int status = code;
				final String answer = message;
				handler.post(new Runnable() {
					public void run() {
						if (status / 100 == 2) {
							callBack.onSuccess(answer);
						} else {
							callBack.onFailure(status, answer);
						}
						callBack.onFinish();
					}
				});
			}
		}.start();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
