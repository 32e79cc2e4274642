/*
 * Sends one wrong-password login through LoginActivity to the server that StandIn starts before
 * each test. It checks that the server's message comes back as a toast while no other screen
 * opens.
 */
package com.dormerex.wineplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lorrivik.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A screen's request reaches the server stand-in and its answer reaches the screen. */
@RunWith(RobolectricTestRunner.class)
public class ServerPathTest {

	@Before
	public void startStandIn() {
		StandIn.start();
	}

	@Test
	public void wrongPasswordShowsTheStandInsMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.edt_pass)).setText("not-the-password");
		login.findViewById(R.id.btn_login_tang).performClick();

		// The answer arrives on another thread and is posted to the main looper, so the test waits
		// for any toast before checking its text.
		StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
