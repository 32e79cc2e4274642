/*
 * Shows a paged list of collected goods, ten per request, for the fuid argument or, without
 * arguments, for the logged-in user. onCreateView injects the views, runs initData to pick the
 * user id, creates the list, and then calls initWidget, which builds a CollectionAdapter on that
 * list and requests page 1. applyData takes the page as a parameter, so its callback tests the
 * page that was requested, not the value the field holds when the reply arrives. A page 1 reply
 * replaces the list and later pages append. Tapping a row opens GoodsDetailActivity for that item.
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
import android.widget.Toast;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.search.GoodsDetailActivity;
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

public class CollectionFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {

	private KJHttp http;
	private Gson gson;
	/**
	 * Advanced by pull-up and reset to 1 by pull-down or at setup.
	 */
	private int page = 1;
	private int user_id = 0;
	private CollectionAdapter adapter;
	private SharedpfTools sharedpfTools;
	private List<CollectionModel.ItemCollection> list;

	@ViewInject(R.id.listview)
	private PullToRefreshListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_personal_item, container, false);
		ViewUtils.inject(this, view);
		initData();
		// The list must exist before initWidget, which hands it to the adapter and starts the load
		// that fills it.
		list = new ArrayList<CollectionModel.ItemCollection>();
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

		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(this);

		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnRefreshListener(this);

		listView.getRefreshableView().setDividerHeight(1);
		adapter = new CollectionAdapter(getActivity(), list);
		listView.setAdapter(adapter);

		page = 1;
		applyData(page);
	}

	/**
	 * The parameter shadows the field and is final, so each callback sees its own request's page;
	 * two quick pull-ups asking for pages 2 and 3 both append, and only a page 1 reply clears.
	 */
	private void applyData(final int page) {
		// Logs the same URL that the request below uses.
		AbLogUtil.i("uid", " http://203.0.113.12:8086/v1/collect/collectlist?access-token=YOUR_ACCESS_TOKEN&user_id="
				+ user_id + "&page=" + page + "&pageSize=10");
		http.get(" http://203.0.113.12:8086/v1/collect/collectlist?access-token=YOUR_ACCESS_TOKEN&user_id="
				+ user_id + "&page=" + page + "&pageSize=10",
				new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						listView.onRefreshComplete();
						AbToastUtil.showToast(getActivity(), strMsg);
						AbLogUtil.i(getActivity(), strMsg);
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						listView.onRefreshComplete();
						AbLogUtil.i(getActivity(), result);
						CollectionModel model = gson.fromJson(result, CollectionModel.class);
						// State 1 clears the list for page 1 and otherwise appends; any other
						// state shows a fixed toast and leaves the list unchanged.
						if (model.getState() == 1) {
							if (page == 1) {
								list.clear();
							}
							list.addAll(model.getCollectList());

							AbLogUtil.i(getActivity(), list.size() + "");
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(), "没有数据了", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		applyData(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is raised before the request, so the reply is appended below the items already
		// shown.
		++page;
		applyData(page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CollectionModel.ItemCollection itemCollection = (CollectionModel.ItemCollection) parent.getAdapter()
				.getItem(position);

		// The showDetail flag, the goods_id and the goods_name of the tapped item are passed as
		// extras.
		startActivity(new Intent(getActivity(), GoodsDetailActivity.class).putExtra("showDetail", true).putExtra(
				"goods_id", itemCollection.getGoods_id()).putExtra("goods_name", itemCollection.getGoods_name()));
	}
}
