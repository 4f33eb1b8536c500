/*
 * Checks HSLColor both ways on a 0 to 255 scale, where hue 85 is green and 170 is blue, a third
 * and two thirds of the way round.
 */
package com.soltalio.swellingtummy;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HSLColorTest {
	@Test
	public void convertsHslToRgbAndBack() {
		// Full saturation at lightness 127 gives a channel of 254, twice the lightness.
		assertEquals(Color.rgb(254, 0, 0), HSLColor.toRGB(0, 255, 127));
		assertEquals(Color.rgb(0, 254, 0), HSLColor.toRGB(85, 255, 127));
		assertEquals(Color.rgb(128, 128, 128), HSLColor.toRGB(200, 0, 128));

		HSLColor hsl = new HSLColor(0, 0, 0);
		hsl.setColor(Color.rgb(0, 0, 255));
		assertEquals(170, hsl.hue());
		assertEquals(255, hsl.saturation(), 0);
		assertEquals(128, hsl.lightness(), 0);
		hsl.setColor(Color.rgb(255, 0, 128));
		assertEquals(Color.rgb(255, 0, 128), hsl.color());
		hsl.setColor(Color.rgb(51, 51, 51));
		assertEquals(0, hsl.hue());
		assertEquals(0, hsl.saturation(), 0);
		assertEquals(51, hsl.lightness(), 0);
	}
}
