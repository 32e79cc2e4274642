/*
 * Runs the first step of password recovery: the user enters a phone number, asks the server to
 * send a code, then submits the phone and code for checking. The send button posts the phone to
 * one endpoint. A success status disables that button and starts a background CountDown, whose
 * per-second messages reach mHandler, which decrements the shared timeNumber and relabels the
 * button until it is enabled again. The next button posts phone and code to a second endpoint and,
 * on success, opens FindPassTwoActivity with both as extras.
 */
package com.lorrivik;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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

public class FindPassOneActivity extends BaseActivity {

    @BindView(id = R.id.et_find_pass_phone)
    private EditText phoneEt;
    @BindView(id = R.id.et_find_pass_code)
    private EditText codeEt;
    @BindView(id = R.id.btn_find_pass_send, click = true)
    private Button sendBn;
    @BindView(id = R.id.btn_find_pass_next, click = true)
    private Button nextBn;
    /**
     * Seconds left before the send button can be used again. Only mHandler decrements it, on the
     * main thread, while the CountDown thread reads it, so volatile lets the worker see each
     * decrement and stop; the worker resets it to 60 once it hits zero.
     */
    private volatile int timeNumber = 60;
    /**
     * Copies of the inputs taken on each click, read later by the request builders and their
     * callbacks.
     */
    private String phoneString;
    private String codeString;
    private KJHttp kjHttp;

    @Override
    public void setRootView() {
        setAbContentView(R.layout.activity_find_pwd_one);
        // The client is created with the layout, before any click can fire a request that uses it.
        kjHttp = new KJHttp();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        getTitleBar().setTitleText("忘记密码");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Both fields are read on every click, whichever button fired, so each request sends the
        // text as it stood at that click.
        phoneString = phoneEt.getText().toString();
        codeString = codeEt.getText().toString();
        switch (v.getId()) {
            case R.id.btn_find_pass_send:
                if (!TextUtils.isEmpty(phoneString)) {
                    getCodeSend();

                } else {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.btn_find_pass_next:
                // Checking needs both values; if either is empty, a prompt is shown and no request
                // is sent.
                if (!TextUtils.isEmpty(phoneString) && !TextUtils.isEmpty(codeString)) {
                    checkCodeSend();
                } else {
                    Toast.makeText(this, "请输入手机号或验证码", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    private void checkCodeSend() {
        HttpParams params = new HttpParams();
        params.put("ep", phoneString);
        params.put("code", codeString);
        kjHttp.post(" http://203.0.113.10:8086/v1/user/check_code?access-token=ACCESS_TOKEN", params, false,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            // A reply without "msg" or an int "status" throws here and lands in
                            // the catch, so no screen change happens.
                            JSONObject jb = new JSONObject(t);
                            // The server's text is shown before the status is checked, so a
                            // rejected code still shows the server's message.
                            Toast.makeText(FindPassOneActivity.this,
                                    jb.getString("msg"), Toast.LENGTH_SHORT)
                                    .show();
                            // Only status 1 moves on; phone and code travel as the extras "ep" and
                            // "code", which FindPassTwoActivity sends again with the new password.
                            if (jb.getInt("status") == 1) {
                                startActivity(new Intent(FindPassOneActivity.this,
                                        FindPassTwoActivity.class)
                                        .putExtra("ep", phoneString)
                                        .putExtra("code", codeString));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        // Network-level failures log the library's message, show a fixed failure
                        // prompt and leave the screen as it was.
                        Log.i("shuchu", strMsg);
                        Toast.makeText(FindPassOneActivity.this, "请求失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void getCodeSend() {
        HttpParams params = new HttpParams();
        params.put("ep", phoneString);
        kjHttp.post(" http://203.0.113.10:8086/v1/user/getpasscode?access-token=ACCESS_TOKEN", params, false,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            JSONObject jb = new JSONObject(t);
                            Toast.makeText(FindPassOneActivity.this,
                                    jb.getString("msg"), Toast.LENGTH_SHORT)
                                    .show();
                            if (jb.getInt("status") == 1) {
                                // Disabling the button before the countdown starts blocks a second
                                // code request until message 2 enables it again.
                                sendBn.setEnabled(false);
                                // Each successful request starts one new countdown thread.
                                new Thread(new CountDown()).start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.i("shuchu", t);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        Log.i("shuchu", strMsg);
                        Toast.makeText(FindPassOneActivity.this, "请求失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // Posts one countdown tick per second until the counter runs out, then resets it and frees the button.
    class CountDown implements Runnable {
        @Override
        public void run() {
            // The condition reads timeNumber, which only mHandler decrements, so the loop ends
            // only once the main thread has counted all the way down to zero.
            while (timeNumber > 0) {
                try {
                    // Message 1 asks the main thread to count down one second, and the sleep
                    // spaces the ticks one second apart.
                    mHandler.sendEmptyMessage(1);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Restoring 60 before sending message 2 means the next countdown starts from the full
            // count.
            timeNumber = 60;
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so every
     * button change runs on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Example: from 60, the first tick gives 59 and shows 59 with the retry suffix;
                // the 60th tick gives 0 and restores the original label, after which the worker
                // leaves its loop and sends 2.
                timeNumber--;
                if (timeNumber > 0) {
                    sendBn.setText(timeNumber + "秒后重新获取");
                } else {
                    sendBn.setText("获得验证码");
                }
            } else if (msg.what == 2) {
                // Message 2 comes only after the worker has reset the counter, so the button is
                // clickable again with the count back at 60.
                sendBn.setEnabled(true);
            }
        }
    };
}
