// Stand-in for KJFrame's KJFragment: only what this app calls.
package org.kymjs.kjframe.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Inflates through inflaterView, binds @BindView fields, then initData and initWidget; clicks go to widgetClick. */
public abstract class KJFragment extends Fragment implements View.OnClickListener {

	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

	protected void initData() {
	}

	protected void initWidget(View parentView) {
	}

	protected void widgetClick(View v) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflaterView(inflater, container, savedInstanceState);
		AnnotateUtil.initBindView(this, view);
		initData();
		initWidget(view);
		return view;
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}
}
