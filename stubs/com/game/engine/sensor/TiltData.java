// Stand-in for the engine's tilt reading: the acceleration along the view's x and y axes.
package com.game.engine.sensor;

public class TiltData {
	private final float x, y;

	public TiltData(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
