// Stand-in for the engine's two-value event. The values come as per-channel pairs: (fromA, toA,
// fromB, toB).
package com.game.engine.event;

import com.game.engine.ease.EaseFunction;

public abstract class BaseDoubleValueEvent<T> extends BaseValueEvent<T> {
	private final float fromA, toA, fromB, toB;

	public BaseDoubleValueEvent(float duration, float fromA, float toA, float fromB, float toB,
			Listener<T> listener, EaseFunction ease) {
		super(duration, listener, ease);
		this.fromA = fromA;
		this.toA = toA;
		this.fromB = fromB;
		this.toB = toB;
	}

	@Override
	final void applyStart(T item) {
		onSetInitialValues(item, fromA, fromB);
	}

	@Override
	final void applyAt(T item, float seconds, float p) {
		onSetValues(item, seconds, between(fromA, toA, p), between(fromB, toB, p));
	}

	protected abstract void onSetInitialValues(Object item, float valueA, float valueB);

	protected abstract void onSetValues(Object item, float seconds, float valueA, float valueB);
}
