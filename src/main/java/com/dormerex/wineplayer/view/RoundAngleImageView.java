/*
 * Draws its image clipped to a rectangle with rounded corners; corner radii come from the
 * roundWidth and roundHeight attributes, each defaulting to 5 dp.
 */
package com.dormerex.wineplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dormerex.wineplayer.R;

/**
 * 圆角图片，圆角大小可由 roundWidth / roundHeight 指定
 */
public class RoundAngleImageView extends ImageView {
	private float roundWidth, roundHeight;
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 5 dp in pixels, so 10 px at density 2; it is also used for whichever attribute is left
		// unset.
		float def = 5 * context.getResources().getDisplayMetrics().density;
		roundWidth = roundHeight = def;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.RoundAngleImageView);
			roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, def);
			roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, def);
			// Returns the TypedArray for reuse once both values are read.
			a.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		// roundWidth is the x radius and roundHeight the y radius of each corner.
		path.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
