package com.dormerex.wineplayer.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.StandIn;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the screens' tests do as a user: sign in, open screens, type in dialogs, pull lists. */
public final class Screens {

	static void signIn(int uid) {
		SharedpfTools tools = SharedpfTools.getInstance(RuntimeEnvironment.getApplication());
		tools.setLoginStatus(uid != 0);
		tools.setUserID(uid);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Intent next(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The wine detail tab of one vintage, once the stand-in's answer is shown. */
	static GoodsDetailActivity detail(int goodsId, String name, int regionId) {
		GoodsDetailActivity detail = open(GoodsDetailActivity.class, new Intent().putExtra("goods_id", goodsId)
				.putExtra("goods_name", name).putExtra("region_id", regionId).putExtra("showDetail", true));
		final TextView title = (TextView) detail.findViewById(R.id.tv_title);
		StandIn.until(() -> title.length() > 0);
		return detail;
	}

	/** The title bar's text (its child 1, after the back logo). */
	static String title(BaseActivity screen) {
		return ((TextView) screen.getAbTitleBar().getChildAt(1)).getText().toString();
	}

	/** Types into the open edittext dialog and confirms it. */
	static void typeInDialog(String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edittext)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows of a pull list (its row 0 is the pull indicator). */
	static int rows(PullToRefreshListView list) {
		return list.getRefreshableView().getAdapter().getCount() - 1;
	}

	/** The pull list with this id once the stand-in's rows are in it. */
	static PullToRefreshListView waitForRows(final Activity screen, final int id) {
		StandIn.until(() -> screen.findViewById(id) != null && rows((PullToRefreshListView) screen.findViewById(id)) > 0);
		return (PullToRefreshListView) screen.findViewById(id);
	}

	/** Lets a quarter second pass with the main looper running, so an answer that was asked for would have come. */
	static void settle() {
		final long end = System.currentTimeMillis() + 250;
		StandIn.until(() -> System.currentTimeMillis() > end);
	}

	/**
	 * A drag of 100dp down (reload) or up (next page) on the pull list, once scrolled to its top or end as a user would;
	 * its answer then comes.
	 */
	public static void pull(final PullToRefreshListView pull, boolean down) {
		ListView rows = pull.getRefreshableView();
		while (rows.canScrollVertically(down ? -1 : 1)) {
			rows.scrollListBy(down ? -300 : 300);
		}
		float y = pull.getHeight() / 2f, to = y + (down ? 100 : -100) * pull.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, to, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
		Assert.assertTrue(pull.isRefreshing());
		StandIn.until(() -> !pull.isRefreshing());
	}
}
