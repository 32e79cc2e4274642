/*
 * Adds nothing to RatingBar: each constructor forwards its arguments to the matching parent one,
 * so it behaves as a plain rating bar.
 */
package com.dormerex.wineplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 评分星条
 */
public class FlexibleRatingBar extends RatingBar {

	public FlexibleRatingBar(Context context) {
		super(context);
	}

	public FlexibleRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlexibleRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
