/*
 * Lists user comments and grades for one goods, paged with pull-to-refresh at both ends and
 * filterable by star count. initData builds five filter entries whose "id" values run from "1" to
 * "5". A click on ll_sort toggles a PopupWindow that lists them, and picking one stores grade,
 * resets pageIndex to 1 and requests again. initRequest fetches one page for goodsId, grade and
 * the page number into AverageScoreModel; a page-1 result clears list first and later pages
 * append. The activity's own onItemClick serves only the popup list, while the main list has its
 * own listener that opens PingDetailsActivity with the tapped comment's tid.
 */
package com.dormerex.wineplayer.search;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.index.PingDetailsActivity;
import com.dormerex.wineplayer.utils.ScreenUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * 评分界面
 * 
 */
public class AverageScoreActivity extends BaseActivity implements
		OnItemClickListener, OnRefreshListener2<ListView> {
	// 分类弹出框
	@BindView(id = R.id.ll_sort, click = true)
	private LinearLayout llSortLayout;

	// 分类图标
	@BindView(id = R.id.iv_sort)
	private ImageView ivSort;
	/**
	 * Filter entries, each a map with a display "name" and a numeric "id" string; a popup position
	 * indexes straight into this list.
	 */
	private ArrayList<Map<String, String>> strList;
	/**
	 * Non-null only while the popup is showing; both dismiss paths set it back to null so the next
	 * click opens it again.
	 */
	private PopupWindow popupWindow;
	/**
	 * Starts at the int default 0, which the first request sends as its grade; later it holds the
	 * chosen filter from 1 to 5.
	 */
	private int grade;
	// 评分列表
	@BindView(id = R.id.lv_score_content)
	private PullToRefreshListView lvScoreContent;
	private AverageScoreAdapter adapter;
	private KJHttp kjh;
	/**
	 * Created in initWidget and handed to the adapter by reference, so initRequest's changes show
	 * after notifyDataSetChanged.
	 */
	private ArrayList<AverageScoreModel.CommentList> list;
	/**
	 * Current 1-based page; assigned inline by the refresh and filter handlers and lowered again
	 * when a later page fails.
	 */
	private int pageIndex = 1;

	private int goodsId;
	private Gson gson;

	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_average_score);
	}

	@Override
	public void initData() {
		super.initData();
		getAbTitleBar().setTitleText("平均评分");
		gson = new Gson();
		kjh = new KJHttp();
		goodsId = getIntent().getIntExtra("goods_id", 0);
		// Built in display order, so popup position 0 maps to id "1" and position 4 to id "5".
		strList = new ArrayList<Map<String, String>>();
		Map<String, String> map0 = new HashMap<String, String>();
		map0.put("name", "一颗星");
		map0.put("id", "1");
		strList.add(map0);
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("name", "二颗星");
		map1.put("id", "2");
		strList.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("name", "三颗星");
		map2.put("id", "3");
		strList.add(map2);
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("name", "四颗星");
		map3.put("id", "4");
		strList.add(map3);
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("name", "五颗星");
		map4.put("id", "5");
		strList.add(map4);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.ll_sort:
			// 展示分类
			View view = getLayoutInflater().inflate(
					android.R.layout.list_content, null);
			// The platform list_content layout holds a ListView with id android.R.id.list, and
			// onItemClick switches on that id to tell the popup apart.
			ListView vListView = (ListView) view
					.findViewById(android.R.id.list);
			vListView.setBackgroundColor(Color.WHITE);
			// A fresh view and adapter are built on every click, including clicks that only close
			// the popup.
			AverageScoreSortAdapter adapter = new AverageScoreSortAdapter(this,
					this.strList);
			vListView.setAdapter(adapter);
			// Acts as a toggle: an open popup is closed and the icon set to star_all; otherwise a
			// new popup opens under the clicked view and the icon becomes star_up.
			if (popupWindow != null && popupWindow.isShowing()) {
				ivSort.setImageResource(R.drawable.star_all_2x);
				popupWindow.dismiss();
				popupWindow = null;
			} else {
				vListView.setOnItemClickListener(this);
				// The width is 100 dp converted to pixels for this screen, and the height wraps
				// the list.
				popupWindow = new PopupWindow(view, ScreenUtil.dip2px(this,
						100), LayoutParams.WRAP_CONTENT);
				popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
				popupWindow.showAsDropDown(v, 0, 0);
				ivSort.setImageResource(R.drawable.star_up_2x);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		lvScoreContent.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转详情
				Intent intent = new Intent(AverageScoreActivity.this,
						PingDetailsActivity.class);
				intent.putExtra("goods_id", goodsId);
				// Positions from the pull-to-refresh list include its header row, so the first
				// comment arrives as position 1 and is read from index 0.
				intent.putExtra("tid", list.get(position - 1).getTid());
				startActivity(intent);

			}
		});

		// 设置模式
		lvScoreContent.setMode(Mode.BOTH);
		lvScoreContent.setOnRefreshListener(this);
		list = new ArrayList<AverageScoreModel.CommentList>();
		adapter = new AverageScoreAdapter(this, list);
		lvScoreContent.setAdapter(adapter);
		lvScoreContent.getRefreshableView().setDividerHeight(1);
		// Issues the first request with grade 0 and page 1.
		initRequest(grade, pageIndex);
	}

	/**
	 * pageIndex is a final parameter so the callbacks see the page this call asked for, while the
	 * same-named field is reached through AverageScoreActivity.this.
	 */
	private void initRequest(int grade, final int pageIndex) {
		String urlString = " http://203.0.113.10:8086/v1/goods/formcomment?access-token=123&goods_id="
				+ goodsId + "&grade=" + grade + "&page=" + pageIndex;
		kjh.get(urlString, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Toast.makeText(AverageScoreActivity.this, strMsg, Toast.LENGTH_SHORT).show();
				lvScoreContent.onRefreshComplete();
				// For example, a failed pull-up to page 3 lowers the field back to 2 so the next
				// pull-up asks for 3 again; a failed page 1 changes nothing.
				if (pageIndex > 1) {
					AverageScoreActivity.this.pageIndex--;
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.i("Tag", t);
				// Only a page-1 response clears the rows, so a new filter or a pull-down shows
				// fresh results while later pages append.
				if (pageIndex == 1) {
					list.clear();
				}
				lvScoreContent.onRefreshComplete();
				AverageScoreModel averageScoreModel = gson.fromJson(t,
						AverageScoreModel.class);
				// 没有数据
				if (averageScoreModel.getList() == null
						|| averageScoreModel.getList().size() == 0) {
					// A null or empty list only shows a toast; the adapter is still notified, so a
					// cleared page 1 shows as an empty list.
					Toast.makeText(AverageScoreActivity.this, "没有数据了",
							Toast.LENGTH_SHORT).show();
				}
				if (averageScoreModel.getList() != null) {
					list.addAll(averageScoreModel.getList());
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Logs the id of the list that was clicked.
		System.out.println("id:" + parent.getId());
		switch (parent.getId()) {
		case android.R.id.list:
			// For example, tapping position 2 reads id "3", so grade becomes 3.
			this.grade = Integer.valueOf(strList.get(position).get("id"));
			// The assignment resets the field to 1 and passes 1, so the filtered results replace
			// the current rows.
			initRequest(this.grade, pageIndex = 1);
			// The popup closes after a pick and the icon returns to its closed state.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
				ivSort.setImageResource(R.drawable.star_all_2x);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets the page to 1 and keeps the current grade filter.
		initRequest(grade, pageIndex = 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The pre-increment stores the next page in the field and sends that same value.
		initRequest(grade, ++pageIndex);
	}
}
