/*
 * Adapter for a list of maps, showing each map's "name" value as one platform simple_list_item_1
 * row. It reads the caller's list directly, and other keys in the maps are ignored here.
 */
package com.dormerex.wineplayer.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 评分页星级筛选弹出框的适配器，每行显示条目的 name
 */
public class AverageScoreSortAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private LayoutInflater inflater;

	public AverageScoreSortAdapter(Context context, List<Map<String, String>> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			// The platform layout holds a single TextView with id android.R.id.text1, which is
			// filled below. A map without "name" gives null, and TextView shows null as empty
			// text.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).get("name"));
		return convertView;
	}
}
