/*
 * A screen for finding users by name: the search icon sends the typed name, and the matching users
 * fill a list whose rows open that user's PersonalActivity page. kjHttp and gson are created in
 * initData, and search() uses them later from the click handler. search() posts the logged-in
 * user's id and the trimmed name to UrlConnector.USERSEARCH. A reply with status 1 refills the
 * list that the adapter was built over and refreshes the view. Any other reply only shows its msg.
 */
package com.basepublic.addfriends;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.app.UrlConnector;
import com.dormerex.wineplayer.personal.AttentionAdapter;
import com.dormerex.wineplayer.personal.AttentionModel;
import com.dormerex.wineplayer.personal.PersonalActivity;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 添加朋友：按名字搜索用户，可关注，点一行进入他的主页
 */
public class AddFriendActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@BindView(id = R.id.et_search_name)
	private EditText nameEt;
	@BindView(id = R.id.iv_search_1, click = true)
	private ImageView searchIv;
	@BindView(id = R.id.lv_content1)
	private ListView listView;

	/**
	 * The adapter holds this same list object, so it is changed in place with clear and addAll and
	 * never reassigned; a new list would leave the adapter showing the old rows.
	 */
	private List<AttentionModel.ItemAttention> list = new ArrayList<AttentionModel.ItemAttention>();
	private AttentionAdapter adapter;
	private KJHttp kjHttp;
	private Gson gson;

	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_add_friends);
	}

	@Override
	public void initData() {
		super.initData();
		kjHttp = new KJHttp();
		gson = new Gson();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		getAbTitleBar().setTitleText("添加朋友");
		adapter = new AttentionAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.iv_search_1) {
			search();
		}
	}

	private void search() {
		// Trimming makes a name of only spaces count as empty, so no request is sent for it.
		String name = nameEt.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			AbToastUtil.showToast(this, "请输入用户名");
			return;
		}
		HttpParams params = new HttpParams();
		params.put("uid", SharedpfTools.getInstance(this).getUserID());
		params.put("username", name);
		kjHttp.post(UrlConnector.USERSEARCH, params, false, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				AbToastUtil.showToast(AddFriendActivity.this, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				AbLogUtil.i(AddFriendActivity.this, t);
				AttentionModel model = gson.fromJson(t, AttentionModel.class);
				// Only status 1 touches the rows; any other status leaves the previous results on
				// screen and toasts the server's msg instead.
				if (model.getStatus() == 1) {
					// Clearing first makes each search replace the earlier results rather than add
					// to them.
					list.clear();
					list.addAll(model.getList());
					adapter.notifyDataSetChanged();
				} else {
					AbToastUtil.showToast(AddFriendActivity.this, model.getMsg());
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ListView has no header, so the click position indexes the list directly; fuid
		// carries the user id, title the username and username the nickname.
		AttentionModel.ItemAttention item = list.get(position);
		Intent intent = new Intent(this, PersonalActivity.class);
		intent.putExtra("fuid", item.getUser_id());
		intent.putExtra("title", item.getUsername());
		intent.putExtra("username", item.getNickname());
		startActivity(intent);
	}
}
