/*
 * Shows the signed-in user's profile and lets the user edit each field, either through a child
 * screen started for a result or through an in-place dialog followed by an HTTP post. initWidget
 * reads the user id and creates the KJHttp client. initData takes the LoginUserItem from the
 * "userItem" extra and fills the views through setdata, and widgetClick dispatches taps on the
 * bound rows. onActivityResult copies returned text into the matching TextView and drives the
 * avatar chain: pick or capture, then crop, then save to a PNG file, then upload. Fields carry
 * state between steps: imgUri into doCrop, content into changeGender, city_id into changeAddress,
 * headFile into changeHead.
 */
package com.dormerex.user.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.dormerex.address.select.SelectAddressActivity;
import com.dormerex.wineplayer.BaseActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.dormerex.wineplayer.view.CircularImage;
import com.basepublic.addfriends.AddFriendActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lorrivik.LoginActivity;
import com.lorrivik.LoginUserItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class SettingCenterActivity extends BaseActivity {

	private BitmapUtils bitmapUtils;
	/**
	 * Set once in initData and read by setdata and the edit launchers; later edits update only the
	 * TextViews, not this object, so an editor reopened in the same session receives the value
	 * loaded at start.
	 */
	private LoginUserItem loginUserItem;
	/**
	 * The framework fills each annotated field from its layout id; fields marked click = true have
	 * their taps delivered to widgetClick.
	 */
	@BindView(id = R.id.iv_myset_head)
	private CircularImage headIv;
	@BindView(id = R.id.tv_myset_nickname)
	private TextView nicknameTv;
	@BindView(id = R.id.tv_myset_address)
	private TextView addressTv;
	@BindView(id = R.id.tv_myset_xingbie)
	private TextView xingbieTv;
	@BindView(id = R.id.tv_myset_email)
	private TextView emailTv;
	@BindView(id = R.id.tv_myset_phone)
	private TextView phoneTv;
	@BindView(id = R.id.tv_myset_sinature)
	private TextView signatureTv;
	@BindView(id = R.id.bn_quit, click = true)
	private Button quictBn;
	@BindView(click = true, id = R.id.ll_myset_head)
	private LinearLayout headLl;
	@BindView(click = true, id = R.id.ll_myset_nickname)
	private LinearLayout nicknameLl;
	@BindView(click = true, id = R.id.ll_myset_changepass)
	private LinearLayout passLl;
	@BindView(click = true, id = R.id.ll_myset_address)
	private LinearLayout addressLl;
	@BindView(click = true, id = R.id.ll_myset_gender)
	private LinearLayout genderLl;
	@BindView(click = true, id = R.id.ll_myset_email)
	private LinearLayout emailLl;
	@BindView(click = true, id = R.id.ll_myset_phone)
	private LinearLayout phoneLl;
	@BindView(click = true, id = R.id.ll_myset_signature)
	private LinearLayout signatureLl;
	@BindView(click = true, id = R.id.ll_myset_friends)
	private LinearLayout friendLl;
	@BindView(click = true, id = R.id.ll_myset_about)
	private LinearLayout aboutLl;
	@BindView(click = true, id = R.id.ll_myset_advice)
	private LinearLayout adviceLl;
	@BindView(click = true, id = R.id.ll_myset_ping)
	private LinearLayout pingLl;
	@BindView(id = R.id.iv_verify)
	private ImageView ivVerifyImageView;

	/**
	 * Request codes for the edit screens. onActivityResult accepts a result only when the child
	 * returns the same value as resultCode, so a child that finishes with plain RESULT_OK does not
	 * update these rows.
	 */
	private final int NICK_NAME = 0x47;
	private final int PASS_WORD = 0x48;
	private final int ADDRESS = 0x49;
	private final int XINGBIE = 0x4a;
	private final int SINATURE = 0x4b;
	private final int EMAIL = 0x4c;
	private final int PHONE = 0x4d;

	/**
	 * Request codes for the avatar chain; unlike the edit codes, these are handled only when
	 * resultCode is RESULT_OK.
	 */
	private final int PICK_FROM_FILE = 0x6b;
	private final int PICK_FROM_CAMERA = 0x6c;
	private final int CROP_FROM_CAMERA = 0x6d;
	private KJHttp kjHttp;
	private int uid;

	/**
	 * content holds the gender code picked in the dialog, "1" or "2", and is read later by
	 * changeGender. type stays "2" and is sent with every gender change.
	 */
	private String content, type = "2";
	private File headFile;
	/**
	 * Image handed to the crop screen: set to the camera output file before capture, or to the
	 * picked Uri after PICK_FROM_FILE.
	 */
	private Uri imgUri;
	private int city_id;

	@Override
	public void initWidget() {
		super.initWidget();
		// Sent as "uid" with every post below, so it must be read before any request is made.
		uid = SharedpfTools.getInstance(getApplicationContext()).getUserID();
		Log.i("shuchu", uid + "自己的UID");
		kjHttp = new KJHttp();
	}

	@Override
	public void initData() {
		super.initData();
		getAbTitleBar().setTitleText("帐号设置");
		bitmapUtils = new BitmapUtils(this);
		loginUserItem = (LoginUserItem) getIntent().getSerializableExtra(
				"userItem");
		// When getLoginMode returns true, the change-password row is hidden.
		if (SharedpfTools.getInstance(getApplicationContext()).getLoginMode()) {
			passLl.setVisibility(View.GONE);
		} else {
			passLl.setVisibility(View.VISIBLE);
		}
		setdata();
		Log.i("shuchu", "设置页面获得的：" + loginUserItem);
	}

	/**
	 * Sex "2" shows the female label, any other non-empty value shows male, and empty or null
	 * shows nothing. The verify badge appears only when the email is non-empty and email_type is
	 * "1"; because && short-circuits, email_type is read only when an email exists.
	 */
	private void setdata() {
		bitmapUtils.display(headIv, loginUserItem.getAvatar());
		nicknameTv.setText(loginUserItem.getUsername());
		addressTv.setText(loginUserItem.getCity_name());
		if (TextUtils.isEmpty(loginUserItem.getSex())) {
			xingbieTv.setText("");
		} else {
			if (loginUserItem.getSex().equals("2")) {
				xingbieTv.setText("女");
			} else {
				xingbieTv.setText("男");
			}
		}
		if (!TextUtils.isEmpty(loginUserItem.getEmail())
				&& loginUserItem.getEmail_type().equals("1")) {
			ivVerifyImageView.setVisibility(View.VISIBLE);
		} else {
			ivVerifyImageView.setVisibility(View.GONE);
		}
		signatureTv.setText(loginUserItem.getSign());
		emailTv.setText(loginUserItem.getEmail());
		phoneTv.setText(loginUserItem.getMobile());
	}

	@Override
	public void setRootView() {
		setAbContentView(R.layout.activity_setting_center);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Declared final so the quit dialog's accept listener can reuse the same Intent after
		// widgetClick has returned.
		final Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.ll_myset_head: // 头像
			View mAvatarView = mInflater.inflate(
					R.layout.dialog_choose_gender_or_photo, null);

			Button albumButton = (Button) mAvatarView
					.findViewById(R.id.choose_album);
			Button camButton = (Button) mAvatarView
					.findViewById(R.id.choose_cam);
			Button cancelButton = (Button) mAvatarView
					.findViewById(R.id.choose_cancel);

			albumButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(SettingCenterActivity.this);
					// Asks for any image through ACTION_GET_CONTENT; the chosen Uri comes back in
					// data and is read under PICK_FROM_FILE.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(intent, PICK_FROM_FILE);
				}
			});
			camButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(SettingCenterActivity.this);
					Intent intent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its picture to this timestamped file, for example avatar_
					// plus the current millis plus ".png", on external storage. The Uri is kept in
					// a field because onActivityResult does not read the camera's result intent;
					// doCrop uses the stored value instead.
					imgUri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(),
							"avatar_"
									+ String.valueOf(System.currentTimeMillis())
									+ ".png"));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
					startActivityForResult(intent, PICK_FROM_CAMERA);
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(SettingCenterActivity.this);
				}
			});
			// The dialog is anchored to the bottom of the screen, and each of its buttons removes
			// it before acting.
			AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
			break;
		case R.id.ll_myset_nickname: // 呢称
			intent.setClass(SettingCenterActivity.this,
					ChangeNicknameActivity.class);
			intent.putExtra("name", loginUserItem.getUsername());
			startActivityForResult(intent, NICK_NAME);
			break;
		case R.id.ll_myset_changepass: // 修改密码
			intent.setClass(SettingCenterActivity.this,
					ChangePassActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_myset_address: // 地区
			intent.setClass(SettingCenterActivity.this,
					SelectAddressActivity.class);
			startActivityForResult(intent, ADDRESS);
			break;
		case R.id.ll_myset_gender: // 性别
			// Reuses the avatar dialog layout: it shows the title and underline that are otherwise
			// hidden, and relabels the album and camera buttons as female and male.
			View genderView = mInflater.inflate(
					R.layout.dialog_choose_gender_or_photo, null);
			Button genderTitle = (Button) genderView
					.findViewById(R.id.choose_title);
			genderTitle.setVisibility(View.VISIBLE);
			genderView.findViewById(R.id.v_underline).setVisibility(
					View.VISIBLE);
			Button femaleButton = (Button) genderView
					.findViewById(R.id.choose_album);
			femaleButton.setText("女");
			Button maleButton = (Button) genderView
					.findViewById(R.id.choose_cam);
			maleButton.setText("男");
			maleButton.setTextColor(Color.parseColor("#1274EC"));
			Button genderCancelButton = (Button) genderView
					.findViewById(R.id.choose_cancel);

			femaleButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(SettingCenterActivity.this);
					// content must be set before changeGender because the request reads the field
					// rather than a parameter.
					content = "2";
					changeGender();
				}
			});
			maleButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(SettingCenterActivity.this);
					content = "1";
					changeGender();
				}
			});
			genderCancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(SettingCenterActivity.this);
				}
			});
			AbDialogUtil.showDialog(genderView, Gravity.BOTTOM);
			break;
		case R.id.ll_myset_signature: // 个性签名
			intent.setClass(SettingCenterActivity.this,
					ChangeSignatureActivity.class);
			intent.putExtra("sign", loginUserItem.getSign());
			startActivityForResult(intent, SINATURE);
			break;
		case R.id.ll_myset_email: // 邮箱
			intent.setClass(SettingCenterActivity.this,
					ChangeEmailActivity.class);
			intent.putExtra("email", loginUserItem.getEmail());
			startActivityForResult(intent, EMAIL);
			break;
		case R.id.ll_myset_phone: // 手机
			intent.setClass(SettingCenterActivity.this,
					ChangePhoneActivity.class);
			startActivityForResult(intent, PHONE);
			break;
		case R.id.ll_myset_friends: // 添加朋友
			intent.setClass(SettingCenterActivity.this,
					AddFriendActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_myset_about: // 关于此App
			intent.setClass(SettingCenterActivity.this,
					AboutAppActivity.class);
			intent.putExtra("title", "关于此APP和获得帮助");
			intent.putExtra("content", "help_v1.1.html");
			startActivity(intent);
			break;
		case R.id.ll_myset_advice: // 意见反馈
			intent.setClass(SettingCenterActivity.this, AdviceActivity.class);
			startActivity(intent);
			break;
		case R.id.bn_quit: // 退出登陆
			View mView = mInflater.inflate(R.layout.dialog_quit, null);
			Button btn_acpt = (Button) mView.findViewById(R.id.btn_accept);
			// Clears the stored login status before opening LoginActivity and finishing, so the
			// flag is already false when the login screen starts.
			btn_acpt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(SettingCenterActivity.this);
					intent.setClass(SettingCenterActivity.this,
							LoginActivity.class);
					SharedpfTools.getInstance(getApplicationContext())
							.setLoginStatus(false);
					startActivity(intent);
					finish();
				}
			});
			Button btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(SettingCenterActivity.this);
				}
			});
			AbDialogUtil.showDialog(mView, Gravity.CENTER);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each edit branch reads the new value from the "text" extra and shows it.
		if (requestCode == NICK_NAME && resultCode == NICK_NAME) {
			nicknameTv.setText(data.getStringExtra("text"));
		} else if (requestCode == PASS_WORD && resultCode == PASS_WORD) {

		} else if (requestCode == ADDRESS && resultCode == ADDRESS) {
			addressTv.setText(data.getStringExtra("text"));
			// The city id comes from the "shi" extra and defaults to 0 when that extra is missing.
			// changeAddress then posts it, after addressTv has already been updated.
			city_id = data.getIntExtra("shi", 0);
			changeAddress();
		} else if (requestCode == XINGBIE && resultCode == XINGBIE) {

		} else if (requestCode == SINATURE && resultCode == SINATURE) {
			signatureTv.setText(data.getStringExtra("text"));
		} else if (requestCode == EMAIL && resultCode == EMAIL) {
			emailTv.setText(data.getStringExtra("text"));
			// A changed email hides the verify badge, since setdata is not run again here.
			ivVerifyImageView.setVisibility(View.GONE);
		} else if (requestCode == PHONE && resultCode == PHONE) {
			phoneTv.setText(data.getStringExtra("text"));
		}
		// Checked separately from the chain above. The edit codes never return RESULT_OK to pass
		// the first test, so the two chains do not overlap.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case PICK_FROM_FILE:
				imgUri = data.getData();
				doCrop();
				break;

			case PICK_FROM_CAMERA:
				// Needs no data: imgUri was set before the capture started.
				doCrop();
				break;

			case CROP_FROM_CAMERA:
				if (data != null) {
					// Reset so that changeHead runs only when saveBitmap succeeded for this crop;
					// a failed save or missing extras leave it null.
					headFile = null;
					setCropImg(data);
					if (headFile != null) {
						changeHead();
					}
				}
				break;
			}
		}
	}

	/**
	 * The crop screen returns the bitmap in the "data" extra because doCrop requested return-data.
	 * The bitmap is shown at once and then written to crop_<millis>.png on external storage.
	 */
	private void setCropImg(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap mBitmap = bundle.getParcelable("data");
			headIv.setImageBitmap(mBitmap);
			saveBitmap(Environment.getExternalStorageDirectory() + "/crop_"
					+ System.currentTimeMillis() + ".png", mBitmap);
		}
	}

	/**
	 * headFile is assigned before writing, and any exception resets it to null, which
	 * onActivityResult treats as the failure signal. PNG is lossless, so the quality value of 100
	 * has no effect. The stream is closed in finally whether or not the write succeeded.
	 */
	public void saveBitmap(String fileName, Bitmap mBitmap) {
		headFile = new File(fileName);
		FileOutputStream fOut = null;
		try {
			headFile.createNewFile();
			fOut = new FileOutputStream(headFile);
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
		} catch (Exception e) {
			headFile = null;
			e.printStackTrace();
		} finally {
			// the stream is null when the file could not be opened
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Looks up the activities that handle the crop action for image types. If none exist, a toast
	 * is shown and the avatar chain stops. Otherwise the first match is targeted explicitly, with
	 * a request for 300 by 300 output, a 1:1 aspect, scaling, and the bitmap returned in the
	 * result.
	 */
	private void doCrop() {
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");

		List<ResolveInfo> list = getPackageManager().queryIntentActivities(
				intent, 0);

		int size = list.size();
		if (size == 0) {
			Toast.makeText(this, "can't find crop app", Toast.LENGTH_SHORT)
					.show();
		} else {
			intent.setData(imgUri);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
			// The launched copy gets the explicit component; the original intent itself is left
			// without one.
			Intent i = new Intent(intent);
			ResolveInfo res = list.get(0);
			i.setComponent(new ComponentName(res.activityInfo.packageName,
					res.activityInfo.name));
			startActivityForResult(i, CROP_FROM_CAMERA);
		}

	}

	// 修改性别接口
	private void changeGender() {
		// Posts uid, content and type as a form. Any reply that parses as JSON shows its
		// "errormess" text as a toast. Only state 1 updates the label: content "1" shows male, and
		// anything else shows female. Parse errors are only logged, and transport failures show a
		// generic failure toast.
		HttpParams params = new HttpParams();
		params.put("uid", uid);
		params.put("content", content);
		params.put("type", type);
		kjHttp.post("http://203.0.113.12:8086/v1/user/alteruserinfo?access-token=ACCESS_TOKEN",
				params, false, new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						Log.i("shuchu", strMsg);
						Toast.makeText(SettingCenterActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						JSONObject jb;
						try {
							jb = new JSONObject(t);
							Toast.makeText(SettingCenterActivity.this,
									jb.getString("errormess"),
									Toast.LENGTH_SHORT).show();
							if (jb.getInt("state") == 1) {
								if (content.equals("1")) {
									xingbieTv.setText("男");
								} else {
									xingbieTv.setText("女");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("shuchu", t);
					}
				});
	}

	// 上传头像接口
	private void changeHead() {
		// Sends headFile as the "file" parameter together with uid. The avatar view was already
		// updated in setCropImg, so the reply is only shown as a toast and logged.
		HttpParams params = new HttpParams();
		params.put("uid", uid);
		params.put("file", headFile);
		Log.i("shuchu", uid + "," + headFile);
		kjHttp.post(" http://203.0.113.12:8086/v1/user/fileavatar?access-token=ACCESS_TOKEN",
				params, false, new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						Log.i("shuchu", strMsg);
						Toast.makeText(SettingCenterActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						JSONObject jb;
						try {
							jb = new JSONObject(t);
							Toast.makeText(SettingCenterActivity.this,
									jb.getString("errormess"),
									Toast.LENGTH_SHORT).show();
							int state = jb.getInt("state");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("shuchu", t);
					}
				});
	}

	// 修改地址接口
	private void changeAddress() {
		// Posts only uid and city_id. The address text was already changed before this call, so a
		// failed request leaves the new city displayed.
		HttpParams params = new HttpParams();
		params.put("uid", uid);
		params.put("city_id", city_id);
		Log.i("shuchu", uid + "," + headFile);
		kjHttp.post(" http://203.0.113.12:8086/v1/user/address?access-token=ACCESS_TOKEN",
				params, false, new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						Log.i("shuchu", strMsg);
						Toast.makeText(SettingCenterActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						JSONObject jb;
						try {
							jb = new JSONObject(t);
							Toast.makeText(SettingCenterActivity.this,
									jb.getString("errormess"),
									Toast.LENGTH_SHORT).show();
							int state = jb.getInt("state");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("shuchu", t);
					}
				});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	

}
