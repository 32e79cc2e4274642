/*
 * Renders each collected goods item as a row with picture, name, English name, grade and price,
 * and hides the country view. It reads the list passed in, so changes the caller makes show after
 * notifyDataSetChanged.
 */
package com.dormerex.wineplayer.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerex.wineplayer.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class CollectionAdapter extends BaseAdapter {

	/**
	 * The caller's list, held by reference and never copied.
	 */
	private List<CollectionModel.ItemCollection> list;
	private LayoutInflater inflater;
	private KJBitmap bitmap;

	public CollectionAdapter(Context context, List<CollectionModel.ItemCollection> list) {
		this.list = list;
		bitmap = new KJBitmap();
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Recycled rows reuse the holder from their tag, so each view below is set again on every
		// bind.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_item_my_collection_search, null);

			holder = new ViewHolder();

			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The country view is hidden on every bind, including recycled rows.
		holder.countryTv.setVisibility(View.GONE);
		// The price gets a currency-sign prefix, so a price of 88 shows as ¥88; the grade gets a
		// fixed label prefix.
		holder.priceTv.setText("¥" + list.get(position).getPrice());
		holder.scoreTv.setText("评分：" + list.get(position).getGoods_grade());
		holder.titleTv.setText(list.get(position).getGoods_name());
		holder.descTv.setText(list.get(position).getGoods_name_en());

		// The goods picture is loaded from goods_pic into the row's image view.
		bitmap.display(holder.picIv, list.get(position).getGoods_pic());

		return convertView;
	}

	final class ViewHolder {

		@ViewInject(R.id.iv_pic)
		private ImageView picIv;

		@ViewInject(R.id.tv_title)
		private TextView titleTv;

		@ViewInject(R.id.tv_desc)
		private TextView descTv;

		@ViewInject(R.id.tv_score)
		private TextView scoreTv;

		@ViewInject(R.id.tv_price)
		private TextView priceTv;

		@ViewInject(R.id.tv_country)
		private TextView countryTv;

	}
}
