// Stand-in for xUtils' BitmapUtils: only what this app calls.
package com.lidroid.xutils;

import org.kymjs.kjframe.KJBitmap;

import android.content.Context;
import android.widget.ImageView;

/** Loads pictures from their URLs the way KJBitmap does. */
public class BitmapUtils {

	private final KJBitmap mLoader = new KJBitmap();

	public BitmapUtils(Context context) {
	}

	public void display(ImageView imageView, String url) {
		mLoader.display(imageView, url);
	}
}
