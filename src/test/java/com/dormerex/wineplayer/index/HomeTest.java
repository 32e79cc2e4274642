/*
 * Exercises the home feed against StandIn's server and reads its store to know what to expect.
 * signIn writes a user into SharedpfTools, rows waits for the feed list to fill, and state,
 * review, tid and nickname look up users and reviews in the store's JSON. The tests cover tab
 * switching, the logged-out path, opening a review and its picture, row reuse, paging with pull-up
 * and pull-down, and commenting on a review's detail.
 */
package com.dormerex.wineplayer.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerex.wineplayer.MainActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.StandIn;
import com.dormerex.wineplayer.app.UrlConnector;
import com.dormerex.wineplayer.personal.PersonalFragmentCopy;
import com.dormerex.wineplayer.search.Screens;
import com.dormerex.wineplayer.search.SearchFragment;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrivik.LoginActivity;

import java.net.URL;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home screen: main tabs, the review feed with its two lists, a review's detail and the picture view. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void mainTabsShowTheFeedAndSwitchColours() {
		signIn(2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		rows(main);
		Fragment index = main.getFragmentManager().findFragmentById(R.id.fl_container);
		assertTrue(index instanceof IndexFragment);
		assertTab(main, 1);
		// Tabs 2 and 3 are tried in turn: each tap selects its tab, and the pending fragment swap
		// is applied before the container is read.
		for (int tab = 2; tab <= 3; tab++) {
			main.findViewById(tab == 2 ? R.id.rl_tab_2 : R.id.rl_tab_3).performClick();
			assertTab(main, tab);
			main.getFragmentManager().executePendingTransactions();
			Fragment shown = main.getFragmentManager().findFragmentById(R.id.fl_container);
			// The feed fragment is hidden, not replaced, so tapping tab 1 later shows the same
			// instance again.
			assertTrue(shown.isVisible() && index.isHidden());
			assertTrue(tab == 2 ? shown instanceof SearchFragment : shown instanceof PersonalFragmentCopy);
		}
		main.findViewById(R.id.rl_tab_1).performClick();
		assertTab(main, 1);
		main.getFragmentManager().executePendingTransactions();
		assertTrue(index.isVisible());
	}

	@Test
	public void loggedOutUserGoesToLoginAndTheFeedAsksToLogIn() {
		// No one is signed in yet, so the main screen finishes and opens login.
		MainActivity out = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		assertTrue(out.isFinishing());

		signIn(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		rows(main);
		// The flag is cleared after the feed has loaded, so tapping the right label meets a
		// logged-out user, gets a toast and leaves the left label white.
		SharedpfTools.getInstance(main).setLoginStatus(false);
		main.findViewById(R.id.tv_index_right).performClick();
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(main.getResources().getColor(R.color.white), ((TextView) main.findViewById(R.id.tv_index_left)).getCurrentTextColor());
	}

	@Test
	public void feedRowOpensItsReviewItsPictureOpensThePictureViewAndMyTabListsMyReviews() {
		// Posts a review by user 3 with grade 0 and no picture field before the feed loads.
		StandIn.post(UrlConnector.PUBLISH_WINE_COMMENT, "uid", "3", "goods_id", "5", "grade", "0", "msg", "no stars");
		signIn(2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView rows = rows(main);
		// Position 1, the first item under the header, holds the store's highest tid, so the feed
		// is newest first.
		assertEquals(tid(true), item(rows, 1).getTid());

		// Item positions start at 1 under the pull list's header row: the second row opens the second review.
		View second = rows.getAdapter().getView(2, null, rows);
		rows.performItemClick(second, 2, 2);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PingDetailsActivity.class.getName(), open.getComponent().getClassName());
		// The detail intent carries tid and goods_id as ints, parsed from the item's string
		// fields.
		assertEquals(Integer.parseInt(item(rows, 2).getTid()), open.getIntExtra("tid", 0));
		assertEquals(Integer.parseInt(item(rows, 2).getGoods_id()), open.getIntExtra("goods_id", 0));
		PingDetailsActivity detail = Robolectric.buildActivity(PingDetailsActivity.class, open).setup().get();
		// The test waits for the content view because it is only found after the detail has
		// loaded.
		StandIn.until(() -> detail.findViewById(R.id.tv_plist_content) != null);
		assertEquals(text(second, R.id.tv_plist_content), text(detail, R.id.tv_plist_content));

		int pictured = 1;
		// Scans from position 1 to the first item with an original picture, so the feed must hold
		// one.
		while (item(rows, pictured).getImage().getOriginal_pic().isEmpty()) {
			pictured++;
		}
		// Tapping the row's title area opens the picture view, with that picture's original
		// address as url.
		rows.getAdapter().getView(pictured, null, rows).findViewById(R.id.ll_title).performClick();
		Intent picture = shadowOf(main).getNextStartedActivity();
		assertEquals(DisplayImageView.class.getName(), picture.getComponent().getClassName());
		assertEquals(item(rows, pictured).getImage().getOriginal_pic(), picture.getStringExtra("url"));
		final ImageView shown = Robolectric.buildActivity(DisplayImageView.class, picture).setup().get().findViewById(R.id.iv_dis_image);
		StandIn.until(() -> shown.getDrawable() != null);

		// A row view that showed a picture and stars, reused for a review without them (the newest, 0 stars), shows neither.
		View reused = rows.getAdapter().getView(pictured, null, rows);
		final ImageView big = reused.findViewById(R.id.iv_plist_bigimg);
		StandIn.until(() -> big.getDrawable() != null);
		ImageView stars = reused.findViewById(R.id.iv_plist_star);
		assertNotNull(stars.getDrawable());
		int plain = 1;
		while (!item(rows, plain).getImage().getOriginal_pic().isEmpty()) {
			plain++;
		}
		assertEquals("0", item(rows, plain).getGrade());
		// Passing reused as the convert view makes the adapter refill it for the plain row instead
		// of building a new one.
		rows.getAdapter().getView(plain, reused, rows);
		assertNull(big.getDrawable());
		assertNull(stars.getDrawable());

		main.findViewById(R.id.tv_index_right).performClick();
		// Tapping the right label turns it white and loads that tab's list, which rows waits for
		// again.
		assertEquals(main.getResources().getColor(R.color.white), ((TextView) main.findViewById(R.id.tv_index_right)).getCurrentTextColor());
		ListView mine = rows(main);
		int count = 0;
		for (JsonElement r : state().getAsJsonArray("reviews")) {
			count += r.getAsJsonObject().get("uid").getAsInt() == 2 ? 1 : 0;
		}
		// The first page holds at most ten of user 2's reviews plus the header row: 14 reviews
		// give 11 rows, and 3 give 4.
		assertEquals(Math.min(count, 10) + 1, mine.getCount());
		for (int i = 1; i < mine.getCount(); i++) {
			assertEquals(nickname(2), text(mine.getAdapter().getView(i, null, mine), R.id.tv_plist_name));
		}
	}

	@Test
	public void pullUpAppendsOlderReviewsAfterTheLastTidUntilAnEmptyPageAndPullDownReloadsTheNewest() throws Exception {
		// A prefix stamped with the clock keeps these reviews' texts apart from those of other
		// runs.
		String mark = "翻页" + System.nanoTime() + "-";
		for (int i = 1; i <= 11; i++) {
			post(mark + i);
		}
		signIn(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView rows = rows(main);
		final PullToRefreshListView pull = main.findViewById(R.id.lv_left_ping);
		// Eleven rows are the header and the first ten reviews, topped by the eleventh one posted.
		assertEquals(11, rows.getCount());
		assertEquals(mark + 11, text(rows.getAdapter().getView(1, null, rows), R.id.tv_plist_content));

		int before = rows.getCount();
		// pull(pull, false) pulls up for the next older page; its first new row is the first
		// review posted, which page one had no room for.
		Screens.pull(pull, false);
		assertTrue(rows.getCount() > before);
		assertEquals(mark + 1, text(rows.getAdapter().getView(before, null, rows), R.id.tv_plist_content));
		// The tids fall strictly down the whole list, so the pages join in order without repeats.
		for (int i = 2; i < rows.getCount(); i++) {
			assertTrue(Integer.parseInt(item(rows, i).getTid()) < Integer.parseInt(item(rows, i - 1).getTid()));
		}
		// The oldest page ends with the oldest review; one more pull finds an empty page and keeps the rows.
		do {
			before = rows.getCount();
			Screens.pull(pull, false);
		} while (rows.getCount() > before);
		assertEquals(tid(false), item(rows, rows.getCount() - 1).getTid());

		post(mark + 12);
		// pull(pull, true) reloads from the newest, so the list is back to the header plus ten,
		// now topped by the twelfth review.
		Screens.pull(pull, true);
		assertEquals(11, rows.getCount());
		assertEquals(mark + 12, text(rows.getAdapter().getView(1, null, rows), R.id.tv_plist_content));
	}

	@Test
	public void detailShowsTheReviewAndItsCommentsAndAddsANonEmptyComment() {
		signIn(3);
		// The detail is opened directly for review 2 of goods 1, with user 3 signed in.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PingDetailsActivity.class).putExtra("goods_id", 1).putExtra("tid", 2);
		PingDetailsActivity detail = Robolectric.buildActivity(PingDetailsActivity.class, open).setup().get();
		final ListView list = detail.findViewById(R.id.lv_ping_detail_comment);
		final int comments = review(2).getAsJsonArray("comments").size();
		// Waits for the header row plus every stored comment, and for the review's picture.
		StandIn.until(() -> list.getCount() == comments + 1
				&& ((ImageView) detail.findViewById(R.id.iv_plist_bigimg)).getDrawable() != null);
		assertEquals(nickname(1), text(detail, R.id.tv_plist_name));
		// The texts below are review 2's stored data as the detail formats it; the praise and
		// comment counts appear in brackets.
		assertEquals("2015-04-10 21:05", text(detail, R.id.tv_plist_time));
		assertEquals(R.drawable.star_05_2x, shadowOf(((ImageView) detail.findViewById(R.id.iv_plist_star)).getDrawable()).getCreatedFromResId());
		assertEquals("单宁细腻，余味很长，值得等待", text(detail, R.id.tv_plist_content));
		assertEquals("拉菲古堡", text(detail, R.id.tv_plist_winername));
		assertEquals("￥5600", text(detail, R.id.tv_plist_winerprice));
		assertEquals("北京", text(detail, R.id.tv_plist_local));
		assertEquals("(" + review(2).getAsJsonArray("praises").size() + ")", text(detail, R.id.tv_plist_praise));
		assertEquals("(" + comments + ")", text(detail, R.id.tv_plist_comment));
		// Position 1 is the first comment, under the header.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals(nickname(2), text(first, R.id.tv_prep_name));
		assertEquals("羡慕！", text(first, R.id.tv_prep_content));

		EditText input = detail.findViewById(R.id.et_dt_comment);
		// A comment of spaces only is refused with a toast, so the text is judged after trimming.
		input.setText("  ");
		detail.findViewById(R.id.tv_dt_comment).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		String said = "好酒 " + System.nanoTime();
		input.setText(said);
		detail.findViewById(R.id.tv_dt_comment).performClick();
		// The new comment is appended as the last row under user 3's name, the input is cleared,
		// and the store holds one more comment.
		StandIn.until(() -> list.getCount() == comments + 2);
		View added = list.getAdapter().getView(comments + 1, null, list);
		assertEquals(said, text(added, R.id.tv_prep_content));
		assertEquals(nickname(3), text(added, R.id.tv_prep_name));
		assertEquals("", input.getText().toString());
		assertEquals(comments + 1, review(2).getAsJsonArray("comments").size());
	}

	/**
	 * Writes the login flag, the uid and that user's stored nickname into SharedpfTools.
	 */
	private static void signIn(int uid) {
		SharedpfTools tools = SharedpfTools.getInstance(RuntimeEnvironment.getApplication());
		tools.setLoginStatus(true);
		tools.setUserID(uid);
		tools.setUserName(nickname(uid));
	}

	/** The list on the feed's current tab, once its first page has come. */
	private static ListView rows(MainActivity main) {
		// The feed list exists only once its fragment's view is made, and more than one row means
		// the header plus at least one review.
		StandIn.until(() -> main.findViewById(R.id.lv_left_ping) != null);
		// PullToRefreshListView wraps the ListView that holds the rows, and getRefreshableView
		// returns that ListView.
		final ListView rows = ((PullToRefreshListView) main.findViewById(R.id.lv_left_ping)).getRefreshableView();
		StandIn.until(() -> rows.getCount() > 1);
		return rows;
	}

	private static PingListItemAll item(ListView rows, int position) {
		return (PingListItemAll) rows.getAdapter().getItem(position);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		// Searches the whole window, starting from the decor view.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static void assertTab(MainActivity main, int selected) {
		// Each row lists a tab's icon and text ids, then its plain and pressed drawables. The
		// selected tab must show the pressed drawable and the theme colour, and the others the
		// plain drawable and grey 0xFFA2A39B.
		int[][] tabs = { { R.id.iv_tab_1, R.id.tv_tab_1, R.drawable.home_2x, R.drawable.home_press_2x },
				{ R.id.iv_tab_2, R.id.tv_tab_2, R.drawable.home_search_2x, R.drawable.home_search_press_x },
				{ R.id.iv_tab_3, R.id.tv_tab_3, R.drawable.home_per_2x, R.drawable.home_per_press_2x } };
		for (int i = 0; i < 3; i++) {
			boolean on = i + 1 == selected;
			ImageView picture = main.findViewById(tabs[i][0]);
			assertEquals(on ? tabs[i][3] : tabs[i][2], shadowOf(picture.getDrawable()).getCreatedFromResId());
			assertEquals(on ? main.getResources().getColor(R.color.theme_color) : 0xFFA2A39B,
					((TextView) main.findViewById(tabs[i][1])).getCurrentTextColor());
		}
	}

	/** A new review by user 3 (set-up data, as the review screen would post it). */
	private static void post(String text) throws Exception {
		// Sends the review as a GET: the fields are appended as query text after the trimmed
		// address, with the message URL-encoded, and opening the stream makes the request.
		new URL(UrlConnector.PUBLISH_WINE_COMMENT.trim() + "&uid=3&goods_id=5&grade=4&msg=" + URLEncoder.encode(text, "UTF-8"))
				.openStream().close();
	}

	private static JsonObject state() {
		return JsonParser.parseString(StandIn.state()).getAsJsonObject();
	}

	private static JsonObject review(int tid) {
		for (JsonElement r : state().getAsJsonArray("reviews")) {
			if (r.getAsJsonObject().get("tid").getAsInt() == tid) {
				return r.getAsJsonObject();
			}
		}
		throw new AssertionError("no review " + tid);
	}

	/** The newest (max) or oldest review's tid in the stand-in. */
	private static String tid(boolean max) {
		// Starts from 0 for the maximum or Integer.MAX_VALUE for the minimum; tids 2, 5 and 9 give
		// 9 or 2, returned as a string to compare with getTid.
		int found = max ? 0 : Integer.MAX_VALUE;
		for (JsonElement r : state().getAsJsonArray("reviews")) {
			int tid = r.getAsJsonObject().get("tid").getAsInt();
			found = max ? Math.max(found, tid) : Math.min(found, tid);
		}
		return "" + found;
	}

	private static String nickname(int uid) {
		for (JsonElement u : state().getAsJsonArray("users")) {
			if (u.getAsJsonObject().get("id").getAsInt() == uid) {
				return u.getAsJsonObject().get("nickname").getAsString();
			}
		}
		throw new AssertionError("no user " + uid);
	}
}
