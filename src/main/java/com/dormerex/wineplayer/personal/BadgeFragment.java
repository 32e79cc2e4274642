/*
 * Lists the badges of the user given as fuid in the arguments or else of the logged-in user, ten
 * per request. initWidget connects a pull-to-refresh list to a BadgeAdapter over this fragment's
 * list and fetches page 1. Pulling down resets page to 1 and pulling up increments it, and
 * loadData then replaces or appends the returned badges. The attached Activity is kept in
 * mActivity between onAttach and onDetach and is used for logging and for the toast shown when a
 * reply's state is not 1.
 */
package com.dormerex.wineplayer.personal;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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

public class BadgeFragment extends Fragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * At 1, the next loaded batch replaces the list; at higher values it is appended.
	 */
	private int page = 1;
	private int user_id = 0;
	private KJHttp http;
	private Gson gson;
	private SharedpfTools sharedpfTools;
	private List<BadgeModel.ItemBadege> list = new ArrayList<BadgeModel.ItemBadege>();
	private BadgeAdapter adapter;
	/**
	 * Set in onAttach and cleared in onDetach.
	 */
	private Activity mActivity;

	@ViewInject(R.id.listview)
	private PullToRefreshListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_personal_item, container, false);
		ViewUtils.inject(this, view);
		// initData must come first, because applyData puts user_id into the query.
		initData();
		initWidget(view);
		return view;
	}

	protected void initData() {
		http = new KJHttp();
		gson = new Gson();
		sharedpfTools = SharedpfTools.getInstance(getActivity());

		if (getArguments() != null) {
			user_id = getArguments().getInt("fuid", 0);
		} else {
			user_id = sharedpfTools.getUserID();
		}
	}

	protected void initWidget(View parentView) {
		listView.setOnItemClickListener(this);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnRefreshListener(this);

		listView.getRefreshableView().setDividerHeight(1);
		adapter = new BadgeAdapter(getActivity(), list);
		listView.setAdapter(adapter);

		applyData();
	}

	private void applyData() {
		// The query joins user_id, page and a fixed page size of 10; for user 7 on page 3 it ends
		// with user_id=7&page=3&pageSize=10.
		http.get(" http://203.0.113.12:8086/v1/user-badge/list?access-token=YOUR_ACCESS_TOKEN&user_id=&user_id="
				+ user_id + "&page=" + page + "&pageSize=10",
				new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// The refresh indicator is stopped on failure too, so pulling works again.
						listView.onRefreshComplete();
						AbToastUtil.showToast(getActivity(), strMsg);
						AbLogUtil.i(getActivity(), strMsg);
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						listView.onRefreshComplete();
						BadgeModel model = gson.fromJson(result, BadgeModel.class);
						// State 1 passes badge_list to loadData; any other state shows the reply's
						// msg.
						if (model.getState() == 1) {
							loadData(model.getBadge_list());
						} else {
							AbToastUtil.showToast(mActivity, model.getMsg());
						}
					}
				});
	}

	protected void loadData(List<BadgeModel.ItemBadege> badgeList) {
		// With pages 1 and 2 of ten items each loaded, the list holds 20 items; a later pull-down
		// sets page to 1 and leaves only the new first page.
		if (page == 1) {
			list.clear();
		}

		list.addAll(badgeList);
		// The adapter is handed this same list again before it is notified.
		adapter.setList(list);
		AbLogUtil.i(mActivity, list.size() + "");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		applyData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is advanced before the request, so loadData appends the reply to the rows already
		// shown.
		++page;
		applyData();
	}

	/**
	 * Row taps are received but do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}
}
