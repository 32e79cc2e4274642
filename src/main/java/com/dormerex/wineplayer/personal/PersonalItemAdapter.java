/*
 * Adapter for a grid of text labels. Each cell inflates grid_item_personal and shows one string in
 * a CheckedTextView found through a ViewHolder kept in the row's tag. The adapter never sets the
 * checked state itself, so the checked look comes only from the grid. It reads the caller's list
 * directly.
 */
package com.dormerex.wineplayer.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dormerex.wineplayer.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 个人主页的标签格子（酒评、粉丝、关注……），选中的一格由GridView的单选状态勾选
 */
public class PersonalItemAdapter extends BaseAdapter {

	private List<String> list;
	private LayoutInflater inflater;

	public PersonalItemAdapter(Context context, List<String> list) {
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The id is the position, so a checked id and a checked position name the same cell.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with false applies the grid's layout params without attaching the
			// cell.
			convertView = inflater.inflate(R.layout.grid_item_personal, parent, false);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the text is set here; the check mark is left to the grid's choice state.
		holder.itemCtv.setText(list.get(position));
		return convertView;
	}

	/**
	 * Its single field must match ctv_item in grid_item_personal.
	 */
	final class ViewHolder {
		@ViewInject(R.id.ctv_item)
		private CheckedTextView itemCtv;
	}
}
