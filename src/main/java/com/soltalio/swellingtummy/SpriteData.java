/*
 * Loads one sprite's costumes from an asset folder, scales each to a shared size, and precomputes
 * a per-pixel opacity mask for collision tests. Positions refer to a hot spot given as fractions
 * of width and height, centred by default. draw and rect both subtract the hot-spot offset, so the
 * bitmap drawn and the box tested line up. intersects first overlaps the bounding rectangles, then
 * compares the two masks over that overlap. readFolder builds one sprite per subfolder and orders
 * them by folder name.
 */
package com.soltalio.swellingtummy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class SpriteData {
	/**
	 * Pixels with alpha above 64 (of 255) count as solid for collisions.
	 */
	private static final int ALPHA_THRESHOLD = 64;

	private int mCostumeCount;
	private Bitmap[] mCostumes;
	/**
	 * Indexed [costume][x][y]; each entry is 1 for a solid pixel and 0 otherwise.
	 */
	private byte[][][] mAlphaMask;
	private int mWidth;
	private int mHeight;
	private float mSpotX;
	private float mSpotY;
	private String mName;

	SpriteData(GameView gameView, String path, float height) {
		String[] files = gameView.listAssetFolder(path);
		if (files != null) { // Read costume bitmap images from asset files.
			// Sorting makes each costume index follow the file-name order.
			Arrays.sort(files);
			mCostumeCount = files.length;
			mCostumes = new Bitmap[mCostumeCount];
			mWidth = -1;
			// Every costume gets the requested height. The width comes from the first image that
			// loads and is reused for all later ones. For example, height 216 and a 300×400 image
			// give 162.
			mHeight = GameView.f2i(height);
			int n = -1;
			for (String name : files) {
				++n;
				String fileName = path + File.separator + name;
				Drawable img = gameView.loadDrawable(fileName);
				if (img == null) {
					// Failed images are skipped by reusing the slot, leaving null slots at the
					// array end that mCostumeCount does not count.
					--n;
				} else {
					if (mWidth < 0) {
						mWidth = GameView.f2i(img.getIntrinsicWidth() * height / img.getIntrinsicHeight());
					}
					mCostumes[n] = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(mCostumes[n]);
					img.setBounds(0, 0, mWidth, mHeight);
					img.draw(canvas);
				}
			}
			// Counts only the bitmaps that loaded, so loops below never reach the trailing null
			// slots.
			mCostumeCount = n + 1;
			// Generate the alpha mask (used in collision detection).
			int[] dim = {mCostumeCount, Math.max(mWidth, 0), mHeight};
			// Mask is indexed [costume][x][y].
			mAlphaMask = (byte[][][])Array.newInstance(byte.class, dim);
			for (int i = 0; i < mCostumeCount; ++i) {
				Bitmap bmp = mCostumes[i];
				for (int x = 0; x < mWidth; ++x) {
					for (int y = 0; y < mHeight; ++y) {
						mAlphaMask[i][x][y] = (byte)(Color.alpha(bmp.getPixel(x, y)) > ALPHA_THRESHOLD ? 1 : 0);
					}
				}
			}
			// The hot spot defaults to the sprite's centre.
			mSpotX = mSpotY = 0.5f;
			String[] folders = path.split(File.separator);
			// The last path segment names the sprite and is the key readFolder sorts by.
			mName = folders[folders.length - 1];
		}
	}

	void draw(Canvas canvas, int costume, float x, float y, @Nullable Paint paint) {
		// For example, width 100 with spot 0.5 drawn at x = 300 puts the left edge at 250.
		canvas.drawBitmap(getCostume(costume), x - mWidth * mSpotX, y - mHeight * mSpotY, paint);
	}
	int getCostumeCount() {
		return mCostumeCount;
	}
	int getHeight() {
		return mHeight;
	}
	int getWidth() {
		return mWidth;
	}
	Bitmap getCostume(int i) {
		return mCostumes[i];
	}
	float getSpotX() {
		return mSpotX;
	}
	void setSpotX(float spotX) {
		mSpotX = spotX;
	}
	float getSpotY() {
		return mSpotY;
	}
	void setSpotY(float spotY) {
		mSpotY = spotY;
	}
	Rect rect(float x, float y) {
		int left = GameView.f2i(x - mWidth * mSpotX);
		int top = GameView.f2i(y - mHeight * mSpotY);
		return new Rect(left, top, left + mWidth, top + mHeight);
	}
	boolean intersects(float x1, float y1, int n1, SpriteData spriteData2, float x2, float y2, int n2) {
		boolean intersects = false;
		Rect rect1 = rect(x1, y1);
		Rect rect2 = spriteData2.rect(x2, y2);
		Rect intersection = new Rect();
		if (intersection.setIntersect(rect1, rect2)) {
			// Converts the overlap into each sprite's own pixel coordinates. For example, boxes at
			// left 100 and 130, both 50 wide, overlap on 130..150, giving left1 = 30, left2 = 0
			// and count = 20.
			int left1 = Math.max(intersection.left - rect1.left, 0);
			int top1 = Math.max(intersection.top - rect1.top, 0);
			int left2 = Math.max(intersection.left - rect2.left, 0);
			int top2 = Math.max(intersection.top - rect2.top, 0);
			int right1 = Math.min(intersection.right - rect1.left, mWidth);
			int bottom1 = Math.min(intersection.bottom - rect1.top, mHeight);
			int right2 = Math.min(intersection.right - rect2.left, spriteData2.mWidth);
			int bottom2 = Math.min(intersection.bottom - rect2.top, spriteData2.mHeight);
			// Rounding in rect can give the two sprites overlaps that differ by a pixel, so the
			// shorter span is used for both.
			int count = Math.min(right1 - left1, right2 - left2);
			int rows = Math.min(bottom1 - top1, bottom2 - top2);
			for (int x = 0; x < count; ++x) {
				for (int y = 0; y < rows; ++y) {
					byte v1 = mAlphaMask[n1][left1 + x][top1 + y];
					byte v2 = spriteData2.mAlphaMask[n2][left2 + x][top2 + y];
					if (v1 != 0 && v2 != 0) {
						intersects = true;
						break;
					}
				}
			}
		}
		return intersects;
	}
	String getName() {
		return mName;
	}

	@Nullable
	static List<SpriteData> readFolder(GameView gameView, String folder, float height) {
		List<SpriteData> list = new ArrayList<>();
		String[] subfolders = gameView.listAssetFolder(folder);
		if (subfolders == null) {
			list = null;
		} else {
			for (String subfolder : subfolders) {
				list.add(new SpriteData(gameView, folder + File.separator + subfolder, height));
			}
			Collections.sort(list, new Comparator<SpriteData>() {
				@Override
				public int compare(SpriteData t1, SpriteData t2) {
					return t1.getName().compareTo(t2.getName());
				}
			});
		}
		return list;
	}
}
