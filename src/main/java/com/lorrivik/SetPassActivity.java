/*
 * Final step of phone registration: it takes the phone passed in the "phone" extra and checks that
 * the two password fields match and are not empty. It then posts the phone, the password and an
 * empty nickname to the server. The reply's "msg" is shown as a toast, and status 1 closes the
 * screen.
 */
package com.lorrivik;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class SetPassActivity extends BaseActivity {
	@BindView(id = R.id.et_setpass_pass1)
	private EditText passEt1;
	@BindView(id = R.id.et_setpass_pass2)
	private EditText passEt2;
	@BindView(id = R.id.btn_setpass_ok, click = true)
	private Button okBn;
	private String phone;// 手机号
	private String password;
	/**
	 * Never changed here, so every registration sends an empty nickname.
	 */
	private String nickname = "";
	private KJHttp kjHttp;// 网络

	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_regist_setpass);
		Intent intent = getIntent();
		// getStringExtra returns null if the screen was started without a "phone" extra, and that
		// null is what register would send.
		phone = intent.getStringExtra("phone");
	}

	@Override
	public void initData() {
		super.initData();
		kjHttp = new KJHttp();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// No view id is checked; the OK button is the only view bound with click=true here, so
		// every click runs this validation.
		password = passEt1.getText().toString();
		if (password.isEmpty()) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(passEt2.getText().toString())) {
			Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
		} else {
			register();
		}
	}

	private void register() {
		HttpParams params = new HttpParams();
		params.put("phone", phone);
		params.put("password", password);
		params.put("nickname", nickname);
		kjHttp.post(" http://203.0.113.1:8086/v1/user/regphone?access-token=YOUR_ACCESS_TOKEN", params, false, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.i("shuchu", strMsg);
				Toast.makeText(SetPassActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				JSONObject jb;
				try {
					jb = new JSONObject(response);
					Toast.makeText(SetPassActivity.this, jb.getString("msg"), Toast.LENGTH_SHORT).show();
					// On any other status the screen stays open, so the user can change the
					// passwords and try again.
					if (jb.getInt("status") == 1) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("shuchu", response);
			}
		});
	}
}
