/*
 * Checks the launch path. The test advances the main looper by 2.5 seconds to cover the launcher's
 * delay, after which the launcher opens the guide on a first start, or the main screen once
 * SharedpfTools' first-launcher flag is true. Leaving the guide sets that flag.
 */
package com.dormerex.wineplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dormerex.wineplayer.splash.Splash1Activity;
import com.dormerex.wineplayer.utils.SharedpfTools;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	@Test
	public void firstStartFadesIntoTheGuide() {
		LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
		// idleFor moves the looper's clock forward, so the launcher's delayed step runs without
		// real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Splash1Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(true, launcher.isFinishing());
	}

	@Test
	public void laterStartFadesIntoTheMainScreen() {
		// The flag is set true, as leaving the guide sets it, so this start counts as a later one.
		SharedpfTools.getInstance(RuntimeEnvironment.getApplication()).setIsFirstLauncher(true);
		LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void leavingTheGuideMarksTheFirstStartDone() {
		Splash1Activity guide = Robolectric.setupActivity(Splash1Activity.class);
		// Tapping the guide picture leaves it for the main screen.
		guide.findViewById(R.id.iv_splash).performClick();

		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
		assertTrue(SharedpfTools.getInstance(guide).getIsFirstLauncher());
	}
}
