/*
 * Lets the user change their nickname. initWidget loads the stored uid, puts the current name from
 * the intent's "name" extra into the field and adds a "保存" button to the title bar. Tapping the
 * button runs saveNickname, which posts uid, content and a fixed type of 1 to the user-info
 * endpoint. When the reply's state is 1, the new nickname is returned as "text" with result code
 * NICK_NAME and the screen closes. Otherwise the server's "errormess" text is shown and the screen
 * stays open.
 */
package com.dormerex.user.setting;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.titlebar.AbTitleBar;
import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.dormerex.wineplayer.view.ClearEditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/*
 * 更改昵称界面的设置
 */
public class ChangeNicknameActivity extends BaseActivity{
	@BindView(id=R.id.et_change_nickname)
	private ClearEditText nicknameEt;
	private AbTitleBar bar;
	private TextView rightTv;
	private KJHttp kjHttp;
	private String content;
	private int uid=1;
	/**
	 * Always 1 here; it is sent with each request as the "type" field.
	 */
	private int type=1;
	/**
	 * Result code returned on a successful save.
	 */
	private final int NICK_NAME=71;
	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_change_nickname);
	}

	@Override
	public void initData() {
		super.initData();
		kjHttp=new KJHttp();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The uid is loaded when the widgets are set up, so it is in place before any save.
		uid=SharedpfTools.getInstance(this).getUserID();
		View right=getLayoutInflater().inflate(R.layout.right_button, null);
		bar=getAbTitleBar();
		bar.setTitleText("更改昵称");
		bar.addRightView(right);
		nicknameEt.setText(getIntent().getStringExtra("name"));
		rightTv=(TextView) right.findViewById(R.id.right_text);
		rightTv.setText("保存");
		rightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveNickname();

			}
		});
	
	}
	private void saveNickname(){

		// The text is stored in a field so the success callback returns exactly what was sent,
		// even if the user edits the box while the request is in flight.
		content=nicknameEt.getText().toString();
		HttpParams params = new HttpParams();
		params.put("uid",uid);
		params.put("content",content);
		params.put("type",type);
		// mp holds the same three values only for the log line; HashMap.toString prints them as
		// {key=value, ...} in no fixed order.
		HashMap <String,Object> mp=new HashMap<>();
		mp.put("uid",uid);
		mp.put("content",content);
		mp.put("type",type);
		Log.i("shuchu",mp.toString());
		kjHttp.post("http://203.0.113.12:8086/v1/user/alteruserinfo?access-token=123",params, false,new HttpCallBack(){
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.i("shuchu",strMsg);
				Toast.makeText(ChangeNicknameActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject jb;
				try {
					jb = new JSONObject(t);
					Toast.makeText(ChangeNicknameActivity.this,jb.getString("errormess"),Toast.LENGTH_SHORT).show();
					// Only state 1 sends a result; any other state keeps the screen open after the
					// toast.
					if(jb.getInt("state")==1){
						Intent intent=getIntent();
						intent.putExtra("text", content);
						setResult(NICK_NAME, intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("shuchu",t);
			}
		});
	}
}
