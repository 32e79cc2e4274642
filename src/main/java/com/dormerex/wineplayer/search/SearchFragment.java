/*
 * Searches wines by name and lists the results; tapping a row opens the goods detail screen for
 * that wine. A search starts from the keyboard's search action or from the search icon, whose
 * clicks the binding routes to widgetClick. Both call search, which posts the trimmed name and, on
 * reply, replaces the contents of the list the adapter displays. The HTTP client and Gson made in
 * initData are reused for every search.
 */
package com.dormerex.wineplayer.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.app.UrlConnector;
import com.dormerex.wineplayer.personal.SearchAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * 搜索页：按酒名搜索酒款，点击一行打开商品详情
 */
public class SearchFragment extends KJFragment implements AdapterView.OnItemClickListener {
	@BindView(id = R.id.et_search)
	private EditText searchEt;
	@BindView(id = R.id.iv_search, click = true)
	private ImageView searchIv;
	@BindView(id = R.id.lv_content)
	private ListView listView;
	private KJHttp http;
	private Gson gson;
	private SearchAdapter adapter;
	/**
	 * Result list shared with adapter; it is changed in place and the adapter is then notified.
	 */
	private List<SearchModel> list = new ArrayList<SearchModel>();

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search, null);
	}

	@Override
	protected void initData() {
		super.initData();
		http = new KJHttp();
		gson = new Gson();
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		adapter = new SearchAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					// Returning true consumes the search action; any other editor action is left
					// to default handling.
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.iv_search) {
			search();
		}
	}

	private void search() {
		String name = searchEt.getText().toString().trim();
		// Empty or blank input sends no request and only shows a prompt.
		if (TextUtils.isEmpty(name)) {
			AbToastUtil.showToast(getActivity(), "请输入酒款名称");
			return;
		}
		HttpParams params = new HttpParams();
		params.put("goods_name", name);
		http.post(UrlConnector.SEARCH_GOODS_LIST, params, false, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// The error text from the HTTP callback is shown to the user as is.
				AbToastUtil.showToast(getActivity(), strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				AbLogUtil.i(getActivity(), t);
				try {
					JSONObject object = new JSONObject(t);
					// The list is cleared before state is checked, so a reply whose state is not 1
					// empties the rows and shows the not-found toast, the same as a search with no
					// hits.
					list.clear();
					if (object.getInt("state") == 1) {
						List<SearchModel> result = gson.fromJson(object.getJSONArray("list").toString(),
								new TypeToken<List<SearchModel>>() {
								}.getType());
						list.addAll(result);
					}
					if (list.isEmpty()) {
						AbToastUtil.showToast(getActivity(), "没有找到相关酒款");
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter behind the clicked list; goods_id, goods_name and
		// region_id go to the detail screen as extras under those names.
		SearchModel item = (SearchModel) parent.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
		intent.putExtra("goods_id", item.getGoods_id());
		intent.putExtra("goods_name", item.getGoods_name());
		intent.putExtra("region_id", item.getRegion_id());
		startActivity(intent);
	}
}
