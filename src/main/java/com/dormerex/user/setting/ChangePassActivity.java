/*
 * Changes the user's password. initWidget loads the stored uid and adds a "保存" button to the title
 * bar. changePassword first checks that both new-password boxes match. It then posts uid, the old
 * password and the new one to the server. The server's "errormess" text is always shown, and the
 * screen closes without setting a result only when the reply's state is 1.
 */
package com.dormerex.user.setting;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.titlebar.AbTitleBar;
import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.utils.SharedpfTools;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/*
 * 修改密码界面
 */
public class ChangePassActivity extends BaseActivity{
	@BindView(id=R.id.et_new_pass1)
	private EditText newEt;
	@BindView(id=R.id.et_new_pass2)
	private EditText new2Et;
	@BindView(id=R.id.et_old_pass)
	private EditText oldEt;
	private AbTitleBar bar;
	private TextView rightTv;
	private KJHttp kjHttp;
	private String password;
	/**
	 * Placeholder that initWidget replaces with the stored user id.
	 */
	private int uid=1;
	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_change_pass);
	}

	@Override
	public void initWidget() {
		super.initWidget(); 
		View right=getLayoutInflater().inflate(R.layout.right_button, null);
		uid=SharedpfTools.getInstance(getApplicationContext()).getUserID();
		bar=getAbTitleBar();
		bar.setTitleText("更改密码");
		bar.addRightView(right);
		rightTv=(TextView) right.findViewById(R.id.right_text);
		rightTv.setText("保存");
	rightTv.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			changePassword();
		}
	});	
		
	}

	@Override
	public void initData() {
		super.initData();
		kjHttp=new KJHttp();
	}
private void changePassword(){
		
		password=newEt.getText().toString();
		// Example: "abc" and "abd" show the mismatch toast and return before any request is made;
		// two empty boxes count as equal and the request goes ahead.
		if(!password.equals(new2Et.getText().toString())){
			Toast.makeText(this,"两次输入的密码不一致",Toast.LENGTH_SHORT).show();
			return;
		}
		HttpParams params = new HttpParams();
		params.put("uid",uid);
		params.put("old_pwd",oldEt.getText().toString());
		// The keys are sent exactly as written, including the upper-case "NEW_pwd".
		params.put("NEW_pwd",password);
		kjHttp.post(" http://203.0.113.12:8086/v1/user/alterpassword?access-token=123", params, false,new HttpCallBack(){
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.i("shuchu",strMsg);
				Toast.makeText(ChangePassActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject jb;
				try {
					jb = new JSONObject(t);
					Toast.makeText(ChangePassActivity.this,jb.getString("errormess"),Toast.LENGTH_SHORT).show();
					// Unlike the other setting screens, no result is set here, because the caller
					// gets nothing back.
					if(jb.getInt("state")==1){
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
