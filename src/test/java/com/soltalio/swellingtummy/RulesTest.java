/*
 * Checks game rules on parts built directly on the host's view: the swine's lives, garland order
 * and bumps, sprite collision, letter widths, the intro buttons and the timer. Most tests call
 * methods straight away instead of waiting for ticks.
 */
package com.soltalio.swellingtummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final Host mHost = new Host();

	@Test
	public void swineHasFourStartsAndTheCeilingKnocksItDown() {
		Swine swine = new Swine(mHost.view);
		// A fresh swine allows three restarts and refuses the fourth; start makes restarts
		// possible again.
		for (int i = 0; i < 3; ++i)
			assertTrue(swine.restart());
		assertFalse(swine.restart());
		swine.start();
		assertTrue(swine.restart());

		// At y of 1 the pig is at the top: one move returns true and leaves it falling, and
		// inhaling then shows costume 2 and plays no oink.
		swine.y = 1;
		assertTrue(swine.move(mHost.view, new Garlands(mHost.view, 100)));
		assertTrue(swine.falling);
		swine.inhale(mHost.view);
		assertEquals(2, swine.costume);
		assertEquals(0, mHost.played(R.raw.oink1));
	}

	@Test
	public void garlandsAlternateCountABumpOnceAndStartOverAfterStop() {
		Garlands garlands = new Garlands(mHost.view, 200);
		List<?> list = Host.get(garlands, "mGarlands");
		while (list.size() < 2)
			garlands.move(PlayCondition.SPEED_HIGH);
		assertTrue(Host.<Boolean>get(list.get(0), "levelLower"));
		assertFalse(Host.<Boolean>get(list.get(1), "levelLower"));

		Swine swine = new Swine(mHost.view);
		Object lower = list.get(0);
		swine.x = Host.<Float>get(lower, "x") + 5;
		swine.y = mHost.view.getHeight() - Host.<Float>get(lower, "y") + 10;
		assertTrue(garlands.bumpIntoSwine(swine));
		// A second call at the same position returns false, so a bump counts once.
		assertFalse(garlands.bumpIntoSwine(swine));

		garlands.stop();
		garlands.move(PlayCondition.SPEED_HIGH);
		// list was fetched before stop and is still checked, so this relies on stop clearing that
		// same list.
		assertEquals(1, list.size());
		assertTrue(Host.<Boolean>get(list.get(0), "levelLower"));
	}

	@Test
	public void spritesIntersectOnlyWhereSolidPixelsMeetAndCountLoadedCostumes() {
		SpriteData balloon = SpriteData.readFolder(mHost.view, "balloons", 100).get(0);
		int w = balloon.getWidth();
		int h = balloon.getHeight();
		// Offset by half the width, the two centres overlap where both pictures are solid.
		assertTrue(balloon.intersects(100, 100, 0, balloon, 100 + w / 2f, 100, 0));
		// The rectangles overlap at their corners, where both ellipses are transparent.
		assertFalse(balloon.intersects(100, 100, 0, balloon, 100 + w * 0.9f, 100 + h * 0.9f, 0));
		// Entries that load as no picture, here the colour folders, give no costumes.
		assertEquals(0, new SpriteData(mHost.view, "balloons", 100).getCostumeCount());
	}

	@Test
	public void lettersCountUnknownCharactersAsASpace() {
		Letters letters = mHost.view.getLetters();
		float a = letters.getWidth("a", 1);
		float space = letters.spaceWidth();
		// The space is expected to be half an o, within one pixel, and # is measured as a space.
		assertEquals(letters.getWidth("o", 1) / 2, space, 1);
		assertEquals(2 * a + space, letters.getWidth("a#a", 1), 0);
		assertEquals(a, letters.getWidth("A", 1), 0);
	}

	@Test
	public void introButtonsActOnlyOnDownAndUpInTheSameButton() {
		// Down in Play then up at bottom left, then an up in Play with no down of its own, must
		// all leave the intro current.
		mHost.touch(MotionEvent.ACTION_DOWN, mHost.view.getWidth() - 5, mHost.view.getHeight() - 5);
		mHost.touch(MotionEvent.ACTION_UP, 5, mHost.view.getHeight() - 5);
		mHost.touch(MotionEvent.ACTION_UP, mHost.view.getWidth() - 5, mHost.view.getHeight() - 5);
		assertTrue(mHost.condition() instanceof IntroCondition);
	}

	@Test
	public void timeEngineTicksInOrderOnTheMainThread() {
		List<Integer> ticks = new ArrayList<>();
		Object tag = new Object();
		// Ticks arrive on the main thread, so the plain list needs no locking; each must carry the
		// given tag.
		TimeEngine engine = TimeEngine.startTimer(tag, 5, (t, tick) -> {
			assertSame(tag, t);
			assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
			ticks.add(tick);
		});
		mHost.runUntil(() -> ticks.size() >= 5);
		engine.stopTimer();
		assertEquals(List.of(0, 1, 2, 3, 4), ticks.subList(0, 5));
	}
}
