/*
 * Provides a periodic tick source. A java.util.Timer fires on its own thread at a fixed rate and
 * posts an empty message to a Handler. The Handler then calls the client on its own thread with
 * the tag and an increasing tick count. Instances come only from startTimer; stopTimer cancels the
 * task and the timer.
 */
package com.soltalio.swellingtummy;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import java.util.Timer;
import java.util.TimerTask;

final class TimeEngine {
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private Client mClient = null;
	private Object mTag = null;
	private int mTick = 0;
	private int mInterval = 0;
	/**
	 * With no Looper argument, the Handler binds to the constructing thread's Looper, so
	 * onTimeTick runs there, not on the timer thread.
	 */
	private final Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Ticks count delivered messages, starting at 0.
			if (mClient != null) mClient.onTimeTick(mTag, mTick++);
			return false;
		}
	});

	interface Client {
		void onTimeTick(Object tag, int tick);
	}

	private TimeEngine(Object tag, int interval, @NonNull Client client) {
		mTag = tag;
		mInterval = interval;
		mClient = client;
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		};
		// The first run fires immediately (delay 0), then again every interval milliseconds.
		mTimer.scheduleAtFixedRate(mTimerTask, 0, interval);
	}

	public int tick() {
		return mTick;
	}
	public int interval() {
		return mInterval;
	}
	public Object tag() {
		return mTag;
	}

	static TimeEngine startTimer(Object tag, int interval, @NonNull Client client) {
		return new TimeEngine(tag, interval, client);
	}

	void stopTimer() {
		mTimerTask.cancel();
		mHandler.removeCallbacks(mTimerTask);
		mTimer.cancel();
		mTimer.purge();
		mTimer = null;
		mTimerTask = null;
	}
}
