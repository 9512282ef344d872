// Stand-in for the engine's one-value event: the value goes from `from` to `to`.
package com.game.engine.event;

import com.game.engine.ease.EaseFunction;

public abstract class BaseSingleValueEvent<T> extends BaseValueEvent<T> {
	private final float from, to;

	public BaseSingleValueEvent(float duration, float from, float to, Listener<T> listener, EaseFunction ease) {
		super(duration, listener, ease);
		this.from = from;
		this.to = to;
	}

	@Override
	final void applyStart(T item) {
		applyInitialValue(item, from);
	}

	@Override
	final void applyAt(T item, float seconds, float percentage) {
		applyValue(item, seconds, between(from, to, percentage));
	}

	protected abstract void applyInitialValue(T item, float value);

	protected abstract void applyValue(T item, float seconds, float value);
}
