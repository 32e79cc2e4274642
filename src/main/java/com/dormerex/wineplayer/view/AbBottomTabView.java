/*
 * Stacks a ViewPager over a row of equally wide text tabs and keeps the two in step. addItemViews
 * appends tabs, pages and icons; tapping a tab moves the pager, and each page change calls
 * selectTab, which recolors every tab and swaps in its selected or normal top icon before the
 * outside listener is told. Pages are android.app.Fragment objects placed by FragmentPages, which
 * batches adds, attaches and detaches into one transaction per pager update.
 */
package com.dormerex.wineplayer.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部Tab + 可滑动的页面（android.app.Fragment）
 */
public class AbBottomTabView extends LinearLayout {
	private ViewPager viewPager;
	private LinearLayout tabLayout;
	/**
	 * tabs and fragments run in parallel, tab i showing page i; drawables holds two icons per tab,
	 * normal then selected.
	 */
	private List<TextView> tabs = new ArrayList<TextView>();
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<Drawable> drawables = new ArrayList<Drawable>();
	private int textColor = Color.BLACK;
	private int selectColor = Color.BLACK;
	/**
	 * Null means each icon is drawn at its own intrinsic size.
	 */
	private int[] bounds;
	private int[] padding;
	private ViewPager.OnPageChangeListener listener;

	public AbBottomTabView(Context context) {
		this(context, null);
	}

	public AbBottomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		viewPager = new ViewPager(context);
		// FragmentPages adds fragments into the pager by its id, so the pager needs one.
		viewPager.setId(View.generateViewId());
		// Height 0 with weight 1 gives the pager all the height left after the tab row.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(HORIZONTAL);
		tabLayout.setBackgroundColor(Color.WHITE);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				if (listener != null) {
					listener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (listener != null) {
					listener.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (listener != null) {
					listener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setTabTextColor(int color) {
		textColor = color;
		selectTab(viewPager.getCurrentItem());
	}

	public void setTabSelectColor(int color) {
		selectColor = color;
		selectTab(viewPager.getCurrentItem());
	}

	/** 图标的绘制范围 */
	public void setTabCompoundDrawablesBounds(int left, int top, int right, int bottom) {
		bounds = new int[] { left, top, right, bottom };
		selectTab(viewPager.getCurrentItem());
	}

	public void setTabPadding(int left, int top, int right, int bottom) {
		padding = new int[] { left, top, right, bottom };
		for (TextView tab : tabs) {
			tab.setPadding(left, top, right, bottom);
		}
	}

	/**
	 * 添加Tab：第i个Tab用 texts[i]、页面 fragments[i]、图标 drawables[2i]（未选中）和 drawables[2i+1]（选中）
	 */
	public void addItemViews(List<String> texts, List<Fragment> fragments,
			List<Drawable> drawables) {
		// Icons are appended as given, so their indexes line up with the tabs only when every call
		// passes two icons per text.
		this.drawables.addAll(drawables);
		for (int i = 0; i < texts.size(); i++) {
			// Taken from the running page count, so a second call continues numbering after the
			// tabs already added; each click listener keeps its own index.
			final int index = this.fragments.size();
			this.fragments.add(fragments.get(i));
			TextView tab = new TextView(getContext());
			tab.setText(texts.get(i));
			tab.setGravity(Gravity.CENTER);
			if (padding != null) {
				tab.setPadding(padding[0], padding[1], padding[2], padding[3]);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabs.add(tab);
			tabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// The first call creates the adapter with the Activity's FragmentManager, so this view's
		// context has to be an Activity; later calls only report the new count.
		if (viewPager.getAdapter() == null) {
			viewPager.setAdapter(new FragmentPages(((Activity) getContext())
					.getFragmentManager()));
		} else {
			viewPager.getAdapter().notifyDataSetChanged();
		}
		selectTab(viewPager.getCurrentItem());
	}

	/** 外部的页面切换监听（Tab的选中状态由本控件自己维护） */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setCurrentItem(int index) {
		viewPager.setCurrentItem(index);
		// Highlights directly as well, instead of relying only on the page-selected callback.
		selectTab(index);
	}

	private void selectTab(int index) {
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = tabs.get(i);
			boolean selected = i == index;
			tab.setTextColor(selected ? selectColor : textColor);
			// Example: with tab 1 selected, tab 0 gets icon 0, tab 1 icon 3 and tab 2 icon 4.
			int d = selected ? 2 * i + 1 : 2 * i;
			// A tab with no icon at that index keeps whatever icon it had before.
			if (d < drawables.size()) {
				Drawable drawable = drawables.get(d);
				if (bounds != null) {
					drawable.setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
				} else {
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
				}
				tab.setCompoundDrawables(null, drawable, null, null);
			}
		}
	}

	/** 把 android.app.Fragment 放进 ViewPager 的适配器 */
	private class FragmentPages extends PagerAdapter {
		private FragmentManager fm;
		/**
		 * One pending transaction collects every add, attach and detach of a pager update until
		 * finishUpdate commits it.
		 */
		private FragmentTransaction transaction;

		FragmentPages(FragmentManager fm) {
			this.fm = fm;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (transaction == null) {
				transaction = fm.beginTransaction();
			}
			Fragment fragment = fragments.get(position);
			// A fragment detached by destroyItem is attached again; one not yet placed is added
			// into the pager.
			if (fragment.isDetached()) {
				transaction.attach(fragment);
			} else {
				transaction.add(container.getId(), fragment);
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (transaction == null) {
				transaction = fm.beginTransaction();
			}
			transaction.detach((Fragment) object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (transaction != null) {
				transaction.commitAllowingStateLoss();
				transaction = null;
				// Running the pending work right away creates the fragment views now, so
				// isViewFromObject can match them in the same update.
				fm.executePendingTransactions();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return ((Fragment) object).getView() == view;
		}
	}
}
