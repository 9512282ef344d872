// Stand-in for the engine's physics world (a renamed 2-D engine that cannot be had): a thin wrapper
// around a real Box2D World from gdx-box2d. It creates and destroys bodies and joints, keeps the
// body-to-sprite bindings and moves the bound sprites after each step. It draws nothing.
package com.game.core.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;
import com.game.engine.shape.Shape;

import java.util.ArrayList;

public class PhysicsWorld {
	static {
		Box2D.init();
	}

	protected final World world;
	private final int velocityIterations;
	private final int positionIterations;
	private final ArrayList<BodyBinding> bindings = new ArrayList<BodyBinding>();

	public PhysicsWorld(Vector2 gravity, boolean allowSleep, int velocityIterations, int positionIterations) {
		world = new World(gravity, allowSleep);
		this.velocityIterations = velocityIterations;
		this.positionIterations = positionIterations;
	}

	public Body createBody(BodyDef def) {
		return world.createBody(def);
	}

	public void destroyBody(Body body) {
		world.destroyBody(body);
	}

	public Joint createJoint(JointDef def) {
		return world.createJoint(def);
	}

	public void destroyJoint(Joint joint) {
		world.destroyJoint(joint);
	}

	public void setContactListener(ContactListener listener) {
		world.setContactListener(listener);
	}

	public void setGravity(Vector2 gravity) {
		world.setGravity(gravity);
	}

	public void registerBinding(BodyBinding binding) {
		bindings.add(binding);
	}

	public BodyBinding findConnector(Shape sprite) {
		for (BodyBinding binding : bindings) {
			if (binding.sprite == sprite) {
				return binding;
			}
		}
		return null;
	}

	public void unregisterConnector(BodyBinding binding) {
		bindings.remove(binding);
	}

	/** Steps the world once by the given time and moves the bound sprites to their bodies. */
	public void update(float seconds) {
		world.step(seconds, velocityIterations, positionIterations);
		for (BodyBinding binding : bindings) {
			binding.update();
		}
	}

	public void destroy() {
		bindings.clear();
		world.dispose();
	}
}
