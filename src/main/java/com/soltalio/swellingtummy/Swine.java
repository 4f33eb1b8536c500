/*
 * Models the player sprite, which moves only vertically. Touch sets the acceleration ay, and each
 * move integrates velocity, applies a pending costume step and checks bounds. Hitting the top edge
 * or a garland starts an uncontrolled fall. Reaching the bottom returns false, and the caller then
 * calls restart.
 */
package com.soltalio.swellingtummy;

import android.graphics.Canvas;

final class Swine {
	private static final String FOLDER = "swine";

	SpriteData spriteData;
	float x;
	float y;
	int costume;
	int delta;
	int tick;
	float vy;
	float ay;
	boolean falling;
	float speedFactor;
	int lives;
	private float mScreenHeight;
	private float mScreenWidth;
	Swine(GameView gameView) {
		mScreenHeight = gameView.getScreenHeight();
		mScreenWidth = gameView.getScreenWidth();
		// Speed is relative to a 1280 px-wide screen; 1920 px gives 1.5.
		speedFactor = mScreenWidth / 1280;
		spriteData = new SpriteData(gameView, FOLDER, mScreenHeight * 0.3f);
		start();
	}

	boolean restart() {
		// start sets 4 and this call drops it to 3. Each later failure leaves 2, 1 and 0 in turn,
		// and the one after that returns false, so there are four attempts.
		if (--lives >= 0) {
			costume = 2;
			x = spriteData.getWidth();
			y = mScreenHeight * 0.33f;
			vy = 0;
			ay = 2;
			falling = false;
			delta = 0;
			// For the first 15 moves, velocity is not integrated and any downward velocity is
			// zeroed, holding the swine up.
			tick = 15;
			return true;
		}
		return false;
	}

	void start() {
		lives = 4;
		restart();
	}
	void draw(Canvas canvas) {
		spriteData.draw(canvas, costume, x, y, null);
	}
	boolean move(GameView gameView, Garlands garlands) {
		if (--tick < 0) {
			// Drag scales with velocity and is stronger while inhaling. For example, ay 2 and vy
			// 10 give vy = 10 + 2 − 0.5 = 11.5.
			vy += ay + ((ay < 0) ? -0.1f : -0.05f) * vy;
			tick = -1;
		} else if (vy > 0) {
			vy = 0;
		}
		y += vy * speedFactor;
		// inhale or exhale sets costume 1 and a one-shot step. The next move shows costume 0 or 2,
		// then delta is cleared.
		costume += delta;
		delta = 0;
		float bound = spriteData.getHeight() / 2.2f;
		if (y > mScreenHeight - bound) {
			y = mScreenHeight - bound;
			gameView.soundOink(3);
			return false;
		} else if (y < bound) {
			y = bound;
			falling = true;
			ay = 4;
		} else if (garlands.bumpIntoSwine(this)) {
			falling = true;
			ay = 4;
		}
		return true;
	}
	void inhale(GameView gameView) {
		// Breathing is ignored while falling; only restart clears falling.
		if (!falling) {
			costume = 1;
			delta = -1;
			gameView.soundOink(1);
			ay = -1;
		}
	}
	void exhale(GameView gameView) {
		if (!falling) {
			costume = 1;
			delta = 1;
			gameView.soundOink(2);
			ay = 2;
		}
	}
}
