/*
 * Signs a user in with account and password and, on success, stores the session in preferences and
 * switches to MainActivity. Clicks on the login button, register link and forgotten-password link
 * all reach widgetClick through the binding; the two links only open their screens.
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
import com.dormerex.wineplayer.MainActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.app.UrlConnector;
import com.dormerex.wineplayer.utils.SharedpfTools;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 登录（手机号或邮箱 + 密码）
 */
public class LoginActivity extends BaseActivity {
	@BindView(id = R.id.edt_username)
	private EditText usernameEt;
	@BindView(id = R.id.edt_pass)
	private EditText passEt;
	@BindView(id = R.id.btn_login_tang, click = true)
	private Button loginBn;
	@BindView(id = R.id.tv_register, click = true)
	private TextView registerTv;// 注册
	@BindView(id = R.id.tv_find_pass, click = true)
	private TextView findPassTv;// 忘记密码

	private KJHttp kjHttp;

	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_login);
	}

	@Override
	public void initData() {
		super.initData();
		kjHttp = new KJHttp();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		getAbTitleBar().setTitleText("登录");
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_login_tang:
			login();
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, RegistPhoneOneActivity.class));
			break;
		case R.id.tv_find_pass:
			startActivity(new Intent(this, FindPassOneActivity.class));
			break;
		default:
			break;
		}
	}

	private void login() {
		String account = usernameEt.getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces are sent as typed.
		String password = passEt.getText().toString();
		// Both fields must be non-empty, otherwise no request is sent.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			AbToastUtil.showToast(this, "请输入帐号和密码");
			return;
		}
		HttpParams params = new HttpParams();
		params.put("ep", account);
		params.put("password", password);
		kjHttp.post(UrlConnector.LOGIN, params, false, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.i("shuchu", strMsg);
				// The failure text goes only to the log; the user sees a fixed message.
				AbToastUtil.showToast(LoginActivity.this, "请求失败");
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Log.i("shuchu", response);
				try {
					JSONObject jb = new JSONObject(response);
					// msg is read and shown before status, so a reply without msg throws and ends
					// handling before any login is saved.
					AbToastUtil.showToast(LoginActivity.this, jb.getString("msg"));
					if (jb.getInt("status") == 1) {
						// Status is written last, after uid, username and mode false, the value
						// the helper documents as account and password login.
						SharedpfTools sp = SharedpfTools.getInstance(getApplicationContext());
						sp.setUserID(jb.getInt("uid"));
						sp.setUserName(jb.getString("username"));
						sp.setLoginMode(false);// 帐号密码登录
						sp.setLoginStatus(true);
						skipActivity(LoginActivity.this, MainActivity.class);
					}
				} catch (JSONException e) {
					// A malformed reply or a missing status, uid or username is only printed, and
					// the user stays on this screen.
					e.printStackTrace();
				}
			}
		});
	}
}
