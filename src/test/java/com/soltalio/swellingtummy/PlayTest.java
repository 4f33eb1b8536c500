/*
 * Runs PlayCondition with real timer ticks, reads its private fields with Host.get and places the
 * pig by hand to force a bump or a pop. JUnit builds a new instance for each test, so the
 * constructor gives every test a fresh host already in play. Each runUntil wait fails after ten
 * seconds, so every expected event must come within that time.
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private final Host mHost = new Host();
	private final PlayCondition mPlay;
	private final Swine mSwine;

	public PlayTest() {
		mHost.tapPlay();
		mPlay = (PlayCondition) mHost.condition();
		mSwine = Host.get(mPlay, "mSwine");
	}

	@Test
	public void touchDownBreathesInAndRisesTouchUpBreathesOutAndSinks() {
		mHost.runUntil(() -> mSwine.tick < 0);
		mHost.touch(MotionEvent.ACTION_DOWN, 300, 100);
		assertEquals(1, mSwine.costume);
		assertTrue(mHost.played(R.raw.oink1) > 0);
		float y = mSwine.y;
		// y grows downward, so rising more than 5 pixels means y drops below its value at the
		// touch.
		mHost.runUntil(() -> mSwine.y < y - 5);
		assertEquals(0, mSwine.costume);

		mHost.touch(MotionEvent.ACTION_UP, 300, 100);
		assertEquals(1, mSwine.costume);
		assertTrue(mHost.played(R.raw.oink2) > 0);
		float top = mSwine.y;
		// After breathing out, the pig must sink more than 5 pixels and then show costume 2.
		mHost.runUntil(() -> mSwine.y > top + 5);
		assertEquals(2, mSwine.costume);
	}

	@Test
	public void garlandComesInFromTheRightAndABumpKnocksThePigDown() {
		Garlands garlands = Host.get(mPlay, "mGarlands");
		List<?> list = Host.get(garlands, "mGarlands");
		mHost.runUntil(() -> !list.isEmpty());
		Object garland = list.get(0);
		float x = Host.get(garland, "x");
		assertTrue(x > mHost.view.getWidth());
		assertTrue(Host.<Boolean>get(garland, "levelLower"));
		mHost.runUntil(() -> Host.<Float>get(garland, "x") < mHost.view.getWidth() - 60);

		// The pig is put on the lower garland, just below its top.
		mSwine.x = Host.<Float>get(garland, "x") + Host.<Integer>get(garlands, "mGarlandWidth") / 2f;
		// Garland y counts up from the bottom, so height minus y is its top on screen and 10 more
		// lies inside it.
		mSwine.y = mHost.view.getHeight() - Host.<Float>get(garland, "y") + 10;
		mSwine.vy = 0;
		mHost.runUntil(() -> mSwine.falling);
		assertTrue(Host.<Boolean>get(garland, "sick"));
		mHost.touch(MotionEvent.ACTION_DOWN, 300, 100);
		assertEquals(4, mSwine.ay, 0);
	}

	@Test
	public void aBalloonThatMeetsThePigPopsForPoints() {
		Balloons balloons = Host.get(mPlay, "mBalloons");
		List<?> list = Host.get(balloons, "mBalloons");
		// The wait lasts until the first balloon's centre is 50 pixels inside the right edge, so
		// the pig can be put on it on screen.
		mHost.runUntil(() -> !list.isEmpty() && Host.<Float>get(list.get(0), "x") < mHost.view.getWidth() - 50);
		Object balloon = list.get(0);
		Bitmap score = Host.get(mPlay, "mScoreText");

		mSwine.x = Host.get(balloon, "x");
		mSwine.y = Host.get(balloon, "y");
		mSwine.vy = 0;
		mHost.runUntil(() -> Host.<Integer>get(mPlay, "mScore") > 0);
		// Exactly one balloon's POINTS, 10, must be scored.
		assertEquals(10, (int) Host.<Integer>get(mPlay, "mScore"));
		assertFalse(Host.<Boolean>get(balloon, "active"));
		assertTrue(mHost.played(R.raw.pop) > 0);
		assertTrue(Host.<Bitmap>get(mPlay, "mScoreText").getWidth() > score.getWidth());
		assertTrue(Host.<Float>get(mPlay, "mExtraSpeedFactor") > PlayCondition.SPEED_LOW);
	}

	@Test
	public void theFloorCostsALifeAndTheLastEndsTheGame() {
		assertEquals(3, mSwine.lives);
		mHost.runUntil(() -> mSwine.lives == 2);
		assertTrue(mHost.played(R.raw.oink3) > 0);
		mHost.runUntil(() -> mHost.condition() instanceof IntroCondition);
		int score = Host.get(mPlay, "mScore");
		assertEquals(mHost.activity.getString(R.string.game_over, score), ShadowToast.getTextOfLatestToast());
	}
}
