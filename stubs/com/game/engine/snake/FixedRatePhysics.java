// Stand-in for the engine's fixed-step physics world: the time given to update() is cut into steps
// of 1/stepsPerSecond, at most maxSteps of them per call; the rest waits for the next call.
package com.game.engine.snake;

import com.badlogic.gdx.math.Vector2;
import com.game.core.physics.PhysicsWorld;

public class FixedRatePhysics extends PhysicsWorld {
	private final float step;
	private final int maxSteps;
	private float pending = 0f;

	public FixedRatePhysics(int stepsPerSecond, int maxSteps, Vector2 gravity, boolean allowSleep,
			int positionIterations, int velocityIterations) {
		super(gravity, allowSleep, velocityIterations, positionIterations);
		this.step = 1f / stepsPerSecond;
		this.maxSteps = maxSteps;
	}

	@Override
	public void update(float seconds) {
		pending += seconds;
		for (int i = 0; i < maxSteps && pending >= step; i++) {
			super.update(step);
			pending -= step;
		}
		pending = Math.min(pending, step);
	}
}
