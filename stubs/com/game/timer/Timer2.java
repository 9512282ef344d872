// Stand-in for the engine's timer: a scene that registers it advances it each frame; when its
// duration has passed it calls back once, then starts over if it auto-resets or waits for
// reset()/restart().
package com.game.timer;

public class Timer2 {
	private float duration;
	private final boolean autoReset;
	private final TimerCallback callback;
	private float elapsed = 0f;
	private boolean done = false;

	public Timer2(float seconds, boolean autoReset, TimerCallback callback) {
		this.duration = seconds;
		this.autoReset = autoReset;
		this.callback = callback;
	}

	public void setDuration(float seconds) {
		duration = seconds;
	}

	public void reset() {
		elapsed = 0f;
		done = false;
	}

	public void restart() {
		reset();
	}

	public void onUpdate(float seconds) {
		if (done) {
			return;
		}
		elapsed += seconds;
		if (elapsed >= duration) {
			if (autoReset) {
				elapsed -= duration;
			} else {
				done = true;
			}
			callback.onTimePassed(this);
		}
	}
}
