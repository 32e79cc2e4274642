// Stand-in for KJFrame's KJActivityStack: only what this app calls.
package org.kymjs.kjframe.ui;

import java.util.Stack;

import android.app.Activity;

/** The activities that are alive, oldest first. */
public class KJActivityStack {

	private static final KJActivityStack INSTANCE = new KJActivityStack();
	private final Stack<Activity> mActivities = new Stack<Activity>();

	public static KJActivityStack create() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	/** Takes the activity off the stack and finishes it unless it is finishing already. */
	public void finishActivity(Activity activity) {
		mActivities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
