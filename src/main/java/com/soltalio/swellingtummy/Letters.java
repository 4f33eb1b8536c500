/*
 * Builds a table of glyph drawables from the drawable resources whose names start with "icl_",
 * keyed by the character each one draws, and renders strings into bitmaps from it. The "o" glyph
 * sets the line height and, at half its width, the advance for any character without a glyph.
 * getLetter hands out a separate tinted copy per lookup. draw measures the text with those copies,
 * allocates one bitmap, then lays the glyphs out left to right; getWidth measures the same way
 * without drawing.
 */
package com.soltalio.swellingtummy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Letters {
	/**
	 * Half the intrinsic width of the "o" glyph, used as the advance for space and for any other
	 * character with no glyph; it stays 0 if no "o" resource exists.
	 */
	private int mSpaceWidth;
	private int mCharHeight;
	private Map<String,Drawable> mMap = new HashMap<>();
	
	Letters(GameView gameView) {
		// Reflection over the generated R.drawable class yields the name of every drawable
		// resource.
		Field[] list = R.drawable.class.getFields();
		// Load letter bitmaps from drawable resource files.
		for (Field f : list) {
			String name = f.getName();
			if (name.startsWith("icl_")) {
				Drawable img = gameView.loadDrawable(name, "drawable");
				if (img != null) {
					// For example "icl_dot" becomes "dot" and then "." below, while "icl_a" simply
					// becomes "a".
					name = name.substring("icl_".length());
					// Map resource names of punctuation marks to the characters they draw.
					switch (name) {
						case "apos":
							name = "'";
							break;
						case "dot":
							name = ".";
							break;
						case "comma":
							name = ",";
							break;
						case "dash":
							name = "-";
							break;
						case "exclam":
							name = "!";
							break;
						case "question":
							name = "?";
							break;
						case "colon":
							name = ":";
							break;
						case "semicolon":
							name = ";";
							break;
					}
					if (name.equals("o")) { // Use lower case 'o' as the reference size.
						mCharHeight = img.getIntrinsicHeight();
						mSpaceWidth = img.getIntrinsicWidth() / 2;
					}
					mMap.put(name, img);
				}
			}
		}
	}
	int spaceWidth() {
		return mSpaceWidth;
	}
	int charHeight() {
		return mCharHeight;
	}
	@Nullable
	Drawable getLetter(String character, int color) {
		Drawable letter = null;
		// Lookup is case-insensitive, as in getWidth.
		String c = character.toLowerCase();
		Drawable drawable = mMap.get(c);
		if (drawable != null) {
			try { // This code is kind of cumbersome.
				Drawable.ConstantState cs = drawable.getConstantState();
				if (cs != null) {
					// A new instance from the constant state takes the colour filter, so the
					// cached drawable in mMap is not tinted.
					letter = cs.newDrawable();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (letter != null) {
				// SRC_IN keeps the glyph's alpha shape and paints it entirely in the given colour.
				letter.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			}
		}
		return letter;
	}

	float getWidth(String text, float scale) {
		float w = 0;
		for (int i = 0; i < text.length(); ++i) {
			String c = text.substring(i, i + 1);
			Drawable drawable = mMap.get(c.toLowerCase());
			// Worked example: with "o" 40 px wide, "o o" gives 40 + 20 + 40 = 100, and scale 2
			// returns 200.
			w += (drawable != null ? drawable.getIntrinsicWidth() : mSpaceWidth);
		}
		return w * scale;
	}
	Bitmap draw(String text, int color, float scale) {
		List<Drawable> letters = new ArrayList<>();
		int w = 0;
		for (int i = 0; i < text.length(); ++i) {
			String c = text.substring(i, i + 1);
			Drawable letter = getLetter(c, color);
			w += (letter != null ? letter.getIntrinsicWidth() : mSpaceWidth);
			letters.add(letter);
		}
		// Width is summed unscaled and scaled once. Height is always mCharHeight * scale, so each
		// glyph is stretched to the "o" height.
		Bitmap bitmap = Bitmap.createBitmap(GameView.f2i(w * scale), GameView.f2i(mCharHeight * scale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		float x = 0;
		for (Drawable letter : letters) {
			// A character without a glyph leaves a gap one space wide and draws nothing.
			if (letter == null) {
				x += (mSpaceWidth * scale);
			} else {
				float letterWidth = letter.getIntrinsicWidth() * scale;
				// Bounds are rounded per glyph from the running float x, so scaled glyphs stay
				// adjacent without a cumulative rounding drift.
				letter.setBounds(GameView.f2i(x), 0, GameView.f2i(x + letterWidth), GameView.f2i(mCharHeight * scale));
				letter.draw(canvas);
				x += letterWidth;
			}
		}
		return bitmap;
	}
}
