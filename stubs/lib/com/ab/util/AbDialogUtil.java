// Stand-in for andbase's AbDialogUtil: only what this app calls.
package com.ab.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/** Shows one dialog at a time holding the given view. */
public class AbDialogUtil {

	private static Dialog sDialog;

	public static void showDialog(View view, int gravity) {
		removeDialog(view.getContext());
		sDialog = new Dialog(view.getContext());
		sDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sDialog.setContentView(view);
		sDialog.getWindow().setGravity(gravity);
		sDialog.show();
	}

	public static void removeDialog(Context context) {
		if (sDialog != null) {
			sDialog.dismiss();
			sDialog = null;
		}
	}
}
