/*
 * Alternative home screen that builds the same three tabs as MainActivity on an AbBottomTabView
 * backed by a ViewPager. The setup happens in initData: a logged-out user is sent to LoginActivity
 * and this activity finishes. Otherwise the title bar is hidden and the tab view is filled from
 * matching lists of fragments, labels and icons. MainPageChangeListener asks for login when the
 * third page is selected while logged out, and onActivityResult moves the pager back to the first
 * page if that login is cancelled.
 */
package com.dormerex.wineplayer;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dormerex.wineplayer.index.IndexFragment;
import com.dormerex.wineplayer.personal.PersonalFragmentCopy;
import com.dormerex.wineplayer.search.SearchFragment;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.dormerex.wineplayer.view.AbBottomTabView;
import com.lorrivik.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * @ClassName MainActivityCopy1
 * @Description 主页 集成所有跳转页面
 * 
 */
public class MainActivityCopy1 extends BaseActivity {

	private SharedpfTools sharedpfTools;

	@BindView(id = R.id.mBottomTabView)
	private AbBottomTabView abBottomTabView;

	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_main_copy);
	}

	@Override
	public void initData() {
		super.initData();
		sharedpfTools = SharedpfTools.getInstance(getApplicationContext());
		// initData runs after view binding and setTitleBar in BaseActivity.onCreate, so
		// abBottomTabView and getAbTitleBar are both set by this point.
		if (!sharedpfTools.getLoginStatus()) {
			skipActivity(this, LoginActivity.class);
		} else {
			getAbTitleBar().setVisibility(View.GONE);
			// With three pages, a limit of 3 keeps every page's fragment alive while the user
			// swipes.
			abBottomTabView.getViewPager().setOffscreenPageLimit(3);
			IndexFragment indexFragment = new IndexFragment();
			SearchFragment searchFragment = new SearchFragment();
			PersonalFragmentCopy personalFragment = new PersonalFragmentCopy();

			List<Fragment> mFragments = new ArrayList<Fragment>();
			mFragments.add(indexFragment);
			mFragments.add(searchFragment);
			mFragments.add(personalFragment);

			List<String> tabTexts = new ArrayList<String>();
			tabTexts.add("酒评");
			tabTexts.add("搜索");
			tabTexts.add("个人中心");

			// 设定默认选中的图标和未选中的图标,默认选中的背景图片，和未选中的背景图片。
			abBottomTabView.setTabTextColor(Color.BLACK);
			abBottomTabView.setTabSelectColor(getResources().getColor(
					R.color.theme_color));

			// The list holds two drawables per tab, tab by tab, so the three tabs need six entries
			// in the same order as tabTexts and mFragments.
			List<Drawable> tabDrawables = new ArrayList<Drawable>();
			tabDrawables.add(getResources().getDrawable(R.drawable.home_2x));
			tabDrawables.add(getResources().getDrawable(
					R.drawable.home_press_2x));
			tabDrawables.add(getResources()
					.getDrawable(R.drawable.home_search_2x));
			tabDrawables.add(getResources().getDrawable(
					R.drawable.home_search_press_x));
			tabDrawables.add(getResources().getDrawable(R.drawable.home_per_2x));
			tabDrawables.add(getResources().getDrawable(
					R.drawable.home_per_press_2x));
			// Icon bounds run from (0, 0) to (60, 55).
			abBottomTabView.setTabCompoundDrawablesBounds(0, 0, 60, 55);

			abBottomTabView.addItemViews(tabTexts, mFragments, tabDrawables);

			abBottomTabView.setTabPadding(10, 15, 10, 10);
			abBottomTabView.setOnPageChangeListener(new MainPageChangeListener());
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 绑定监听
	 * 
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}

	public class MainPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			/* Nothing to do */
		}

		@Override
		public void onPageSelected(int position) {
			// Position 2 is the third page, built from PersonalFragmentCopy; the login status is
			// read fresh from SharedpfTools on every selection.
			Intent intent = new Intent();
			if (!SharedpfTools.getInstance(MainActivityCopy1.this)
					.getLoginStatus() && position == 2) {
				intent.setClass(MainActivityCopy1.this, LoginActivity.class);
				// Request code 10 is the value onActivityResult matches.
				startActivityForResult(intent, 10);
			} else {
				abBottomTabView.setCurrentItem(position);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A login that ends with any result other than RESULT_CANCELED leaves the pager on the
		// page that started it.
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("----------");
		// A cancelled login moves the pager back to the first tab.
		if (requestCode == 10 && resultCode == RESULT_CANCELED) {
			System.out.println("++++++++++++");
			abBottomTabView.setCurrentItem(0);
		}
	}
}
