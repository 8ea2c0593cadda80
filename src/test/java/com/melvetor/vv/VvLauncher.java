package com.melvetor.vv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melvetor.vv.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts VV under Robolectric (not a test; see the README): types each line of -Dvv.say, split at
 * "|", into the message box and sends it, prints the chat and saves the screen to target/vv.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VvLauncher {

	@Test
	public void launch() throws Exception {
		MainActivity main = Host.start();
		for (String line : System.getProperty("vv.say", "").split("\\|")) {
			Host.say(main, line);
		}
		Host.until(() -> !Host.lastReply(main).startsWith("> "));
		for (String row : Host.chat(main)) {
			System.out.println(row);
		}
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/vv.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
