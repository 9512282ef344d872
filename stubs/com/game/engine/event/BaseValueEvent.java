// Stand-in part of the engine's value events: the timing they share. Over its duration the event
// moves each of its values from a start to an end value along an ease curve, sets the start values
// on the first frame and tells its listener when it starts and finishes.
package com.game.engine.event;

import com.game.engine.ease.EaseFunction;

abstract class BaseValueEvent<T> implements Event<T> {
	private final float duration;
	private final Listener<T> listener;
	private final EaseFunction ease;
	private float elapsed = 0f;
	private boolean started = false;
	private boolean finished = false;

	BaseValueEvent(float duration, Listener<T> listener, EaseFunction ease) {
		this.duration = duration;
		this.listener = listener;
		this.ease = ease == null ? EaseFunction.DEFAULT : ease;
	}

	@Override
	public void onUpdate(float seconds, T item) {
		if (finished) {
			return;
		}
		if (!started) {
			started = true;
			applyStart(item);
			if (listener != null) {
				listener.onModifierStarted(this, item);
			}
		}
		elapsed = Math.min(duration, elapsed + seconds);
		applyAt(item, seconds, duration <= 0f ? 1f : ease.getPercentage(elapsed, duration));
		if (elapsed >= duration) {
			finished = true;
			if (listener != null) {
				listener.onModifierFinished(this, item);
			}
		}
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void reset() {
		elapsed = 0f;
		started = false;
		finished = false;
	}

	@Override
	public void restart() {
		reset();
	}

	static float between(float from, float to, float percentage) {
		return from + (to - from) * percentage;
	}

	abstract void applyStart(T item);

	abstract void applyAt(T item, float seconds, float percentage);
}
