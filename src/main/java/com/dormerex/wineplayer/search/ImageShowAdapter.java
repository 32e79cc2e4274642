/*
 * Feeds a grid of image cells from a list of strings, each either a drawable resource id written
 * in digits or an image file path. The adapter keeps the caller's list itself, so addItem inserts
 * into that same list and redraws the grid.
 */
package com.dormerex.wineplayer.search;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片网格的适配器：条目是图片文件路径，纯数字的条目是 drawable id（如"添加图片"格）
 */
public class ImageShowAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private int width;
	private int height;

	public ImageShowAdapter(Context context, List<String> list, int width, int height) {
		this.context = context;
		this.list = list;
		this.width = width;
		this.height = height;
	}

	/**
	 * Inserts into the shared list at position, moving later items back one place, then asks the
	 * grid to redraw.
	 */
	public void addItem(int position, String path) {
		list.add(position, path);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// Only newly built cells get the fixed size and center crop; recycled cells already
			// carry them.
			imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String item = list.get(position);
		if (TextUtils.isDigitsOnly(item)) {
			imageView.setImageResource(Integer.parseInt(item));
		} else {
			imageView.setImageBitmap(BitmapFactory.decodeFile(item));
		}
		return imageView;
	}
}
