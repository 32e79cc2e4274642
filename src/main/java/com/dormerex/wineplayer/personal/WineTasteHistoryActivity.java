/*
 * Shows one user's wine-tasting history as a paged list with pull-to-refresh at both ends, filled
 * from an HTTP JSON endpoint. initData reads the intent extras, and initWidget depends on it
 * having run first because it uses nickname and http. initWidget wires the adapter to the shared
 * list and fires the first request. Pull-down resets page to 1 and pull-up increments it, and both
 * go through applyData. Its callback parses a SingleWineTasteHistoryModel and hands the goods list
 * to loadData, which replaces the list on page 1 and appends on later pages. Tapping a row opens
 * GoodsDetailActivity for that goods.
 */
package com.dormerex.wineplayer.personal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.personal.SingleWineTasteHistoryModel.ItemHistory;
import com.dormerex.wineplayer.search.GoodsDetailActivity;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * 某用户的品酒记录
 * 
 */
public class WineTasteHistoryActivity extends BaseActivity implements
		OnItemClickListener, OnRefreshListener2<ListView> {

	/**
	 * Bound from the layout by the BindView annotation, so it is only usable once the content view
	 * set in setRootView exists.
	 */
	@BindView(id = R.id.listview)
	private PullToRefreshListView listView;
	/**
	 * Holds the same list object as the list field, so mutations in loadData reach it directly.
	 */
	private WineTasteHistoryAdapter adapter;

	private Gson gson;
	private KJHttp http;

	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_wine_taste_history);
	}

	@Override
	public void initData() {
		super.initData();
		http = new KJHttp();
		gson = new Gson();
		// When the extra is missing, taste_id stays 0 and that 0 is still sent as the taste_id
		// query parameter.
		taste_id = getIntent().getIntExtra("taste_id", 0);
		nickname = getIntent().getStringExtra("name");
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The title is the nickname plus a fixed suffix; a missing "name" extra yields null, which
		// string concatenation renders as the text "null".
		getAbTitleBar().setTitleText(nickname + "的品酒记录");
		// The adapter receives the activity's own list instance rather than a copy, which is why
		// notifyDataSetChanged alone shows appended rows.
		adapter = new WineTasteHistoryAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);

		// The first request uses page 1, the field's initial value.
		applyData();
	}

	/**
	 * Single backing store for the rows, shared with the adapter and mutated only in loadData.
	 */
	private List<ItemHistory> list = new ArrayList<SingleWineTasteHistoryModel.ItemHistory>();
	/**
	 * 1-based page to request next; changed by the refresh callbacks before applyData reads it.
	 */
	private int page = 1;
	private int taste_id = 0;
	/**
	 * Last page number reported by the server; it is compared against page to decide whether a
	 * response still carries rows.
	 */
	private int pageNum = 1;
	private String nickname = "";

	/**
	 * 查询所有记录, token, user_id, page, pagesize
	 */
	private void applyData() {

		AbLogUtil.i(this,
				"history= http://203.0.113.10:8086/v1/taste/reviews?access-token=123&user_id=1&page="
						+ page + "&pageSize=10");

		// user_id comes from the "user_id" extra, falling back to the stored user id from
		// SharedpfTools when the extra is absent; page size is fixed at 10.
		http.get(" http://203.0.113.10:8086/v1/taste/reviews?access-token=123&user_id="
				+ getIntent().getIntExtra("user_id", SharedpfTools.getInstance(this).getUserID()) + "&page="
				+ page + "&pageSize=10&taste_id=" + taste_id,
				new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// Stopping the refresh indicator first means the spinner ends even if the
						// failure message cannot be shown.
						listView.onRefreshComplete();
						AbToastUtil.showToast(WineTasteHistoryActivity.this,
								strMsg);
						AbLogUtil.i(WineTasteHistoryActivity.this, strMsg);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						listView.onRefreshComplete();
						AbLogUtil.i(WineTasteHistoryActivity.this,
								"WineTasteHistoryActivity:" + t);
						SingleWineTasteHistoryModel model = gson.fromJson(t,
								SingleWineTasteHistoryModel.class);
						// A state of 1 is treated as success; any other state shows the server's
						// msg and leaves the list as it was.
						if (model.getState() == 1) {
							pageNum = model.getPageNum();
							// For example, if the server reports pageNum 3, a pull-up from page 3
							// requests page 4; since 4 > 3, the rows are not touched and the
							// last-page toast appears instead.
							if (page <= pageNum) {
								loadData(model.getGoods_list());
							} else {
								AbToastUtil.showToast(
										WineTasteHistoryActivity.this,
										"已经是最后一页了");
							}

						} else {
							AbToastUtil.showToast(
									WineTasteHistoryActivity.this,
									model.getMsg());
						}
					}
				});

	}

	protected void loadData(List<ItemHistory> newItems) {
		// A page-1 response replaces everything, so a pull-down refresh does not duplicate rows,
		// while later pages append.
		if (page == 1) {
			list.clear();
		}
		list.addAll(newItems);
		// Passes back the same reference the adapter already holds, then notifies it to redraw.
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		applyData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		applyData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read through the adapter the list view reports rather than by indexing list,
		// so any header rows the list view adds are accounted for by that adapter.
		ItemHistory itemHistory = (ItemHistory) parent.getAdapter().getItem(
				position);
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		intent.putExtra("goods_id", itemHistory.getGoods_id());
		intent.putExtra("goods_name", itemHistory.getGoods_name());
		// showDetail is always sent as true from this screen.
		intent.putExtra("showDetail", true);
		startActivity(intent);
	}
}
