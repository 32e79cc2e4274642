// Stand-in for KJFrame's I_KJActivity: only what this app calls.
package org.kymjs.kjframe.ui;

import android.view.View;

public interface I_KJActivity {
	void setRootView();

	void initDataFromThread();

	void initData();

	void initWidget();

	void widgetClick(View v);
}
