/*
 * The activity is set up and the main looper idled before drawing, so the decor view already has
 * its size and the work posted during start-up has run. The view is then drawn into a bitmap of
 * the same size and written out as a PNG.
 */
package com.zallefen.lamps;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Starts the game as Android does and draws its screen to target/lamps.png: mvn -B test -Dtest=LAMPSLauncher
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LAMPSLauncher {

	@Test
	public void start() throws Exception {
		LAMPSActivity activity = Robolectric.buildActivity(LAMPSActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		// ARGB_8888 stores four bytes per pixel, so the picture keeps full colour and alpha.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// Quality 100 is ignored for lossless PNG; the target folder must already exist, or
		// FileOutputStream throws FileNotFoundException.
		picture.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/lamps.png"));
	}
}
