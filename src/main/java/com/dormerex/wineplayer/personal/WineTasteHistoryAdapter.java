/*
 * Binds ItemHistory entries to rows of the list_item_my_collection_search layout for the
 * tasting-history list. The adapter keeps whatever list reference it was last given, through the
 * constructor or setList, and does not copy it, so the owning activity mutates that list and calls
 * notifyDataSetChanged to refresh. Rows are recycled through a ViewHolder whose fields xUtils
 * ViewUtils injects by view id. Every bind switches the row into its history form and fills name,
 * region, price, score, time, a rating bar and a picture.
 */
package com.dormerex.wineplayer.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.personal.SingleWineTasteHistoryModel.ItemHistory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/**
 * 品酒记录列表的适配器
 */
public class WineTasteHistoryAdapter extends BaseAdapter {

	/**
	 * The initializer is replaced in the constructor, so the adapter ends up reading the caller's
	 * list.
	 */
	private List<ItemHistory> list = new ArrayList<ItemHistory>();
	private LayoutInflater inflater;
	/**
	 * Loads each row's goods picture from its URL into the ImageView.
	 */
	private KJBitmap bitmap;

	public WineTasteHistoryAdapter(Context context, List<ItemHistory> list) {
		this.list = list;
		bitmap = new KJBitmap();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers identify rows by position, not by id.
		return 0;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged afterwards for the
	 * change to show.
	 */
	public void setList(List<ItemHistory> list) {
		this.list = list;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows are inflated and injected; a recycled row reuses the holder stored in its
		// tag, which avoids repeated view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.list_item_my_collection_search, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so each row shows the history block and hides the plain price
		// whatever the layout's defaults are.
		holder.historyRl.setVisibility(View.VISIBLE);
		holder.priceTv.setVisibility(View.GONE);
		
		holder.countryTv.setText(list.get(position).getRegion_name());
		
		// The price is shown after a yuan sign, and the score after a fixed label.
		holder.historyPriceTv.setText("¥" + list.get(position).getPrice());
		holder.scoreTv.setText("平均分：" + list.get(position).getScore());
		
		holder.titleTv.setText(list.get(position).getGoods_name());
		// Both the title and the description show the goods name.
		holder.descTv.setText(list.get(position).getGoods_name());
		holder.timeTv.setText(list.get(position).getCreate_time());
		// The int cast truncates the grade, so a grade of 4.5 gives a bar of 4 stars with all 4
		// filled, and a grade of 0.8 gives 0 stars.
		holder.ratingBar.setNumStars((int) list.get(position).getGrade());
		holder.ratingBar.setRating((int) list.get(position).getGrade());
		bitmap.display(holder.picIv, list.get(position).getGoods_pic());
		return convertView;
	}

	/**
	 * Each field is matched to a view by its ViewInject id when ViewUtils.inject runs in getView.
	 */
	final class ViewHolder {
		//酒的名字
		@ViewInject(R.id.tv_title)
		private TextView titleTv;
		
		//产地
		@ViewInject(R.id.tv_country)
		private TextView countryTv;
		
		//描述
		@ViewInject(R.id.tv_desc)
		private TextView descTv;
		
		//价格
		@ViewInject(R.id.tv_price)
		private TextView priceTv;
		
		//评星
		@ViewInject(R.id.ratingbar)
		private RatingBar ratingBar;
		
		//图片
		@ViewInject(R.id.iv_pic)
		private ImageView picIv;
		
		//品酒记录历史
		@ViewInject(R.id.rl_history)
		private RelativeLayout historyRl;
		
		//品酒记录历史_价格
		@ViewInject(R.id.tv_history_price)
		private TextView historyPriceTv;
		
		
		//品酒记录历史_分数
		@ViewInject(R.id.tv_score)
		private TextView scoreTv;
		
		//品酒记录历史_时间
		@ViewInject(R.id.tv_time)
		private TextView timeTv;
	}

}
