/*
 * Lets the user change the phone number on the account. initWidget loads the stored uid and adds a
 * "保存" button to the title bar; the field starts empty. Tapping the button runs savePhone, which
 * posts uid and the entered mobile number. When the reply's state is 1, the number goes back to
 * the caller as "text" with result code PHONE and the screen closes. Other replies only show the
 * server's "errormess" text.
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

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/*
 * 更改手机的界面
 */
public class ChangePhoneActivity extends BaseActivity{
	@BindView(id=R.id.et_change_phone)
	private ClearEditText phoneEt;
	private AbTitleBar bar;
	private TextView rightTv;
	private KJHttp kjHttp;
	private String mobile;
	/**
	 * Result code returned when the server accepts the new number.
	 */
	private final int PHONE=77;
	private int uid=1;
	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_change_phone);
	}

	@Override
	public void initData() {
		super.initData();
		kjHttp=new KJHttp();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		uid=SharedpfTools.getInstance(getApplicationContext()).getUserID();
		View right=getLayoutInflater().inflate(R.layout.right_button, null);
		bar=getAbTitleBar();
		bar.setTitleText("设置手机");
		bar.addRightView(right);
		rightTv=(TextView) right.findViewById(R.id.right_text);
		rightTv.setText("保存");

		
	rightTv.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			savePhone();
		}
	});	
		
	}
	private void savePhone(){

		// The text is kept in a field so the success callback returns the number that was actually
		// sent.
		mobile=phoneEt.getText().toString();
		HttpParams params = new HttpParams();
		params.put("uid",uid);
		params.put("mobile",mobile);
		kjHttp.post(" http://203.0.113.12:8086/v1/user/altermobile?access-token=123", params, false,new HttpCallBack(){
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.i("shuchu",strMsg);
				Toast.makeText(ChangePhoneActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject jb;
				try {
					jb = new JSONObject(t);
					// If "errormess" or "state" is missing, a JSONException skips the result, and
					// the raw reply is still logged below.
					Toast.makeText(ChangePhoneActivity.this,jb.getString("errormess"),Toast.LENGTH_SHORT).show();
					if(jb.getInt("state")==1){
						Intent intent=getIntent();
						intent.putExtra("text", mobile);
						setResult(PHONE, intent);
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
