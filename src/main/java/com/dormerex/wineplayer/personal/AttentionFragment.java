/*
 * Shows the users followed by the user given in the fragment arguments or, with no arguments, by
 * the logged-in user. onCreateView injects the views, initData picks the viewed user's id and
 * name, and initWidget builds an AttentionAdapter over this fragment's list and makes the first
 * request through applyData. Gson parses the reply; on status 1 loadData replaces the list
 * contents and notifies the adapter. Pulling in either direction reloads from page 1, and tapping
 * a row opens PersonalActivity for that user.
 */
package com.dormerex.wineplayer.personal;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class AttentionFragment extends Fragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private KJHttp http;
	private Gson gson;
	/**
	 * Only ever 1 in this class, so every load in loadData replaces the list rather than appending
	 * to it.
	 */
	private int page = 1;
	private int pageNum = 1;
	private AttentionAdapter adapter;
	private SharedpfTools sharedpfTools;
	/**
	 * The user whose follow list is shown; it is sent as view_uid, while uid stays the logged-in
	 * user.
	 */
	private int view_uid = 0;
	private String username;
	/**
	 * The adapter is given this same list object, so clearing and adding here changes what it
	 * shows once it is notified.
	 */
	private List<AttentionModel.ItemAttention> list = new ArrayList<AttentionModel.ItemAttention>();

	@ViewInject(R.id.listview)
	private PullToRefreshListView listView;

	@ViewInject(R.id.rl_hint)
	private RelativeLayout hintRl;

	@ViewInject(R.id.tv_hint)
	private TextView hintTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_personal_item, container, false);
		// Injection must come before initWidget, which uses listView, hintRl and hintTv.
		ViewUtils.inject(this, view);
		// initData must run before initWidget, because the first request and the hint text use
		// view_uid and username.
		initData();
		initWidget(view);
		return view;
	}

	protected void initData() {
		http = new KJHttp();
		gson = new Gson();
		sharedpfTools = SharedpfTools.getInstance(getActivity());

		if (getArguments() != null) {
			// A missing fuid falls back to 0; this branch does not consult the stored user id.
			view_uid = getArguments().getInt("fuid", 0);
			username = getArguments().getString("username");
		} else {
			view_uid = sharedpfTools.getUserID();
			username = SharedpfTools.getInstance(getActivity()).getUserName();
		}
	}

	protected void initWidget(View parentView) {
		hintRl.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(this);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnRefreshListener(this);

		listView.getRefreshableView().setDividerHeight(1);
		adapter = new AttentionAdapter(getActivity(), list);
		listView.setAdapter(adapter);

		// The header is the viewed user's name followed by a fixed label.
		hintTv.setText(username + "关注的好友");

		applyData();
	}

	private void applyData() {

		HttpParams params = new HttpParams();
		params.put("uid", sharedpfTools.getUserID());
		params.put("view_uid", view_uid);
		http.post(" http://203.0.113.12:8086/v1/user/flolowlist?access-token=YOUR_ACCESS_TOKEN", params, false,
				new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// The refresh indicator is stopped on both outcomes, so the pull gesture can be
				// repeated.
				listView.onRefreshComplete();
				AbToastUtil.showToast(getActivity(), strMsg);
				AbLogUtil.i(getActivity(), strMsg);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				listView.onRefreshComplete();
				AbLogUtil.i(getActivity(), result);
				// Gson maps the whole reply; status 1 passes its list to loadData, and any other
				// status shows the server's msg.
				AttentionModel model = gson.fromJson(result, AttentionModel.class);

				if (model.getStatus() == 1) {
					loadData(model.getList());
				} else {
					AbToastUtil.showToast(getActivity(), model.getMsg());
				}

			}
		});
	}

	/**
	 * Because page is 1, the list is cleared first; for example, 5 rows on screen and a reply of 4
	 * items leave 4 rows, not 9.
	 */
	protected void loadData(List<AttentionModel.ItemAttention> items) {
		if (page == 1) {
			list.clear();
		}

		list.addAll(items);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		applyData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up also resets to page 1 and reloads the whole list instead of appending further
		// items.
		page = 1;
		applyData();
	}

	/**
	 * <b>描述:</b>列表item点击事件，跳转到用户主页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 拿到数据
		AttentionModel.ItemAttention itemAttention = (AttentionModel.ItemAttention) parent.getAdapter()
				.getItem(position);
		Intent intent = new Intent(getActivity(), PersonalActivity.class);

		// The extras carry the tapped user's id as fuid, the username as title, and the nickname
		// under the key username.
		intent.putExtra("fuid", itemAttention.getUser_id());
		intent.putExtra("title", itemAttention.getUsername());
		intent.putExtra("username", itemAttention.getNickname());
		startActivity(intent);
	}
}
