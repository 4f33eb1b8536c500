/*
 * Runs one round of play: owns the swine, balloons and garlands, advances them on each tick, turns
 * touches into inhale and exhale, and paints them with the score and remaining lives. onEnter
 * resets everything and must run before painting, because it renders the first score bitmap. Each
 * tick moves the garlands, then the swine, then the balloons. A failed swine move costs a life or
 * ends the game. The score also raises the speed factor passed to garlands and balloons.
 */
package com.soltalio.swellingtummy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.MotionEvent;

final class PlayCondition implements GameView.Condition {
	/**
	 * Score at which the extra speed factor reaches SPEED_HIGH and stops growing.
	 */
	private static final int HIGH_SPEED_SCORE = 1000;

	static final float SPEED_LOW = 1;
	static final float SPEED_HIGH = 4;

	private int mScore;
	private float mExtraSpeedFactor;
	private int mWidth;
	private int mHeight;
	private Swine mSwine;
	private Balloons mBalloons;
	private Garlands mGarlands;
	private Bitmap mScoreText;
	private Letters mLetters;
	private Bitmap mLives;
	private float mScale;
	private int mColor;

	PlayCondition(GameView gameView) {
		mWidth = gameView.getScreenWidth();
		mHeight = gameView.getScreenHeight();
		mSwine = new Swine(gameView);
		mBalloons = new Balloons(gameView);
		// The swine sprite must exist first, because its height sets the value passed to Garlands.
		mGarlands = new Garlands(gameView, mHeight - mSwine.spriteData.getHeight() * 1.01f);
		mLetters = gameView.getLetters();

		Drawable img = gameView.loadDrawable("swine/swine100.png");
		if (img != null) {
			// The lives icon is 17.5% of the screen height, and its width keeps the image's aspect
			// ratio. For example, a 720 px screen gives h = 126, and a 200×250 image gives a width
			// of about 100.8 before f2i.
			int h = GameView.f2i(mHeight * 0.175f);
			int w = GameView.f2i(img.getIntrinsicWidth() * h / (float)img.getIntrinsicHeight());
			mLives = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mLives);
			img.setBounds(0, 0, w, h);
			img.draw(canvas);
		}

		// Scales glyphs so score digits are 12.5% of the screen height. For example, 720 px with
		// 60 px glyphs gives 90 / 60 = 1.5.
		mScale = (mHeight * 0.125f) / mLetters.charHeight();
		mColor = ResourcesCompat.getColor(gameView.getResources(), R.color.colorText, null);
	}

	@Override
	public void onPaint(Canvas canvas, GameView gameView) {
		mGarlands.draw(canvas);
		mBalloons.draw(canvas);
		mSwine.draw(canvas);
		// The score is drawn in the top-right corner with an 8 px margin.
		canvas.drawBitmap(mScoreText, mWidth - mScoreText.getWidth() - 8, 8, null);
		if (mLives != null) {
			int w = mLives.getWidth();
			int h = mLives.getHeight();
			int x = mWidth - 8 - w;
			int y = mHeight - 8 - h;
			// Stacks one icon per remaining life upward from the bottom-right corner.
			for (int i = 0; i < mSwine.lives; ++i) {
				canvas.drawBitmap(mLives, x, y, null);
				y -= h;
			}
		}
	}
	@Override
	public void onTouchEvent(MotionEvent ev, GameView gameView) {
		int action = ev.getActionMasked();
		int index = ev.getActionIndex();
		int id = ev.getPointerId(index);
		// Only pointer id 0, the first finger down, controls breathing; other fingers are ignored.
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) && id == 0) {
			mSwine.inhale(gameView);
		}
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && id == 0) {
			mSwine.exhale(gameView);
		}
	}
	@Override
	public boolean canClose(GameView gameView) {
		// Back navigation during play never closes the view; it returns to the intro instead.
		gameView.runIntro();
		return false;
	}
	@Override
	public void onExit(GameView gameView) {
		mBalloons.stop();
		mGarlands.stop();
	}
	@Override
	public void onTick(GameView gameView, int tick) {
		mGarlands.move(mExtraSpeedFactor);
		if (!mSwine.move(gameView, mGarlands)) {
			// restart uses up a life and returns false once none are left.
			if (!mSwine.restart()) {
				gameOver(gameView);
				return;
			}
			mGarlands.bumpIntoSwine(mSwine);
		}
		// Balloons report the points earned this tick; a non-zero amount re-renders the score and
		// plays a pop.
		int points = mBalloons.move(mExtraSpeedFactor, mSwine);
		if (points != 0) {
			updateScore(gameView, mScore + points);
			gameView.soundPop();
		}
	}
	@Override
	public void onEnter(GameView gameView, Object userData) {
		mSwine.start();
		mBalloons.start();
		mExtraSpeedFactor = SPEED_LOW;
		updateScore(gameView, 0);
		gameView.showLongToast(R.string.tap_screen);
	}
	private void gameOver(GameView gameView) {
		gameView.gameOver(mScore);
	}
	private void updateScore(GameView gameView, int score) {
		mScore = score;
		// The score bitmap is rebuilt only when the score changes, not on every frame.
		mScoreText = mLetters.draw(mScore + "", mColor, mScale);
		// Below 1000 the factor comes from GameView.ipsin, given (0, SPEED_LOW),
		// (HIGH_SPEED_SCORE, SPEED_HIGH) and the score; from 1000 on it is fixed at SPEED_HIGH.
		mExtraSpeedFactor = mScore < HIGH_SPEED_SCORE
				? GameView.ipsin(0, SPEED_LOW, HIGH_SPEED_SCORE, SPEED_HIGH, mScore)
				: SPEED_HIGH;
	}
}
