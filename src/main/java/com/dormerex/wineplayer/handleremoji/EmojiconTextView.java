/*
 * A TextView subclass that adds no behaviour of its own. Its three constructors pass their
 * arguments straight to TextView, and the one taking an AttributeSet lets layout XML inflate it.
 */
package com.dormerex.wineplayer.handleremoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示表情文字的 TextView（表情用系统字体显示）
 */
public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context) {
		super(context);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
