/*
 * Drives the settings centre end to end against the server that StandIn runs. Each test registers
 * a fresh phone user, marks it logged in, fetches its profile and opens the centre with it. The
 * test then taps rows to open sub-screens, fills them in and saves. It hands each result back to
 * the centre and checks both the centre's labels and the user record in the server's store. open
 * keeps the started intent in started, which handBack later answers, so handBack must follow the
 * open of the same screen.
 */
package com.dormerex.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apphost.CropProgram;

import com.basepublic.addfriends.AddFriendActivity;
import com.dormerex.address.select.SelectAddressActivity;
import com.dormerex.wineplayer.MainActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.StandIn;
import com.dormerex.wineplayer.personal.PersonalActivity;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrivik.LoginActivity;
import com.lorrivik.LoginUserItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings centre of a freshly registered user, opened with the user as the personal centre loads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingCenterActivityTest {

	private static final String PASS = "first-pass";
	private String phone;
	private int uid;
	private SharedpfTools sp;
	private SettingCenterActivity centre;
	private Intent started;

	@Before
	public void openCentre() {
		StandIn.start();
		// Builds an 11-digit number from 139 and the last eight digits of the clock, zero-padded:
		// a remainder of 1234567 gives 13901234567, so the number changes with each set-up.
		phone = String.format("139%08d", System.nanoTime() % 100000000L);
		// Registers through regphone with an empty nickname and keeps the uid from the JSON
		// answer; every later lookup in the store goes by this uid.
		uid = JsonParser.parseString(StandIn.post("http://203.0.113.12:8086/v1/user/regphone", "phone", phone, "password", PASS, "nickname", "")).getAsJsonObject()
				.get("uid").getAsInt();
		sp = SharedpfTools.getInstance(RuntimeEnvironment.getApplication());
		sp.setUserID(uid);
		sp.setLoginStatus(true);
		// Asks userinfo for this user's own profile, with uid and fuid the same; Gson maps the
		// JSON keys onto LoginUserItem's fields of the same names.
		LoginUserItem user = new Gson().fromJson(StandIn.post("http://203.0.113.12:8086/v1/user/userinfo", "uid", "" + uid, "fuid", "" + uid), LoginUserItem.class);
		// The profile travels as the Serializable extra userItem; setup() takes the centre through
		// create, start and resume, so its views are ready to click.
		centre = Robolectric.buildActivity(SettingCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingCenterActivity.class).putExtra("userItem", user)).setup().get();
	}

	/** This user as the stand-in stores it. */
	private JsonObject stored() {
		// Reads the whole store and scans users for this uid; if no record matches, the test fails
		// with the uid named instead of a null error.
		for (JsonElement u : JsonParser.parseString(StandIn.state()).getAsJsonObject().getAsJsonArray("users")) {
			if (u.getAsJsonObject().get("id").getAsInt() == uid) {
				return u.getAsJsonObject();
			}
		}
		throw new AssertionError("user " + uid + " not stored");
	}

	private <T extends Activity> T open(int row, Class<T> screen) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each tap's intent
		// can be read only once; it is kept in started for handBack.
		centre.findViewById(row).performClick();
		started = shadowOf(centre).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** Types into a screen's field. */
	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** Taps 保存 in the title bar and waits until the stand-in's answer closed the screen. */
	private static void save(Activity screen) {
		screen.findViewById(R.id.right_text).performClick();
		// Waits until the screen finishes, which here happens on the server's answer posted to the
		// main looper; until fails the test after ten seconds.
		StandIn.until(screen::isFinishing);
	}

	/** The closed screen's result reaches the centre. */
	private void handBack(Activity screen) {
		// receiveResult pairs the screen's result code and data with started, the intent from the
		// last open, as if the centre's request had come back.
		shadowOf(centre).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private String shown(int id) {
		return ((TextView) centre.findViewById(id)).getText().toString();
	}

	private static void waitForToast(String text) {
		StandIn.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private Dialog dialogOf(int row) {
		centre.findViewById(row).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void nicknameIsSavedAndShown() {
		ChangeNicknameActivity screen = open(R.id.ll_myset_nickname, ChangeNicknameActivity.class);
		assertEquals(shown(R.id.tv_myset_nickname), ((EditText) screen.findViewById(R.id.et_change_nickname)).getText().toString());
		// substring(7) keeps the number's last four digits, so 13901234567 gives 品酒师4567.
		String name = "品酒师" + phone.substring(7);
		type(screen, R.id.et_change_nickname, name);
		save(screen);
		handBack(screen);

		assertEquals(name, shown(R.id.tv_myset_nickname));
		assertEquals(name, stored().get("nickname").getAsString());
	}

	@Test
	public void passwordChangesOnlyWithTheOldOneAndAConfirmedNewOneThatLogsIn() {
		ChangePassActivity screen = open(R.id.ll_myset_changepass, ChangePassActivity.class);
		type(screen, R.id.et_old_pass, PASS);
		type(screen, R.id.et_new_pass1, "second-pass");
		// The two new passwords differ in one letter. The toast is checked right after the tap
		// without waiting, so this check happens on the device, before any request.
		type(screen, R.id.et_new_pass2, "second-pasz");
		screen.findViewById(R.id.right_text).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.et_old_pass, "not-my-pass");
		type(screen, R.id.et_new_pass1, "second-pass");
		type(screen, R.id.et_new_pass2, "second-pass");
		screen.findViewById(R.id.right_text).performClick();
		// With matching new passwords but a wrong old one, the server's refusal is toasted and the
		// screen stays open.
		waitForToast("原密码错误");
		assertFalse(screen.isFinishing());

		type(screen, R.id.et_old_pass, PASS);
		// Only the old password is corrected; the matching new ones typed before stay in place.
		save(screen);
		assertEquals("second-pass", stored().get("password").getAsString());

		// The test logs out locally and logs in again with the phone and the new password. A
		// successful login finishes LoginActivity, starts MainActivity and sets the login flag
		// again.
		sp.setLoginStatus(false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edt_username, phone);
		type(login, R.id.edt_pass, "second-pass");
		login.findViewById(R.id.btn_login_tang).performClick();
		StandIn.until(login::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(sp.getLoginStatus());
	}

	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.tv_address_name)).getText().toString());
		}
		return names;
	}

	/** Taps the row named name once it is listed. */
	private static void pick(ListView list, String name) {
		// The list fills from the server asynchronously, so the test waits for the name before
		// looking up its position and clicking it; the index is passed as both position and id.
		StandIn.until(() -> rows(list).contains(name));
		int i = rows(list).indexOf(name);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	@Test
	public void regionWalksDownGoesBackUpAndSavesTheCity() {
		SelectAddressActivity screen = open(R.id.ll_myset_address, SelectAddressActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_select_address);
		// Picking a country lists its regions; back then returns one level up to the country list
		// instead of closing the screen.
		pick(list, "中国");
		StandIn.until(() -> rows(list).contains("北京"));
		screen.onBackPressed();
		StandIn.until(() -> rows(list).contains("法国"));
		assertFalse(screen.isFinishing());

		// A district is the last level: picking it closes the screen, the centre shows the city 上海
		// rather than the district, and the save's toast comes after the result is handed back.
		pick(list, "中国");
		pick(list, "上海");
		pick(list, "浦东新区");
		assertTrue(screen.isFinishing());
		handBack(screen);

		assertEquals("上海", shown(R.id.tv_myset_address));
		waitForToast("地区修改成功");
		assertEquals(12, stored().get("city_id").getAsInt());
	}

	@Test
	public void genderDialogSavesWomanOrManAndCancelSendsNothing() {
		Dialog dialog = dialogOf(R.id.ll_myset_gender);
		// The gender dialog reuses the ids of the picture-choice dialog: its title is shown, album
		// picks woman and camera picks man.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.choose_title).getVisibility());
		dialog.findViewById(R.id.choose_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("", stored().get("sex").getAsString());

		dialogOf(R.id.ll_myset_gender).findViewById(R.id.choose_album).performClick();
		StandIn.until(() -> shown(R.id.tv_myset_xingbie).equals("女"));
		// The store keeps 2 for woman and 1 for man, matching LoginUserItem's sex codes, while the
		// label shows the characters.
		assertEquals("2", stored().get("sex").getAsString());

		dialogOf(R.id.ll_myset_gender).findViewById(R.id.choose_cam).performClick();
		StandIn.until(() -> shown(R.id.tv_myset_xingbie).equals("男"));
		assertEquals("1", stored().get("sex").getAsString());
	}

	@Test
	public void signatureCountsDownAndIsSavedAndShown() {
		ChangeSignatureActivity screen = open(R.id.ll_myset_signature, ChangeSignatureActivity.class);
		TextView notify = (TextView) screen.findViewById(R.id.tv_notify);
		// The counter shows 20 minus the typed length, so the five characters of 只喝波尔多 leave 15.
		assertEquals("还可以输入20个字", notify.getText().toString());
		type(screen, R.id.et_change_signature, "只喝波尔多");
		assertEquals("还可以输入15个字", notify.getText().toString());
		save(screen);
		handBack(screen);

		assertEquals("只喝波尔多", shown(R.id.tv_myset_sinature));
		assertEquals("只喝波尔多", stored().get("sign").getAsString());
	}

	@Test
	public void emailAsksForVerificationAndPhoneIsSavedAndShown() {
		ChangeEmailActivity email = open(R.id.ll_myset_email, ChangeEmailActivity.class);
		String address = "u" + phone + "@example.com";
		type(email, R.id.et_change_email, address);
		save(email);
		// The email screen is not handed back. Instead the test checks its toast, a verification
		// code held by the server and the stored address.
		assertEquals("验证邮件已发送到" + address, ShadowToast.getTextOfLatestToast());
		assertNotNull(StandIn.code(address));
		assertEquals(address, stored().get("email").getAsString());

		ChangePhoneActivity screen = open(R.id.ll_myset_phone, ChangePhoneActivity.class);
		// Swaps the 139 prefix for 137, so 13901234567 becomes 13701234567.
		String number = "137" + phone.substring(3);
		type(screen, R.id.et_change_phone, number);
		save(screen);
		handBack(screen);

		assertEquals(number, shown(R.id.tv_myset_phone));
		assertEquals(number, stored().get("mobile").getAsString());
	}

	/** Writes a 600x400 picture to file: a blue middle square between red strips. */
	private static void picture(File file) throws Exception {
		// The blue square spans x 100 to 500 over the full height, 400 by 400, leaving red strips
		// 100 pixels wide on the left and right.
		Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		new Canvas(picture).drawRect(100, 0, 500, 400, blue);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The device's crop program answers the centre's crop request; the avatar the stand-in then stores is its middle square. */
	private void cropAndCheckUpload() throws Exception {
		String before = stored().get("avatar").getAsString();
		Intent cropping = shadowOf(centre).getNextStartedActivity();
		// CropProgram is started with the centre's crop request, and its result goes back to the
		// centre as if the device's crop screen had answered.
		CropProgram program = Robolectric.buildActivity(CropProgram.class, cropping).setup().get();
		shadowOf(centre).receiveResult(cropping, shadowOf(program).getResultCode(), shadowOf(program).getResultIntent());
		StandIn.until(() -> !stored().get("avatar").getAsString().equals(before));
		Bitmap avatar;
		// Fetches the stored avatar name as a PNG from the server's pics path and decodes it.
		try (InputStream in = new URL("http://203.0.113.12:8086/pics/" + stored().get("avatar").getAsString() + ".png").openStream()) {
			avatar = BitmapFactory.decodeStream(in);
		}
		// A 300-pixel square with blue in both far corners means the kept area lay inside the blue
		// middle and none of the red strips survived.
		assertEquals(300, avatar.getWidth());
		assertEquals(300, avatar.getHeight());
		assertEquals(Color.BLUE, avatar.getPixel(0, 0));
		assertEquals(Color.BLUE, avatar.getPixel(299, 299));
		ImageView head = (ImageView) centre.findViewById(R.id.iv_myset_head);
		assertEquals(300, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}

	/**
	 * Native graphics mode makes Robolectric draw, encode and decode real pixels, which the colour
	 * checks need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarFromTheAlbumOrTheCameraIsCroppedAndUploaded() throws Exception {
		// CropProgram is installed before any choice; without it the centre reports that no crop
		// app was found, as the next test shows.
		CropProgram.install(centre);
		File picked = new File(Environment.getExternalStorageDirectory(), "wine.png");
		picture(picked);
		dialogOf(R.id.ll_myset_head).findViewById(R.id.choose_album).performClick();
		Intent album = shadowOf(centre).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		shadowOf(centre).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		cropAndCheckUpload();
		waitForToast("头像上传成功");

		dialogOf(R.id.ll_myset_head).findViewById(R.id.choose_cam).performClick();
		Intent camera = shadowOf(centre).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera reply carries no data, so the test writes the picture to the EXTRA_OUTPUT
		// path the centre named before delivering RESULT_OK.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(centre).receiveResult(camera, Activity.RESULT_OK, null);
		cropAndCheckUpload();
	}

	@Test
	public void avatarCancelAndCameraWithoutCropProgram() {
		Dialog dialog = dialogOf(R.id.ll_myset_head);
		dialog.findViewById(R.id.choose_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(centre).getNextStartedActivity());

		dialogOf(R.id.ll_myset_head).findViewById(R.id.choose_cam).performClick();
		Intent camera = shadowOf(centre).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// A camera reply with no crop program installed ends with a toast, starts no further
		// activity and leaves the avatar empty.
		shadowOf(centre).receiveResult(camera, Activity.RESULT_OK, null);

		assertEquals("can't find crop app", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(centre).getNextStartedActivity());
		assertEquals("", stored().get("avatar").getAsString());
	}

	@Test
	public void addFriendsFindsByNameFollowsAndOpensTheUser() {
		AddFriendActivity screen = open(R.id.ll_myset_friends, AddFriendActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_content1);
		screen.findViewById(R.id.iv_search_1).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.et_search_name, "葡萄");
		screen.findViewById(R.id.iv_search_1).performClick();
		StandIn.until(() -> list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小葡萄", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.findViewById(R.id.tv_attention).performClick();
		// A follow is stored as a pair of this uid and 2, the found user's id, so the store's JSON
		// text is searched for that pair.
		StandIn.until(() -> StandIn.state().contains("[" + uid + ",2]"));

		list.performItemClick(row, 0, 0);
		Intent personal = shadowOf(screen).getNextStartedActivity();
		assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
		assertEquals(2, personal.getIntExtra("fuid", 0));
	}

	@Test
	public void aboutShowsTheHelpPageAndFeedbackIsStored() throws Exception {
		AboutAppActivity about = open(R.id.ll_myset_about, AboutAppActivity.class);
		WebView page = (WebView) about.findViewById(R.id.webView1);
		// The about screen loads help_v1.1.html from the app's assets; the test then reads the
		// whole file with Scanner's \A delimiter to check it holds the help heading.
		assertEquals("file:///android_asset/help_v1.1.html", shadowOf(page).getLastLoadedUrl());
		InputStream help = about.getAssets().open("help_v1.1.html");
		assertTrue(new Scanner(help, "UTF-8").useDelimiter("\\A").next().contains("获得帮助"));

		AdviceActivity advice = open(R.id.ll_myset_advice, AdviceActivity.class);
		String text = "希望多些宁夏的酒 " + phone;
		type(advice, R.id.et_advice_content, text);
		advice.findViewById(R.id.bn_advice_sure).performClick();
		StandIn.until(advice::isFinishing);
		// The check matches user_id and content side by side in the store's JSON, so it depends on
		// that field order.
		assertTrue(StandIn.state().contains("\"user_id\":" + uid + ",\"content\":\"" + text + "\""));
	}

	@Test
	public void logOutAsksFirstThenClearsTheLoginAndOpensLogin() {
		Dialog dialog = dialogOf(R.id.bn_quit);
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(sp.getLoginStatus());
		assertFalse(centre.isFinishing());

		dialogOf(R.id.bn_quit).findViewById(R.id.btn_accept).performClick();
		// Accepting clears the login flag, closes the centre and starts LoginActivity, which the
		// test then builds from that intent to check that it opens.
		assertFalse(sp.getLoginStatus());
		assertTrue(centre.isFinishing());
		Intent login = shadowOf(centre).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Robolectric.buildActivity(LoginActivity.class, login).setup();
	}
}
