// Stand-in for the engine's body-to-sprite connector: after each physics step it puts the sprite's
// centre on the body's position (32 pixels per metre) and its rotation on the body's angle.
package com.game.core.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.game.engine.shape.Shape;

public class BodyBinding {
	public final Shape sprite;
	public final Body body;
	private final boolean updatePosition;
	private final boolean updateRotation;

	public BodyBinding(Shape sprite, Body body, boolean updatePosition, boolean updateRotation) {
		this.sprite = sprite;
		this.body = body;
		this.updatePosition = updatePosition;
		this.updateRotation = updateRotation;
	}

	void update() {
		if (updatePosition) {
			Vector2 p = body.getPosition();
			sprite.setPosition(p.x * 32f - sprite.getWidth() / 2f, p.y * 32f - sprite.getHeight() / 2f);
		}
		if (updateRotation) {
			sprite.setRotation((float) Math.toDegrees(body.getAngle()));
		}
	}
}
