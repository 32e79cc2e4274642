/*
 * Adapter that shows expert score items in list_item_price rows, with the expert's name and score
 * and the price view hidden. A ViewHolder kept in each row's tag lets recycled rows be refilled
 * without new lookups. It reads the caller's list directly.
 */
package com.dormerex.wineplayer.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.search.PriceModel.ExpertScoreModel.ItemExpertScore;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 专家评分列表的适配器
 */
public class ExpertScoreAdapter extends BaseAdapter {

	private List<ItemExpertScore> list;
	private LayoutInflater inflater;

	public ExpertScoreAdapter(Context context, List<ItemExpertScore> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout's root layout params are not applied.
			convertView = inflater.inflate(R.layout.list_item_price, null);
			holder = new ViewHolder();
			// The holder's @ViewInject fields are filled once for each new row.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(list.get(position).getExperts());
		// getScore must return text here; an int would be read as a resource id.
		holder.scoreTv.setText(list.get(position).getScore());
		// Hidden on every bind, so recycled rows also keep the price column hidden.
		holder.priceTv.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Its field annotations must match the ids in list_item_price.
	 */
	final class ViewHolder {
		@ViewInject(R.id.tv_name)
		private TextView nameTv;
		@ViewInject(R.id.tv_score)
		private TextView scoreTv;
		@ViewInject(R.id.tv_price)
		private TextView priceTv;
	}
}
