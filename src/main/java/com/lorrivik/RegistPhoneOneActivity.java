/*
 * Registers a user by phone in two steps: it asks the server to send an SMS code, then posts the
 * phone and the typed code back for checking. Clicks arrive through widgetClick, which also
 * switches to email registration or opens the protocol page. Both requests post form fields
 * through kjHttp and read a JSON reply whose "msg" is shown as a toast and whose "status" decides
 * the next step. A successful code request starts a CountDown thread that counts down the shared
 * timeNumber once a second and updates the button through mHandler. A successful check opens
 * SetPassActivity with the phone.
 */
package com.lorrivik;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerex.user.setting.AboutAppActivity;
import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * 用手机号 注册(短信验证码)
 */
public class RegistPhoneOneActivity extends BaseActivity {
	@BindView(id = R.id.et_register_one_phone)
	private EditText phoneEt;
	@BindView(id = R.id.et_register_one_code)
	private EditText codeEt;

	@BindView(id = R.id.btn_register_one_getcheckcode, click = true)
	private Button getCodeBn;// 获取验证码

	@BindView(id = R.id.btn_register_one_next, click = true)
	private Button nextBn;// 下一步

	private String phone;// 手机号
	private String code;// 验证码
	private Gson gson;// 解析
	private KJHttp kjHttp;// 网络

	// 倒计时
	private int timeNumber = 60;
	/**
	 * Built as a field during activity construction, so its posts run on the main thread, where
	 * CountDown's view updates must happen.
	 */
	private Handler mHandler = new Handler();

	@BindView(id = R.id.tv_phone_to_email, click = true)
	private TextView toEmailTv;// 转为邮箱注册

	@BindView(id = R.id.ll_protocol, click = true)
	private LinearLayout llProtocol;// 注册协议
	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_register_one);

	}

	@Override
	public void initData() {
		super.initData();
		// Both send methods use kjHttp, so this must run before any click is handled.
		kjHttp = new KJHttp();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// One Intent is created per click and is only used by the two navigation cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_register_one_getcheckcode:
			getCodeSend();
			break;

		case R.id.btn_register_one_next:
			checkCodeSend();
			break;

		case R.id.tv_phone_to_email:
			intent.setClass(RegistPhoneOneActivity.this, RegistEmailActivity.class);
			startActivity(intent);
			// Finishing here replaces this screen with the email form instead of stacking the two.
			finish();
			break;

		case R.id.ll_protocol:
			intent.setClass(RegistPhoneOneActivity.this, AboutAppActivity.class);
			intent.putExtra("title", "用户注册协议");
			intent.putExtra("content", "protocol_v2.0.html");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	// 验证码校验
	private void checkCodeSend() {
		code = codeEt.getText().toString();
		phone = phoneEt.getText().toString();
		// If either field is empty, no request is sent.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入手机号或验证码", Toast.LENGTH_SHORT).show();
		} else {
			HttpParams params = new HttpParams();
			params.put("phone", phone);
			params.put("code", code);
			kjHttp.post(" http://203.0.113.1:8086/v1/user/check_code?access-token=YOUR_ACCESS_TOKEN", params, false,
					new HttpCallBack() {

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							Log.i("shuchu", strMsg);
							Toast.makeText(RegistPhoneOneActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							JSONObject jb;
							try {
								jb = new JSONObject(response);
								Toast.makeText(RegistPhoneOneActivity.this, jb.getString("msg"), Toast.LENGTH_SHORT).show();
								// Only status 1 moves on; any other status only shows the server's
								// msg. SetPassActivity reads the "phone" extra in its setRootView.
								if (jb.getInt("status") == 1) {
									Intent intent = new Intent(RegistPhoneOneActivity.this, SetPassActivity.class);
									intent.putExtra("phone", phone);
									startActivity(intent);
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

	// 获取验证码
	private void getCodeSend() {
		phone = phoneEt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpParams params = new HttpParams();
		params.put("phone", phone);
		Log.i("shuchu", "phone:" + phone);
		kjHttp.post(" http://203.0.113.1:8086/v1/user/getcode?access-token=YOUR_ACCESS_TOKEN", params, false, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Log.i("shuchu", strMsg);
				Toast.makeText(RegistPhoneOneActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				JSONObject jb;
				try {
					jb = new JSONObject(response);
					Toast.makeText(RegistPhoneOneActivity.this, jb.getString("msg"), Toast.LENGTH_SHORT).show();
					if (jb.getInt("status") == 1) {
						// 开始倒计时
						getCodeBn.setEnabled(false);
						new Thread(new CountDown()).start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("shuchu", response);
			}
		});
	}

	// 倒计时
	class CountDown implements Runnable {
		@Override
		public void run() {
			while (timeNumber > 0) {
				// Each posted label reads timeNumber when it runs, not when it was posted; on the
				// first pass 60 becomes 59 and the label shows 59, and after 60 passes of about a
				// second each the loop ends.
				timeNumber--;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						getCodeBn.setText(timeNumber + "秒后重新获取");
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Leaving here when the activity is closing skips both the button restore and the
				// reset below.
				if (isFinishing()) {
					return;
				}
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					getCodeBn.setText("获取验证码");
					getCodeBn.setEnabled(true);
					Toast.makeText(RegistPhoneOneActivity.this, "倒计时完成", Toast.LENGTH_LONG).show();
				}
			});
			// Resetting after the loop lets the next successful code request count from 60 again.
			timeNumber = 60;
		}
	}
}
