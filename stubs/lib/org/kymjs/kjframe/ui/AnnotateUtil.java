// Stand-in for KJFrame's AnnotateUtil: only what this app calls.
package org.kymjs.kjframe.ui;

import java.lang.reflect.Field;

import android.app.Activity;
import android.view.View;

/** Fills @BindView fields, the owner's own and its superclasses' up to the Android classes. */
public class AnnotateUtil {

	public static void initBindView(Activity activity) {
		initBindView(activity, activity.getWindow().getDecorView());
	}

	public static void initBindView(Object owner, View sourceView) {
		for (Class<?> c = owner.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null) {
					continue;
				}
				View view = sourceView.findViewById(bind.id());
				try {
					field.setAccessible(true);
					field.set(owner, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (bind.click()) {
					view.setOnClickListener((View.OnClickListener) owner);
				}
			}
		}
	}
}
