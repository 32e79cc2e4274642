/*
 * Tests finding a lost password: a code is asked for on FindPassOneActivity, then checked, and the
 * new password is set on FindPassTwoActivity. The first test registers its own email account, so
 * the reset has a known old password, and at the end it logs in with both passwords. The second
 * test only trips local checks, and counts toasts to show that no request went out. The typing,
 * screen-queue and login helpers come from LoginActivityTest.
 */
package com.lorrivik;

import static com.lorrivik.LoginActivityTest.logIn;
import static com.lorrivik.LoginActivityTest.next;
import static com.lorrivik.LoginActivityTest.opened;
import static com.lorrivik.LoginActivityTest.storedPassword;
import static com.lorrivik.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dormerex.wineplayer.MainActivity;
import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPassTest {

	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void newPasswordLogsInAndTheOldOneNoLonger() {
		// The nanoTime suffix makes the email differ on each run, so registration does not meet an
		// account already among StandIn's users.
		final String account = "f" + System.nanoTime() + "@wine.test";
		final RegistEmailActivity reg = Robolectric.setupActivity(RegistEmailActivity.class);
		type(reg, R.id.et_register_email, account);
		type(reg, R.id.et_register_email_pass, "oldpass1");
		reg.findViewById(R.id.btn_register_email_ok).performClick();
		// The registration screen finishes only after StandIn has accepted the account.
		StandIn.until(reg::isFinishing);

		final FindPassOneActivity one = Robolectric.setupActivity(FindPassOneActivity.class);
		final TextView send = (TextView) one.findViewById(R.id.btn_find_pass_send);
		type(one, R.id.et_find_pass_phone, account);
		send.performClick();
		// The send button turns into a countdown once the code request succeeds.
		StandIn.until(() -> send.getText().toString().endsWith("秒后重新获取"));

		// a wrong code keeps the user here with the stand-in's message
		String code = StandIn.code(account);
		// A code sure to differ from the real one: 111111 if the real code is 000000, otherwise
		// 000000.
		type(one, R.id.et_find_pass_code, code.equals("000000") ? "111111" : "000000");
		// Cleared so that the wait below sees only the toast caused by this click.
		ShadowToast.reset();
		one.findViewById(R.id.btn_find_pass_next).performClick();
		StandIn.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A wrong code starts no screen.
		assertNull(next(one));

		type(one, R.id.et_find_pass_code, code);
		one.findViewById(R.id.btn_find_pass_next).performClick();
		// Waits for the check to succeed; the started intent carries what FindPassTwoActivity
		// needs.
		Intent toTwo = opened(one);
		assertEquals(FindPassTwoActivity.class.getName(), toTwo.getComponent().getClassName());

		final FindPassTwoActivity two = Robolectric.buildActivity(FindPassTwoActivity.class, toTwo).setup().get();
		// Both fields get the same text, since a mismatch is refused locally, as the second test
		// shows.
		type(two, R.id.et_register_one_phone, "newpass9");
		type(two, R.id.et_register_one_code, "newpass9");
		two.findViewById(R.id.btn_register_one_next).performClick();
		assertEquals(LoginActivity.class.getName(), opened(two).getComponent().getClassName());
		// Reads the password straight out of StandIn's state, so the reset is proven on the server
		// side, not only by the screen.
		assertEquals("newpass9", storedPassword(account));

		assertEquals(MainActivity.class.getName(), next(logIn(account, "newpass9")));
		// The old password no longer works: nothing opens and the wrong-password toast shows.
		assertNull(next(logIn(account, "oldpass1")));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyOrMismatchedFieldsArePromptedAndNothingSent() throws InterruptedException {
		FindPassOneActivity one = Robolectric.setupActivity(FindPassOneActivity.class);
		one.findViewById(R.id.btn_find_pass_send).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(one, R.id.et_find_pass_phone, "13800000003");
		one.findViewById(R.id.btn_find_pass_next).performClick();
		assertEquals("请输入手机号或验证码", ShadowToast.getTextOfLatestToast());

		// Extras of the kind step one passes on, so the second screen can be opened on its own.
		Intent reset = new Intent().putExtra("ep", "13800000003").putExtra("code", "123456");
		FindPassTwoActivity two = Robolectric.buildActivity(FindPassTwoActivity.class, reset).setup().get();
		two.findViewById(R.id.btn_register_one_next).performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		type(two, R.id.et_register_one_phone, "newpass9");
		type(two, R.id.et_register_one_code, "newpass8");
		two.findViewById(R.id.btn_register_one_next).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

		Thread.sleep(300);// an answer, had anything been sent, would show another toast
		shadowOf(Looper.getMainLooper()).idle();
		// Four clicks produced four prompts, and no answer added a fifth toast.
		assertEquals(4, ShadowToast.shownToastCount());
		assertNull(next(one));
		assertNull(next(two));
	}
}
