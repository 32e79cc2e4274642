/*
 * Shows a paged, pull-to-refresh list of expert scores for one goods item, fetched over HTTP and
 * parsed with Gson. initData reads goods_id and creates the HTTP client, then initWidget binds the
 * list to the adapter and makes the first request. The two pull callbacks set the page and request
 * again. Each handled response either fills the shared list or shows a toast, and stops the
 * refresh indicator.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class ExpertScoreActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	@BindView(id = R.id.ll_header)
	private RelativeLayout headerLl;
	@BindView(id = R.id.listview)
	private PullToRefreshListView listView;
	@BindView(id = R.id.tv_name)
	private TextView nameTv;
	@BindView(id = R.id.tv_score)
	private TextView scoreTv;
	@BindView(id = R.id.tv_price)
	private TextView priceTv;
	private ExpertScoreAdapter adapter;
	private KJHttp http;
	private int goods_id;
	/**
	 * Page number sent with each request, starting at 1; pull-down resets it to 1 and pull-up
	 * increments it before the request is made.
	 */
	private int page = 1;

	private String url = " http://203.0.113.12:8086"
			+ "/v1/experts-score/list?access-token=123&content_id=";
	/**
	 * The adapter is built on this one instance, and loadData changes it in place, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private List<PriceModel.ExpertScoreModel.ItemExpertScore> list = new ArrayList<PriceModel.ExpertScoreModel.ItemExpertScore>();

	@Override
	public void setRootView() {
		this.setAbContentView(R.layout.activity_average_price);
	}

	@Override
	public void initData() {
		super.initData();
		goods_id = getIntent().getIntExtra("goods_id", 0);
		http = new KJHttp();

	}

	@Override
	public void initWidget() {
		super.initWidget();
		getAbTitleBar().setTitleText("专家评分");
		nameTv.setText("专家");
		scoreTv.setText("专家评分");
		// The screen reuses the average-price layout set in setRootView, so its price column is
		// hidden here.
		priceTv.setVisibility(View.GONE);
		// BOTH enables pulling down and pulling up, which reach onPullDownToRefresh and
		// onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.getRefreshableView().setDividerHeight(1);
		adapter = new ExpertScoreAdapter(this, list);
		listView.setAdapter(adapter);
		applyData();

	}

	private void applyData() {
		// The request appends goods_id and the page to the base URL; for example, goods_id 7 on
		// page 2 ends with content_id=7&page=2.
		http.get(url + goods_id + "&page=" + page, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				AbToastUtil.showToast(ExpertScoreActivity.this, strMsg);
				listView.onRefreshComplete();
				// A pull-up has already advanced the page, so a failure steps it back and the next
				// pull-up asks for the same page again; page 1 is never lowered.
				if (page > 1) {
					page--;
				}

			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				AbLogUtil.i(ExpertScoreActivity.this, t);
				PriceModel.ExpertScoreModel model = new Gson().fromJson(t,
						PriceModel.ExpertScoreModel.class);
				// A state of 1 marks a usable payload; any other state shows the server's message
				// and leaves the list as it was.
				if(model.getState()==1){
					loadData(model.getList());
				}else{
					AbToastUtil.showToast(ExpertScoreActivity.this, model.getMsg());
					listView.onRefreshComplete();
				}
			}
		});
	}

	protected void loadData(List<PriceModel.ExpertScoreModel.ItemExpertScore> scoreList) {
		// Page 1 comes from the first load or a pull-down, so old rows are dropped; later pages
		// are appended.
		if(page==1){
			list.clear();
		}
		list.addAll(scoreList);
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		applyData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page ++;
		applyData();
	}

}
