// Stand-in for andbase's AbLogUtil: only what this app calls.
package com.ab.util;

import android.util.Log;

/** The tag may be a String, a Class or an object (a Context) whose class names the tag; a null tag is logged as it is. */
public class AbLogUtil {

	public static void d(Object tag, String message) {
		Log.d(tagOf(tag), message);
	}

	public static void i(Object tag, String message) {
		Log.i(tagOf(tag), message);
	}

	public static void e(Object tag, String message) {
		Log.e(tagOf(tag), message);
	}

	private static String tagOf(Object tag) {
		if (tag == null || tag instanceof String) {
			return (String) tag;
		}
		return (tag instanceof Class ? (Class<?>) tag : tag.getClass()).getSimpleName();
	}
}
