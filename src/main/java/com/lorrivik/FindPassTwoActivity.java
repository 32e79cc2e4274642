/*
 * Runs the second step of password recovery. It takes the phone and code that FindPassOneActivity
 * passed as extras, asks for the new password twice, and posts all three to the server. The button
 * handler first checks that both fields are filled and identical. A reply with status 1 opens
 * LoginActivity; any other reply only shows its message.
 */
package com.lorrivik;

import android.content.Intent;
import android.text.TextUtils;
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

public class FindPassTwoActivity extends BaseActivity {
    @BindView(id = R.id.et_register_one_phone)
    private EditText etPassword;

    @BindView(id = R.id.et_register_one_code)
    private EditText etRePassword;
    @BindView(id = R.id.btn_register_one_next, click = true)
    private Button btnAccept;

    /**
     * Phone and code from the previous screen, sent unchanged together with the new password.
     */
    private String ep, code;

    private KJHttp kjHttp;

    @Override
    public void setRootView() {
        setAbContentView(R.layout.activity_find_pwd_two);
    }

    @Override
    public void initData() {
        super.initData();
        // The client is created in initData together with reading the extras, so both are ready
        // before any click.
        kjHttp = new KJHttp();
        // These keys match the extras put on the intent by FindPassOneActivity after a successful
        // code check.
        ep = getIntent().getStringExtra("ep");
        code = getIntent().getStringExtra("code");

    }

    @Override
    public void initWidget() {
        super.initWidget();
        getTitleBar().setTitleText("重置密码");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_register_one_next:
                // Both fields must be non-empty, and TextUtils.isEmpty takes the Editable
                // directly. If either is empty, a prompt is shown and nothing is sent.
                if (!TextUtils.isEmpty(etPassword.getText()) && !TextUtils.isEmpty(etRePassword.getText())) {
                    // This is an exact string comparison, so "abc" and "abc " count as a mismatch
                    // and show the mismatch prompt.
                    if (etPassword.getText().toString().equals(etRePassword.getText().toString())) {
                        HttpParams params = new HttpParams();
                        params.put("ep", ep);
                        params.put("code", code);
                        // Only the first field's text is sent, since it equals the second after
                        // the check above.
                        params.put("password", etPassword.getText().toString());
                        kjHttp.post(" http://203.0.113.10:8086/v1/user/updatepass?access-token=ACCESS_TOKEN", params, false,
                                new HttpCallBack() {
                                    @Override
                                    public void onSuccess(String t) {
                                        super.onSuccess(t);
                                        try {
                                            // A parse error here, including a missing "msg" or
                                            // "status", shows the same failure prompt as a network
                                            // error.
                                            JSONObject jb = new JSONObject(t);
                                            Toast.makeText(FindPassTwoActivity.this,
                                                    jb.getString("msg"), Toast.LENGTH_SHORT).show();
                                            // Status 1 opens the login screen; any other status
                                            // leaves the form filled, so the user can retry after
                                            // reading the message.
                                            if (jb.getInt("status") == 1) {
                                                startActivity(new Intent(FindPassTwoActivity.this, LoginActivity.class));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(FindPassTwoActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int errorNo, String strMsg) {
                                        super.onFailure(errorNo, strMsg);
                                        // Network failures log the library's message and show a
                                        // generic prompt, leaving the form unchanged.
                                        Log.i("shuchu", strMsg);
                                        Toast.makeText(FindPassTwoActivity.this, "请求失败",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else {
                        Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

}
