/*
 * Shows one review, chosen by the tid extra, above the list of its comments, and lets the user
 * post a new comment. applyData posts uid and tid to WINE_COMMENTS_DETAIL and parses the reply as
 * PingDetail. loadData then draws the review through PingAdapter into a FrameLayout that serves as
 * the list header, and refills the comments behind CommentAdapter. Posting URL-encodes the text
 * and sends it to ADD_WINE_COMMENT; on status 1 it clears the input and calls applyData again, so
 * the whole screen reloads from the server. Comment text arrives URL-encoded and decode() turns it
 * back for display.
 */
package com.dormerex.wineplayer.index;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.app.UrlConnector;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 酒评详情：酒评本身和它的评论，可以发表评论
 */
public class PingDetailsActivity extends BaseActivity {
	@BindView(id = R.id.lv_ping_detail_comment)
	private ListView commentLv;
	@BindView(id = R.id.et_dt_comment)
	private EditText commentEt;
	@BindView(id = R.id.tv_dt_comment, click = true)
	private TextView sendTv;

	// 酒评本身用首页的行显示
	private List<PingListItemAll> review = new ArrayList<PingListItemAll>();
	/**
	 * Never attached to a ListView; it only builds the single header row from the review list.
	 */
	private PingAdapter reviewAdapter;
	/**
	 * Holds at most one child, the review row; loadData checks the child count to keep it that
	 * way.
	 */
	private FrameLayout headFrame;
	private List<Comment> comments = new ArrayList<Comment>();
	private CommentAdapter adapter;
	private BitmapUtils bitmapUtils;
	private KJHttp http;
	private Gson gson;
	/**
	 * Read from the intent; it is 0 when the extra is missing.
	 */
	private int tid;

	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_ping_details);
	}

	@Override
	public void initData() {
		super.initData();
		http = new KJHttp();
		gson = new Gson();
		bitmapUtils = new BitmapUtils(this);
		tid = getIntent().getIntExtra("tid", 0);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		getAbTitleBar().setTitleText("酒评详情");
		reviewAdapter = new PingAdapter(this, review);
		headFrame = new FrameLayout(this);
		// The header is added before setAdapter, which older Android versions require. Passing
		// false for selectable keeps the review row from taking clicks.
		commentLv.addHeaderView(headFrame, null, false);
		adapter = new CommentAdapter();
		commentLv.setAdapter(adapter);
		// The first load starts here, once the header and adapter exist for loadData to fill.
		applyData();
	}

	private void applyData() {
		HttpParams params = new HttpParams();
		params.put("uid", SharedpfTools.getInstance(this).getUserID());
		params.put("tid", tid);
		http.post(UrlConnector.WINE_COMMENTS_DETAIL, params, false, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				AbToastUtil.showToast(PingDetailsActivity.this, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				AbLogUtil.i(PingDetailsActivity.this, t);
				PingDetail detail = gson.fromJson(t, PingDetail.class);
				// Gson gives null for an empty body; the screen then keeps its current content.
				if (detail != null) {
					loadData(detail);
				}
			}
		});
	}

	private void loadData(PingDetail item) {
		review.clear();
		// PingDetail extends PingListItemAll, so the detail itself becomes position 0 of the
		// review list that PingAdapter reads.
		review.add(item);
		// On the first load getChildAt(0) is null and a fresh row comes back to be added below. On
		// later loads the current row is passed in as convertView, and the count check avoids
		// adding a second child.
		View row = reviewAdapter.getView(0, headFrame.getChildAt(0), headFrame);
		if (headFrame.getChildCount() == 0) {
			headFrame.addView(row);
		}

		comments.clear();
		// The JSON may lack a comments key; the list then stays empty after the clear.
		if (item.comments != null) {
			comments.addAll(item.comments);
		}
		// Only the comment adapter is notified; the header row was already refreshed through
		// getView above.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.tv_dt_comment) {
			// Text of only spaces trims to empty and gets a toast instead of a request.
			String text = commentEt.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				AbToastUtil.showToast(this, "评论内容不能为空");
			} else {
				addComment(text);
			}
		}
	}

	private void addComment(String text) {
		HttpParams params = new HttpParams();
		params.put("uid", SharedpfTools.getInstance(this).getUserID());
		params.put("tid", tid);
		try {
			// Encoded as UTF-8 to match decode(), which reverses it for display. UTF-8 is a
			// charset every Java platform must support, so the catch is not expected to run.
			params.put("content", URLEncoder.encode(text, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.post(UrlConnector.ADD_WINE_COMMENT, params, false, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				AbToastUtil.showToast(PingDetailsActivity.this, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				AbLogUtil.i(PingDetailsActivity.this, t);
				try {
					JSONObject object = new JSONObject(t);
					// On success the detail is fetched again rather than the comment being added
					// locally, so the new comment shows as the server stored it. A reply without
					// status throws JSONException, which is only logged.
					if (object.getInt("status") == 1) {
						commentEt.setText("");
						applyData();
					} else {
						AbToastUtil.showToast(PingDetailsActivity.this, object.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Turns URL-encoded text back into plain text: "a%20b+c" gives "a b c". If the charset is
	 * unsupported, the raw string is returned unchanged.
	 */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** forum/momentsinfo 的回答：酒评加上评论 */
	static class PingDetail extends PingListItemAll {
		private List<Comment> comments;
	}

	/**
	 * One comment, filled by Gson from the user, content and created_at keys.
	 */
	static class Comment {
		private PingUser user;
		private String content;// URL编码
		private String created_at;
	}

	/**
	 * Inner adapter over the activity's comments list. The list header is not counted in its
	 * positions, because ListView offsets the header itself.
	 */
	class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_ping_coment, null);
				holder = new CommentHolder();
				// The holder's @ViewInject fields are filled once for each new row, and the holder
				// travels in the row's tag so recycled rows skip the lookup.
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (CommentHolder) convertView.getTag();
			}
			Comment comment = comments.get(position);
			bitmapUtils.display(holder.headIv, comment.user.getAvatar_md());
			holder.nameTv.setText(comment.user.getNickname());
			holder.timeTv.setText(comment.created_at);
			// content is stored URL-encoded, so it is decoded before being shown.
			holder.contentTv.setText(decode(comment.content));
			return convertView;
		}
	}

	/**
	 * Caches the four views of one comment row; its field annotations must match ids in
	 * list_item_ping_coment.
	 */
	class CommentHolder {
		@ViewInject(R.id.iv_prep_head)
		private ImageView headIv;
		@ViewInject(R.id.tv_prep_name)
		private TextView nameTv;
		@ViewInject(R.id.tv_prep_time)
		private TextView timeTv;
		@ViewInject(R.id.tv_prep_content)
		private TextView contentTv;
	}
}
