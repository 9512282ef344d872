// Stand-in for the engine's scene container: children, touch areas, timers, physics worlds and a
// background. update() advances, in this order, the registered physics worlds, the timers and the
// children. It draws nothing.
package com.engine.core.scene;

import com.game.core.physics.PhysicsWorld;
import com.game.core.sprite.EffectGroup;
import com.game.engine.drawable.Drawable;
import com.game.engine.shape.Shape;
import com.game.timer.Timer2;

import java.util.ArrayList;

public class Group extends Shape {
	public interface Touchable {
		boolean contains(float x, float y);
	}

	private final ArrayList<Drawable> children = new ArrayList<Drawable>();
	private final ArrayList<Touchable> touchAreas = new ArrayList<Touchable>();
	private final ArrayList<Timer2> timers = new ArrayList<Timer2>();
	private final ArrayList<PhysicsWorld> worlds = new ArrayList<PhysicsWorld>();
	private EffectGroup background;

	public Group() {
		super(0f, 0f);
	}

	public void attachChild(Drawable child) {
		children.add(child);
		if (child instanceof Shape) {
			((Shape) child).setParent(this);
		}
	}

	public void detachChild(Drawable child) {
		children.remove(child);
	}

	public void registerTouchArea(Touchable area) {
		touchAreas.add(area);
	}

	public void registerTimer(Timer2 timer) {
		timers.add(timer);
	}

	public void unregisterTimer(Timer2 timer) {
		timers.remove(timer);
	}

	/** Registering the same world twice keeps one registration. */
	public void registerPhysics(PhysicsWorld world) {
		if (!worlds.contains(world)) {
			worlds.add(world);
		}
	}

	public void setBackground(EffectGroup background) {
		this.background = background;
	}

	public void update(float seconds) {
		for (PhysicsWorld world : new ArrayList<PhysicsWorld>(worlds)) {
			world.update(seconds);
		}
		for (Timer2 timer : new ArrayList<Timer2>(timers)) {
			timer.onUpdate(seconds);
		}
		onUpdate(seconds);
		for (Drawable child : new ArrayList<Drawable>(children)) {
			if (child instanceof Group) {
				((Group) child).update(seconds);
			} else {
				child.onUpdate(seconds);
			}
		}
	}
}
