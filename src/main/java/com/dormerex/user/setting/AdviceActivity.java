/*
 * Sends the user's feedback text to the server. The user id is read from SharedpfTools when the
 * data is set up. A tap on the submit button reads the text box and posts user_id and content. On
 * a reply, the server's "msg" text is shown, and the screen closes only when "state" is 1.
 */
package com.dormerex.user.setting;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
 * 意见界面
 */
public class AdviceActivity extends BaseActivity {
	/**
	 * click=true sends taps on this button to widgetClick.
	 */
	@BindView(id = R.id.bn_advice_sure,click=true)
	private Button bn;
	@BindView(id = R.id.et_advice_content)
	private EditText et;
	private String content;
	private KJHttp kjHttp;
	/**
	 * Placeholder that initData replaces with the stored user id.
	 */
	private int user_id = 1;

	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_advice);
	}

	@Override
	public void initData() {
		super.initData();
		user_id =SharedpfTools.getInstance(getApplicationContext()).getUserID();
		kjHttp = new KJHttp();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		
	}

	@Override
	public void widgetClick(View v) {
		// v is not checked, because in this class only the submit button is bound with click=true.
		super.widgetClick(v);
		content = et.getText().toString();
		sendAdvice();
	}

	private void sendAdvice() {
		HttpParams params = new HttpParams();
		params.put("user_id", user_id);
		params.put("content", content);
		kjHttp.post(
				" http://203.0.113.12:8086/v1/feedback/save?access-token=123&user_id=",
				params, false, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						Log.i("shuchu", strMsg);
						Toast.makeText(AdviceActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						JSONObject jb;
						try {
							jb = new JSONObject(t);
							// The message is shown whatever the state is. If "msg" or "state" is
							// missing, a JSONException is caught and logged, and the screen stays
							// open.
							Toast.makeText(AdviceActivity.this,
									jb.getString("msg"), Toast.LENGTH_SHORT)
									.show();
							if(jb.getInt("state")==1){
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("shuchu", t);
					}

				});
	}

}
