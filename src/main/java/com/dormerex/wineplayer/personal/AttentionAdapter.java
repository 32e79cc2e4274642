/*
 * Binds each followed user in a shared list to a row that shows avatar, nickname, signature, city
 * and a follow toggle, and lets the user follow or unfollow from that row. Tapping the toggle
 * reads the item's is_follow flag and posts an add or a delete request with the logged-in user's
 * id and the row's user id. On a reply status of 1 the callback flips the flag in the list, swaps
 * the button background and calls notifyDataSetChanged, so getView redraws from the updated data.
 * The list is held by reference, so whoever passes it in and later changes it must also notify
 * this adapter.
 */
package com.dormerex.wineplayer.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class AttentionAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with its argument, so rows read and write the
	 * caller's list object directly.
	 */
	private List<AttentionModel.ItemAttention> list = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;

	/**
	 * One client serves every follow and unfollow request from every row.
	 */
	private KJHttp http;

	private KJBitmap bitmap;

	/**
	 * list must be non-null, because getCount calls size on it.
	 */
	public AttentionAdapter(Context context, List<AttentionModel.ItemAttention> list) {
		this.list = list;
		this.context = context;
		http = new KJHttp();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// Only new rows are inflated and injected; recycled rows reuse the holder kept in their
		// tag, so every view below must be set on each call or values from another position would
		// stay visible.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_item_my_attention, null);

			holder = new ViewHolder();

			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.signatureTv.setText(list.get(position).getSign());
		holder.locationTv.setText(list.get(position).getCity());
		holder.nameTv.setText(list.get(position).getNickname());

		bitmap.display(holder.photoIv, list.get(position).getAvatar());

		// An is_follow of 1 shows the followed background; any other value, 0 included, shows the
		// follow background.
		if (list.get(position).getIs_follow() == 1) {
			holder.attentionTv.setBackgroundResource(R.drawable.attention_true_2x);
		} else {
			holder.attentionTv.setBackgroundResource(R.drawable.attention_2x);
		}

		// Each bind replaces the recycled row's listener, so position always refers to the item
		// currently shown. A tap does nothing when is_follow is neither 1 nor 0.
		holder.attentionTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.get(position).getIs_follow() == 1) {
					removeAttention(list.get(position).getUser_id(), v, position);
				} else if (list.get(position).getIs_follow() == 0) {
					addAttention(list.get(position).getUser_id(), v, position);
				}
			}
		});

		return convertView;
	}

	final class ViewHolder {

		@ViewInject(R.id.civ_photo)
		private ImageView photoIv;

		@ViewInject(R.id.tv_name)
		private TextView nameTv;

		@ViewInject(R.id.tv_signature)
		private TextView signatureTv;

		@ViewInject(R.id.tv_location)
		private TextView locationTv;

		@ViewInject(R.id.tv_attention)
		private TextView attentionTv;

	}

	/**
	 * Posts a follow of fan_id for the stored user id; the tapped view and the row index are
	 * captured for the callback. A failure is only logged, and the button keeps its old look.
	 */
	private void addAttention(int fan_id, final View v, final int position) {
		HttpParams params = new HttpParams();
		params.put("uid", SharedpfTools.getInstance(context).getUserID());
		params.put("follow_uid", fan_id);
		http.post(" http://203.0.113.12:8086/v1/user/addflolow?access-token=YOUR_ACCESS_TOKEN", params, false,
				new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				AbLogUtil.e(context, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				AbLogUtil.i(context, result);

				try {
					JSONObject object = new JSONObject(result);
					// Status 0 shows the server's msg as a toast, and status 1 means the follow
					// succeeded. Any other status leaves the row unchanged, and so does malformed
					// JSON, which only prints the stack trace.
					if (object.getInt("status") == 0) {
						AbToastUtil.showToast(context, object.getString("msg"));
					} else if (object.getInt("status") == 1) {
						// The tapped view changes at once, and notifyDataSetChanged then re-runs
						// getView from the new flag.
						v.setBackgroundResource(R.drawable.attention_true_2x);
						list.get(position).setIs_follow(1);
						notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Mirrors addAttention but posts an unfollow, and on success sets the row back to not
	 * followed.
	 */
	private void removeAttention(int fan_id, final View v, final int position) {
		HttpParams params = new HttpParams();
		params.put("uid", SharedpfTools.getInstance(context).getUserID());
		params.put("follow_uid", fan_id);
		http.post(" http://203.0.113.12:8086/v1/user/deleteflolow?access-token=YOUR_ACCESS_TOKEN", params, false,
				new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				AbLogUtil.e(context, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				AbLogUtil.i(context, result);
				try {
					JSONObject object = new JSONObject(result);
					if (object.getInt("status") == 0) {
						AbToastUtil.showToast(context, object.getString("msg"));
					} else if (object.getInt("status") == 1) {
						v.setBackgroundResource(R.drawable.attention_2x);
						// With the flag at 0, the next tap on this row sends an add request
						// instead.
						list.get(position).setIs_follow(0);
						notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
