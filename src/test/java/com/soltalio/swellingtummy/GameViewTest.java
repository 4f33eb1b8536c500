package com.soltalio.swellingtummy;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
	@Test
	public void tapOnPlayStartsAGame() {
		Host host = new Host();
		host.tapPlay();
		assertTrue(host.condition() instanceof PlayCondition);
	}
}
