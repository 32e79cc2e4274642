/*
 * Shows rows of a nickname plus either a score or a price. The type given at construction picks
 * the mode for every row: 1 shows grade and hides the price view, and any other value shows the
 * price with a ¥ prefix and hides the score view.
 */
package com.dormerex.wineplayer.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormerex.wineplayer.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 平均评分 / 平均价格列表的适配器，type 1 显示评分，其它显示价格
 */
public class PriceAdapter extends BaseAdapter {

	private List<PriceModel> list;
	private LayoutInflater inflater;
	private int type;

	public PriceAdapter(Context context, List<PriceModel> list, int type) {
		this.list = list;
		this.type = type;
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
		ViewHolder holder;
		// A row is inflated only when none is handed in for reuse; its views are injected into a
		// holder kept as the row's tag, and recycled rows reuse that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_price, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PriceModel item = list.get(position);
		holder.nameTv.setText(item.getNickname());
		if (type == 1) {
			// The other view is hidden and never made visible again; since type is fixed for one
			// adapter, every recycled row needs the same view hidden.
			holder.priceTv.setVisibility(View.GONE);
			holder.scoreTv.setText(item.getGrade());
		} else {
			holder.scoreTv.setVisibility(View.GONE);
			holder.priceTv.setText("¥" + item.getPrice());
		}
		return convertView;
	}

	final class ViewHolder {
		@ViewInject(R.id.tv_name)
		private TextView nameTv;
		@ViewInject(R.id.tv_score)
		private TextView scoreTv;
		@ViewInject(R.id.tv_price)
		private TextView priceTv;
	}
}
