/*
 * Lets the user pick a place name and hands it back to the calling screen. The name can be typed
 * and confirmed with the title bar's right-hand button, or tapped in a list filled by a network
 * request for level-one regions. Both paths end in back, which returns the name as the "name"
 * extra with RESULT_OK and closes the screen.
 */
package com.dormerex.wineplayer.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.dormerex.address.select.AddressItem;
import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 选择地点：输入地点或从地区列表里选一个，以 name 返回
 */
public class LocationActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@BindView(id = R.id.et_name)
	private EditText nameEt;
	@BindView(id = R.id.lv_location)
	private ListView listView;
	private ArrayAdapter<String> adapter;
	/**
	 * Backing list for adapter; loadPlaces refills it in place, so the adapter shows the new items
	 * once it is notified.
	 */
	private List<String> places = new ArrayList<String>();

	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_location);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		View view = LayoutInflater.from(this).inflate(R.layout.right_button, null);
		TextView okTv = (TextView) view.findViewById(R.id.right_text);
		okTv.setText("确定");
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString().trim();
				// The typed text is trimmed first, so input of only spaces counts as empty and
				// shows a prompt instead of returning.
				if (TextUtils.isEmpty(name)) {
					AbToastUtil.showToast(LocationActivity.this, "请输入地点");
				} else {
					back(name);
				}
			}
		});
		getAbTitleBar().addRightView(view);
		getAbTitleBar().setTitleText("选择地点");
		adapter = new ArrayAdapter<String>(this, R.layout.list_item_location, R.id.tv_address, places);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadPlaces();
	}

	/** 一级地区作为可选地点 */
	private void loadPlaces() {
		HttpParams params = new HttpParams();
		params.put("region_id", 0);
		params.put("grade", 1);
		new KJHttp().post(" http://203.0.113.12:8086/v1/regions/regions?access-token=123", params, false,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// The response body is read as a JSON array of AddressItem; only each
						// item's local_name is kept, in the order received.
						List<AddressItem> items = new Gson().fromJson(t, new TypeToken<List<AddressItem>>() {
						}.getType());
						places.clear();
						for (AddressItem item : items) {
							places.add(item.getLocal_name());
						}
						// The list was changed in place, so the adapter must be told before the
						// rows update.
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		back(places.get(position));
	}

	private void back(String name) {
		setResult(RESULT_OK, new Intent().putExtra("name", name));
		finish();
	}
}
