// Stand-in for KJFrame's KJLoger: only what this app calls.
package org.kymjs.kjframe.utils;

import android.util.Log;

public class KJLoger {

	private static boolean sDebug = true;
	private static boolean sActivityState = true;

	public static void openDebutLog(boolean open) {
		sDebug = open;
	}

	public static void openActivityState(boolean open) {
		sActivityState = open;
	}

	/** Logs an activity's life-cycle step when both logs are open. */
	public static void state(String packName, String state) {
		if (sDebug && sActivityState) {
			Log.d("activity_state", packName + state);
		}
	}
}
