package com.soltalio.swellingtummy;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the game under Robolectric, the Android host here: mvn -q test -Dtest=GameLauncher.
 * It shows the intro for three seconds, taps Play, plays two seconds and saves both screens
 * as target/intro.png and target/play.png.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
	@Test
	public void launch() throws IOException {
		Host host = new Host();
		// run spins the main looper in real time, so the timer's ticks animate the screens.
		host.run(3000);
		save(host, "target/intro.png");
		host.tapPlay();
		host.run(2000);
		save(host, "target/play.png");
	}

	private static void save(Host host, String path) throws IOException {
		// The path is relative to the working directory; FileOutputStream throws if target does
		// not exist.
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality of 100 has no effect.
			host.screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
