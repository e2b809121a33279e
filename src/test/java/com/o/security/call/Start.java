/*
 * Runs as a test so that Robolectric's runner supplies the app and its shadows. NATIVE graphics
 * mode makes drawing produce real pixels in the saved image.
 */
package com.o.security.call;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the host's part only. Starts the app's launcher activity in
 * Robolectric as a phone's launcher would, with the stub server behind the app's addresses,
 * follows the activities it starts to the first screen and saves that screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Stubs.server();
		Activity activity = Stubs.launch();
		View screen = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's size, so the whole window, including its background,
		// is captured.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so a target directory must exist there.
		// try-with-resources closes the file even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("first screen: " + activity.getClass().getName() + ", saved as target/start.png");
	}
}
