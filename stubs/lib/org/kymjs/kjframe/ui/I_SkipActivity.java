// Stand-in for KJFrame's I_SkipActivity: only what this app calls.
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** show: start another activity; skip: start it and finish aty. */
public interface I_SkipActivity {
	void showActivity(Activity aty, Class<?> cls);

	void showActivity(Activity aty, Intent it);

	void showActivity(Activity aty, Class<?> cls, Bundle extras);

	void skipActivity(Activity aty, Class<?> cls);

	void skipActivity(Activity aty, Intent it);

	void skipActivity(Activity aty, Class<?> cls, Bundle extras);
}
