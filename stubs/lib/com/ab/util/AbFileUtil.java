// Stand-in for andbase's AbFileUtil: only what this app calls.
package com.ab.util;

import java.io.File;

import android.content.Context;

public class AbFileUtil {

	/** The app's picture folder on the external storage, created if needed; null without storage. */
	public static String getImageDownloadDir(Context context) {
		File dir = context.getExternalFilesDir("image");
		return dir == null ? null : dir.getPath();
	}
}
