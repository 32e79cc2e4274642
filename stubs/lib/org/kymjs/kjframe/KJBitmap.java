// Stand-in for KJFrame's KJBitmap: only what this app calls.
package org.kymjs.kjframe;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/** Loads pictures from their URLs on a thread of their own and shows them on the main thread. */
public class KJBitmap {

	/** The URL each view asked for last (main thread only), so a reused list row keeps its own picture. */
	private static final Map<ImageView, String> sWanted = new WeakHashMap<ImageView, String>();

	public void display(final ImageView imageView, final String url) {
		imageView.setImageDrawable(null);
		sWanted.put(imageView, url);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				handler.post(new Runnable() {
					public void run() {
						if (bitmap != null && url.equals(sWanted.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap load(String url) {
		try {
			InputStream in = new URL(url.trim()).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
