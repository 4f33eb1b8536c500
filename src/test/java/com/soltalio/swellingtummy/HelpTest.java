package com.soltalio.swellingtummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	@Test
	public void helpTextScrollsBouncesAtBothEndsAndBackReturnsToTheIntro() {
		Host host = new Host();
		// The bottom-left corner of the intro opens help.
		host.tap(5, host.view.getHeight() - 5);
		HelpCondition help = (HelpCondition) host.condition();
		// The help text bitmap is made after entering, so the test waits for it.
		host.runUntil(() -> Host.get(help, "mHelpText") != null);
		// Word-wrapped into more lines than the landscape screen shows.
		assertTrue(Host.<Bitmap>get(help, "mHelpText").getHeight() > host.view.getHeight());
		float margin = Host.get(help, "mLeft");
		// At rest the text sits with equal left and top margins.
		assertEquals(margin, Host.get(help, "mTop"), 0);

		// A flick up scrolls the text up until its bottom end bounces with a pop.
		host.touch(MotionEvent.ACTION_DOWN, 300, 300);
		host.touch(MotionEvent.ACTION_MOVE, 300, 240);
		// The finger is held until the scroll has begun, so the release is a flick, not a tap.
		host.runUntil(() -> Host.<Float>get(help, "mTop") < margin);
		host.touch(MotionEvent.ACTION_UP, 300, 240);
		host.runUntil(() -> host.played(R.raw.pop) > 0);
		// mMinY is the lowest mTop, where the bottom end of the text stops.
		assertEquals(Host.<Float>get(help, "mMinY"), Host.get(help, "mTop"), 0);

		// A flick down scrolls it back until its top bounces with a pop.
		int pops = host.played(R.raw.pop);
		host.touch(MotionEvent.ACTION_DOWN, 300, 100);
		host.touch(MotionEvent.ACTION_MOVE, 300, 160);
		host.runUntil(() -> Host.<Float>get(help, "mTop") > Host.<Float>get(help, "mMinY"));
		host.touch(MotionEvent.ACTION_UP, 300, 160);
		host.runUntil(() -> host.played(R.raw.pop) > pops);
		assertEquals(margin, Host.get(help, "mTop"), 0);

		host.back();
		assertTrue(host.condition() instanceof IntroCondition);
	}
}
