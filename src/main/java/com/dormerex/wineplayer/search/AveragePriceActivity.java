/*
 * Shows expert average scores or average prices for one goods as a paged list with pull-to-refresh
 * at both ends. The "type" extra, default 1, chooses the mode: 1 hides the price column and labels
 * the score column, and any other value does the reverse. The same type is passed on to
 * PriceAdapter. applyData fetches one page for goods_id and parses the body as a JSON array of
 * PriceModel. loadData replaces the list on page 1 and appends on later pages, and a failed
 * request rolls the page back so the next pull retries it.
 */
package com.dormerex.wineplayer.search;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * 平均价格页面
 * 
 * 
 */
public class AveragePriceActivity extends BaseActivity implements
		OnRefreshListener2<ListView> {

	@BindView(id = R.id.ll_header)
	private RelativeLayout headerLl;
	
	//平均名字
	@BindView(id = R.id.tv_name)
	private TextView nameTv;
	
	//平均价格
	@BindView(id = R.id.tv_price)
	private TextView priceTv;
	
	//平均评分
	@BindView(id = R.id.tv_score)
	private TextView scoreTv;
	
	/**
	 * Bound from the layout by BindView, so it exists only after setRootView has set the content
	 * view.
	 */
	@BindView(id = R.id.listview)
	private PullToRefreshListView listView;
	private PriceAdapter adapter;
	private KJHttp http;
	/**
	 * 1-based page to fetch; refresh callbacks change it before calling applyData.
	 */
	private int page = 1;
	private int type;
	/**
	 * Shared with the adapter by reference and mutated only in loadData.
	 */
	private List<PriceModel> list = new ArrayList<PriceModel>();
	private int goods_id;

	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_average_price);
	}

	@Override
	public void initData() {
		super.initData();
		// A missing extra falls back to 1, the score mode.
		type = getIntent().getIntExtra("type", 1);
		goods_id = getIntent().getIntExtra("goods_id", 0);
		http = new KJHttp();
	}

	@Override
	public void initWidget() {
		super.initWidget();

		// 当前评分 or 价格

		if (type == 1) {
			// Score mode: the price column header is hidden and only the score header is labelled.
			getAbTitleBar().setTitleText("平均评分");
			priceTv.setVisibility(View.GONE);
			scoreTv.setText("专家评分");
		} else {
			getAbTitleBar().setTitleText("平均价格");
			scoreTv.setVisibility(View.GONE);
			priceTv.setText("专家价格");
		}
		nameTv.setText("专家");
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		// The list divider is set to 1 pixel on the inner ListView, which the pull-to-refresh
		// wrapper exposes through getRefreshableView.
		listView.getRefreshableView().setDividerHeight(1);
		// The adapter gets the same list instance that loadData fills, plus the mode.
		adapter = new PriceAdapter(this, list, type);
		listView.setAdapter(adapter);

		applyData();
	}

	private void applyData() {
		// token, goods_id,page
		System.out.println("goods_id:" + goods_id);
		// The page number is appended as is; goods_id is 0 when the extra was missing.
		http.get(" http://203.0.113.10:8086/v1/goods/getforum?access-token=123&goods_id=" + goods_id
				+ "&page=" + page, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				AbToastUtil.showToast(AveragePriceActivity.this, strMsg);
				listView.onRefreshComplete();
				// For example, if a pull-up from page 2 to 3 fails, page goes back to 2 so the
				// next pull-up asks for 3 again; page 1 is never lowered.
				if (page > 1) {
					page--;
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				AbLogUtil.i(AveragePriceActivity.this, t);
				// The body must be a top-level JSON array; the anonymous TypeToken subclass keeps
				// the List<PriceModel> element type that Gson needs.
				List<PriceModel> scoreList = new Gson().fromJson(t,
						new TypeToken<List<PriceModel>>() {
						}.getType());
				// A null parse result leaves the list untouched and only stops the refresh
				// indicator.
				if (scoreList != null) {
					loadData(scoreList);
				} else {
					listView.onRefreshComplete();
				}
			}
		});
	}

	protected void loadData(List<PriceModel> scoreList) {
		// Clearing only on page 1 makes a pull-down replace the rows and a pull-up add to them.
		if (page == 1) {
			list.clear();
		}
		list.addAll(scoreList);
		adapter.notifyDataSetChanged();
		// The refresh indicator stops only after the adapter has been notified.
		listView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		applyData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is raised before the request; the failure callback undoes this.
		page++;
		applyData();
	}
}
