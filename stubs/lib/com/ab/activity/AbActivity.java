// Stand-in for andbase's AbActivity: only what this app calls.
package com.ab.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ab.view.titlebar.AbTitleBar;

public class AbActivity extends Activity {

	protected LayoutInflater mInflater;
	/** The title bar on top, the content below it. */
	private LinearLayout mContentLayout;
	private AbTitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		mContentLayout = new LinearLayout(this);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		mTitleBar = new AbTitleBar(this);
		mContentLayout.addView(mTitleBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Shows the layout below the title bar. */
	public void setAbContentView(int layoutResID) {
		mInflater.inflate(layoutResID, mContentLayout);
		setContentView(mContentLayout);
	}

	public AbTitleBar getTitleBar() {
		return mTitleBar;
	}
}
