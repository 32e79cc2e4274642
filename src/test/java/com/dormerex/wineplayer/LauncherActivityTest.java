package com.dormerex.wineplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dormerex.wineplayer.splash.Splash1Activity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	@Test
	public void firstStartFadesIntoTheGuide() {
		LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Splash1Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(true, launcher.isFinishing());
	}
}
