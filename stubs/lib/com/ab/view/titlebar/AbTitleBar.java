// Stand-in for andbase's AbTitleBar: only what this app calls.
package com.ab.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A bar with a logo on the left, the title and a row of right views. */
public class AbTitleBar extends LinearLayout {

	private ImageView mLogo;
	private TextView mTitle;
	private LinearLayout mRightLayout;

	public AbTitleBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mLogo = new ImageView(context);
		mLogo.setVisibility(GONE);
		addView(mLogo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(18);
		mTitle.setSingleLine();
		addView(mTitle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		mRightLayout = new LinearLayout(context);
		addView(mRightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setTitleText(int resId) {
		mTitle.setText(resId);
	}

	public void setTitleText(String text) {
		mTitle.setText(text);
	}

	/** resId: a colour or drawable resource. */
	public void setTitleBarBackground(int resId) {
		setBackgroundResource(resId);
	}

	/** titleGravity for the title text, rightGravity for the right views. */
	public void setTitleBarGravity(int titleGravity, int rightGravity) {
		mTitle.setGravity(titleGravity);
		mRightLayout.setGravity(rightGravity);
	}

	public void setTitleTextMargin(int left, int top, int right, int bottom) {
		LayoutParams params = (LayoutParams) mTitle.getLayoutParams();
		params.setMargins(left, top, right, bottom);
		mTitle.setLayoutParams(params);
	}

	public void setLogo(int resId) {
		mLogo.setImageResource(resId);
		mLogo.setVisibility(VISIBLE);
	}

	public void setLogoOnClickListener(View.OnClickListener listener) {
		mLogo.setOnClickListener(listener);
	}

	public void addRightView(View view) {
		mRightLayout.addView(view);
	}
}
