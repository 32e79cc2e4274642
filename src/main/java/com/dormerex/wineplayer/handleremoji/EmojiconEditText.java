/*
 * An EditText subclass that adds no behaviour of its own. Its three constructors pass their
 * arguments straight to EditText, and the one taking an AttributeSet lets layout XML inflate it.
 */
package com.dormerex.wineplayer.handleremoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可输入表情的 EditText（表情用系统字体显示）
 */
public class EmojiconEditText extends EditText {

	public EmojiconEditText(Context context) {
		super(context);
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
