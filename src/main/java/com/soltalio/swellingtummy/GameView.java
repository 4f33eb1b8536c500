package com.soltalio.swellingtummy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The game's only view: holds one Condition at a time (intro, play or help), hands it the timer's
 * ticks and the touch events, and serves the conditions with assets, letters and sounds.
 */
final class GameView extends View implements TimeEngine.Client {
	private static final int TICK_INTERVAL = 20;

	/**
	 * run() calls onExit on the old condition before onEnter on the new one. Every tick is
	 * followed by a redraw.
	 */
	interface Condition {
		void onEnter(GameView gameView, Object userData);
		void onExit(GameView gameView);
		void onTick(GameView gameView, int tick);
		boolean canClose(GameView gameView);
		void onPaint(Canvas canvas, GameView gameView);
		void onTouchEvent(MotionEvent event, GameView gameView);
	}

	private int mScreenWidth;
	private int mScreenHeight;
	private Letters mLetters;
	private Condition mIntro;
	private Condition mPlay;
	private Condition mHelp;
	/**
	 * Null until the first nonzero size is known; every callback checks for that.
	 */
	private Condition mCondition;
	private TimeEngine mTimeEngine;
	private final SoundPool mSoundPool;
	private final int[] mOinks;
	private final int mPop;
	private boolean mSound = true;
	private final int mBackgroundColor;

	GameView(Context context) {
		super(context);
		mBackgroundColor = ResourcesCompat.getColor(getResources(), R.color.colorBackground, null);
		mSoundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME).build()).build();
		mOinks = new int[] {
				mSoundPool.load(context, R.raw.oink1, 1),
				mSoundPool.load(context, R.raw.oink2, 1),
				mSoundPool.load(context, R.raw.oink3, 1)};
		mPop = mSoundPool.load(context, R.raw.pop, 1);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero size can come before layout; nothing is built for it.
		if (w == 0 || h == 0)
			return;
		// Letters and the conditions are sized to the screen, so they are made once it is known.
		mScreenWidth = w;
		mScreenHeight = h;
		// Any later size change builds everything anew and goes back to the intro, so a game in
		// progress is dropped.
		mLetters = new Letters(this);
		mIntro = new IntroCondition(this);
		mPlay = new PlayCondition(this);
		mHelp = new HelpCondition(this);
		runIntro();
	}

	int getScreenWidth() {
		return mScreenWidth;
	}
	int getScreenHeight() {
		return mScreenHeight;
	}
	Letters getLetters() {
		return mLetters;
	}

	@Nullable
	Drawable loadDrawable(String assetPath) {
		try (InputStream in = getContext().getAssets().open(assetPath)) {
			return Drawable.createFromStream(in, assetPath);
		} catch (IOException e) {
			return null;
		}
	}
	@Nullable
	Drawable loadDrawable(String name, String defType) {
		// getIdentifier returns 0 when there is no resource of that name and type.
		int id = getResources().getIdentifier(name, defType, getContext().getPackageName());
		return id == 0 ? null : ResourcesCompat.getDrawable(getResources(), id, null);
	}
	@Nullable
	String[] listAssetFolder(String path) {
		try {
			// A host that lists nested files as "folder/file" gives each sub-folder once.
			Set<String> names = new LinkedHashSet<>();
			for (String name : getContext().getAssets().list(path))
				names.add(name.split("/")[0]);
			return names.toArray(new String[0]);
		} catch (IOException e) {
			return null;
		}
	}

	static int f2i(float f) {
		// Halves round up, so 2.5 gives 3 and -2.5 gives -2.
		return Math.round(f);
	}
	/**
	 * y0 at x0 and y1 at x1, along a quarter sine wave between them.
	 */
	static float ipsin(float x0, float y0, float x1, float y1, float x) {
		// Halfway between x0 and x1 it is sin(π/4), about 71% of the way from y0 to y1. Equal x0
		// and x1 divide by zero.
		return (float) (y0 + (y1 - y0) * Math.sin(Math.PI / 2 * (x - x0) / (x1 - x0)));
	}
	/**
	 * Blurs the bitmap in place, all four channels, with a separable Gaussian kernel that reaches
	 * radius pixels each way.
	 */
	static void gaussianBlur(Context context, Bitmap bitmap, float radius) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int r = (int) Math.ceil(radius);
		// A radius of 5 gives sigma 2.6 and an 11-tap kernel.
		float sigma = 0.4f * radius + 0.6f;
		float[] kernel = new float[2 * r + 1];
		float sum = 0;
		for (int d = -r; d <= r; ++d) {
			kernel[d + r] = (float) Math.exp(-d * d / (2 * sigma * sigma));
			sum += kernel[d + r];
		}
		// The weights are normalised to sum to 1, so a flat area keeps its value.
		for (int i = 0; i < kernel.length; ++i)
			kernel[i] /= sum;
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// Colours are premultiplied by alpha while blurred, so transparent pixels add no black.
		float[][] channels = new float[4][w * h];
		for (int i = 0; i < pixels.length; ++i) {
			int a = Color.alpha(pixels[i]);
			channels[0][i] = a;
			channels[1][i] = Color.red(pixels[i]) * a / 255f;
			channels[2][i] = Color.green(pixels[i]) * a / 255f;
			channels[3][i] = Color.blue(pixels[i]) * a / 255f;
		}
		float[] tmp = new float[w * h];
		for (float[] channel : channels) {
			// Rows first into tmp, then columns from tmp back into the channel; the second pass
			// must write back so tmp can serve the next channel.
			blurLines(channel, tmp, kernel, h, w, w, 1);
			blurLines(tmp, channel, kernel, w, h, 1, w);
		}
		for (int i = 0; i < pixels.length; ++i) {
			float a = channels[0][i];
			// Alpha below one half rounds to 0, so the pixel becomes fully transparent, and the
			// division by a near-zero alpha is skipped. The min catches rounding just above 255.
			pixels[i] = a < 0.5f ? 0 : Color.argb(Math.round(a),
					Math.min(255, Math.round(channels[1][i] * 255 / a)),
					Math.min(255, Math.round(channels[2][i] * 255 / a)),
					Math.min(255, Math.round(channels[3][i] * 255 / a)));
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	}
	private static void blurLines(float[] src, float[] dst, float[] kernel, int lines, int length,
			int lineStep, int step) {
		int r = kernel.length / 2;
		for (int line = 0; line < lines; ++line) {
			int start = line * lineStep;
			for (int i = 0; i < length; ++i) {
				float s = 0;
				for (int k = -r; k <= r; ++k) {
					// Pixels past the edge repeat the edge pixel.
					int j = Math.min(Math.max(i + k, 0), length - 1);
					s += kernel[k + r] * src[start + j * step];
				}
				dst[start + i * step] = s;
			}
		}
	}

	void soundOink(int n) {
		if (mSound)
			mSoundPool.play(mOinks[n - 1], 1, 1, 1, 0, 1);
	}
	void soundPop() {
		if (mSound)
			mSoundPool.play(mPop, 1, 1, 1, 0, 1);
	}
	boolean getSound() {
		return mSound;
	}
	void setSound(boolean sound) {
		mSound = sound;
		if (!sound)
			mSoundPool.autoPause();
		invalidate();
	}

	void runIntro() {
		run(mIntro);
	}
	void runPlay() {
		run(mPlay);
	}
	void runHelp() {
		run(mHelp);
	}
	private void run(Condition condition) {
		if (mCondition != null)
			mCondition.onExit(this);
		mCondition = condition;
		// userData is always null from here.
		mCondition.onEnter(this, null);
		invalidate();
	}
	void gameOver(int score) {
		Toast.makeText(getContext(), getResources().getString(R.string.game_over, score), Toast.LENGTH_LONG).show();
		runIntro();
	}
	void showLongToast(int resId) {
		Toast.makeText(getContext(), resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * Started by the activity's onResume and stopped by its onPause, never twice in a row.
	 */
	void startTimer() {
		if (mTimeEngine == null)
			mTimeEngine = TimeEngine.startTimer(this, TICK_INTERVAL, this);
	}
	void stopTimer() {
		if (mTimeEngine != null) {
			mTimeEngine.stopTimer();
			mTimeEngine = null;
		}
	}
	@Override
	public void onTimeTick(Object tag, int tick) {
		if (mCondition != null) {
			mCondition.onTick(this, tick);
			invalidate();
		}
	}

	/**
	 * Asked on Back: the condition either lets the app close or moves to another condition.
	 */
	boolean canClose() {
		return mCondition == null || mCondition.canClose(this);
	}
	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		canvas.drawColor(mBackgroundColor);
		if (mCondition != null)
			mCondition.onPaint(canvas, this);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCondition != null)
			mCondition.onTouchEvent(event, this);
		// Returning true keeps the rest of the gesture, moves and up, coming to this view.
		return true;
	}
}
