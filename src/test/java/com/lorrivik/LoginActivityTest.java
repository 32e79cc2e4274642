/*
 * Tests the login screen and supplies the static helpers that FindPassTest and RegisterTest
 * import: typing into fields, reading the screen queue, waiting for a started screen, reading a
 * stored password and logging in. logIn and opened block in StandIn.until until StandIn's answer
 * has shown on screen. next and opened consume the intents they return, so successive calls walk
 * the started screens in order.
 */
package com.lorrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dormerex.wineplayer.MainActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.StandIn;
import com.dormerex.wineplayer.utils.SharedpfTools;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		StandIn.start();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The class name of the next screen opened (the app's whole queue), or null. */
	static String next(Activity screen) {
		// getNextStartedActivity removes the intent it returns, so a second call sees the next
		// start or null.
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Waits for the stand-in's answer to open the next screen. */
	static Intent opened(final Activity screen) {
		// peek leaves the intent queued while waiting, so the get below still returns it.
		StandIn.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The password the stand-in stored for the user with this phone or email, or null. */
	static String storedPassword(String account) {
		// Comparing JsonPrimitive with equals matches either field holding the same string; a user
		// lacking a field gives null, which never equals the key. The first matching user in the
		// users array wins.
		JsonPrimitive key = new JsonPrimitive(account);
		for (JsonElement e : JsonParser.parseString(StandIn.state()).getAsJsonObject().getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			if (key.equals(u.get("mobile")) || key.equals(u.get("email"))) {
				return u.get("password").getAsString();
			}
		}
		return null;
	}

	/** Logs in through the login screen and waits for the stand-in's answer. */
	static LoginActivity logIn(String account, String password) {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.edt_username, account);
		type(login, R.id.edt_pass, password);
		// Reset so the wait below ends on a toast from this attempt; logIn thus returns only after
		// some toast, the local prompt when a field is empty.
		ShadowToast.reset();
		login.findViewById(R.id.btn_login_tang).performClick();
		StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	@Test
	public void loginStoresTheSessionAndOpensTheMainScreen() {
		LoginActivity login = logIn("13800000003", "zhang789");

		// A good login opens MainActivity and finishes the login screen.
		assertEquals(MainActivity.class.getName(), next(login));
		assertTrue(login.isFinishing());
		SharedpfTools sp = SharedpfTools.getInstance(login);
		assertTrue(sp.getLoginStatus());
		assertEquals(3, sp.getUserID());
		assertEquals("Wine老张", sp.getUserName());
		// Logging in with phone and password is stored as login mode false.
		assertEquals(false, sp.getLoginMode());
	}

	@Test
	public void emptyFieldIsPromptedAndNothingSent() throws InterruptedException {
		LoginActivity login = logIn("13800000003", "");
		// logIn returned at the local prompt, so time is given for any request's answer before
		// counting toasts.
		Thread.sleep(300);// an answer, had anything been sent, would show a second toast
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("请输入帐号和密码", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(next(login));
		// A refused attempt leaves the stored login status false.
		assertEquals(false, SharedpfTools.getInstance(login).getLoginStatus());
	}

	@Test
	public void linksOpenPhoneRegistrationAndFindPassword() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.tv_register).performClick();
		assertEquals(RegistPhoneOneActivity.class.getName(), next(login));
		login.findViewById(R.id.tv_find_pass).performClick();
		// next consumes in order, so each assert sees the screen its own click opened.
		assertEquals(FindPassOneActivity.class.getName(), next(login));
	}
}
