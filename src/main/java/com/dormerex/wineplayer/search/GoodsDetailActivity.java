/*
 * Hosts two fragments in one container, a goods detail view and a red wine history view, and
 * switches between them with two header tabs. initData copies region_id, goods_id and goods_name
 * from the intent into one shared Bundle, which both fragments get as arguments. The showDetail
 * extra picks the tab shown first. The fragments call back through showGoodsDetail, send and
 * sendYear, which change goods_id in the bundle or in this activity, or put a year in front of the
 * title.
 */
package com.dormerex.wineplayer.search;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;

import org.kymjs.kjframe.ui.BindView;

public class GoodsDetailActivity extends BaseActivity implements
		GoodsDetailCallBack, GoodsDetailFragment.OnSendYearListener,
		RedWineHistoryFragment.OnSendGoodsIdCallBack {

	private int region_id;
	private int goods_id;
	@BindView(id = R.id.ll_indext_topback)
	private LinearLayout topBackLl;
	@BindView(id = R.id.tv_index_left, click = true)
	private TextView leftTv;
	@BindView(id = R.id.tv_index_right, click = true)
	private TextView rightTv;
	private GoodsDetailFragment goodsDetailFragment;
	private RedWineHistoryFragment redWineHistoryFragment;
	/**
	 * When true, the detail tab opens first instead of the history tab.
	 */
	private boolean showDetail = false;
	private Bundle bundle;

	@Override
	public void setRootView() {
		this.setAbContentView(R.layout.activity_goods_detail);
	}

	@Override
	public void initData() {
		super.initData();
		region_id = getIntent().getIntExtra("region_id", 0);
		goods_id = getIntent().getIntExtra("goods_id", 0);
		showDetail = getIntent().getBooleanExtra("showDetail", false);
		bundle = new Bundle();
		bundle.putInt("region_id", region_id);
		bundle.putInt("goods_id", goods_id);
		bundle.putString("goods_name", getIntent().getStringExtra("goods_name"));
	}

	@Override
	public void initWidget() {
		super.initWidget();
		getAbTitleBar().setTitleText(getIntent().getStringExtra("goods_name"));
		if (!showDetail) {
			switchTab(0);
		} else {
			switchTab(1);
		}
	}

	@Override
	public void showGoodsDetail(int goods_id) {
		// The id is stored before the switch so the detail fragment reads it from the shared
		// bundle.
		bundle.putInt("goods_id", goods_id);
		switchTab(1);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_index_left:
			// Puts back the id last reported through send, or the intent's id, replacing any id
			// that showGoodsDetail put in the bundle.
			bundle.putInt("goods_id", goods_id);

			switchTab(1);
			break;

		case R.id.tv_index_right:
			switchTab(0);
			break;
		}
	}

	@SuppressLint("NewApi")
	private void switchTab(int index) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (index) {
		case 0:
			topBackLl.setBackground(getResources().getDrawable(R.drawable.change_tabright_2x));
			leftTv.setTextColor(getResources().getColor(R.color.theme_color));
			rightTv.setTextColor(getResources().getColor(R.color.white));
			if (redWineHistoryFragment == null) {
				redWineHistoryFragment = new RedWineHistoryFragment();
				// Arguments are attached only when the fragment is created; the reused fragment
				// reads the same bundle, so it sees its later changes.
				redWineHistoryFragment.setArguments(bundle);
			}
			transaction.replace(R.id.ll_container, redWineHistoryFragment);
			break;
		case 1:
			topBackLl.setBackground(getResources().getDrawable(R.drawable.change_tableft_2x));
			leftTv.setTextColor(getResources().getColor(R.color.white));
			rightTv.setTextColor(getResources().getColor(R.color.theme_color));
			if (goodsDetailFragment == null) {
				goodsDetailFragment = new GoodsDetailFragment();
				goodsDetailFragment.setArguments(bundle);
			}
			transaction.replace(R.id.ll_container, goodsDetailFragment);
			break;
		}

		transaction.commit();
	}

	@Override
	public void sendYear(String year) {
		// The title becomes the year, a space, then the goods name from the intent.
		getAbTitleBar().setTitleText(
				year + " " + getIntent().getStringExtra("goods_name"));
	}

	@Override
	public void send(int goodsId) {
		// The id is only kept in the field; it reaches the bundle when the left tab is clicked.
		this.goods_id = goodsId;
	}

}
