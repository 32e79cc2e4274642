/*
 * Lets the user edit a signature, prefilled from the launching intent's "sign" extra, while a
 * notice shows how many of 20 characters remain. The title-bar save button calls saveSignature,
 * which posts uid, content and type to the server. When the JSON reply has state 1, the text goes
 * back to the caller as the "text" extra with result code SINATURE and the screen closes.
 */
package com.dormerex.user.setting;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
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

/**
 * 个性签名
 */
public class ChangeSignatureActivity extends BaseActivity {

	private AbTitleBar bar;
	private TextView rightTv;

	@BindView(id = R.id.et_change_signature)
	private EditText signEt;
	@BindView(id = R.id.tv_notify)
	private TextView tvNotify;

	private String content;
	/**
	 * Result code given to setResult after a successful save, so the caller can tell this result
	 * apart.
	 */
	private final int SINATURE = 75;
	private KJHttp kjHttp;
	/**
	 * The initial 1 is replaced by the stored user id in initData.
	 */
	private int uid = 1;
	private String type = "3";

	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_change_signature);
	}

	@Override
	public void initData() {
		super.initData();
		kjHttp = new KJHttp();
		// Read once here, so every save from this screen sends the id stored when it opened.
		uid = SharedpfTools.getInstance(getApplicationContext()).getUserID();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}

	@Override
	public void initWidget() {
		super.initWidget();

		View rightView = getLayoutInflater().inflate(R.layout.right_button,
				null);
		bar = getAbTitleBar();
		bar.setTitleText("个性签名");
		bar.addRightView(rightView);
		// If the "sign" extra is missing, setText(null) leaves the field empty.
		signEt.setText(getIntent().getStringExtra("sign"));

		rightTv = (TextView) rightView.findViewById(R.id.right_text);
		rightTv.setText("保存");
		rightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveSignature();
			}
		});
		signEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The count is also refreshed on focus change, not only while typing; for example,
				// 5 characters show 15 remaining.
				tvNotify.setText("还可以输入"
						+ (20 - signEt.getText().length()) + "个字");
			}
		});
		signEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				tvNotify.setText("还可以输入" + (20 - s.length()) + "个字");
			}
		});

	}

	private void saveSignature() {
		// Kept in a field so the success callback returns the text that was sent, even if the
		// field changes before the reply.
		content = signEt.getText().toString();

		HttpParams params = new HttpParams();
		params.put("uid", uid);
		params.put("content", content);
		params.put("type", type);
		kjHttp.post("http://203.0.113.12:8086/v1/user/alteruserinfo?access-token=ACCESS_TOKEN", params,
				false, new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						Log.i("shuchu", strMsg);
						Toast.makeText(ChangeSignatureActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject jb = new JSONObject(t);
							// The server message is shown whatever the state. A missing
							// "errormess" or "state" key throws JSONException, which is caught
							// below, so the screen stays open.
							Toast.makeText(ChangeSignatureActivity.this,
									jb.getString("errormess"),
									Toast.LENGTH_SHORT).show();
							if (jb.getInt("state") == 1) {
								// Reusing the launching intent gives the caller its original
								// extras plus "text".
								Intent intent = getIntent();
								intent.putExtra("text", content);
								setResult(SINATURE, intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The raw reply is logged even when parsing failed.
						Log.i("shuchu", t);
					}
				});
	}
}
