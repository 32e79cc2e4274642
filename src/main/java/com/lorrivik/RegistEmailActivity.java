/*
 * Registers a new account from an email address and a password. The OK button checks both fields
 * on the device, posts them with KJHttp and reacts to the JSON answer; the second clickable text
 * swaps this screen for phone registration. The KJHttp instance is made in initData, so any click
 * that widgetClick handles finds it ready.
 */
package com.lorrivik;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.app.UrlConnector;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 用邮箱注册
 */
public class RegistEmailActivity extends BaseActivity {
	@BindView(id = R.id.et_register_email)
	private EditText emailEt;
	@BindView(id = R.id.et_register_email_pass)
	private EditText passEt;
	@BindView(id = R.id.btn_register_email_ok, click = true)
	private Button okBn;
	@BindView(id = R.id.tv_email_to_phone, click = true)
	private TextView toPhoneTv;// 转为手机号注册

	private KJHttp kjHttp;

	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_regist_email);
	}

	@Override
	public void initData() {
		super.initData();
		kjHttp = new KJHttp();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_register_email_ok:
			register();
			break;
		case R.id.tv_email_to_phone:
			// Calling finish() after starting the phone screen takes this one off the stack, so
			// going back from phone registration skips it.
			startActivity(new Intent(this, RegistPhoneOneActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	private void register() {
		// The email is trimmed, but the password is sent exactly as typed, spaces included.
		String email = emailEt.getText().toString().trim();
		String password = passEt.getText().toString();
		if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
			AbToastUtil.showToast(this, "请输入邮箱和密码");
			return;
		}
		HttpParams params = new HttpParams();
		params.put("email", email);
		params.put("password", password);
		kjHttp.post(UrlConnector.EMAIL_REGISTER, params, false, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.i("shuchu", strMsg);
				AbToastUtil.showToast(RegistEmailActivity.this, "请求失败");
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Log.i("shuchu", response);
				try {
					JSONObject jb = new JSONObject(response);
					// The server's msg is toasted whether or not the registration worked; only
					// status 1 closes the screen, so a refused registration stays open for another
					// try.
					AbToastUtil.showToast(RegistEmailActivity.this, jb.getString("msg"));
					if (jb.getInt("status") == 1) {
						finish();// 回到登录页
					}
				} catch (JSONException e) {
					// If the answer isn't JSON or lacks msg, nothing is shown; if only status is
					// missing, msg is toasted but the screen stays open.
					e.printStackTrace();
				}
			}
		});
	}
}
