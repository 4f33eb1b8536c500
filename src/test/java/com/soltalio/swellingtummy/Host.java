package com.soltalio.swellingtummy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the tests and the launcher: starts MainActivity as Android does, lets
 * the real TimeEngine's ticks reach the main thread, and touches the screen as a player would.
 */
final class Host {
	final MainActivity activity;
	final GameView view;

	Host() {
		// setup() takes the activity through create, start and resume, so the game's timer is
		// already running.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the pending layout, so onSizeChanged builds the conditions before any test touches
		// the view.
		idle();
		// setContentView made the GameView the only child of the content frame.
		view = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the timer tick for the given time. */
	void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		runUntil(() -> System.currentTimeMillis() >= end);
	}

	/** Lets the timer tick until done, which is checked after each message; fails after ten seconds. */
	void runUntil(BooleanSupplier done) {
		// Tasks run one at a time while the timer posts its ticks from its own thread.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("not reached in ten seconds");
			// When the looper is idle, the timer thread gets time to post. runOneTask runs a
			// single task, so done is checked after each one.
			if (looper.isIdle())
				Thread.yield();
			else
				looper.runOneTask();
		}
	}

	void touch(int action, float x, float y) {
		// Down and event times of 0 and no meta state; the view reads only action and position.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The view must not keep the event after dispatch, since it is recycled here.
		event.recycle();
	}

	/** Down and up at one point. */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void tapPlay() {
		tap(view.getWidth() - 5, view.getHeight() - 5);
	}

	void back() {
		// Both key down and up are sent; the activity calls onBackPressed on the up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	Bitmap screen() {
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		return screen;
	}

	Object condition() {
		return get(view, "mCondition");
	}

	/** How often the sound was played. */
	int played(int resId) {
		return shadowOf((SoundPool) get(view, "mSoundPool")).getResourcePlaybacks(resId).size();
	}

	/** A private field of the game's own code. */
	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) {
		try {
			// Only fields declared on the owner's own class are found, not inherited ones. A wrong
			// T fails with a ClassCastException where the value is used.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
