/*
 * Checks the wine detail's rows that open expert scores, user scores and average prices, the star
 * filter on user scores, how a score row resets its star image when the view is reused, and paging
 * in those lists. Every list loads through StandIn. Screens.rows counts data rows without the pull
 * indicator at position 0, so the first data row is at position 1.
 */
package com.dormerex.wineplayer.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.StandIn;
import com.dormerex.wineplayer.app.UrlConnector;
import com.dormerex.wineplayer.index.PingDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScoresAndPricesTest {
	/** Lafite 2009: three expert scores; user scores 5 (tid 2) and 4 (tid 6) with prices 5600 and 5900. */
	private final Intent lafite2009 = new Intent().putExtra("goods_id", 1);

	@Before
	public void startStandIn() {
		StandIn.start();
	}

	private static String cell(PullToRefreshListView list, int row, int id) {
		// Builds a new row view from the adapter for the given position; row 1 is the first data
		// row.
		View view = list.getRefreshableView().getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void theDetailRowsOpenExpertScoresUserScoresAndPrices() {
		GoodsDetailActivity wine = Screens.detail(1, "拉菲古堡", 211);

		wine.findViewById(R.id.rl_expert_score).performClick();
		ExpertScoreActivity experts = Screens.open(ExpertScoreActivity.class, Screens.next(wine, ExpertScoreActivity.class));
		PullToRefreshListView list = Screens.waitForRows(experts, R.id.listview);
		assertEquals(3, Screens.rows(list));
		// Expert row 1 shows a score of 100.
		assertEquals("100", cell(list, 1, R.id.tv_score));

		wine.findViewById(R.id.rl_score).performClick();
		AverageScoreActivity users = Screens.open(AverageScoreActivity.class, Screens.next(wine, AverageScoreActivity.class));
		list = Screens.waitForRows(users, R.id.lv_score_content);
		assertEquals(2, Screens.rows(list));
		assertEquals("和2010对比着喝，更柔和", cell(list, 1, R.id.tv_comment));
		// Row 1 opens tid 6, the score of 4, so the list shows it before tid 2.
		shadowOf(list.getRefreshableView()).performItemClick(1);
		Intent review = Screens.next(users, PingDetailsActivity.class);
		assertEquals(6, review.getIntExtra("tid", 0));
		assertEquals(1, review.getIntExtra("goods_id", 0));

		wine.findViewById(R.id.rl_price).performClick();
		Intent toPrices = Screens.next(wine, AveragePriceActivity.class);
		// The detail opens the price list with type 2.
		assertEquals(2, toPrices.getIntExtra("type", 0));
		AveragePriceActivity prices = Screens.open(AveragePriceActivity.class, toPrices);
		list = Screens.waitForRows(prices, R.id.listview);
		assertEquals("平均价格", Screens.title(prices));
		// ¥5900 on row 1 is the price for tid 6, the same order as the scores.
		assertEquals("¥5900", cell(list, 1, R.id.tv_price));
	}

	@Test
	public void theStarFilterShowsOnlyThoseStars() {
		AverageScoreActivity users = Screens.open(AverageScoreActivity.class, lafite2009);
		Screens.waitForRows(users, R.id.lv_score_content);
		users.findViewById(R.id.ll_sort).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The star filter is a popup whose list uses android.R.id.list.
		ListView stars = (ListView) popup.getContentView().findViewById(android.R.id.list);
		// Position 4 is labelled five stars.
		assertEquals("五颗星", ((TextView) stars.getAdapter().getView(4, null, stars)).getText());
		shadowOf(stars).performItemClick(4);
		// Picking an item closes the popup and reloads the list.
		assertFalse(popup.isShowing());

		final PullToRefreshListView list = (PullToRefreshListView) users.findViewById(R.id.lv_score_content);
		// Only the score of 5 is left, a single row.
		StandIn.until(() -> Screens.rows(list) == 1);
		assertEquals("醉品客", cell(list, 1, R.id.tv_name));
	}

	@Test
	public void aRowViewReusedForAScoreOfNoStarsShowsNone() {
		// Posts a grade 0 review for goods 3 as user 4 so that the list holds a row with no stars.
		StandIn.post(UrlConnector.PUBLISH_WINE_COMMENT, "uid", "4", "goods_id", "3", "grade", "0", "msg", "no stars");
		AverageScoreActivity users = Screens.open(AverageScoreActivity.class, new Intent().putExtra("goods_id", 3));
		ListView rows = Screens.waitForRows(users, R.id.lv_score_content).getRefreshableView();
		// Row 2 is built first and shows four and a half stars.
		View reused = rows.getAdapter().getView(2, null, rows);
		ImageView stars = (ImageView) reused.findViewById(R.id.iv_star);
		assertEquals(R.drawable.star_4_5_2x, shadowOf(stars.getDrawable()).getCreatedFromResId());
		// Reusing that view for row 1, the grade 0 review, must clear the image rather than keep
		// the earlier stars.
		rows.getAdapter().getView(1, reused, rows);
		assertNull(stars.getDrawable());
	}

	@Test
	public void pagedListsReloadOnPullDownAndStopAtTheLastPage() {
		// Opens the detail by name and region, with no goods id.
		GoodsDetailActivity wine = Screens.open(GoodsDetailActivity.class, new Intent().putExtra("goods_name", "拉菲古堡")
				.putExtra("region_id", 211));
		PullToRefreshListView list = Screens.waitForRows(wine, R.id.listview);
		// Pulling down reloads page one: the count stays at 2 rather than the rows being appended
		// again.
		Screens.pull(list, true);
		assertEquals(2, Screens.rows(list));
		Screens.pull(list, false);
		// Pulling up past the last page shows a toast and adds no rows.
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertEquals(2, Screens.rows(list));

		list = Screens.waitForRows(Screens.open(ExpertScoreActivity.class, lafite2009), R.id.listview);
		Screens.pull(list, true);
		Screens.pull(list, false);
		assertEquals("没有更多专家评分了", ShadowToast.getTextOfLatestToast());
		assertEquals(3, Screens.rows(list));

		list = Screens.waitForRows(Screens.open(AverageScoreActivity.class, lafite2009), R.id.lv_score_content);
		Screens.pull(list, false);
		assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(2, Screens.rows(list));

		// putExtra changes this test's lafite2009 intent, adding the type the price screen needs.
		list = Screens.waitForRows(Screens.open(AveragePriceActivity.class, lafite2009.putExtra("type", 2)), R.id.listview);
		Screens.pull(list, true);
		Screens.pull(list, false);
		assertEquals(2, Screens.rows(list));
	}
}
