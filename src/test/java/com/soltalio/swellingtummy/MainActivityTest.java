/*
 * Checks that the launched view fills a 640 by 360 screen, starts on the intro, and shows
 * background at column 396, which is 0.618 × 640 = 395.52 rounded by f2i, on row 306.
 */
package com.soltalio.swellingtummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startShowsTheIntroFullScreen() {
		Host host = new Host();
		assertEquals(640, host.view.getWidth());
		assertEquals(360, host.view.getHeight());
		assertTrue(host.condition() instanceof IntroCondition);
		// The pig keeps its picture's shape, so the sky shows just below it.
		int x = GameView.f2i(0.618f * 640);
		assertEquals(host.activity.getColor(R.color.colorBackground), host.screen().getPixel(x, 306));
	}
}
