/*
 * Tests MainActivityCopy1's bottom tabs. A tab tap or a horizontal swipe turns the ViewPager and
 * recolours the tab texts. The personal tab asks a logged-out user to log in, and a logged-out
 * start is sent to LoginActivity. login() writes the login flag, uid and name to SharedpfTools
 * before each activity is built.
 */
package com.dormerex.wineplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerex.wineplayer.utils.SharedpfTools;
import com.dormerex.wineplayer.view.AbBottomTabView;
import com.lorrivik.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityCopy1Test {

	private static void login(boolean in) {
		SharedpfTools tools = SharedpfTools.getInstance(RuntimeEnvironment.getApplication());
		tools.setLoginStatus(in);
		tools.setUserID(1);
		tools.setUserName("品酒师");
	}

	/** Created only (no window yet), so the pager has not built its pages, which need other screens' layouts. */
	@Test
	public void bottomTabsChangeThePageAndTheLoggedOutPersonalTabGoesToLogin() {
		login(true);
		MainActivityCopy1 main = Robolectric.buildActivity(MainActivityCopy1.class).create().get();
		AbBottomTabView tabView = (AbBottomTabView) main.findViewById(R.id.mBottomTabView);
		ViewPager pager = tabView.getViewPager();
		// The tab view's second child is the bar of three tab texts, whose icons are their top
		// compound drawables, at index 1 of left, top, right, bottom.
		LinearLayout bar = (LinearLayout) tabView.getChildAt(1);
		TextView home = (TextView) bar.getChildAt(0), search = (TextView) bar.getChildAt(1);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("酒评 搜索 个人中心", home.getText() + " " + search.getText() + " "
				+ ((TextView) bar.getChildAt(2)).getText());
		// At start the first tab shows its pressed icon.
		assertEquals(R.drawable.home_press_2x, shadowOf(home.getCompoundDrawables()[1]).getCreatedFromResId());

		search.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(main.getResources().getColor(R.color.theme_color), search.getCurrentTextColor());
		assertEquals(R.drawable.home_search_press_x, shadowOf(search.getCompoundDrawables()[1]).getCreatedFromResId());
		// Selecting search also returns the first tab to its plain icon.
		assertEquals(R.drawable.home_2x, shadowOf(home.getCompoundDrawables()[1]).getCreatedFromResId());

		login(false);
		// Logged out, the personal tab starts LoginActivity for a result with request code 10; a
		// cancelled answer leaves the pager on page 0.
		bar.getChildAt(2).performClick();
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(10, login.requestCode);
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void swipingChangesThePage() {
		// setup() here goes past create, so the pager builds its pages, and the server is started
		// before that.
		StandIn.start();
		login(true);
		MainActivityCopy1 main = Robolectric.buildActivity(MainActivityCopy1.class).setup().get();
		AbBottomTabView tabView = (AbBottomTabView) main.findViewById(R.id.mBottomTabView);
		ViewPager pager = tabView.getViewPager();
		long t = SystemClock.uptimeMillis();
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 20 ms apart carry the finger from w-10 to 10 in equal steps; with w = 480
			// each step is 46 pixels, reaching 10 on the tenth move, and the release follows at
			// 220 ms.
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, w - 10 - (w - 20) * i / 10, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 10, y, 0));
		// Idling the looper lets the pager finish settling before the page is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		TextView search = (TextView) ((LinearLayout) tabView.getChildAt(1)).getChildAt(1);
		assertEquals(main.getResources().getColor(R.color.theme_color), search.getCurrentTextColor());
	}

	@Test
	public void loggedOutStartGoesToLogin() {
		login(false);
		// A logged-out start finishes the main screen and starts LoginActivity.
		MainActivityCopy1 main = Robolectric.buildActivity(MainActivityCopy1.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
