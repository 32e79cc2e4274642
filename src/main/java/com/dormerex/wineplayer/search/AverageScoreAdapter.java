/*
 * Binds comment entries to rows of the list_item_score layout for the average-score list. Each row
 * gets an avatar loaded by KJBitmap, the nickname, the message after URL-decoding in an
 * EmojiconTextView, the date, and a star image chosen from the grade. The adapter keeps the
 * caller's list reference without copying it, so the activity's mutations show after
 * notifyDataSetChanged. ViewHolder fields are injected by ViewUtils on first inflate and reused
 * from the row's tag after that.
 */
package com.dormerex.wineplayer.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.handleremoji.EmojiconTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

/**
 * 平均评分列表的适配器
 * 
 */
public class AverageScoreAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Loads avatar images from their URLs into the row ImageView.
	 */
	private KJBitmap kjBitmap;
	/**
	 * The activity's own list instance, read on every getCount and getView call.
	 */
	private ArrayList<AverageScoreModel.CommentList> list;

	public AverageScoreAdapter(Context context,
			ArrayList<AverageScoreModel.CommentList> list) {
		this.context = context;
		this.list = list;
		kjBitmap = new KJBitmap();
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
		// Row ids are simply positions; the activity does not rely on them when handling clicks.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// Inflation and view injection happen only for new rows; recycled rows reuse the holder
		// kept in their tag.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_score, null);
			ViewUtils.inject(vHolder, convertView);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		kjBitmap.display(vHolder.ivHead, list.get(position).getAvatar());
		vHolder.tvName.setText(list.get(position).getNickname());
		try {
			// The stored message is URL-encoded and decoded as UTF-8, for example "a+b%21" becomes
			// "a b!"; Java always supports UTF-8, so the catch branch does not run in practice.
			vHolder.tvComment.setText(URLDecoder.decode(list.get(
					position).getMessage(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		vHolder.tvtime.setText(list.get(position).getDateline());
		float grade = list.get(position).getGrade();
		// The image is cleared first so a grade matching no branch, such as 0 or 2.7, shows no
		// stars instead of a recycled row's old stars.
		vHolder.ivStar.setImageDrawable(null);
		// Exact equality works here because halves are exactly representable as floats, and float
		// 0.5 widens to the double 0.5 without error.
		if (grade == 0.5) {
			vHolder.ivStar.setImageResource(R.drawable.star_0_5_2x);
		} else if (grade == 1f) {
			vHolder.ivStar.setImageResource(R.drawable.star_2x);
		} else if (grade == 1.5f) {
			vHolder.ivStar.setImageResource(R.drawable.star_1_5_2x);
		} else if (grade == 2f) {
			vHolder.ivStar.setImageResource(R.drawable.star_02_2x);
		} else if (grade == 3f) {
			vHolder.ivStar.setImageResource(R.drawable.star_03_2x);
		} else if (grade == 4f) {
			vHolder.ivStar.setImageResource(R.drawable.star_04_2x);
		} else if (grade == 5f) {
			vHolder.ivStar.setImageResource(R.drawable.star_05_2x);
		} else if (grade == 2.5f) {
			vHolder.ivStar.setImageResource(R.drawable.star_2_5_2x);
		} else if (grade == 3.5f) {
			vHolder.ivStar.setImageResource(R.drawable.star_3_5_2x);
		} else if (grade == 4.5f) {
			vHolder.ivStar.setImageResource(R.drawable.star_4_5_2x);
		}
		return convertView;
	}

	/**
	 * Each field is filled by ViewUtils.inject from its ViewInject id; tvComment must be an
	 * EmojiconTextView in the layout for the injection to match its type.
	 */
	class ViewHolder {
		// 头像
		@ViewInject(R.id.iv_head)
		private ImageView ivHead;

		// 评分的星
		@ViewInject(R.id.iv_star)
		private ImageView ivStar;

		// 名字
		@ViewInject(R.id.tv_name)
		private TextView tvName;

		// 内容
		@ViewInject(R.id.tv_comment)
		private EmojiconTextView tvComment;

		// 时间
		@ViewInject(R.id.tv_time)
		private TextView tvtime;
	}

}
