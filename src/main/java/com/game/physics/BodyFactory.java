/*
 * Builds Box2D bodies sized and placed from a sprite, with one box or circle fixture each. Pixel
 * coordinates are divided by a pixels-per-meter factor, which the box shortcuts fix at 32. The
 * fixture is attached from the caller's FixtureDef, and the temporary shape is disposed once the
 * fixture exists. The shortcut methods only supply defaults to the full box and circle builders,
 * and createFixtureDef produces the defs they consume.
 */
package com.game.physics;

import com.game.engine.sprite.Sprite;
import com.game.core.physics.PhysicsWorld;
import com.game.core.pool.VectorPool;
import com.game.engine.math.Angles;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class BodyFactory {

	public static Body createBox(PhysicsWorld world, Sprite sprite, BodyType type, FixtureDef fixtureDef) {
		return createScaledBox(world, sprite, type, fixtureDef, 32.0f, 1.0f, 0.0f);
	}
	
	public static Body createRotatedBox(PhysicsWorld world, Sprite sprite, BodyType type, FixtureDef fixtureDef, float scale, float angle) {
		return createScaledBox(world, sprite, type, fixtureDef, 32.0f, scale, angle);
	}
	
	public static Body createScaledBox(PhysicsWorld world, Sprite sprite, BodyType type, FixtureDef fixtureDef, float ppm, float scale, float angle) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = type;
		float[] pos = sprite.getCenterCoordinates();
		// Example: a 64x32 sprite centered at (96, 64) with ppm 32 and scale 1 gets position (3,
		// 2) and half extents (1, 0.5) meters.
		bodyDef.position.x = pos[0] / ppm;
		bodyDef.position.y = pos[1] / ppm;
		bodyDef.angle = (float)Math.toRadians(angle);
		Body body = world.createBody(bodyDef);
		PolygonShape poly = new PolygonShape();
		poly.setAsBox(sprite.getWidth() * 0.5f / ppm * scale, sprite.getHeight() * 0.5f / ppm * scale);
		// The caller's FixtureDef is modified here: its shape field is replaced on every call.
		fixtureDef.shape = poly;
		body.createFixture(fixtureDef);
		// Box2D copies the shape into the fixture, so the native shape can be released right after
		// createFixture.
		poly.dispose();
		// Sets the position to the world center and the angle again, after the fixture has given
		// the body its mass.
		body.setTransform(body.getWorldCenter(), Angles.toRadians(angle));
		return body;
	}
	
	public static Body createCircle(PhysicsWorld world, Sprite sprite, BodyType type, FixtureDef fixtureDef, float ppm) {
		return createScaledCircle(world, sprite, type, fixtureDef, ppm, 1.0f, 1.0f);
	}
	
	public static Body createScaledCircle(PhysicsWorld world, Sprite sprite, BodyType type, FixtureDef fixtureDef, float ppm, float radius, float size) {
		return createOffsetCircle(world, sprite, type, fixtureDef, ppm, radius, size, 0, 0);
	}

	public static Body createOffsetCircle(PhysicsWorld world, Sprite sprite, BodyType type, FixtureDef fixtureDef, float ppm, float radius, float size, float x, float y) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = type;
		float[] pos = sprite.getCenterCoordinates();
		bodyDef.position.x = pos[0] / ppm;
		bodyDef.position.y = pos[1] / ppm;
		bodyDef.angle = Angles.toRadians(sprite.getRotation());
		Body body = world.createBody(bodyDef);
		CircleShape circle = new CircleShape();
		fixtureDef.shape = circle;
		// Only size scales the circle, while radius scales just the offset below; width 64, ppm 32
		// and size 0.5 give a 0.5 m radius.
		circle.setRadius(sprite.getWidth() * 0.5f / ppm * size);
		Vector2 vector = VectorPool.obtain(circle.getPosition());
		// Offsets are pixels multiplied by radius: x = 16 with radius 1 and ppm 32 moves the
		// circle 0.5 m right of the body origin.
		vector.x += x * radius / ppm;
		vector.y += y * radius / ppm;
		circle.setPosition(vector);
		// The pooled vector goes back at once, because setPosition has already copied its values
		// into the shape.
		VectorPool.free(vector);
		body.createFixture(fixtureDef);
		circle.dispose();
		return body;
	}
	
	public static FixtureDef createFixtureDef(float density, float elasticity, float friction) {
		return createFixtureDef(density, elasticity, friction, false);
	}
	
	public static FixtureDef createFixtureDef(float density, float elasticity, float friction, boolean sensor) {
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = density;
		// elasticity is stored as Box2D restitution.
		fixtureDef.restitution = elasticity;
		fixtureDef.friction = friction;
		fixtureDef.isSensor = sensor;
		return fixtureDef;
	}

}
