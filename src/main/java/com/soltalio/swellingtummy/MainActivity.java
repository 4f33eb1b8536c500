package com.soltalio.swellingtummy;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher activity: the whole screen is one GameView, whose timer runs while the activity is
 * in the foreground.
 */
public final class MainActivity extends Activity {
	private GameView mGameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view's size is known only after layout, which calls onSizeChanged and builds the
		// game.
		mGameView = new GameView(this);
		setContentView(mGameView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGameView.startTimer();
	}

	@Override
	protected void onPause() {
		// The timer is stopped before the activity passes on its pause, so no tick reaches a
		// paused game.
		mGameView.stopTimer();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Only the intro lets the app close; play and help go back to the intro instead.
		if (mGameView.canClose())
			finish();
	}
}
