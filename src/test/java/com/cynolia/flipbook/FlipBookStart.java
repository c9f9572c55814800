/*
 * Starts the app's launcher activity under Robolectric with native graphics, waits for its loading
 * dialog to close, and saves the drawn screen as a PNG, printing the file path. The activity class
 * is read from the package's launch intent, so the one the manifest marks as the launcher is the
 * one started.
 */
package com.cynolia.flipbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: launches the app as the launcher does, under Robolectric, lets it load
 * its books and writes a picture of the screen to target/flipbook-start.png. Run it with the
 * README's start command; surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlipBookStart {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cynolia.flipbook");
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity app = Robolectric.buildActivity(main, launch).setup().get();
		// Up to 100 rounds, each 50 ms of real sleep plus 100 ms of looper time; after that the
		// picture is taken whether or not the dialog has closed.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Two more seconds of looper time run whatever is due by then before drawing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		View screen = app.getWindow().getDecorView();
		// The decor view is drawn at its own size, which gives the whole window.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/flipbook-start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("FlipBook started; its screen: " + file);
	}
}
