// Stand-in for the engine's angle helper.
package com.game.engine.math;

public final class Angles {
	private Angles() {
	}

	public static float toRadians(float degrees) {
		return degrees * 0.017453292f;
	}
}
