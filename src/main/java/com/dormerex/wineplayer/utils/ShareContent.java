/*
 * Holds share details set by init and sends them through the system share chooser as one
 * plain-text message; clearLinear drops the Context, after which openShare does nothing.
 */
package com.dormerex.wineplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 分享：标题、内容、图片地址和链接，交给系统的分享选择框
 */
public class ShareContent {
	private Context context;
	private String title, text, imageUrl, url;

	public void init(Context context, String title, String text,
			String imageUrl, String url) {
		this.context = context;
		this.title = title;
		this.text = text;
		this.imageUrl = imageUrl;
		this.url = url;
	}

	public void openShare() {
		if (context == null) {// 详情还没加载完，或页面已离开
			return;
		}
		// Message layout: text and a newline if text is set, then url, then a newline and imageUrl
		// if set; text A, url u and no image give A, a newline, then u.
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(text)) {
			sb.append(text).append("\n");
		}
		sb.append(url);
		if (!TextUtils.isEmpty(imageUrl)) {
			sb.append("\n").append(imageUrl);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}

	/** 页面离开时释放对页面的引用 */
	public void clearLinear() {
		context = null;
	}
}
