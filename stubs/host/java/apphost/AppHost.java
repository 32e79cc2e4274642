// Stand-in for the device: runs the app under Robolectric against the running server stand-in.
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormerex.wineplayer.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts LauncherActivity and follows each activity it starts until one waits for the user, printing
 * each screen's activity name and visible texts and saving a picture of it in target/screens.
 * Run by `mvn test -Dtest=AppHost` with the server stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

	@Test
	public void run() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		for (int screen = 1; activity != null; screen++) {
			settle();
			View root = activity.getWindow().getDecorView();
			StringBuilder texts = new StringBuilder();
			collect(root, texts);
			File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream(png)) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen " + screen + ": " + activity.getClass().getName() + " " + texts + " -> " + png);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			activity = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent()
					.getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		System.out.println("the last screen waits for the user");
	}

	/** Lets animations run and the stand-in's answers arrive, until the screen starts another. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 15 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(100);
		}
	}

	/** Collects the visible texts; a view's entrance animation is shown at its end. */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		view.clearAnimation();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
