// Stand-in for the engine's linear ease curve.
package com.game.engine.ease;

public class LinearEase implements EaseFunction {
	private static final LinearEase INSTANCE = new LinearEase();

	public static LinearEase instance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(float elapsed, float duration) {
		return elapsed / duration;
	}
}
