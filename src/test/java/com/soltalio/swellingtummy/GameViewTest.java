/*
 * Drives GameView through a Host, checking which condition is current after taps and Back, whether
 * the activity finishes, and that the sound switch silences every sound. Taps land at fixed spots:
 * bottom right is Play and bottom centre the sound icon.
 */
package com.soltalio.swellingtummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
	@Test
	public void tapOnPlayStartsAGame() {
		Host host = new Host();
		host.tapPlay();
		assertTrue(host.condition() instanceof PlayCondition);
		// Entering play shows the tap_screen toast at once, before any tick has run.
		assertEquals(host.activity.getString(R.string.tap_screen), ShadowToast.getTextOfLatestToast());
		// After 200 ms of real ticks the game must still be in play.
		host.run(200);
		assertTrue(host.condition() instanceof PlayCondition);
	}

	@Test
	public void backInPlayReturnsToTheIntro() {
		Host host = new Host();
		host.tapPlay();
		host.run(100);
		host.back();
		assertTrue(host.condition() instanceof IntroCondition);
		assertFalse(host.activity.isFinishing());
	}

	@Test
	public void backOnTheIntroClosesTheApp() {
		Host host = new Host();
		host.back();
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void soundIconSwitchesSoundOffAndOn() {
		Host host = new Host();
		Bitmap on = host.screen();
		host.tap(host.view.getWidth() / 2f, host.view.getHeight() - 5);
		assertFalse(host.view.getSound());
		// The icon's drawing changes, so the screen differs from the one saved with sound on.
		assertFalse(on.sameAs(host.screen()));
		host.tapPlay();
		host.touch(MotionEvent.ACTION_DOWN, 100, 100);
		host.touch(MotionEvent.ACTION_UP, 100, 100);
		assertEquals(0, host.played(R.raw.oink1));
		assertEquals(0, host.played(R.raw.oink2));
		// soundPop is called directly because GameView checks the sound flag itself.
		host.view.soundPop();
		assertEquals(0, host.played(R.raw.pop));

		host.back();
		host.tap(host.view.getWidth() / 2f, host.view.getHeight() - 5);
		assertTrue(host.view.getSound());
		assertTrue(on.sameAs(host.screen()));
		host.tapPlay();
		host.touch(MotionEvent.ACTION_DOWN, 100, 100);
		assertTrue(host.played(R.raw.oink1) > 0);
	}
}
