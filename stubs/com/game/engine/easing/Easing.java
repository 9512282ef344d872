// Stand-in for the engine's non-linear ease curves. Which curves the engine had is not known from
// the code; this one starts and ends slowly (smoothstep).
package com.game.engine.easing;

import com.game.engine.ease.EaseFunction;

public class Easing implements EaseFunction {
	private static final Easing INSTANCE = new Easing();

	public static Easing getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(float elapsed, float duration) {
		float p = elapsed / duration;
		return p * p * (3f - 2f * p);
	}
}
