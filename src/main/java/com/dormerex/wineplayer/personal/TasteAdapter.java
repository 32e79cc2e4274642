/*
 * Adapter that turns each taste item into a list_item_my_taste row showing its name, wine count
 * and picture. A ViewHolder kept in each row's tag saves new lookups for recycled rows. Each
 * adapter creates its own KJBitmap to draw taste_pic into the image view. setList only swaps the
 * backing list, so notifyDataSetChanged must follow it.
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

/**
 * 口味列表的适配器
 */
public class TasteAdapter extends BaseAdapter {

	private List<TasteModel.ItemTaste> list;
	private LayoutInflater inflater;
	private KJBitmap bitmap;

	public TasteAdapter(Context context, List<TasteModel.ItemTaste> list) {
		this.list = list;
		bitmap = new KJBitmap();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the reference only; the view redraws only after notifyDataSetChanged.
	 */
	public void setList(List<TasteModel.ItemTaste> list) {
		this.list = list;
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_my_taste, null);
			holder = new ViewHolder();
			// The holder's @ViewInject fields are filled once for each new row.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TasteModel.ItemTaste item = list.get(position);
		holder.titleTv.setText(item.getTaste_name());
		// The count gets a suffix: goods_num 12 shows as "12款". The string join also keeps the int
		// from being taken as a resource id by setText.
		holder.numTv.setText(item.getGoods_num() + "款");
		// Runs for every bind, so a recycled row shows the picture of its new item.
		bitmap.display(holder.picIv, item.getTaste_pic());
		return convertView;
	}

	final class ViewHolder {
		@ViewInject(R.id.iv_pic)
		private ImageView picIv;

		@ViewInject(R.id.tv_title)
		private TextView titleTv;

		@ViewInject(R.id.tv_num)
		private TextView numTv;
	}
}
