/*
 * Drives the search tab and the wine detail screens against StandIn's answers, as a user would. A
 * search fills a list whose row opens GoodsDetailActivity with the wine's id, name and region. The
 * detail screen shows either a vintage list or one vintage's detail, and its buttons collect the
 * wine, edit its price, pick a place and share it. Each test starts StandIn first, then opens a
 * screen through Screens or Robolectric, acts on it and waits with StandIn.until for the answer
 * before asserting.
 */
package com.dormerex.wineplayer.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.StandIn;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrivik.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchAndWineDetailTest {
	/**
	 * Unlike Screens.detail, this carries no showDetail extra, so the screen opens on its vintage
	 * list; the tests that use it wait for rows in R.id.listview.
	 */
	private final Intent lafite = new Intent().putExtra("goods_id", 2).putExtra("goods_name", "拉菲古堡")
			.putExtra("region_id", 211);

	/**
	 * Runs before every test, because every screen here asks StandIn for its data.
	 */
	@Before
	public void startStandIn() {
		StandIn.start();
	}

	/**
	 * Throws ClassCastException or NullPointerException if the id is not a TextView on this
	 * screen.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * SearchFragment is hosted in a bare Activity, and commitNow adds it at once, so its views can
	 * be found through host.findViewById straight away.
	 */
	private static Activity searchTab() {
		Activity host = Robolectric.setupActivity(Activity.class);
		host.getFragmentManager().beginTransaction().add(android.R.id.content, new SearchFragment()).commitNow();
		return host;
	}

	@Test
	public void searchListsWinesByNameAndARowOpensTheWine() {
		Activity host = searchTab();
		((EditText) host.findViewById(R.id.et_search)).setText("玛歌");
		host.findViewById(R.id.iv_search).performClick();
		final ListView list = (ListView) host.findViewById(R.id.lv_content);
		// The search answer comes asynchronously, so the list is empty until StandIn answers.
		StandIn.until(() -> list.getCount() > 0);

		assertEquals(1, list.getCount());
		// getView(0, null, list) builds a fresh row from the adapter, so the row's text is checked
		// without depending on which children are laid out.
		assertEquals("玛歌酒庄", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText());
		// This is a plain ListView with no pull header, so position 0 is the first result; the
		// click must carry goods 4, its name and region 212 in the extras.
		shadowOf(list).performItemClick(0);
		Intent wine = Screens.next(host, GoodsDetailActivity.class);
		assertEquals(4, wine.getIntExtra("goods_id", 0));
		assertEquals("玛歌酒庄", wine.getStringExtra("goods_name"));
		assertEquals(212, wine.getIntExtra("region_id", 0));
	}

	@Test
	public void anEmptyNameIsNotSent() {
		Activity host = searchTab();
		((EditText) host.findViewById(R.id.et_search)).setText("  ");
		host.findViewById(R.id.iv_search).performClick();

		assertEquals("请输入酒款名称", ShadowToast.getTextOfLatestToast());
		// Gives a request time to come back; the count still being 0 afterwards shows that nothing
		// was sent.
		Screens.settle();
		assertEquals(0, ((ListView) host.findViewById(R.id.lv_content)).getCount());
	}

	@Test
	public void vintagesByExpertScoreAndARowShowsThatVintage() {
		GoodsDetailActivity wine = Screens.open(GoodsDetailActivity.class, lafite);
		// Adapter position 2 counts the pull list's indicator as position 0, so this is the second
		// vintage row.
		PullToRefreshListView vintages = Screens.waitForRows(wine, R.id.listview);
		TextView year = (TextView) vintages.getRefreshableView().getAdapter().getView(2, null, vintages)
				.findViewById(R.id.tv_year);
		assertEquals("2009", year.getText());

		shadowOf(vintages.getRefreshableView()).performItemClick(2);
		// The detail replaces the list inside the same activity, so the test waits for tv_title to
		// get text.
		StandIn.until(() -> text(wine, R.id.tv_title).length() > 0);
		// The content title has the vintage and name, then the French name on a second line, while
		// the title bar shows only the first line.
		assertEquals("2009 拉菲古堡\nChateau Lafite Rothschild", text(wine, R.id.tv_title));
		assertEquals("2009 拉菲古堡", Screens.title(wine));
		assertEquals("¥5800", text(wine, R.id.tv_price));
		assertEquals("帕克满分,醇鉴年度佳酿", text(wine, R.id.tv_award));
	}

	@Test
	public void vintagesThatAnswerAfterSwitchingBackToTheDetailLeaveTheDetailShowing() {
		GoodsDetailActivity wine = Screens.detail(2, "拉菲古堡", 211);
		// Records the detail as first shown, before the tab round trip.
		String shown = text(wine, R.id.tv_title);
		for (int tab : new int[] { R.id.tv_index_right, R.id.tv_index_left }) {
			wine.findViewById(tab).performClick();
			// Runs each tab's fragment change before the next click, so the list tab really starts
			// its request and the detail comes back while that request is pending.
			wine.getFragmentManager().executePendingTransactions();
		}
		StandIn.until(() -> text(wine, R.id.tv_title).length() > 0);
		Screens.settle();
		// A vintage list that answers late must not replace the detail that is showing again.
		assertEquals(shown, text(wine, R.id.tv_title));
	}

	@Test
	public void theTwinSwitchesWithItsRadioButtons() {
		GoodsDetailActivityCopy wine = Screens.open(GoodsDetailActivityCopy.class, lafite);
		Screens.waitForRows(wine, R.id.listview);

		wine.findViewById(R.id.rb_detail).performClick();
		// tv_title exists only once the detail part is shown, so it is checked for null before its
		// text is read.
		StandIn.until(() -> wine.findViewById(R.id.tv_title) != null && text(wine, R.id.tv_title).length() > 0);
		// Without a vintage picked, the twin's detail shows the 2010 vintage of goods 2.
		assertEquals("2010 拉菲古堡", Screens.title(wine));
		wine.findViewById(R.id.rb_year).performClick();
		Screens.waitForRows(wine, R.id.listview);
	}

	@Test
	public void collectEditPricePickPlaceAndShare() throws Exception {
		// Signs in as user 4, with login status true, so collecting sends a request instead of
		// opening the login screen.
		Screens.signIn(4);
		GoodsDetailActivity wine = Screens.detail(4, "玛歌酒庄", 212);
		final Button collect = (Button) wine.findViewById(R.id.btn_add_collection);
		assertEquals("添加到我的收藏", collect.getText());
		collect.performClick();
		StandIn.until(() -> "已添加到我的收藏".equals(collect.getText()));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		wine.findViewById(R.id.tv_edit_price).performClick();
		// Types into the price dialog, confirms it and idles the main looper, so the new price
		// shows at once.
		Screens.typeInDialog("3200");
		assertEquals("3200", text(wine, R.id.tv_edit_price));

		wine.findViewById(R.id.tv_add_address).performClick();
		Intent toPlace = Screens.next(wine, LocationActivity.class);
		LocationActivity place = Screens.open(LocationActivity.class, toPlace);
		((EditText) place.findViewById(R.id.et_name)).setText("外滩酒窖");
		place.findViewById(R.id.right_text).performClick();
		// The two activities were built separately, so LocationActivity's result is handed to the
		// detail by hand, as onActivityResult would receive it.
		shadowOf(wine).receiveResult(toPlace, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
		assertEquals("外滩酒窖", text(wine, R.id.tv_add_address));

		wine.findViewById(R.id.iv_next_link).performClick();
		Intent chooser = shadowOf(wine).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share is wrapped in a chooser, and the real share intent travels in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我找到了这瓶酒，亲们来看看吧！", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("2012 玛歌酒庄\nhttp://203.0.113.12:8086/goods/view/4\nhttp://203.0.113.12:8086/pics/w2.png",
				share.getStringExtra(Intent.EXTRA_TEXT));
		ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
		IntentFilter sharesText = new IntentFilter(Intent.ACTION_SEND);
		sharesText.addCategory(Intent.CATEGORY_DEFAULT);
		sharesText.addDataType("text/plain");
		// An activity taking SEND of text/plain in the default category is registered, so
		// resolveActivity picking it shows the share intent has that action and type.
		shadowOf(wine.getPackageManager()).addActivityIfNotPresent(chat);
		shadowOf(wine.getPackageManager()).addIntentFilterForActivity(chat, sharesText);
		assertEquals(chat, share.resolveActivity(wine.getPackageManager()));
	}

	@Test
	public void aLoggedOutUserIsSentToLoginToCollect() {
		// signIn(0) stores login status false.
		Screens.signIn(0);
		GoodsDetailActivity wine = Screens.detail(3, "玛歌酒庄", 212);
		wine.findViewById(R.id.btn_add_collection).performClick();
		// Collecting while logged out opens LoginActivity, and Screens.next fails if any other
		// screen was started.
		Screens.next(wine, LoginActivity.class);
	}
}
