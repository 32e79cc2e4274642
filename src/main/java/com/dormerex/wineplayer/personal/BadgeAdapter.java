/*
 * Adapter that turns each badge item into a list_item_my_badge row showing its name, description,
 * time and picture. A ViewHolder kept in each row's tag lets recycled rows be refilled without new
 * lookups. Each adapter creates its own KJBitmap, which draws the badge_pic value into the image
 * view. setList only swaps the backing list, so the caller must call notifyDataSetChanged for the
 * change to show.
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
 * 勋章列表的适配器
 */
public class BadgeAdapter extends BaseAdapter {

	private List<BadgeModel.ItemBadege> list;
	private LayoutInflater inflater;
	private KJBitmap bitmap;

	public BadgeAdapter(Context context, List<BadgeModel.ItemBadege> list) {
		this.list = list;
		bitmap = new KJBitmap();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the reference only; getCount and getView use the new list at once, but the view
	 * redraws only after notifyDataSetChanged.
	 */
	public void setList(List<BadgeModel.ItemBadege> list) {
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
		// Every row reports id 0, so ids cannot tell rows apart; positions must be used instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_my_badge, null);
			holder = new ViewHolder();
			// The holder's @ViewInject fields are filled once for each new row, and the holder is
			// stored in the tag for reuse.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BadgeModel.ItemBadege item = list.get(position);
		holder.titleTv.setText(item.getBadge_name());
		holder.descTv.setText(item.getBadge_desc());
		holder.timeTv.setText(item.getCreate_time());
		// Runs for every bind, recycled rows included, so a reused row gets the picture of its new
		// item.
		bitmap.display(holder.picIv, item.getBadge_pic());
		return convertView;
	}

	/**
	 * Its field annotations must match the ids in list_item_my_badge.
	 */
	final class ViewHolder {
		@ViewInject(R.id.iv_pic)
		private ImageView picIv;

		@ViewInject(R.id.tv_title)
		private TextView titleTv;

		@ViewInject(R.id.tv_desc)
		private TextView descTv;

		@ViewInject(R.id.tv_time)
		private TextView timeTv;
	}
}
