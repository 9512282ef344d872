package com.ellevel.lazysnakes.scene;

import com.engine.core.pointer.Pointer;
import com.engine.core.scene.Group;
import com.game.engine.input.TouchEvent;
import com.game.engine.screen.SceneManager;
import com.game.engine.shape.Shape;

import java.util.ArrayList;

/**
 * Scene that can listen events.
 */
public class TouchScene extends Group implements
		Group.DownListener, Group.TouchListener {
	public interface TapListener {
		boolean onChildTap(TouchScene scene, Pointer child,
				float x, float y);
	}
	// All children elements in the scene.
	private final ArrayList<Pointer> children;

	// Child being pressed by the user.
	private Pointer pressedChild;

	// Child tap listener.
	private TapListener listener;

	public TouchScene() {
		this(null, null);
	}

	public TouchScene(SceneManager renderer) {
		this(renderer, null);
	}

	/**
	 * Registers this scene for both scene touches and child touches. The listener may be null, in
	 * which case releases are not reported.
	 */
	public TouchScene(SceneManager renderer,
			TapListener listener) {
		super(renderer);
		children = new ArrayList<Pointer>();
		this.listener = listener;
		setOnAreaTouchListener(this);
		setOnSceneTouchListener(this);
	}

	public void addChild(Pointer child) {
		addChildTo(child, null);
	}

	/**
	 * Every child is kept in children and attached under drawable, or under the scene when
	 * drawable is null. It is then registered as a touch area so its touches reach this scene.
	 */
	public void addChildTo(Pointer child,
			Shape drawable) {
		children.add(child);
		if (drawable != null) {
			drawable.attachChild(child);
		} else {
			attachChild(child);
		}
		registerTouchArea(child);
	}

	/**
	 * Any touch reaching the scene itself releases the pressed child, and the method returns
	 * false.
	 */
	public boolean onTouchDown(Group event, TouchEvent touchEvent) {
		if (pressedChild != null) {
			pressedChild.release();
			pressedChild = null;
		}
		return false;
	}

	public boolean onTouchDrag(TouchEvent touchEvent,
			Group.Touchable element, float localX, float localY) {
		Pointer pressedChild = (Pointer) element;
		switch (touchEvent.getAction()) {
		// Pressed or moved onto a child.
		case 0:
		case 2:
			// Moving from one child to another releases the old one first, so at most one child is
			// pressed.
			if (this.pressedChild != null
					&& this.pressedChild != pressedChild) {
				this.pressedChild.release();
			}
			this.pressedChild = pressedChild;
			this.pressedChild.press();
			break;
		// Released.
		case 1:
			if (listener != null) {
				boolean result = listener.onChildTap(this,
						pressedChild, localX, localY);
				pressedChild.release();
				this.pressedChild = null;
				return result;
			}
			pressedChild.release();
			this.pressedChild = null;
			break;
		// Cancelled.
		case 3:
			pressedChild.release();
			this.pressedChild = null;
			break;
		}
		return true;
	}

	@Override
	public void closeChildScene() {
		if (getChildScene() != null) {
			getChildScene().reset();
			super.closeChildScene();
		}
	}

	/**
	 * Only registers the child and drops any exception. The child is not added to children or
	 * attached for drawing.
	 */
	public void addChildSafely(Pointer child) {
		try {
			registerTouchArea(child);
		} catch (Exception e) {}
	}

	/**
	 * Skips the reset of children that clear() performs.
	 */
	public void release() {
		super.clear();
	}

	public void removeChildSafely(Pointer child) {
		try {
			unregisterTouchArea(child);
		} catch (Exception e) {}
	}

	@Override
	public void clear() {
		super.clear();
		reset();
	}

	public void reset() {
		super.reset();
		// Children are reset in reverse order of addition.
		for (int i = children.size() - 1; i >= 0; i--) {
			children.get(i).reset();
		}
	}
}
