/*
 * Lets the user change the email address on the account. initWidget loads the stored uid, puts the
 * email from the intent's "email" extra into the field and adds a right-hand title-bar button.
 * Tapping that button calls getCodeSend, which sends uid and the entered email to the server as a
 * GET query. If the reply's state is 1, the new email goes back to the caller as "text" with
 * result code EMAIL, and the screen closes; any other reply only shows the server's "errormess"
 * text.
 */
package com.dormerex.user.setting;

import android.net.Uri;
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
 * 修改邮箱界面
 */
public class ChangeEmailActivity extends BaseActivity{
	@BindView(id=R.id.et_change_email)
	private ClearEditText emailEt;
	private AbTitleBar bar;
	private TextView rightTv;
	private KJHttp kjHttp;
	private String email;
	private int uid=1;
	private int i=3;
	/**
	 * Result code set when the server accepts the change.
	 */
	private final int EMAIL=76;
	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_change_email);
	}

	@Override
	public void initData() {
		super.initData();

		kjHttp=new KJHttp();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The uid is read here, before any click can trigger getCodeSend.
		uid=SharedpfTools.getInstance(getApplicationContext()).getUserID();
		View right=getLayoutInflater().inflate(R.layout.right_button, null);
		bar=getAbTitleBar();
		bar.setTitleText("设置邮箱");
		bar.addRightView(right);
		rightTv=(TextView) right.findViewById(R.id.right_text);
		rightTv.setText("验证");
		emailEt.setText(getIntent().getStringExtra("email"));

		
	rightTv.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			getCodeSend();
		}
	});	
		
	}
	private void getCodeSend(){

		email=emailEt.getText().toString();
		HttpParams params = new HttpParams();
		params.put("i",uid);
		params.put("e",email);
		// the address goes into the query string, so it is encoded there
		kjHttp.get(" http://203.0.113.12:8086/v1/user/alteremailverify?access-token=123&i="+uid+"&e="+Uri.encode(email), new HttpCallBack(){

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.i("shuchu", strMsg);
				Toast.makeText(ChangeEmailActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject jb;
				try {
					jb = new JSONObject(t);
					// This endpoint puts its message under "errormess", not "msg".
					Toast.makeText(ChangeEmailActivity.this,jb.getString("errormess"),Toast.LENGTH_SHORT).show();
					if(jb.getInt("state")==1){
						// putExtra returns the same intent, so the launching intent carries the
						// email back as the result data.
						setResult(EMAIL, getIntent().putExtra("text", email));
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
