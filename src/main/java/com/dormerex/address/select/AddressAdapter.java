/*
 * Adapter that shows the local_name of each AddressItem in the given list as one list_item_address
 * row. It reads the caller's list directly, so changes to that list appear after
 * notifyDataSetChanged. A row the ListView passes back is refilled rather than inflated again.
 */
package com.dormerex.address.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormerex.wineplayer.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	private List<AddressItem> list;
	private LayoutInflater inflater;

	public AddressAdapter(Context context, List<AddressItem> list) {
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
			// Passing the parent with false applies its layout params without attaching the row,
			// which the ListView does itself.
			convertView = inflater.inflate(R.layout.list_item_address, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.tv_address_name);
		nameTv.setText(list.get(position).getLocal_name());
		return convertView;
	}
}
