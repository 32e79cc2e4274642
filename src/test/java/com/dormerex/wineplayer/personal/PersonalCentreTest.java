/*
 * Exercises the personal centre fragment and the PersonalActivity page for another user in
 * Robolectric, with user 3 signed in through SharedpfTools before each test. The tests attach the
 * fragment to a bare host activity, tap grid tabs and list rows, and check the rendered text and
 * the intents that start. The helpers share the host field: ownCentre sets it, and tapRow callers
 * pass the activity whose started intents are read. tab waits first for the list view to exist and
 * then for an exact row count, so callers must know how many data rows to expect. Follow changes
 * are checked in StandIn.state(), whose follows array holds [follower, followed] pairs.
 */
package com.dormerex.wineplayer.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerex.user.setting.SettingCenterActivity;
import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.StandIn;
import com.dormerex.wineplayer.index.RightPingFragment;
import com.dormerex.wineplayer.search.GoodsDetailActivity;
import com.dormerex.wineplayer.search.Screens;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrivik.LoginUserItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Seed user 3 (Wine老张) signed in: follows user 1, followed by user 1, one review of a 浓郁型 wine, two badges, three
 * collections. The centre is driven created and started: its onResume opens the reviews tab, whose layout belongs to the
 * home screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	/**
	 * Set by ownCentre and by tests that build their own host; started intents are read from it,
	 * so it must be the activity that holds the fragment.
	 */
	private Activity host;

	@Before
	public void signIn() {
		// Called before the preferences are written and before any screen is built, since every
		// wait below depends on it.
		StandIn.start();
		// The centre takes the signed-in user from these preferences, so user id 3 decides whose
		// profile and tabs load.
		SharedpfTools tools = SharedpfTools.getInstance(RuntimeEnvironment.getApplication());
		tools.setLoginStatus(true);
		tools.setUserID(3);
		tools.setUserName("Wine老张");
	}

	private View ownCentre() {
		// Created and started but not resumed, unlike resumedCentreOpensTheReviewsTab, which calls
		// setup.
		host = Robolectric.buildActivity(Activity.class).create().start().get();
		PersonalFragmentCopy centre = new PersonalFragmentCopy();
		// commitNow attaches the fragment at once, so getView is non-null on the next line.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
		final TextView title = (TextView) centre.getView().findViewById(R.id.tv_title_top);
		// The title shows the user name only after the profile has loaded, and the callers'
		// assertions on signature, location and tab counts depend on that load.
		StandIn.until(() -> title.getText().toString().equals("Wine老张"));
		return centre.getView();
	}

	private static String label(View centre, int tab) {
		// Tab labels are the grid adapter's items; for example, item 1 is the fans label with its
		// count.
		return (String) ((GridView) centre.findViewById(R.id.gv_item)).getAdapter().getItem(tab);
	}

	/** Taps a tab and waits for its list to load; returns the list (row 0 is the pull indicator). */
	private static ListView tab(View centre, int tab, int rows) {
		GridView grid = (GridView) centre.findViewById(R.id.gv_item);
		// performItemClick needs a view, so the adapter builds one, and the position and id are
		// both the tab index.
		grid.performItemClick(grid.getAdapter().getView(tab, null, grid), tab, tab);
		// The list view exists only after the tab's content is shown, so it can be absent right
		// after the click.
		StandIn.until(() -> centre.findViewById(R.id.listview) != null);
		final ListView list = ((PullToRefreshListView) centre.findViewById(R.id.listview)).getRefreshableView();
		// rows counts data rows only, so two badges give an adapter count of 3.
		StandIn.until(() -> list.getAdapter().getCount() == rows + 1);
		return list;
	}

	private static View row(ListView list, int position) {
		// Builds a new row view from the adapter with no recycled view, rather than reading an
		// on-screen child.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent tapRow(Activity from, ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
		// getNextStartedActivity removes the intent it returns, so each tap reads its own intent,
		// and the result is null if nothing started.
		return shadowOf(from).getNextStartedActivity();
	}

	private static boolean follows(int uid, int followed) {
		// Matches the compact JSON text of a pair; Gson's toString puts no spaces in, so [3,1]
		// means user 3 follows user 1.
		return JsonParser.parseString(StandIn.state()).getAsJsonObject().get("follows").toString()
				.contains("[" + uid + "," + followed + "]");
	}

	private static String title(BaseActivity screen) {
		// Reads the title text from the title bar's second child.
		return ((TextView) screen.getAbTitleBar().getChildAt(1)).getText().toString();
	}

	private static int background(View v) {
		// Returns the drawable resource the background came from, which tells the followed and
		// unfollowed button images apart.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void ownCentreShowsTheProfileOpensSettingsAndItsTabs() {
		View centre = ownCentre();
		assertEquals("签名：国产酒也很好", ((TextView) centre.findViewById(R.id.tv_signature)).getText().toString());
		assertEquals("宁夏", ((TextView) centre.findViewById(R.id.tv_location)).getText().toString());
		// The seed counts are one review, one fan, one follow, two badges and three collections,
		// and the taste label has no count; two spaces separate each label from its count.
		assertEquals("酒评  1|粉丝  1|关注  1|口味|勋章  2|收藏  3", label(centre, 0) + "|" + label(centre, 1) + "|"
				+ label(centre, 2) + "|" + label(centre, 3) + "|" + label(centre, 4) + "|" + label(centre, 5));
		// On the user's own centre the follow button is hidden and the top bar is shown; the other
		// user's page below shows the reverse.
		assertEquals(View.GONE, centre.findViewById(R.id.btn_attention).getVisibility());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_top).getVisibility());

		centre.findViewById(R.id.tv_right).performClick();
		Intent settings = shadowOf(host).getNextStartedActivity();
		assertEquals(SettingCenterActivity.class.getName(), settings.getComponent().getClassName());
		// Settings receives the loaded profile as a serializable LoginUserItem extra.
		assertEquals("Wine老张", ((LoginUserItem) settings.getSerializableExtra("userItem")).getUsername());

		// The fans tab has one row, user 1, who follows user 3.
		ListView fans = tab(centre, 1, 1);
		assertEquals("Wine老张的粉丝", ((TextView) centre.findViewById(R.id.tv_hint)).getText().toString());
		assertEquals("醉品客", text(row(fans, 1), R.id.tv_name));
		ListView badges = tab(centre, 4, 2);
		assertEquals("初次品鉴 收藏家", text(row(badges, 1), R.id.tv_title) + " " + text(row(badges, 2), R.id.tv_title));
		ListView collections = tab(centre, 5, 3);
		assertEquals("拉菲古堡", text(row(collections, 1), R.id.tv_title));
		Intent wine = tapRow(host, collections, 1);
		assertEquals(GoodsDetailActivity.class.getName(), wine.getComponent().getClassName());
		// In the seed data, the first collection is goods id 2.
		assertEquals(2, wine.getIntExtra("goods_id", 0));
	}

	@Test
	public void tastingsOpenTheHistoryWhoseRowsOpenTheWineUpToTheLastPage() {
		View centre = ownCentre();
		// The tastes tab has a single taste with one wine in it.
		ListView tastes = tab(centre, 3, 1);
		assertEquals("浓郁型 1款", text(row(tastes, 1), R.id.tv_title) + " " + text(row(tastes, 1), R.id.tv_num));
		Intent opened = tapRow(host, tastes, 1);
		assertEquals(WineTasteHistoryActivity.class.getName(), opened.getComponent().getClassName());

		// setup runs create, start and resume with the intent the row started.
		WineTasteHistoryActivity history = Robolectric.buildActivity(WineTasteHistoryActivity.class, opened).setup().get();
		assertEquals("Wine老张的品酒记录", title(history));
		final PullToRefreshListView pull = (PullToRefreshListView) history.findViewById(R.id.listview);
		final ListView wines = pull.getRefreshableView();
		// A count of 2 is the pull indicator plus the single wine of that taste.
		StandIn.until(() -> wines.getAdapter().getCount() == 2);
		assertEquals("贺兰晴雪加贝兰", text(row(wines, 1), R.id.tv_title));
		Intent wine = tapRow(history, wines, 1);
		assertEquals(GoodsDetailActivity.class.getName(), wine.getComponent().getClassName());
		assertEquals(5, wine.getIntExtra("goods_id", 0));
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, wine).setup().get();
		detail.findViewById(R.id.tv_index_right).performClick();
		// The detail's list must exist and hold more than the pull indicator before the title is
		// checked.
		StandIn.until(() -> detail.findViewById(R.id.listview) != null
				&& ((PullToRefreshListView) detail.findViewById(R.id.listview)).getRefreshableView().getCount() > 1);
		assertTrue(title(detail).endsWith("贺兰晴雪加贝兰"));

		// false pulls up for the next page; the one wine is already shown, so a last-page toast
		// appears and the count stays at 2.
		Screens.pull(pull, false);
		StandIn.until(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, wines.getAdapter().getCount());
	}

	@Test
	public void tastingsTabOpensBeforeTheProfileHasLoadedAndNamesTheUser() {
		host = Robolectric.buildActivity(Activity.class).create().start().get();
		PersonalFragmentCopy centre = new PersonalFragmentCopy();
		host.getFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
		// No wait for the title here: the tab opens while the profile may still be loading, yet
		// the row's intent must already carry the signed-in user's name.
		ListView tastes = tab(centre.getView(), 3, 1);
		assertEquals("Wine老张", tapRow(host, tastes, 1).getStringExtra("name"));
	}

	@Test
	public void anotherUsersCentreFromAFollowRowFollowsThenUnfollowsAndTheCountsFollow() {
		View centre = ownCentre();
		ListView follows = tab(centre, 2, 1);
		assertEquals("Wine老张关注的好友", ((TextView) centre.findViewById(R.id.tv_hint)).getText().toString());
		Intent opened = tapRow(host, follows, 1);
		assertEquals(PersonalActivity.class.getName(), opened.getComponent().getClassName());
		// The follow row passes the followed user's id as fuid.
		assertEquals(1, opened.getIntExtra("fuid", 0));

		PersonalActivity other = Robolectric.buildActivity(PersonalActivity.class, opened).create().start().get();
		// Every lookup for that user's page goes through this container.
		final View page = other.findViewById(R.id.rl_container);
		final TextView title = (TextView) page.findViewById(R.id.tv_title_top);
		StandIn.until(() -> title.getText().toString().equals("醉品客"));
		assertEquals("醉品客", title(other));
		assertEquals(View.GONE, page.findViewById(R.id.ll_top).getVisibility());
		View button = page.findViewById(R.id.btn_attention);
		// attention_true_2x is the followed image, because user 3 already follows user 1 in the
		// seed data.
		assertEquals(R.drawable.attention_true_2x, background(button));
		// Strips every non-digit from the fans label, so "粉丝  1" becomes 1.
		final int fans = Integer.parseInt(label(page, 1).replaceAll("\\D", ""));

		button.performClick();
		// Unfollowing lowers the fans count by one once the page reloads.
		StandIn.until(() -> label(page, 1).equals("粉丝  " + (fans - 1)));
		assertEquals(R.drawable.attention_2x, background(button));
		assertFalse(follows(3, 1));
		button.performClick();
		StandIn.until(() -> label(page, 1).equals("粉丝  " + fans));
		assertEquals(R.drawable.attention_true_2x, background(button));
		assertTrue(follows(3, 1));
		// A tap as soon as the unfollow is answered, before the profile reloads, follows again.
		button.performClick();
		// The image changes when the unfollow is answered, and the next tap comes before the count
		// reloads.
		StandIn.until(() -> background(button) == R.drawable.attention_2x);
		button.performClick();
		StandIn.until(() -> follows(3, 1));

		// That user's tastings list that user's wines, not the signed-in user's.
		ListView tastes = tab(page, 3, 2);
		WineTasteHistoryActivity history = Robolectric.buildActivity(WineTasteHistoryActivity.class,
				tapRow(other, tastes, 1)).setup().get();
		final ListView wines = ((PullToRefreshListView) history.findViewById(R.id.listview)).getRefreshableView();
		StandIn.until(() -> wines.getAdapter().getCount() == 2);
		// row builds the view from the adapter again, so the tab's first row can still be read
		// after the history screen opens.
		assertEquals("浓郁型", text(row(tastes, 1), R.id.tv_title));
		assertEquals("拉菲古堡", text(row(wines, 1), R.id.tv_title));
	}

	@Test
	public void fanRowFollowButtonUnfollowsThenFollowsForReal() {
		View centre = ownCentre();
		ListView fans = tab(centre, 1, 1);
		// The button comes from a newly built row 1, so its clicks go through the adapter's
		// listener for that row.
		View button = row(fans, 1).findViewById(R.id.tv_attention);
		assertEquals(R.drawable.attention_true_2x, background(button));
		button.performClick();
		StandIn.until(() -> background(button) == R.drawable.attention_2x);
		// The button image and the stored follow pair must change together.
		assertFalse(follows(3, 1));
		button.performClick();
		StandIn.until(() -> background(button) == R.drawable.attention_true_2x);
		assertTrue(follows(3, 1));
	}

	@Test
	public void resumedCentreOpensTheReviewsTab() {
		// setup resumes the host, so committing the fragment also runs its onResume.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		PersonalFragmentCopy centre = new PersonalFragmentCopy();
		host.getFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
		// The reviews tab puts RightPingFragment into ll_container and checks grid item 0.
		assertTrue(centre.getChildFragmentManager().findFragmentById(R.id.ll_container) instanceof RightPingFragment);
		assertTrue(((GridView) centre.getView().findViewById(R.id.gv_item)).isItemChecked(0));
	}

	/** Another user's tabs show that user's things: a new account has collected nothing. */
	@Test
	public void anotherUsersEmptyCollectionsSayThereIsNoMore() {
		// A new email each run registers a new account, so its collections are empty; the reply's
		// uid opens that user's page.
		String answer = StandIn.post("http://203.0.113.12:8086/v1/user/regemail", "email", "i7_" + System.nanoTime()
				+ "@example.com", "password", "wine");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)
				.putExtra("fuid", JsonParser.parseString(answer).getAsJsonObject().get("uid").getAsInt());
		PersonalActivity other = Robolectric.buildActivity(PersonalActivity.class, intent).create().start().get();
		final View page = other.findViewById(R.id.rl_container);
		// Waits for the profile so the collections label shows 0 before the tab is tapped.
		StandIn.until(() -> label(page, 5).equals("收藏  0"));
		// With zero data rows, tab returns once only the pull indicator is left.
		ListView collections = tab(page, 5, 0);
		StandIn.until(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
		// The toast confirms the load finished, and the list still holds just the pull indicator.
		assertEquals(1, collections.getAdapter().getCount());
	}
}
