// Stand-in for the engine's three-value event. The values come as per-channel pairs: (fromA, toA,
// fromB, toB, fromC, toC).
package com.game.engine.event;

import com.game.engine.ease.EaseFunction;

public abstract class BaseTripleValueEvent<T> extends BaseValueEvent<T> {
	private final float fromA, toA, fromB, toB, fromC, toC;

	public BaseTripleValueEvent(float duration, float fromA, float toA, float fromB, float toB, float fromC,
			float toC, Listener<T> listener, EaseFunction ease) {
		super(duration, listener, ease);
		this.fromA = fromA;
		this.toA = toA;
		this.fromB = fromB;
		this.toB = toB;
		this.fromC = fromC;
		this.toC = toC;
	}

	@Override
	final void applyStart(T item) {
		applyInitialValues(item, fromA, fromB, fromC);
	}

	@Override
	final void applyAt(T item, float seconds, float p) {
		applyValues(item, seconds, between(fromA, toA, p), between(fromB, toB, p), between(fromC, toC, p));
	}

	protected abstract void applyInitialValues(T item, float valueA, float valueB, float valueC);

	protected abstract void applyValues(T item, float seconds, float valueA, float valueB, float valueC);
}
