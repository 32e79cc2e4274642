/*
 * Tests phone and email registration and the agreement link. The phone path asks for a code, is
 * refused with a wrong one, waits out the countdown and then goes through SetPassActivity. The
 * email path registers in one step. Each new password is checked both in StandIn's state and by a
 * real login. The last test trips every local check and counts the prompts.
 */
package com.lorrivik;

import static com.lorrivik.LoginActivityTest.logIn;
import static com.lorrivik.LoginActivityTest.next;
import static com.lorrivik.LoginActivityTest.opened;
import static com.lorrivik.LoginActivityTest.storedPassword;
import static com.lorrivik.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormerex.user.setting.AboutAppActivity;
import com.dormerex.wineplayer.MainActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.StandIn;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void phoneRegistrationThenLogin() throws Exception {
		// A unique 11-digit phone: a nanoTime ending in 000012345 gives 13000012345, as %09d pads
		// the remainder to nine digits.
		final String phone = "13" + String.format("%09d", System.nanoTime() % 1000000000L);
		RegistPhoneOneActivity one = Robolectric.setupActivity(RegistPhoneOneActivity.class);
		final TextView getCode = (TextView) one.findViewById(R.id.btn_register_one_getcheckcode);
		type(one, R.id.et_register_one_phone, phone);
		getCode.performClick();
		// The countdown label shows the code was sent.
		StandIn.until(() -> getCode.getText().toString().endsWith("秒后重新获取"));

		// a wrong code keeps the user here with the stand-in's message
		String code = StandIn.code(phone);
		// Guaranteed wrong: 111111 if the real code is 000000, else 000000.
		type(one, R.id.et_register_one_code, code.equals("000000") ? "111111" : "000000");
		ShadowToast.reset();
		one.findViewById(R.id.btn_register_one_next).performClick();
		StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(next(one));
		// the countdown (sixty seconds) runs to its end and offers a new code
		Thread.sleep(55000);
		StandIn.until(() -> "获取验证码".equals(getCode.getText().toString()));

		type(one, R.id.et_register_one_code, code);
		one.findViewById(R.id.btn_register_one_next).performClick();
		Intent toSetPass = opened(one);
		assertEquals(SetPassActivity.class.getName(), toSetPass.getComponent().getClassName());

		// Built from the started intent, so SetPassActivity gets what the code check passed on.
		final SetPassActivity setPass = Robolectric.buildActivity(SetPassActivity.class, toSetPass).setup().get();
		type(setPass, R.id.et_setpass_pass1, "vino2024");
		type(setPass, R.id.et_setpass_pass2, "vino2024");
		setPass.findViewById(R.id.btn_setpass_ok).performClick();
		// SetPassActivity finishes once StandIn has stored the password.
		StandIn.until(setPass::isFinishing);
		assertEquals("vino2024", storedPassword(phone));

		assertEquals(MainActivity.class.getName(), next(logIn(phone, "vino2024")));
	}

	@Test
	public void emailRegistrationThenLoginAndBack() {
		String email = "r" + System.nanoTime() + "@wine.test";
		RegistPhoneOneActivity one = Robolectric.setupActivity(RegistPhoneOneActivity.class);
		one.findViewById(R.id.tv_phone_to_email).performClick();
		// The link to email registration starts RegistEmailActivity, read without waiting since no
		// request is involved.
		Intent toEmail = shadowOf(one).getNextStartedActivity();
		assertEquals(RegistEmailActivity.class.getName(), toEmail.getComponent().getClassName());

		final RegistEmailActivity reg = Robolectric.buildActivity(RegistEmailActivity.class, toEmail).setup().get();
		type(reg, R.id.et_register_email, email);
		type(reg, R.id.et_register_email_pass, "merlot88");
		reg.findViewById(R.id.btn_register_email_ok).performClick();
		StandIn.until(reg::isFinishing);
		assertEquals("merlot88", storedPassword(email));
		assertEquals(MainActivity.class.getName(), next(logIn(email, "merlot88")));

		// A fresh email screen, so the back link's start is the only one in its queue.
		RegistEmailActivity again = Robolectric.setupActivity(RegistEmailActivity.class);
		again.findViewById(R.id.tv_email_to_phone).performClick();
		assertEquals(RegistPhoneOneActivity.class.getName(), next(again));
	}

	@Test
	public void protocolOpensTheAgreementPage() throws Exception {
		RegistPhoneOneActivity one = Robolectric.setupActivity(RegistPhoneOneActivity.class);
		one.findViewById(R.id.ll_protocol).performClick();
		Intent toProtocol = shadowOf(one).getNextStartedActivity();
		assertEquals(AboutAppActivity.class.getName(), toProtocol.getComponent().getClassName());

		AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class, toProtocol).setup().get();
		WebView page = (WebView) about.findViewById(R.id.webView1);
		// The page is a local asset, and the asset itself is read below to check that it holds the
		// agreement's title.
		assertEquals("file:///android_asset/protocol_v2.0.html", shadowOf(page).getLastLoadedUrl());
		try (InputStream in = about.getAssets().open("protocol_v2.0.html")) {
			// The \A delimiter makes the whole stream one token, so next() returns the full file.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户注册协议"));
		}
	}

	@Test
	public void emptyOrMismatchedFieldsArePrompted() {
		RegistPhoneOneActivity one = Robolectric.setupActivity(RegistPhoneOneActivity.class);
		one.findViewById(R.id.btn_register_one_getcheckcode).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(one, R.id.et_register_one_phone, "13900000000");
		one.findViewById(R.id.btn_register_one_next).performClick();
		assertEquals("请输入手机号或验证码", ShadowToast.getTextOfLatestToast());

		RegistEmailActivity email = Robolectric.setupActivity(RegistEmailActivity.class);
		type(email, R.id.et_register_email, "x@wine.test");
		email.findViewById(R.id.btn_register_email_ok).performClick();
		// The password was left empty, so the email screen prompts instead of sending.
		assertEquals("请输入邮箱和密码", ShadowToast.getTextOfLatestToast());

		SetPassActivity setPass = Robolectric.setupActivity(SetPassActivity.class);
		setPass.findViewById(R.id.btn_setpass_ok).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(setPass, R.id.et_setpass_pass1, "vino2024");
		type(setPass, R.id.et_setpass_pass2, "vino2042");
		setPass.findViewById(R.id.btn_setpass_ok).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// Five clicks gave five prompts, one each, with no answer toast among them.
		assertEquals(5, ShadowToast.shownToastCount());
	}
}
