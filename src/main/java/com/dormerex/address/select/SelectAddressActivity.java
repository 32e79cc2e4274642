/*
 * Lets the user pick a region by walking down three levels of a hierarchy that the server returns
 * one level at a time. The shared state is grade (the current level, 1 to 3) and region_id (the
 * parent whose children are listed). Each tap records the chosen item for the current grade, makes
 * it the new parent, moves one grade deeper and calls loadRegions, which posts region_id and grade
 * and replaces the list contents with the parsed reply. A tap at grade 3 hands the grade-2 choice
 * back to the caller and closes the screen. Back moves up one grade and fetches that level again.
 */
package com.dormerex.address.select;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.titlebar.AbTitleBar;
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

public class SelectAddressActivity extends BaseActivity{
@BindView(id=R.id.lv_select_address)
private ListView listview;
/**
 * The adapter holds this same list instance, so loadRegions refills it in place rather than
 * assigning a new list.
 */
private List<AddressItem> list;
private AddressAdapter adapter;
private AbTitleBar bar;
private TextView rightTv;
private Gson gson;
private KJHttp kjHttp;
/**
 * Result code passed to setResult when a grade-3 item is chosen.
 */
private final int ADDRESS=73;
/**
 * Ids chosen at grades 1, 2 and 3; sheng is also what onBackPressed restores as the parent when
 * going from grade 3 back to grade 2.
 */
private int sheng,shi,qu;
private String ssheng,sshi,squ;
/**
 * Parent whose children are requested; 0 means the top level, which is also what onBackPressed
 * restores for grade 1.
 */
private int region_id=0;
private int grade=1;
@Override
public void setRootView() {
	setAbContentView( R.layout.activity_select_address);
	
}

@Override
public void initData() {
	super.initData();
	// kjHttp, gson, list and adapter must all exist before loadRegions runs, because its callbacks
	// use them.
	kjHttp=new KJHttp();
	gson=new Gson();
	list=new ArrayList<AddressItem>();
	adapter=new AddressAdapter(this,list);
	listview.setAdapter(adapter);
}

@Override
public void initWidget() {
	super.initWidget();
	
	bar=getAbTitleBar();
	bar.setTitleText("选择地区");
	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Example: at grade 1, tapping an item with region_id 5 sets sheng and region_id to 5
			// and grade to 2, so the next request asks for the children of 5.
			if(grade==1){
				sheng=list.get(position).getRegion_id();
				ssheng=list.get(position).getLocal_name();
				region_id=list.get(position).getRegion_id();
				grade=2;
				loadRegions();
				
			}else if(grade==2){
				shi=list.get(position).getRegion_id();
				sshi=list.get(position).getLocal_name();
				region_id=list.get(position).getRegion_id();
				grade=3;
				loadRegions();
				
			}else if(grade==3){
				qu=list.get(position).getRegion_id();
				squ=list.get(position).getLocal_name();
				region_id=list.get(position).getRegion_id();
				// The launching intent is reused as result data, and only the grade-2 name and id
				// are put into it.
				Intent intent=getIntent();
				intent.putExtra("text",sshi);
				intent.putExtra("shi",shi);
				setResult(ADDRESS, intent);
				finish();
			}
		}
	});
	// First request: region_id 0 and grade 1, which lists the top level.
	loadRegions();
}

@Override
public void onBackPressed() {
	// Back from grade 3 lists the children of sheng again, and back from grade 2 lists the top
	// level; the items are fetched again rather than cached.
	if(grade==1){
		finish();
	}else if(grade==2){
		region_id=0;
		grade=1;
		loadRegions();
	}else if(grade==3){
		region_id=sheng;
		grade=2;
		loadRegions();
	}
}
private void loadRegions(){
	HttpParams params = new HttpParams();
	params.put("region_id",region_id);
	params.put("grade",grade);
	kjHttp.post(" http://203.0.113.12:8086/v1/regions/regions?access-token=123", params, false, new HttpCallBack(){

		@Override
		public void onFailure(int errorNo, String strMsg) {
			super.onFailure(errorNo, strMsg);
			Log.i("shuchu",strMsg);
			// On failure the list keeps its previous items, while grade and region_id already hold
			// the new values.
			Toast.makeText(SelectAddressActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			// The reply must be a JSON array of AddressItem objects; Gson throws on malformed
			// JSON.
			ArrayList<AddressItem> regions=gson.fromJson(t, new TypeToken<ArrayList<AddressItem>>(){}.getType());
			Log.i("shuchu",t);
			// Clear, refill and then notify, so the ListView redraws from the new contents of the
			// shared list.
			list.clear();
			list.addAll(regions);
			adapter.notifyDataSetChanged();
		}

	});
}
}
