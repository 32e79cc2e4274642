/*
 * Offers the same two-fragment goods screen as GoodsDetailActivity, but a RadioGroup drives it:
 * checking rb_detail shows the detail fragment and rb_year shows the red wine history fragment.
 * The Bundle built in initData carries region_id, goods_id and goods_name to both fragments.
 * Fragment callbacks update goods_id or the title.
 */
package com.dormerex.wineplayer.search;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;

import org.kymjs.kjframe.ui.BindView;

public class GoodsDetailActivityCopy extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, GoodsDetailCallBack,
		GoodsDetailFragment.OnSendYearListener, RedWineHistoryFragment.OnSendGoodsIdCallBack {

	private int region_id;
	private int goods_id;
	@BindView(id = R.id.rb_detail)
	private RadioButton detailRb;
	@BindView(id = R.id.rb_year)
	private RadioButton yearRb;
	@BindView(id = R.id.rg_detail)
	private RadioGroup detailRg;
	private GoodsDetailFragment goodsDetailFragment;
	private RedWineHistoryFragment redWineHistoryFragment;
	private boolean showDetail = false;
	private Bundle bundle;

	@Override
	public void setRootView() {
		this.setAbContentView(R.layout.activity_goods_detail_copy);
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
		// The listener is attached before the setChecked below, so if detailRb was not already
		// checked, that call also runs onCheckedChanged and switches to the detail fragment.
		detailRg.setOnCheckedChangeListener(this);
		if (!showDetail) {
			switchFragment(0);
		} else {
			detailRb.setChecked(true);
			switchFragment(1);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_detail:
			// Puts back the id last reported through send, or the intent's id, before the detail
			// fragment is shown.
			bundle.putInt("goods_id", goods_id);
			switchFragment(1);
			break;

		case R.id.rb_year:
			switchFragment(0);
			break;
		}

	}

	@Override
	public void showGoodsDetail(int goods_id) {
		// Checking the button may run onCheckedChanged, which writes this activity's goods_id; the
		// next line then replaces it with the passed id before the final switch.
		detailRb.setChecked(true);
		bundle.putInt("goods_id", goods_id);
		switchFragment(1);
	}

	/**
	 * Both fragments are created once and reused. The history fragment gets the bundle on every
	 * switch, while the detail fragment gets it only when first created.
	 */
	private void switchFragment(int index) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (index) {
		case 0:
			if (redWineHistoryFragment == null) {
				redWineHistoryFragment = new RedWineHistoryFragment();
			}
			redWineHistoryFragment.setArguments(bundle);
			transaction.replace(R.id.lll_container, redWineHistoryFragment);
			break;
		case 1:
			if (goodsDetailFragment == null) {
				goodsDetailFragment = new GoodsDetailFragment();
				goodsDetailFragment.setArguments(bundle);
			}
			transaction.replace(R.id.lll_container, goodsDetailFragment);
			break;
		}
		// commitAllowingStateLoss lets the switch go ahead even after the activity's state was
		// saved, though that change can then be lost when the state is restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void sendYear(String year) {
		getAbTitleBar().setTitleText(
				year + " " + getIntent().getStringExtra("goods_name"));
	}

	@Override
	public void send(int goodsId) {
		// The id is only kept in the field; it reaches the bundle when rb_detail is checked.
		this.goods_id = goodsId;
	}
}
