// Stand-in for Android-PullToRefresh's PullToRefreshBase: only what this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view T. A drag down by PULL_DISTANCE_DP from the top starts onPullDownToRefresh,
 * a drag up from the bottom onPullUpToRefresh, as the mode allows; onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Unlike the library, whose Mode also offers MANUAL_REFRESH_ONLY, this stub has only these
	 * four modes.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_DISTANCE_DP = 60;

	/** The pull indicator; the subclass may place it itself in createRefreshableView. */
	protected final TextView mIndicator;
	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private float mDownY;
	private boolean mStartReady, mEndReady;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mIndicator = new TextView(context);
		mIndicator.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		mIndicator.setPadding(0, padding, 0, padding);
		mIndicator.setVisibility(GONE);
		mRefreshableView = createRefreshableView(context, attrs);
		if (mIndicator.getParent() == null) {
			super.addView(mIndicator, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mIndicator.setVisibility(GONE);
	}

	/**
	 * Here the content never moves with the finger, and every event still goes on to the children,
	 * while the library intercepts a pull and scrolls its header into view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float pulled = ev.getY() - mDownY;
		float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			boolean ready = !mRefreshing && mListener != null;
			mStartReady = ready && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH)
					&& !mRefreshableView.canScrollVertically(-1);
			mEndReady = ready && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH)
					&& !mRefreshableView.canScrollVertically(1);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mStartReady && pulled > 0 || mEndReady && pulled < 0) {
				// These labels are fixed strings, where the library takes them from string
				// resources.
				showIndicator(Math.abs(pulled) > distance ? "松开刷新" : (pulled > 0 ? "下拉刷新" : "上拉加载更多"));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mStartReady && pulled > distance) {
				startRefresh(true);
			} else if (mEndReady && -pulled > distance) {
				startRefresh(false);
			} else if (!mRefreshing) {
				mIndicator.setVisibility(GONE);
			}
			mStartReady = mEndReady = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!mRefreshing) {
				mIndicator.setVisibility(GONE);
			}
			mStartReady = mEndReady = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void showIndicator(String text) {
		mIndicator.setText(text);
		mIndicator.setVisibility(VISIBLE);
	}

	private void startRefresh(boolean down) {
		mRefreshing = true;
		showIndicator("正在刷新...");
		if (down) {
			mListener.onPullDownToRefresh(this);
		} else {
			mListener.onPullUpToRefresh(this);
		}
	}
}
