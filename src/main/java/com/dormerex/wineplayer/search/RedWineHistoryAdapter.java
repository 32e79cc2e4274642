/*
 * Lists yearly scores, one row per ItemWineScore with its year and average score. A row view is
 * inflated only when none is handed in for reuse, its two text views are injected into a holder
 * stored as the view's tag, and later calls just reset the texts.
 */
package com.dormerex.wineplayer.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.personal.AllWineTasteHistoryModel.ItemWineScore;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 历年专家评分列表的适配器：年份和分数
 */
public class RedWineHistoryAdapter extends BaseAdapter {

	private List<ItemWineScore> list;
	private LayoutInflater inflater;

	public RedWineHistoryAdapter(Context context, List<ItemWineScore> list) {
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
			convertView = inflater.inflate(R.layout.list_item_wine_history, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set on every call, so a recycled row never keeps the values of the item
		// it showed before.
		holder.yearTv.setText(list.get(position).getYear());
		holder.scoreTv.setText(list.get(position).getAvg_score());
		return convertView;
	}

	final class ViewHolder {
		@ViewInject(R.id.tv_year)
		private TextView yearTv;
		@ViewInject(R.id.tv_score)
		private TextView scoreTv;
	}
}
