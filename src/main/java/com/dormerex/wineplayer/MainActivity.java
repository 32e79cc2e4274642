/*
 * Home screen with three bottom tabs that share one container, fl_container. initData gets
 * SharedpfTools before BaseActivity calls initWidget, which either sends a logged-out user to
 * LoginActivity and finishes or opens tab 1. Each tab click goes through widgetClick to
 * setTabSelection, which greys all three tabs and hides every fragment created so far. It then
 * highlights the chosen tab and either adds its fragment on first use or shows the one it already
 * holds.
 */
package com.dormerex.wineplayer;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerex.wineplayer.index.IndexFragment;
import com.dormerex.wineplayer.personal.PersonalFragmentCopy;
import com.dormerex.wineplayer.search.SearchFragment;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.lorrivik.LoginActivity;

import org.kymjs.kjframe.ui.BindView;

public class MainActivity extends BaseActivity {

	private SharedpfTools sharedpfTools;

	/**
	 * Each fragment field stays null until its tab is first selected and is reused after that, so
	 * a tab keeps its fragment across switches.
	 */
	private IndexFragment indexFragment;
	private PersonalFragmentCopy personalFragment;
	private SearchFragment searchFragment;

	/**
	 * The three containers are the only fields with click = true, and their ids are the ones
	 * widgetClick handles.
	 */
	@BindView(id = R.id.rl_tab_1, click = true)
	private RelativeLayout rlTab1;
	@BindView(id = R.id.rl_tab_2, click = true)
	private RelativeLayout rlTab2;
	@BindView(id = R.id.rl_tab_3, click = true)
	private RelativeLayout rlTab3;

	@BindView(id = R.id.tv_tab_1)
	private TextView tvHome;
	@BindView(id = R.id.tv_tab_2)
	private TextView tvSearch;
	@BindView(id = R.id.tv_tab_3)
	private TextView tvPersonal;

	@BindView(id = R.id.iv_tab_1)
	private ImageView ivHome;
	@BindView(id = R.id.iv_tab_2)
	private ImageView ivSearch;
	@BindView(id = R.id.iv_tab_3)
	private ImageView ivPersonal;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initData() {
		super.initData();
		sharedpfTools = SharedpfTools.getInstance(this);
	}

	/**
	 * 初始化组件
	 * 
	 */
	@Override
	public void initWidget() {
		super.initWidget();
		// sharedpfTools was set by initData, which BaseActivity.initializer calls just before
		// initWidget.
		if (!sharedpfTools.getLoginStatus()) {
			// skipActivity finishes this activity, so a logged-out user gets no tab and no
			// fragment here.
			skipActivity(this, LoginActivity.class);
		} else {
			setTabSelection(1);
		}
	}

	/**
	 * 绑定监听
	 * 
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.rl_tab_1:
			setTabSelection(1);
			break;
		case R.id.rl_tab_2:
			setTabSelection(2);
			break;
		case R.id.rl_tab_3:
			setTabSelection(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 
	 * 监听不同情形的Tab...
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {
		// Index 1 is home, 2 search and 3 personal; any other value leaves every tab grey and
		// every fragment hidden, then commits an empty transaction.
		resetBackground();
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		hideFragment(ft);
		switch (index) {
		case 1:
			ivHome.setImageResource(R.drawable.home_press_2x);
			tvHome.setTextColor(getResources().getColor(R.color.theme_color));
			// Example: the first tap on tab 2 finds searchFragment null, creates it and adds it
			// while indexFragment is hidden; a later tap on tab 1 only shows the kept
			// indexFragment.
			if (indexFragment == null) {
				indexFragment = new IndexFragment();
				ft.add(R.id.fl_container, indexFragment);
			} else {
				ft.show(indexFragment);
			}
			break;
		case 2:
			ivSearch.setImageResource(R.drawable.home_search_press_x);
			tvSearch.setTextColor(getResources().getColor(R.color.theme_color));
			if (searchFragment == null) {
				searchFragment = new SearchFragment();
				ft.add(R.id.fl_container, searchFragment);
			} else {
				ft.show(searchFragment);
			}
			break;
		case 3:
			ivPersonal.setImageResource(R.drawable.home_per_press_2x);
			tvPersonal.setTextColor(getResources().getColor(R.color.theme_color));
			if (personalFragment == null) {
				personalFragment = new PersonalFragmentCopy();
				ft.add(R.id.fl_container, personalFragment);
			} else {
				ft.show(personalFragment);
			}
			break;
		}
		ft.commit();
	}

	/**
	 * Each existing fragment is hidden in its own transaction committed here, apart from the ft
	 * passed in.
	 */
	private void hideFragment(FragmentTransaction ft) {
		if (personalFragment != null) {
			getFragmentManager().beginTransaction().hide(personalFragment)
					.commit();
		}
		if (searchFragment != null) {
			getFragmentManager().beginTransaction().hide(searchFragment)
					.commit();
		}
		if (indexFragment != null) {
			getFragmentManager().beginTransaction().hide(indexFragment)
					.commit();
		}
	}

	/**
	 * All three tabs go back to their unselected icon and grey #A2A39B text before setTabSelection
	 * colours the chosen one with theme_color.
	 */
	private void resetBackground() {
		ivHome.setImageResource(R.drawable.home_2x);
		tvHome.setTextColor(Color.parseColor("#A2A39B"));
		ivSearch.setImageResource(R.drawable.home_search_2x);
		tvSearch.setTextColor(Color.parseColor("#A2A39B"));
		ivPersonal.setImageResource(R.drawable.home_per_2x);
		tvPersonal.setTextColor(Color.parseColor("#A2A39B"));
	}

}
